/*
 * Captures the arguments of store.extractFile(packName, fileIndex, offset) and makes that call
 * only when get() is invoked, again on each invocation; get() then returns null.
 */
package app.oblanex;

public final class ExtractFileTask implements ValueSupplier {

    public final AssetPackStore store;

    public final String packName;

    public final int fileIndex;

    public final long offset;

    public ExtractFileTask(AssetPackStore store, String packName, int fileIndex, long offset) {
        this.store = store;
        this.packName = packName;
        this.fileIndex = fileIndex;
        this.offset = offset;
    }

    @Override
    public final Object get() {
        store.extractFile(packName, fileIndex, offset);
        return null;
    }
}
