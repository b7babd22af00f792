/*
 * Provider2 that resolves the d_2 provider on every get and wraps the result in a new
 * PackNotifier, caching nothing.
 */
package app.oblanex;

import app.internal.Provider2;

import com.google.android.play.core.assetpacks.d_2;

public final class PackNotifierFactory implements Provider2 {
    public final Provider2<d_2> packStorageProvider;

    public PackNotifierFactory(Provider2<d_2> provider) {
        this.packStorageProvider = provider;
    }

    @Override // app.internal.Provider2
    public final Object get() {
        return new PackNotifier(this.packStorageProvider.get());
    }
}
