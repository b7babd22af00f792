/*
 * Each get() builds a new AppVersionCache from the current context, so separate results share no
 * cached version code.
 */
package app.oblanex;

import android.content.Context;

import app.internal.Provider2;

public final class AppVersionCacheProvider implements Provider2 {

    public final Provider2<Context> contextProvider;

    public AppVersionCacheProvider(Provider2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // contextProvider must be a ContextSupplier, or this cast throws ClassCastException.
        Context context = ((ContextSupplier) contextProvider).get();
        return new AppVersionCache(context);
    }
}
