package com.cytetra.mastercraft

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import app.api.ApiService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the host does around the app under Robolectric. */
object AppHost {

    /**
     * Points the app's base-URL setting at [baseUrl] as a freshly started process would read it (the
     * API client keeps the address it was built with for the process), and gives the device the id
     * every device has.
     */
    fun pointAt(baseUrl: String) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("base_url" to baseUrl, "empty_picture_url" to baseUrl + "images"))
        ApiService.ApiServiceProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(ApiService.ApiServiceProvider, null)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "host-device")
    }

    /** Creates the content providers the manifest declares (Firebase's and WorkManager's start-up), as Android does at launch. */
    @Suppress("UNCHECKED_CAST")
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /**
     * Runs the main looper, its clock going with the real one, until [done] holds (answers arrive on
     * other threads) or [timeoutMs] passes.
     */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
