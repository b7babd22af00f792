package app.oblanex;

import android.os.RemoteException;

public final class NotifyChunkTransferredTask extends core.ServiceTask {

  public final AssetPackManager2 manager;
  public final int sessionId;
  public final String packName;
  public final String sliceId;
  /**
   * The session id, pack name, slice id and chunk number together identify one chunk, and all four
   * are packed into a single Bundle for the service.
   */
  public final int chunkNumber;
  public final tasks.CompletionSource callback;

  public NotifyChunkTransferredTask(AssetPackManager2 manager, tasks.CompletionSource completionSource, int sessionId, String packName, String sliceId, int chunkNumber, tasks.CompletionSource callback) {
    super(completionSource);
    this.manager = manager;
    this.sessionId = sessionId;
    this.packName = packName;
    this.sliceId = sliceId;
    this.chunkNumber = chunkNumber;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      ((core.IAssetPackService) AssetPackManager2.serviceProvider(this.manager).get())
              .notifyChunkTransferred(
                      AssetPackManager2.packageName(this.manager),
                      AssetPackManager2.bundleOfChunk(this.sessionId, this.packName, this.sliceId, this.chunkNumber),
                      AssetPackManager2.extras(),
                      new com.google.android.play.core.assetpacks.a_2<>(
                              this.manager,
                              this.callback,
                              (char[]) null));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so anyone waiting on it gets a result.
      AssetPackManager2.logger().error(ex, "notifyChunkTransferred");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
