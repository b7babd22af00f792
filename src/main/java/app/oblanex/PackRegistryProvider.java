/*
 * Builds a new PackRegistry on every get() from the current values of the store, pack storage and
 * chunk stream opener providers.
 */
package app.oblanex;

public final class PackRegistryProvider implements core.Provider2 {

  public final core.Provider2 storeProvider;
  public final core.Provider2 packStorageProvider;
  public final core.Provider2 chunkStreamOpenerProvider;

  public PackRegistryProvider(core.Provider2 storeProvider, core.Provider2 packStorageProvider, core.Provider2 chunkStreamOpenerProvider) {
    this.storeProvider = storeProvider;
    this.packStorageProvider = packStorageProvider;
    this.chunkStreamOpenerProvider = chunkStreamOpenerProvider;
  }

  @Override
  public final Object get() {
    // The order passed to PackRegistry is the store, the storage, then the opener.
    AssetPackStore store = (AssetPackStore) this.storeProvider.get();
    com.google.android.play.core.assetpacks.d_2 storage = (com.google.android.play.core.assetpacks.d_2) this.packStorageProvider.get();
    ChunkStreamOpener chunkStreamOpener = (ChunkStreamOpener) this.chunkStreamOpenerProvider.get();

    return new PackRegistry(store, storage, chunkStreamOpener);
  }
}
