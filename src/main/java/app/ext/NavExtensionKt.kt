/*
 * Drives navigation in the root nav host from fragments and from launch intents.
 * handleIntentExtras handles an intent by trying a serialized mod item extra, then the
 * notification handler, then a Firebase dynamic link, and stops at the first that applies. Dynamic
 * links map query parameters to detail screens through rootNavigate, which waits until the
 * activity is started. navigateSafely uses whichever nav controller knows the action, and
 * navigateWithInterstitialAd shows an ad before calling it.
 */
package app.ext

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import ads.InterstitialManager
import app.notification.handleNotificationIntent

fun AppCompatActivity.getRootNavChild(): Fragment? {
    // Returns null when the root host is missing or holds no child fragments; otherwise returns
    // the first fragment in its child fragment manager.
    val host = this.supportFragmentManager.findFragmentById(R.id.root_nav_host) ?: return null
    val children = host.childFragmentManager.fragments
    return if(children.isNotEmpty()){
        children.first()
    }else{
        null
    }
}
fun AppCompatActivity.handleDynamicLink(intent: Intent?){
    if(intent==null){
        return
    }
    FirebaseDynamicLinks.getInstance()
        .getDynamicLink(intent)
        .addOnCompleteListener(this){
            if(!it.isSuccessful){
                return@addOnCompleteListener
            }
            val dynamicLink = it.result
            // A link that resolves without a target URI is ignored.
            if(dynamicLink?.link==null){
                return@addOnCompleteListener
            }
            // Open the page named by the first query parameter the link carries
            try{
                // The uuid parameters are checked before the numeric ids, and the first one
                // present ends the handling, so a link with both item_uuid and item_id opens by
                // uuid.
                dynamicLink.link?.getQueryParameter("item_uuid")?.let { itemUuid->
                    this@handleDynamicLink.rootNavigate(
                        R.id.action_open_mod_detail, Bundle().apply {
                            putString("mod_item_uuid", itemUuid)
                        }
                    )
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                dynamicLink.link?.getQueryParameter("collection_uuid")?.let { collectionUuid->
                    this@handleDynamicLink.rootNavigate(
                        R.id.action_open_mod_collection_detail, Bundle().apply {
                            putString("collection_uuid", collectionUuid)
                        }
                    )
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                dynamicLink.link?.getQueryParameter("item_id")?.let { itemId->
                    val id = itemId.toInt()
                    // A present but non-positive id, such as 0, returns without trying
                    // collection_id.
                    if(id>0){
                        this@handleDynamicLink.rootNavigate(
                            R.id.action_open_mod_detail, Bundle().apply {
                                putInt("mod_item_id", id)
                            }
                        )
                    }
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                dynamicLink.link?.getQueryParameter("collection_id")?.let { collectionId->
                    val id = collectionId.toLong()
                    if(id>0){
                        this@handleDynamicLink.rootNavigate(
                            R.id.action_open_mod_collection_detail, Bundle().apply {
                                putLong("collection_id", id)
                            }
                        )
                    }
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
        }
}

fun AppCompatActivity.handleIntentExtras(intent: Intent?){
    val bundle = intent?.extras ?: return
    if(bundle.containsKey("mod_item")){
        val json = bundle.getString("mod_item")
        if(!json.isNullOrBlank()){
            // Malformed JSON yields null instead of throwing, and the method then falls through to
            // the notification and dynamic-link checks.
            val model : ModItemModel? = try {
                Gson().fromJson(json, object : TypeToken<ModItemModel>(){}.type)
            }catch (ex: Exception){ null }
            if(model!=null){
                this.rootNavigate(
                    R.id.action_open_mod_detail, bundleOf("mod_item" to model)
                )
                return
            }
        }
    }
    // A true result means the notification handler consumed the intent, so the dynamic link is not
    // read.
    if(this.handleNotificationIntent(intent)){
        return
    }
    this.handleDynamicLink(intent)
}
fun Fragment.navigateSafely(id: Int, args: Bundle? = null) {
    if(this.activity==null){
        return
    }
    // The fragment's own controller is tried first, then the root host. Checking getAction first
    // means navigate only gets an action the current destination has, where NavController would
    // otherwise throw. If neither controller knows the action, nothing happens.
    if(NavHostFragment.findNavController(this).currentDestination?.getAction(id)!=null){
        NavHostFragment.findNavController(this).navigate(id, args, navOptions {
            // These calls set transition overlap on the fragment itself while the options are
            // being built.
            this@navigateSafely.setAllowEnterTransitionOverlap(true)
            this@navigateSafely.setAllowReturnTransitionOverlap(true)
            // Slide animations for the transition
            anim {
                this.enter = R.anim.nav_slide_enter_anim
                this.popExit = R.anim.nav_pop_exit_anim
                this.popEnter = R.anim.nav_pop_enter_anim
                this.exit = R.anim.nav_slide_exit_anim
            }
        })
    }else if(Navigation.findNavController(requireActivity(), R.id.root_nav_host).currentDestination?.getAction(id)!=null){
        Navigation.findNavController(requireActivity(), R.id.root_nav_host).navigate(id, args, navOptions {
            this@navigateSafely.setAllowEnterTransitionOverlap(true)
            this@navigateSafely.setAllowReturnTransitionOverlap(true)
            anim {
                this.enter = R.anim.nav_slide_enter_anim
                this.popExit = R.anim.nav_pop_exit_anim
                this.popEnter = R.anim.nav_pop_enter_anim
                this.exit = R.anim.nav_slide_exit_anim
            }
        })
    }
}

fun Fragment.navigateWithInterstitialAd(id: Int, args: Bundle? = null){
    if(this.activity==null){
        return
    }
    // Weak references keep the ad callback from holding the fragment or activity alive; if either
    // is gone when the callback runs, navigation is skipped.
    val activityRef = WeakReference(this.requireActivity())
    val fragmentRef = WeakReference(this)
    InterstitialManager.showAd(activityRef){ loaded->
        val activity = activityRef.get()?:return@showAd
        // Navigation runs inside the activity's lifecycleScope, so it happens whatever loaded
        // reports.
        activity.lifecycleScope.launchWhenStarted {
            fragmentRef.get()?.navigateSafely(id, args)
            fragmentRef.clear()
        }
    }
}
fun AppCompatActivity.rootNavigate(id: Int, args: Bundle? = null) {
    // launchWhenStarted defers the navigation until the activity is at least STARTED, so an intent
    // handled while the activity is stopped navigates once it is started again.
    this.lifecycleScope.launchWhenStarted {
        Navigation.findNavController(this@rootNavigate , R.id.root_nav_host).navigate(id, args)
    }
}
