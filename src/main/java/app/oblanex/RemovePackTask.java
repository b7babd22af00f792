/*
 * Holds off store.removePack(sessionId) until get() is called, repeats it on every call, and
 * always returns null since only the side effect matters.
 */
package app.oblanex;

public final class RemovePackTask implements ValueSupplier {

    public final AssetPackStore store;

    public final int sessionId;

    public RemovePackTask(AssetPackStore store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

    @Override
    public final Object get() {
        store.removePack(sessionId);
        return null;
    }
}
