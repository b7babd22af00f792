package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackExtractionService;

/**
 * Wires the asset pack providers together and injects the extraction service.
 */
public final class AssetPackComponent implements ExtractionServiceConsumer {

  public core.Provider2 contextProvider;
  public core.Provider2 utilsProvider;
  public core.Provider2 storageProviderImpl;
  public core.Provider2 dispatcherProvider;
  public core.Provider2 packManagerProvider;
  public core.Provider2 packNameProvider;
  public core.Provider2 syncQueueProvider;
  public core.Provider2 executorProvider;
  public core.Provider2 packLocationProvider;
  public core.Provider2 stateManagerProvider;
  public core.Provider2 downloaderProvider;
  public core.Provider2 notifierProvider;
  public core.Provider2 deletionProvider;
  public core.Provider2 migratorProvider;
  public core.Provider2 backgroundExecutorProvider;
  public core.Provider2 notificationProvider;
  public core.Provider2 configProvider;
  public core.Provider2 registryProvider;
  public core.Provider2 serviceProvider;
  public core.Provider2 taskFactoryProvider;
  public core.Provider2 ioExecutorProvider;
  public core.Provider2 syncTaskProvider;
  public core.Provider2 engineProvider;
  public core.Provider2 extractorProvider;
  public final LocalTestingConfig module;

  public AssetPackComponent(LocalTestingConfig module) {
    this.module = module;
    // The context provider is used unwrapped, so it is not cached by ProviderFactory.
    this.contextProvider = new ContextSupplier(module);
    this.utilsProvider = core.ProviderFactory.provider(new AppVersionCacheProvider((ContextSupplier) contextProvider));
    this.storageProviderImpl = core.ProviderFactory.provider(new PackStorageProvider(this.contextProvider, this.utilsProvider));
    this.dispatcherProvider = core.ProviderFactory.provider(MainLooperProvider.create());
    this.packManagerProvider = core.ProviderFactory.provider(new PackInitializer(this.contextProvider, this.dispatcherProvider));
    this.packNameProvider = core.ProviderFactory.provider(new PackNameSource(this.contextProvider));
    // The sync queue is needed by providers created before its own dependencies exist, so it
    // starts as an empty DoubleCheckProvider and gets its delegate near the end of the
    // constructor.
    this.syncQueueProvider =
        new core.DoubleCheckProvider();
    this.executorProvider = core.ProviderFactory.provider(ExecutorFactory.create());
    this.packLocationProvider = core.ProviderFactory.provider(new AssetPackStoreFactory(this.storageProviderImpl, this.syncQueueProvider, this.dispatcherProvider, this.executorProvider));
    // Same cycle-breaking placeholder for the state manager; its delegate is set once the manager
    // provider below is built.
    this.stateManagerProvider =
        new core.DoubleCheckProvider();
    this.downloaderProvider = core.ProviderFactory.provider(new PackDownloaderFactory(this.storageProviderImpl, this.syncQueueProvider, this.stateManagerProvider, this.dispatcherProvider));
    this.notifierProvider = core.ProviderFactory.provider(new PackNotifierFactory(this.storageProviderImpl));
    this.deletionProvider = core.ProviderFactory.provider(new PackVerifier(this.storageProviderImpl));
    this.migratorProvider = core.ProviderFactory.provider(new PackUpdater(this.storageProviderImpl, this.syncQueueProvider, this.packLocationProvider, this.executorProvider, this.dispatcherProvider));
    this.backgroundExecutorProvider = core.ProviderFactory.provider(common.BackgroundExecutorFactory.create());
    this.notificationProvider = core.ProviderFactory.provider(new ExtractorProvider(this.storageProviderImpl, this.syncQueueProvider, this.backgroundExecutorProvider));
    this.configProvider = core.ProviderFactory.provider(new ChunkStreamOpenerFactory(this.syncQueueProvider));
    this.registryProvider = core.ProviderFactory.provider(new PackRegistryProvider(this.packLocationProvider, this.storageProviderImpl, this.configProvider));
    this.serviceProvider = core.ProviderFactory.provider(new PackCoordinator(this.packLocationProvider, this.syncQueueProvider, this.downloaderProvider, this.notifierProvider, this.deletionProvider, this.migratorProvider, this.notificationProvider, this.registryProvider));
    this.taskFactoryProvider = core.ProviderFactory.provider(ProviderHolder.getInstance());
    this.ioExecutorProvider = core.ProviderFactory.provider(ExecutorSupplier.create());
    core.Provider2 provider = core.ProviderFactory.provider(
            new PackStateRegistryProvider(
                    this.contextProvider,
                    this.packLocationProvider,
                    this.serviceProvider,
                    this.syncQueueProvider,
                    this.dispatcherProvider,
                    this.taskFactoryProvider,
                    this.backgroundExecutorProvider,
                    this.executorProvider,
                    this.ioExecutorProvider));

    // This must run before anything calls get on stateManagerProvider; until then the placeholder
    // has no delegate.
    core.DoubleCheckProvider.setDelegate(this.stateManagerProvider, provider);
    this.extractorProvider = core.ProviderFactory.provider(new AssetPackStorageFactory(this.packNameProvider, this.stateManagerProvider, this.dispatcherProvider, this.contextProvider, this.utilsProvider, this.executorProvider));
    core.Provider2 eventDispatcherProvider = core.ProviderFactory.provider(new PackEventDispatcher(this.contextProvider, this.packManagerProvider, this.extractorProvider));
    // The sync queue gets its delegate only now, because the event dispatcher depends on the
    // extractor, which depends on the state manager set above. Moving this earlier would need
    // those providers reordered too.
    core.DoubleCheckProvider.setDelegate(this.syncQueueProvider, eventDispatcherProvider);
    this.engineProvider = core.ProviderFactory.provider(engine.ContextBinder.create(this.contextProvider));
    this.syncTaskProvider = core.ProviderFactory.provider(new AssetPackManagerFactory(this.storageProviderImpl, this.syncQueueProvider, this.stateManagerProvider, this.engineProvider, this.packLocationProvider, this.dispatcherProvider, this.taskFactoryProvider, this.executorProvider));
    // The wrapped retry-task provider is not stored, so it is created but never handed out from
    // this component.
    core.ProviderFactory.provider(new PackRetryTask(this.syncTaskProvider, this.contextProvider));
  }

  @Override
  public final void inject(AssetPackExtractionService service) {
    // Only the context, the coordinator from syncTaskProvider and the storage are injected; the
    // other providers are reached through these.
    service.a_5 = ContextSupplier.contextOf(this.module);
    service.a_8 = (AssetPackManager) this.syncTaskProvider.get();
    service.a_7 = (com.google.android.play.core.assetpacks.d_2) this.storageProviderImpl.get();
  }
}
