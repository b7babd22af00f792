/*
 * Builds, in its constructor, a graph of providers in which each provider is made from providers
 * assigned before it, then hands three of its results to an AssetPackExtractionService through
 * inject. Two providers, the asset pack service and the state manager, are created as empty
 * DoubleCheckProviders so that providers built earlier can hold them, and they get their real
 * delegates by setDelegate once their own dependencies exist. Construction therefore has a fixed
 * order: a field read before it is assigned would be passed on as null. The LocalTestingConfig
 * module is kept so inject can read the context from it.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

/**
 * Wires the asset pack providers together and injects the extraction service.
 */
public final class AssetPackComponent implements ExtractionServiceConsumer {

  /**
   * Each provider field is assigned exactly once in the constructor; within this class, only
   * inject reads them afterwards.
   */
  public core.Provider2 contextProvider;
  public core.Provider2 appVersionCacheProvider;
  public core.Provider2 packStorageProvider;
  public core.Provider2 dispatcherProvider;
  public core.Provider2 packManagerProvider;
  public core.Provider2 packNameProvider;
  public core.Provider2 assetPackServiceProvider;
  public core.Provider2 executorProvider;
  public core.Provider2 storeProvider;
  public core.Provider2 stateManagerProvider;
  public core.Provider2 downloaderProvider;
  public core.Provider2 notifierProvider;
  public core.Provider2 deletionProvider;
  public core.Provider2 migratorProvider;
  public core.Provider2 backgroundExecutorProvider;
  public core.Provider2 packExtractorProvider;
  public core.Provider2 chunkStreamOpenerProvider;
  public core.Provider2 registryProvider;
  public core.Provider2 packCoordinatorProvider;
  public core.Provider2 intentHandlerProvider;
  public core.Provider2 ioExecutorProvider;
  public core.Provider2 assetPackManagerProvider;
  public core.Provider2 engineProvider;
  public core.Provider2 assetPackStorageProvider;
  /**
   * Kept for inject, which takes the context from the module directly rather than through
   * contextProvider.
   */
  public final LocalTestingConfig module;

