package app.oblanex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class LocalTestingConfig {

    public final Context context;

    public LocalTestingConfig(Context context) {
        this.context = context;
    }

    /**
     * Reads the "local_testing_dir" value from the application's manifest metadata. Returns null
     * when there is no metadata or the package cannot be found.
     */
    public static String getLocalTestingDir(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                return null;
            }
            return bundle.getString("local_testing_dir");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final Context getContext() {
        return this.context;
    }
}
