package app.oblanex;

import app.internal.Provider2;
import app.internal.ProviderFactory;

import com.google.android.play.core.assetpacks.d_2;

import java.util.concurrent.Executor;

/**
 * Builds a new AssetPackStore on each get.
 */
public final class AssetPackStoreFactory implements Provider2 {
    public final Provider2<d_2> extractionServiceProvider;
    public final Provider2<AssetPackService> sessionProvider;

    public final Provider2<PackDownloader2> paramsProvider;
    public final Provider2<Executor> executorProvider;

    public AssetPackStoreFactory(Provider2<d_2> extractionServiceProvider, Provider2<AssetPackService> sessionProvider, Provider2<PackDownloader2> paramsProvider, Provider2<Executor> executorProvider) {
        this.extractionServiceProvider = extractionServiceProvider;
        this.sessionProvider = sessionProvider;
        this.paramsProvider = paramsProvider;
        this.executorProvider = executorProvider;
    }

    @Override // app.internal.Provider2
    public final Object get() {
        // d_2 and PackDownloader2 are fetched at once, while the service and executor are wrapped
        // lazily so they are created only on first use.
        return new AssetPackStore(this.extractionServiceProvider.get(), ProviderFactory.lazy(this.sessionProvider), this.paramsProvider.get(), ProviderFactory.lazy(this.executorProvider));
    }
}
