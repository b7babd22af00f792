/*
 * Holds off store.closePack(sessionId) until get() is called; the result is always null, so
 * callers use it only for the side effect.
 */
package app.oblanex;

public final class ClosePackTask implements ValueSupplier {

    public final AssetPackStore store;

    public final int sessionId;

    public ClosePackTask(AssetPackStore store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

    @Override
    public final Object get() {
        store.closePack(sessionId);
        return null;
    }
}
