package app.oblanex;

import android.os.RemoteException;

import java.util.Map;

public final class SyncPacksTask extends core.ServiceTask {

  public final AssetPackManager2 manager;
  /**
   * The map is turned into a Bundle by packsBundle before it crosses the service boundary.
   */
  public final Map packs;
  public final tasks.CompletionSource callback;

  public SyncPacksTask(AssetPackManager2 manager, tasks.CompletionSource completionSource, Map packs, tasks.CompletionSource callback) {
    super(completionSource);
    this.manager = manager;
    this.packs = packs;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      ((core.IAssetPackService) AssetPackManager2.serviceProvider(this.manager).get())
              .syncPacks(
                      AssetPackManager2.packageName(this.manager),
                      AssetPackManager2.packsBundle(this.packs),
                      new PackageNamesCallback(this.manager, this.callback));
    } catch (RemoteException ex) {
      // Like the cancel and notify tasks, this one also fails the callback, wrapping the
      // RemoteException in a RuntimeException, so waiters never hang.
      AssetPackManager2.logger().error(ex, "syncPacks");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
