/*
 * Provider2 that creates a new ChunkStreamOpener per get, passing the service provider through
 * ProviderFactory.lazy instead of resolving it here.
 */
package app.oblanex;

import app.internal.Provider2;
import app.internal.ProviderFactory;

public final class ChunkStreamOpenerFactory implements Provider2 {

    public final Provider2<AssetPackService> serviceProvider;

    public ChunkStreamOpenerFactory(Provider2<AssetPackService> provider) {
        this.serviceProvider = provider;
    }

    @Override // app.internal.Provider2
    public final Object get() {
        return new ChunkStreamOpener(ProviderFactory.lazy(this.serviceProvider));
    }
}
