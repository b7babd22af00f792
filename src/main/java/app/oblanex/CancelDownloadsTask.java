package app.oblanex;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the asset pack service to cancel the downloads of the given packs.
 */
public final class CancelDownloadsTask extends core.ServiceTask {

  /**
   * The client is passed to the static accessors for its service provider and package name, and
   * to the callback.
   */
  public final AssetPackServiceClient client;
  public final List packNames;
  public final tasks.CompletionSource callback;

  public CancelDownloadsTask(AssetPackServiceClient client, tasks.CompletionSource completionSource, List packNames, tasks.CompletionSource callback) {
    super(completionSource);
    this.client = client;
    this.packNames = packNames;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // The pack names are copied into an ArrayList because the service call takes that type.
    ArrayList packList = AssetPackServiceClient.toArrayList(this.packNames);

    try {
      ((core.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get())
              .cancelDownloads(
                      AssetPackServiceClient.packageName(this.client),
                      packList,
                      AssetPackServiceClient.extras(),
                      new com.google.android.play.core.assetpacks.a_2<>(
                              this.client,
                              this.callback,
                              (byte[]) null));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so waiters never hang.
      AssetPackServiceClient.logger().error(ex, "cancelDownloads(%s)", this.packNames);
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
