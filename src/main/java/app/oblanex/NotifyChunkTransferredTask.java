/*
 * A ServiceTask that reports one transferred chunk to the asset pack service. run packs the
 * session id, pack name, slice id and chunk number into one bundle and sends it together with the
 * client's package name and extras. The reply is routed to callback, and a RemoteException is
 * logged and set on callback.
 */
package app.oblanex;

import android.os.RemoteException;

public final class NotifyChunkTransferredTask extends core.ServiceTask {

  public final AssetPackServiceClient client;
  public final int sessionId;
  public final String packName;
  public final String sliceId;
  public final int chunkNumber;
  public final tasks.CompletionSource callback;

  /**
   * completionSource goes to the ServiceTask base, while callback is the source that the remote
   * reply or the failure path completes.
   */
  public NotifyChunkTransferredTask(AssetPackServiceClient client, tasks.CompletionSource completionSource, int sessionId, String packName, String sliceId, int chunkNumber, tasks.CompletionSource callback) {
    super(completionSource);
    this.client = client;
    this.sessionId = sessionId;
    this.packName = packName;
    this.sliceId = sliceId;
    this.chunkNumber = chunkNumber;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // The service is fetched from the client each time run executes, not when the task is built.
    try {
      ((core.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get())
              .notifyChunkTransferred(
                      AssetPackServiceClient.packageName(this.client),
                      AssetPackServiceClient.bundleOfChunk(this.sessionId, this.packName, this.sliceId, this.chunkNumber),
                      AssetPackServiceClient.extras(),
                      new com.google.android.play.core.assetpacks.a_2<>(
                              this.client,
                              this.callback,
                              (char[]) null));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so anyone waiting on it gets a result.
      AssetPackServiceClient.logger().error(ex, "notifyChunkTransferred");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
