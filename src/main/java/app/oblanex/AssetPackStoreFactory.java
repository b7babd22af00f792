/*
 * Builds a new AssetPackStore on each get from four injected providers for pack storage, service,
 * download tracker and executor.
 */
package app.oblanex;

import app.internal.Provider2;
import app.internal.ProviderFactory;

import com.google.android.play.core.assetpacks.d_2;

import java.util.concurrent.Executor;

public final class AssetPackStoreFactory implements Provider2 {
    /**
     * Only packStorageProvider and downloadTrackerProvider have get called directly in this class.
     */
    public final Provider2<d_2> packStorageProvider;
    public final Provider2<AssetPackService> serviceProvider;

    public final Provider2<PackDownloadTracker> downloadTrackerProvider;
    public final Provider2<Executor> executorProvider;

    /**
     * Providers are stored as given; none is resolved until get is called.
     */
    public AssetPackStoreFactory(Provider2<d_2> packStorageProvider, Provider2<AssetPackService> serviceProvider, Provider2<PackDownloadTracker> downloadTrackerProvider, Provider2<Executor> executorProvider) {
        this.packStorageProvider = packStorageProvider;
        this.serviceProvider = serviceProvider;
        this.downloadTrackerProvider = downloadTrackerProvider;
        this.executorProvider = executorProvider;
    }

    /**
     * No result is cached, so two get calls produce two separate stores.
     */
    @Override // app.internal.Provider2
    public final Object get() {
        // d_2 and PackDownloadTracker are fetched at once, while the service and executor are wrapped
        // lazily so they are created only on first use.
        return new AssetPackStore(this.packStorageProvider.get(), ProviderFactory.lazy(this.serviceProvider), this.downloadTrackerProvider.get(), ProviderFactory.lazy(this.executorProvider));
    }
}
