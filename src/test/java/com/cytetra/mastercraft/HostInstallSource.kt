package com.cytetra.mastercraft

import android.content.pm.PackageManager.NameNotFoundException
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/**
 * The host's part: Android keeps an install record for every installed package, Robolectric has
 * none for the app under test. The app is taken as installed by the host (no installer named), as
 * after `adb install`.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class HostInstallSource : ShadowApplicationPackageManager() {

    @Implementation
    override fun getInstallSourceInfo(packageName: String?): Any? = try {
        super.getInstallSourceInfo(packageName)
    } catch (e: NameNotFoundException) {
        if (packageName != RuntimeEnvironment.getApplication().packageName) throw e
        setInstallSourceInfo(packageName, null, null)
        super.getInstallSourceInfo(packageName)
    }
}
