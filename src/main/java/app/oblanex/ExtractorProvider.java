package app.oblanex;

import com.google.android.play.core.assetpacks.d_2;

import app.common.BackgroundExecutor;
import app.internal.Provider;
import app.internal.Provider2;
import app.internal.ProviderFactory;

public final class ExtractorProvider implements Provider2 {

    public final Provider2<d_2> assetPackServiceProvider;
    public final Provider2<AssetPackService> listenerProvider;
    public final Provider2<BackgroundExecutor> clockProvider;

    public ExtractorProvider(Provider2<d_2> assetPackServiceProvider, Provider2<AssetPackService> listenerProvider, Provider2<BackgroundExecutor> clockProvider) {
        this.assetPackServiceProvider = assetPackServiceProvider;
        this.listenerProvider = listenerProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        // Service and clock are resolved eagerly on each call, while the listener is wrapped
        // lazily and created only when the extractor first uses it.
        d_2 assetPackService = (d_2) assetPackServiceProvider.get();
        Provider listener = ProviderFactory.lazy(listenerProvider);
        BackgroundExecutor clock = clockProvider.get();
        // Each call builds a new extractor.
        return new PackExtractor(assetPackService, listener, clock);
    }
}
