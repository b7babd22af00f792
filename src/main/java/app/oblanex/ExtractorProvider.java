package app.oblanex;

import com.google.android.play.core.assetpacks.d_2;

import app.common.BackgroundExecutor;
import app.internal.Provider;
import app.internal.Provider2;
import app.internal.ProviderFactory;

public final class ExtractorProvider implements Provider2 {

    public final Provider2<d_2> packStorageProvider;
    public final Provider2<AssetPackService> serviceProvider;
    public final Provider2<BackgroundExecutor> backgroundExecutorProvider;

    public ExtractorProvider(Provider2<d_2> packStorageProvider, Provider2<AssetPackService> serviceProvider, Provider2<BackgroundExecutor> backgroundExecutorProvider) {
        this.packStorageProvider = packStorageProvider;
        this.serviceProvider = serviceProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
    }

    @Override
    public final Object get() {
        // Storage and background executor are resolved eagerly on each call, while the service is
        // wrapped lazily and created only when the extractor first uses it.
        d_2 packStorage = packStorageProvider.get();
        Provider service = ProviderFactory.lazy(serviceProvider);
        BackgroundExecutor backgroundExecutor = backgroundExecutorProvider.get();
        // Each call builds a new extractor.
        return new PackExtractor(packStorage, service, backgroundExecutor);
    }
}
