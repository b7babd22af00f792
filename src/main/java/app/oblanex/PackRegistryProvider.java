package app.oblanex;

public final class PackRegistryProvider implements core.Provider2 {

  public final core.Provider2 storageProvider;
  public final core.Provider2 packProvider;
  public final core.Provider2 configProvider;

  public PackRegistryProvider(core.Provider2 storageProvider, core.Provider2 packProvider, core.Provider2 configProvider) {
    this.storageProvider = storageProvider;
    this.packProvider = packProvider;
    this.configProvider = configProvider;
  }

  @Override
  public final Object get() {
    // The constructor parameter names do not match what each provider yields; the casts here show
    // the real types, and the order passed to PackRegistry is the store, the storage, then the
    // opener.
    AssetPackStore pack = (AssetPackStore) this.storageProvider.get();
    com.google.android.play.core.assetpacks.d_2 storage = (com.google.android.play.core.assetpacks.d_2) this.packProvider.get();
    ChunkStreamOpener extractor = (ChunkStreamOpener) this.configProvider.get();

    return new PackRegistry(pack, storage, extractor);
  }
}
