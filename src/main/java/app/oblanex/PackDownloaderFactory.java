package app.oblanex;

/**
 * Builds a PackDownloader each time get() is called.
 */
public final class PackDownloaderFactory implements common.Factory {

    public final common.Factory<com.google.android.play.core.assetpacks.d_2> packSourceFactory;

    public final common.Factory<AssetPackService> serviceFactory;

    public final common.Factory<PackStateRegistry> stateRegistryFactory;

    public final common.Factory<PackDownloadTracker> downloadTrackerFactory;

    public PackDownloaderFactory(common.Factory<com.google.android.play.core.assetpacks.d_2> packSourceFactory, common.Factory<AssetPackService> serviceFactory, common.Factory<PackStateRegistry> stateRegistryFactory, common.Factory<PackDownloadTracker> downloadTrackerFactory) {
        this.packSourceFactory = packSourceFactory;
        this.serviceFactory = serviceFactory;
        this.stateRegistryFactory = stateRegistryFactory;
        this.downloadTrackerFactory = downloadTrackerFactory;
    }

    @Override
    public final Object get() {
        com.google.android.play.core.assetpacks.d_2 packSource = (com.google.android.play.core.assetpacks.d_2) this.packSourceFactory.get();
        // The service and the state registry are wrapped as providers, so they are resolved lazily
        // by the downloader. The pack source and the tracker are fetched immediately.
        common.Provider serviceProvider = common.ProviderFactory.wrap(this.serviceFactory);
        common.Provider stateRegistryProvider = common.ProviderFactory.wrap(this.stateRegistryFactory);
        return new PackDownloader((com.google.android.play.core.assetpacks.d_2) packSource, (common.Provider) serviceProvider, (common.Provider) stateRegistryProvider, (PackDownloadTracker) this.downloadTrackerFactory.get());
    }
}
