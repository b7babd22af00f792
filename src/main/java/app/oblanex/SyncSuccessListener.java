/*
 * A success listener that casts the task result to a List and passes it to packStorage.g; a result
 * that is not a List throws ClassCastException.
 */
package app.oblanex;

import java.util.List;

public final class SyncSuccessListener implements tasks.SuccessListener {

  public final com.google.android.play.core.assetpacks.d_2 packStorage;

  public SyncSuccessListener(com.google.android.play.core.assetpacks.d_2 packStorage) {
    this.packStorage = packStorage;
  }

  public static tasks.SuccessListener create(com.google.android.play.core.assetpacks.d_2 packStorage) {
    return new SyncSuccessListener(packStorage);
  }

  @Override
  public final void onSuccess(Object result) {
    this.packStorage.g((List) result);
  }
}
