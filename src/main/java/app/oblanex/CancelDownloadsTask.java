package app.oblanex;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the asset pack service to cancel the downloads of the given packs.
 */
public final class CancelDownloadsTask extends core.ServiceTask {

  /**
   * The manager is passed to the static accessors for its service provider and package name, and
   * to the callback.
   */
  public final AssetPackManager2 manager;
  public final List packNames;
  public final tasks.CompletionSource callback;

  public CancelDownloadsTask(AssetPackManager2 manager, tasks.CompletionSource completionSource, List packNames, tasks.CompletionSource callback) {
    super(completionSource);
    this.manager = manager;
    this.packNames = packNames;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // The pack names are copied into an ArrayList because the service call takes that type.
    ArrayList packList = AssetPackManager2.toArrayList(this.packNames);

    try {
      ((core.IAssetPackService) AssetPackManager2.serviceProvider(this.manager).get())
              .cancelDownloads(
                      AssetPackManager2.packageName(this.manager),
                      packList,
                      AssetPackManager2.extras(),
                      new com.google.android.play.core.assetpacks.a_2<>(
                              this.manager,
                              this.callback,
                              (byte[]) null));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so waiters never hang.
      AssetPackManager2.logger().error(ex, "cancelDownloads(%s)", this.packNames);
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
