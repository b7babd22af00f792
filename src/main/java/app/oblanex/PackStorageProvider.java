/*
 * Builds a new d_2 on each get() from the current context and an AppVersionCache taken from
 * versionCacheProvider.
 */
package app.oblanex;

import android.content.Context;

import com.google.android.play.core.assetpacks.d_2;

import app.internal.Provider2;

public final class PackStorageProvider implements Provider2 {

    public final Provider2<Context> contextProvider;
    public final Provider2<AppVersionCache> versionCacheProvider;

    public PackStorageProvider(Provider2<Context> contextProvider, Provider2<AppVersionCache> versionCacheProvider) {
        this.contextProvider = contextProvider;
        this.versionCacheProvider = versionCacheProvider;
    }

    @Override
    public final Object get() {
        // contextProvider must be a ContextSupplier, or this cast throws ClassCastException. The
        // context is fetched before the version cache.
        Context context = ((ContextSupplier) contextProvider).get();
        AppVersionCache versionCache = versionCacheProvider.get();
        return new d_2(context, versionCache);
    }
}
