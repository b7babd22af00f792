package app.oblanex;

import android.content.Context;

import java.util.concurrent.Executor;

import app.common.BackgroundExecutor;
import app.internal.Provider;
import app.internal.Provider2;
import app.internal.ProviderFactory;

public final class PackStateRegistryProvider implements Provider2 {

    public final Provider2<Context> contextProvider;
    public final Provider2<AssetPackStore> storeProvider2;
    public final Provider2<PackConfig> configProvider;
    public final Provider2<AssetPackService> listenerProvider;
    public final Provider2<PackDownloadTracker> downloadTrackerProvider;
    public final Provider2<PendingIntentHandler> notifierProvider;
    public final Provider2<BackgroundExecutor> clockProvider;
    public final Provider2<Executor> ioExecutorProvider;
    public final Provider2<Executor> callbackExecutorProvider;

    public PackStateRegistryProvider(Provider2<Context> contextProvider, Provider2<AssetPackStore> storeProvider2, Provider2<PackConfig> configProvider, Provider2<AssetPackService> listenerProvider, Provider2<PackDownloadTracker> downloadTrackerProvider, Provider2<PendingIntentHandler> notifierProvider, Provider2<BackgroundExecutor> clockProvider, Provider2<Executor> ioExecutorProvider, Provider2<Executor> callbackExecutorProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider2 = storeProvider2;
        this.configProvider = configProvider;
        this.listenerProvider = listenerProvider;
        this.downloadTrackerProvider = downloadTrackerProvider;
        this.notifierProvider = notifierProvider;
        this.clockProvider = clockProvider;
        this.ioExecutorProvider = ioExecutorProvider;
        this.callbackExecutorProvider = callbackExecutorProvider;
    }

    @Override
    public final Object get() {
        // The context provider is cast to ContextSupplier, so only that provider type can be wired
        // in here; any other fails with ClassCastException.
        Context context = ((ContextSupplier) contextProvider).get();
        Object store = storeProvider2.get();
        Object config = configProvider.get();
        // The listener and both executors are wrapped lazily, so they are only created when the
        // manager first asks for them, not when the manager is built.
        Provider listener = ProviderFactory.lazy(listenerProvider);
        Object downloadTracker = downloadTrackerProvider.get();
        Object notifier = notifierProvider.get();
        // Store, config, downloader, notifier and clock are resolved eagerly, every time get() is
        // called.
        BackgroundExecutor clock = clockProvider.get();
        Provider ioExecutor = ProviderFactory.lazy(ioExecutorProvider);
        Provider callbackExecutor = ProviderFactory.lazy(callbackExecutorProvider);
        // Each call builds a new manager; any sharing of instances depends on the providers passed
        // in.
        return new PackStateRegistry(context, (AssetPackStore) store, (PackConfig) config, listener, (PackDownloadTracker) downloadTracker, (PendingIntentHandler) notifier, clock, ioExecutor, callbackExecutor);
    }
}
