package app.oblanex;

import android.os.RemoteException;

/**
 * Tells the asset pack service that a module of the given session has been completed.
 */
public final class NotifyModuleCompletedTask extends core.ServiceTask {

  public final AssetPackManager2 manager;
  public final int sessionId;
  public final String moduleName;
  public final tasks.CompletionSource callback;
  /**
   * The status is not sent to the service; only ModuleCompletedCallback receives it, together with
   * the session and module name.
   */
  public final int status;

  public NotifyModuleCompletedTask(AssetPackManager2 manager, tasks.CompletionSource completionSource, int sessionId, String moduleName, tasks.CompletionSource callback, int status) {
    super(completionSource);
    this.manager = manager;
    this.sessionId = sessionId;
    this.moduleName = moduleName;
    this.callback = callback;
    this.status = status;
  }

  @Override
  public final void run() {
    try {
      ((core.IAssetPackService) AssetPackManager2.serviceProvider(this.manager).get())
              .notifyModuleCompleted(
                      AssetPackManager2.packageName(this.manager),
                      AssetPackManager2.bundleOfModule(this.sessionId, this.moduleName),
                      AssetPackManager2.extras(),
                      new ModuleCompletedCallback(
                              this.manager,
                              this.callback,
                              this.sessionId,
                              this.moduleName,
                              this.status));
    } catch (RemoteException ex) {
      // A remote failure is logged and fails the callback, so waiters never hang.
      AssetPackManager2.logger().error(ex, "notifyModuleCompleted");
      this.callback.setException(new RuntimeException(ex));
    }
  }
}
