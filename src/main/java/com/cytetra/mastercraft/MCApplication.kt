/*
 * Keeps a weak static reference to the running application so other code can reach it, records at
 * startup whether the installing package is on a fixed allow list, and passes memory-trim levels
 * on to the image loader. onCreate sets the reference before it calls verifyInstaller.
 */
package com.cytetra.mastercraft

import app.analytics.AnalyticsTracker
import android.app.Application
import android.os.Build
import app.image.ImageLoader
import app.session.UserSession
import java.lang.ref.WeakReference

class MCApplication : Application() {

    companion object {

        /**
         * Weak, so this holder alone does not keep the application alive. Volatile, so the write
         * made in onCreate is seen by reads on other threads.
         */
        @Volatile private var instance : WeakReference<MCApplication>? = null

        fun getApplication(): MCApplication? {
            return instance?.get()}
    }

    fun verifyInstaller(){

        val trustPackage = arrayListOf<String>(
            "com.android.vending",
            "com.google.android.feedback"
        )

        // The older lookup runs first. Only when it gives null or blank, and only on Android 11
        // (R) and later, is the install-source API asked instead.
        var packageInstaller = packageManager.getInstallerPackageName(packageName)
        if(packageInstaller.isNullOrBlank() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            packageInstaller = packageManager.getInstallSourceInfo(packageName).installingPackageName
        }

        println("-------->>>>packageInstaller-->: $packageInstaller")
        // A null or blank installer is treated as unverified, just like any package outside the
        // allow list, and only that case is sent to analytics.
        if(packageInstaller.isNullOrBlank()
            || !trustPackage.contains(packageInstaller)){
            UserSession.current()?.setInstallerVerified(false)
            AnalyticsTracker.track("verify_installer_false", messenge = packageInstaller)
        }else{
            UserSession.current()?.setInstallerVerified(true)
        }
    }

    override fun onCreate() {

        super.onCreate()
        instance?.clear()
        instance = WeakReference(this)

        verifyInstaller()

    }//onCreate

    override fun onTerminate() {
        super.onTerminate()
        instance?.clear()
        instance = null
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        ImageLoader[this].trimMemory(level)
    }

}