  /**
   * Statement order is load-bearing here: every provider passed to a factory must already be
   * assigned, or the factory receives null.
   */
  public AssetPackComponent(LocalTestingConfig module) {
    this.module = module;
    // Left unwrapped by ProviderFactory.provider because the next line casts it to
    // ContextSupplier.
    this.contextProvider = new ContextSupplier(module);
    this.appVersionCacheProvider = core.ProviderFactory.provider(new AppVersionCacheProvider((ContextSupplier) contextProvider));
    this.packStorageProvider = core.ProviderFactory.provider(new PackStorageProvider(this.contextProvider, this.appVersionCacheProvider));
    this.dispatcherProvider = core.ProviderFactory.provider(MainLooperProvider.create());
    this.packManagerProvider = core.ProviderFactory.provider(new PackInitializer(this.contextProvider, this.dispatcherProvider));
    this.packNameProvider = core.ProviderFactory.provider(new PackNameSource(this.contextProvider));
    // The asset pack service is needed by providers created before its own dependencies exist,
    // so it starts as an empty DoubleCheckProvider and gets its delegate near the end of the
    // constructor.
    this.assetPackServiceProvider =
        new core.DoubleCheckProvider();
    this.executorProvider = core.ProviderFactory.provider(ExecutorFactory.create());
    this.storeProvider = core.ProviderFactory.provider(new AssetPackStoreFactory(this.packStorageProvider, this.assetPackServiceProvider, this.dispatcherProvider, this.executorProvider));
    // A second empty placeholder. downloaderProvider needs the state manager, while the state
    // manager's real delegate needs packCoordinatorProvider, which itself needs
    // downloaderProvider, so the cycle is broken here.
    this.stateManagerProvider =
        new core.DoubleCheckProvider();
    this.downloaderProvider = core.ProviderFactory.provider(new PackDownloaderFactory(this.packStorageProvider, this.assetPackServiceProvider, this.stateManagerProvider, this.dispatcherProvider));
    this.notifierProvider = core.ProviderFactory.provider(new PackNotifierFactory(this.packStorageProvider));
    this.deletionProvider = core.ProviderFactory.provider(new PackVerifier(this.packStorageProvider));
    this.migratorProvider = core.ProviderFactory.provider(new PackUpdater(this.packStorageProvider, this.assetPackServiceProvider, this.storeProvider, this.executorProvider, this.dispatcherProvider));
    this.backgroundExecutorProvider = core.ProviderFactory.provider(common.BackgroundExecutorFactory.create());
    this.packExtractorProvider = core.ProviderFactory.provider(new ExtractorProvider(this.packStorageProvider, this.assetPackServiceProvider, this.backgroundExecutorProvider));
    this.chunkStreamOpenerProvider = core.ProviderFactory.provider(new ChunkStreamOpenerFactory(this.assetPackServiceProvider));
    this.registryProvider = core.ProviderFactory.provider(new PackRegistryProvider(this.storeProvider, this.packStorageProvider, this.chunkStreamOpenerProvider));
    this.packCoordinatorProvider = core.ProviderFactory.provider(new PackCoordinator(this.storeProvider, this.assetPackServiceProvider, this.downloaderProvider, this.notifierProvider, this.deletionProvider, this.migratorProvider, this.packExtractorProvider, this.registryProvider));
    this.intentHandlerProvider = core.ProviderFactory.provider(ProviderHolder.getInstance());
    this.ioExecutorProvider = core.ProviderFactory.provider(ExecutorSupplier.create());
    // Held only in a local variable; after setDelegate, it is reached only through
    // stateManagerProvider.
    core.Provider2 stateManagerDelegate = core.ProviderFactory.provider(
            new PackStateRegistryProvider(
                    this.contextProvider,
                    this.storeProvider,
                    this.packCoordinatorProvider,
                    this.assetPackServiceProvider,
                    this.dispatcherProvider,
                    this.intentHandlerProvider,
                    this.backgroundExecutorProvider,
                    this.executorProvider,
                    this.ioExecutorProvider));

    // Must run before anything asks stateManagerProvider for a value, and before
    // assetPackStorageProvider is built on it below.
    core.DoubleCheckProvider.setDelegate(this.stateManagerProvider, stateManagerDelegate);
    this.assetPackStorageProvider = core.ProviderFactory.provider(new AssetPackStorageFactory(this.packNameProvider, this.stateManagerProvider, this.dispatcherProvider, this.contextProvider, this.appVersionCacheProvider, this.executorProvider));
    core.Provider2 eventDispatcherProvider = core.ProviderFactory.provider(new PackEventDispatcher(this.contextProvider, this.packManagerProvider, this.assetPackStorageProvider));
    // The service gets its delegate only now, because the event dispatcher depends on the asset
    // pack storage, which depends on the state manager set above. Moving this earlier would need
    // those providers reordered too.
    core.DoubleCheckProvider.setDelegate(this.assetPackServiceProvider, eventDispatcherProvider);
    // Built this late because only assetPackManagerProvider, on the next line, uses it.
    this.engineProvider = core.ProviderFactory.provider(engine.ContextBinder.create(this.contextProvider));
    // The eight providers line up one-to-one with the eight parameters of the AssetPackManager
    // constructor.
    this.assetPackManagerProvider = core.ProviderFactory.provider(new AssetPackManagerFactory(this.packStorageProvider, this.assetPackServiceProvider, this.stateManagerProvider, this.engineProvider, this.storeProvider, this.dispatcherProvider, this.intentHandlerProvider, this.executorProvider));
    core.ProviderFactory.provider(new PackRetryTask(this.assetPackManagerProvider, this.contextProvider));
  }

  @Override
  public final void inject(AssetPackExtractionService service) {
    // Only the context, the manager from assetPackManagerProvider and the storage are injected;
    // the other providers are reached through these.
    service.a_5 = ContextSupplier.contextOf(this.module);
    // The casts throw ClassCastException if a provider was wired to a different type.
    service.a_8 = (AssetPackManager) this.assetPackManagerProvider.get();
    service.a_7 = (com.google.android.play.core.assetpacks.d_2) this.packStorageProvider.get();
  }
}
