/*
 * Builds an AssetPackManager from eight injected factories each time get is called. Six factories
 * are resolved immediately through their own get calls, while the service and executor factories
 * are handed over wrapped by ProviderFactory.wrap instead of being resolved here. No instance is
 * cached, so every get yields a new manager and asks each resolved factory again.
 */
package app.oblanex;

import java.util.concurrent.Executor;

public final class AssetPackManagerFactory implements common.Factory {

    public final common.Factory<com.google.android.play.core.assetpacks.d_2> packStorageFactory;

    public final common.Factory<AssetPackService> serviceFactory;

    public final common.Factory<PackStateRegistry> stateRegistryFactory;

    public final common.Factory<engine.DownloadEngine> downloadEngineFactory;

    public final common.Factory<AssetPackStore> storeFactory;

    public final common.Factory<PackDownloadTracker> downloadTrackerFactory;

    public final common.Factory<PendingIntentHandler> intentHandlerFactory;

    public final common.Factory<Executor> executorFactory;

    public AssetPackManagerFactory(common.Factory<com.google.android.play.core.assetpacks.d_2> packStorageFactory, common.Factory<AssetPackService> serviceFactory, common.Factory<PackStateRegistry> stateRegistryFactory, common.Factory<engine.DownloadEngine> downloadEngineFactory, common.Factory<AssetPackStore> storeFactory, common.Factory<PackDownloadTracker> downloadTrackerFactory, common.Factory<PendingIntentHandler> intentHandlerFactory, common.Factory<Executor> executorFactory) {
        this.packStorageFactory = packStorageFactory;
        this.serviceFactory = serviceFactory;
        this.stateRegistryFactory = stateRegistryFactory;
        this.downloadEngineFactory = downloadEngineFactory;
        this.storeFactory = storeFactory;
        this.downloadTrackerFactory = downloadTrackerFactory;
        this.intentHandlerFactory = intentHandlerFactory;
        this.executorFactory = executorFactory;
    }

    @Override
    public final Object get() {
        com.google.android.play.core.assetpacks.d_2 packStorage = (com.google.android.play.core.assetpacks.d_2) this.packStorageFactory.get();
        // serviceFactory.get is not called in this method; the manager receives the wrapped
        // provider and decides when to resolve it.
        common.Provider serviceProvider = common.ProviderFactory.wrap(this.serviceFactory);
        // Arguments follow the manager constructor's order; the remaining factories are each
        // resolved once per call, and the executor factory is wrapped like the service one.
        return new AssetPackManager(packStorage, serviceProvider, (PackStateRegistry) this.stateRegistryFactory.get(), (engine.DownloadEngine) this.downloadEngineFactory.get(), (AssetPackStore) this.storeFactory.get(), (PackDownloadTracker) this.downloadTrackerFactory.get(), (PendingIntentHandler) this.intentHandlerFactory.get(), common.ProviderFactory.wrap(this.executorFactory));
    }
}
