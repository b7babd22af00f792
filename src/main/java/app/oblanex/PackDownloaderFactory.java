/*
 * Creates a new PackDownloader each time get() is called, wiring in the pack storage, asset pack
 * service, state registry and download tracker from its four injected factories. Nothing is cached
 * here, so two get() calls yield two downloaders; whether they share dependencies depends on what
 * the injected factories return.
 */
package app.oblanex;

public final class PackDownloaderFactory implements common.Factory {

    public final common.Factory<com.google.android.play.core.assetpacks.d_2> packStorageFactory;

    public final common.Factory<AssetPackService> serviceFactory;

    public final common.Factory<PackStateRegistry> stateRegistryFactory;

    public final common.Factory<PackDownloadTracker> downloadTrackerFactory;

    public PackDownloaderFactory(common.Factory<com.google.android.play.core.assetpacks.d_2> packStorageFactory, common.Factory<AssetPackService> serviceFactory, common.Factory<PackStateRegistry> stateRegistryFactory, common.Factory<PackDownloadTracker> downloadTrackerFactory) {
        this.packStorageFactory = packStorageFactory;
        this.serviceFactory = serviceFactory;
        this.stateRegistryFactory = stateRegistryFactory;
        this.downloadTrackerFactory = downloadTrackerFactory;
    }

    @Override
    public final Object get() {
        // The raw factory result is cast to d_2, so a factory that returns another type fails here
        // with ClassCastException.
        com.google.android.play.core.assetpacks.d_2 packStorage = (com.google.android.play.core.assetpacks.d_2) this.packStorageFactory.get();
        // The service and the state registry are wrapped as providers, so they are resolved lazily
        // by the downloader. The pack storage and the tracker are fetched immediately.
        common.Provider serviceProvider = common.ProviderFactory.wrap(this.serviceFactory);
        common.Provider stateRegistryProvider = common.ProviderFactory.wrap(this.stateRegistryFactory);
        return new PackDownloader(packStorage, serviceProvider, stateRegistryProvider, (PackDownloadTracker) this.downloadTrackerFactory.get());
    }
}
