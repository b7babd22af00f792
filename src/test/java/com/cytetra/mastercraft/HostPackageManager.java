package com.cytetra.mastercraft;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part of the package manager: on a device an installed app always has an install
 * source, empty when no store installed it. Robolectric keeps none until one is set, so this
 * answers for the app as a device would for an app installed by adb.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {

    /**
     * getInstallSourceInfo exists from API 30 on.
     */
    @Implementation(minSdk = 30)
    @Override
    protected Object getInstallSourceInfo(String packageName) throws PackageManager.NameNotFoundException {
        try {
            return super.getInstallSourceInfo(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the first miss lands here: null installer and initiator give an empty source,
            // which the repeated call and later ones then find.
            setInstallSourceInfo(packageName, null, null);
            return super.getInstallSourceInfo(packageName);
        }
    }
}
