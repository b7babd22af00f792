/*
 * Extends StatusCallback with a no-argument onSuccess notification for the success path.
 */
package app.user;

public abstract interface SuccessCallback
  extends StatusCallback
{
  public abstract void onSuccess();
}
