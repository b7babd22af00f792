/*
 * A ServiceTask whose run sends the client's package name, a bundle of the session id and module
 * name, and extras to notifyModuleCompleted. Unlike the chunk task, it passes the reply to a
 * ModuleCompletedCallback, which also receives the session id, module name and status.
 */
package app.oblanex;

import android.os.RemoteException;

/**
 * Tells the asset pack service that a module of the given session has been completed.
 */
public final class NotifyModuleCompletedTask extends core.ServiceTask {

  public final AssetPackServiceClient client;
  public final int sessionId;
  public final String moduleName;
  public final tasks.CompletionSource callback;
  /**
   * Not included in the bundle sent to the service; only ModuleCompletedCallback receives it.
   */
  public final int status;

  /**
   * completionSource goes to the base task; callback is the source that run's reply or failure
   * path completes.
   */
  public NotifyModuleCompletedTask(AssetPackServiceClient client, tasks.CompletionSource completionSource, int sessionId, String moduleName, tasks.CompletionSource callback, int status) {
    super(completionSource);
    this.client = client;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.callback = callback;
    this.status = status;
  }

  @Override
  public final void run() {
    try {
      ((core.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get())
              .notifyModuleCompleted(
                      AssetPackServiceClient.packageName(this.client),
                      AssetPackServiceClient.bundleOfModule(this.sessionId, this.moduleName),
                      AssetPackServiceClient.extras(),
                      new ModuleCompletedCallback(
                              this.client,
                              this.callback,
                              this.sessionId,
                              this.moduleName,
                              this.status));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so waiters never hang.
      AssetPackServiceClient.logger().error(ex, "notifyModuleCompleted");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
