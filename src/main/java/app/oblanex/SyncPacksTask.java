/*
 * A ServiceTask whose run turns the packs map into a bundle and sends it with the client's package
 * name to syncPacks. Unlike the cancel and notify calls, it passes no extras bundle. The reply
 * goes to a PackageNamesCallback for callback.
 */
package app.oblanex;

import android.os.RemoteException;

import java.util.Map;

public final class SyncPacksTask extends core.ServiceTask {

  public final AssetPackServiceClient client;
  /**
   * Passed to packsBundle only when run executes, not when the task is built.
   */
  public final Map packs;
  public final tasks.CompletionSource callback;

  public SyncPacksTask(AssetPackServiceClient client, tasks.CompletionSource completionSource, Map packs, tasks.CompletionSource callback) {
    super(completionSource);
    this.client = client;
    this.packs = packs;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      ((core.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get())
              .syncPacks(
                      AssetPackServiceClient.packageName(this.client),
                      AssetPackServiceClient.packsBundle(this.packs),
                      new PackageNamesCallback(this.client, this.callback));
    } catch (RemoteException ex) {
      // Like the cancel and notify tasks, this one also fails the callback, wrapping the
      // RemoteException in a RuntimeException, so waiters never hang.
      AssetPackServiceClient.logger().error(ex, "syncPacks");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
