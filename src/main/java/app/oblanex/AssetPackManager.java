/*
 * Holds the pack storage, a service provider, a PackStateRegistry and an executor provider, and
 * starts a sync of active packs when syncing is switched on. A sync runs on the executor and asks
 * the service for pack names using the value from packStorage.k(). It then passes the result to a
 * SyncSuccessListener for packStorage, or logs the failure.
 */
package app.oblanex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Keeps the active asset packs in sync with the asset pack service.
 */
public final class AssetPackManager {
  public static final core.Logger2 logger = new core.Logger2("AssetPackManager");
  public final com.google.android.play.core.assetpacks.d_2 packStorage;
  public final core.Provider<AssetPackService> serviceProvider;
  public final PackStateRegistry stateManager;
  public final core.Provider<Executor> executorProvider;

  public AssetPackManager(
      com.google.android.play.core.assetpacks.d_2 packStorage,
      core.Provider<AssetPackService> serviceProvider,
      PackStateRegistry stateManager,
      engine.DownloadEngine downloader,
      AssetPackStore store,
      PackDownloadTracker downloadTracker,
      PendingIntentHandler intentHandler,
      core.Provider<Executor> executorProvider) {
    new Handler(Looper.getMainLooper());
    this.packStorage = packStorage;
    this.serviceProvider = serviceProvider;
    this.stateManager = stateManager;
    this.executorProvider = executorProvider;
  }

  public final void setSyncing(boolean syncing) {
    // Read before the update so that only a change from false to true syncs: setSyncing(true)
    // while already syncing, or any setSyncing(false), starts nothing.
    boolean wasSyncing = this.stateManager.isSyncing();
    this.stateManager.setSyncing(syncing);
    if (syncing && !wasSyncing) {
      syncActivePacks();
    }
  }

  public final void syncActivePacks() {
    // Returns at once; both listeners also run on the executor.
    this.executorProvider.get().execute(
            () ->{
              serviceProvider.get().fetchPackNames(this.packStorage.k())
                      .addOnSuccessListener(
                              this.executorProvider.get(),
                              SyncSuccessListener.create(this.packStorage))
                      .addOnFailureListener(
                              this.executorProvider.get(),
                              exception -> logger.log(String.format("Could not sync active asset packs. %s", exception)));
            });
  }
}
