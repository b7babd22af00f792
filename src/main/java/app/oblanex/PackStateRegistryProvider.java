/*
 * Assembles a PackStateRegistry from nine providers on each get() call. The context comes from a
 * ContextSupplier, five dependencies are resolved right away and three are passed as lazy
 * wrappers, and then all nine go to the constructor in a fixed order. Each call yields a new
 * registry; whether its dependencies are shared depends on the providers passed in.
 */
package app.oblanex;

import android.content.Context;

import java.util.concurrent.Executor;

import app.common.BackgroundExecutor;
import app.internal.Provider;
import app.internal.Provider2;
import app.internal.ProviderFactory;

public final class PackStateRegistryProvider implements Provider2 {

    public final Provider2<Context> contextProvider;
    public final Provider2<AssetPackStore> storeProvider;
    public final Provider2<PackConfig> configProvider;
    public final Provider2<AssetPackService> serviceProvider;
    public final Provider2<PackDownloadTracker> downloadTrackerProvider;
    public final Provider2<PendingIntentHandler> intentHandlerProvider;
    public final Provider2<BackgroundExecutor> backgroundExecutorProvider;
    /**
     * This field has the same type as callbackExecutorProvider, so mixing the two up in the
     * constructor call still compiles without any warning.
     */
    public final Provider2<Executor> ioExecutorProvider;
    public final Provider2<Executor> callbackExecutorProvider;

    public PackStateRegistryProvider(Provider2<Context> contextProvider, Provider2<AssetPackStore> storeProvider, Provider2<PackConfig> configProvider, Provider2<AssetPackService> serviceProvider, Provider2<PackDownloadTracker> downloadTrackerProvider, Provider2<PendingIntentHandler> intentHandlerProvider, Provider2<BackgroundExecutor> backgroundExecutorProvider, Provider2<Executor> ioExecutorProvider, Provider2<Executor> callbackExecutorProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.serviceProvider = serviceProvider;
        this.downloadTrackerProvider = downloadTrackerProvider;
        this.intentHandlerProvider = intentHandlerProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.ioExecutorProvider = ioExecutorProvider;
        this.callbackExecutorProvider = callbackExecutorProvider;
    }

    @Override
    public final Object get() {
        // contextProvider must be a ContextSupplier; any other Provider2 makes this cast throw
        // ClassCastException before anything else is resolved.
        Context context = ((ContextSupplier) contextProvider).get();
        AssetPackStore store = storeProvider.get();
        PackConfig config = configProvider.get();
        // The service and both executors are wrapped lazily, so they are only created when the
        // manager first asks for them, not when the manager is built.
        Provider service = ProviderFactory.lazy(serviceProvider);
        PackDownloadTracker downloadTracker = downloadTrackerProvider.get();
        PendingIntentHandler intentHandler = intentHandlerProvider.get();
        // Store, config, download tracker, intent handler and background executor are resolved
        // eagerly, every time get() is called.
        BackgroundExecutor backgroundExecutor = backgroundExecutorProvider.get();
        Provider ioExecutor = ProviderFactory.lazy(ioExecutorProvider);
        Provider callbackExecutor = ProviderFactory.lazy(callbackExecutorProvider);
        // Argument order must match the PackStateRegistry constructor. ioExecutor and
        // callbackExecutor are both Provider, so only their position tells them apart.
        return new PackStateRegistry(context, store, config, service, downloadTracker, intentHandler, backgroundExecutor, ioExecutor, callbackExecutor);
    }
}
