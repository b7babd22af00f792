/*
 * Looks up the app's own version code through the package manager once and keeps it in memory, so
 * later calls skip the lookup.
 */
package app.oblanex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.internal.Logger2;

public final class AppVersionCache {

    public static final Logger2 LOGGER = new Logger2("PackageStateCache");

    public final Context context;

    /**
     * A value of -1 means nothing is loaded yet. It stays -1 after a failed lookup, so the next
     * call tries again.
     */
    public int cachedVersionCode = -1;

    public AppVersionCache(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls do the lookup one at a time. It returns -1 if
     * the package name is not found.
     */
    public final synchronized int getVersionCode() {
        if (cachedVersionCode == -1) {
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                cachedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.e("The current version of the app could not be retrieved");
            }
        }
        return cachedVersionCode;
    }
}
