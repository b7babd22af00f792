package app.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.IOException

fun Context.makeAlertDialog() = MaterialAlertDialogBuilder(this)

/** Puts the text on the clipboard and says so. */
fun Context.copyToClipboard(text: String, message: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(message, text))
    showToast(message)
}

fun Context.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, duration).show()

fun Context.showToast(messageId: Int, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, messageId, duration).show()

fun Context.openUrl(url: String?) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.isPackageInstalled(packageName: String) = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}

/** The game the add-ons are for. */
fun Context.isMinecraftInstalled() = isPackageInstalled("com.mojang.minecraftpe")

/** This app's page in the store. */
fun Context.playStoreUrl() = "https://play.google.com/store/apps/details?id=$packageName"

/** Opens this app's page in the store, where the user rates it. */
fun Context.rateApp() = openUrl(playStoreUrl())

/** The app's store page with the referrer a shared link carries. */
fun Context.buildReferralUrl() = "${playStoreUrl()}&referrer=utm_source%3Dshare"

fun Context.getVersionName(): String? = packageManager.getPackageInfo(packageName, 0).versionName

/** Lets the user write an e-mail to [to] in the mail app they choose, [subject] and [text] filled in. */
fun Context.sendEmail(to: String, subject: String, text: String, title: String = "Send e-mail") =
    startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text), title))

/** Opens the game's page in the store. */
fun Context.installMinecraft() = openUrl("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")

fun Context.getAppName(): String = applicationInfo.loadLabel(packageManager).toString()

fun Context.isNetworkAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}

/** The request never got an answer from the server. */
val Throwable.isNetworkError get() = this is IOException
