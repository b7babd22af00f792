/*
 * Callback contract whose single method receives a Status through onError.
 */
package app.user;

import com.google.android.gms.common.api.Status;

public abstract interface StatusCallback
{
  public abstract void onError(Status status);
}
