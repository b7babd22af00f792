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
import l1.t_2
import l1.w_2
import lc.v_2
import n1.d_2
import ads.InterstitialManager
import app.notification.NotificationUtils

fun AppCompatActivity.getRootNavChild(): Fragment? {
    // This returns null when the root nav host is absent, for example on a screen without that
    // layout.
    val m_host = this.supportFragmentManager.findFragmentById(R.id.root_nav_host) ?: return null
    val s_child = m_host.childFragmentManager.fragments
    return if(s_child.isNotEmpty()){
        v_2.A(s_child)
    }else{
        null
    }
}
/**
 * Keys are checked in a fixed order: item_uuid, collection_uuid, item_id, collection_id. The first
 * key that is present wins, even when its numeric value is rejected.
 */
fun AppCompatActivity.handleDynamicLink(intent: Intent?){
    if(intent==null){
        return
    }
    m9.a_2.a(pa.a_2.a)
        .b(intent)
        .addOnCompleteListener(this){
            // A failed lookup or a link without a target is ignored, so no navigation happens.
            if(!it.isSuccessful){
                return@addOnCompleteListener
            }
            val m_link = it.result
            if(m_link?.a()==null){
                return@addOnCompleteListener
            }
            // Open the page named by the first query parameter the link carries
            try{
                m_link.a()?.getQueryParameter("item_uuid")?.let { p_item_uuid->
                    this@handleDynamicLink.rootNavigate(
                        R.id.action_open_mod_detail, Bundle().apply {
                            putString("mod_item_uuid", p_item_uuid)
                        }
                    )
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                m_link.a()?.getQueryParameter("collection_uuid")?.let { p_collection_uuid->
                    this@handleDynamicLink.rootNavigate(
                        R.id.action_open_mod_collection_detail, Bundle().apply {
                            putString("collection_uuid", p_collection_uuid)
                        }
                    )
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                m_link.a()?.getQueryParameter("item_id")?.let { p_item_id->
                    val p = p_item_id.toInt()
                    // Zero and negative ids are treated as absent, but the handler still returns
                    // without trying later keys.
                    if(p>0){
                        this@handleDynamicLink.rootNavigate(
                            R.id.action_open_mod_detail, Bundle().apply {
                                putInt("mod_item_id", p)
                            }
                        )
                    }
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
            try{
                m_link.a()?.getQueryParameter("collection_id")?.let { p_collection_id->
                    val p = p_collection_id.toLong()
                    if(p>0){
                        this@handleDynamicLink.rootNavigate(
                            R.id.action_open_mod_collection_detail, Bundle().apply {
                                putLong("collection_id", p)
                            }
                        )
                    }
                    return@addOnCompleteListener
                }
            }catch (ex: Exception){ ex.printStackTrace() }
        }
}

/**
 * The priority is an explicit mod_item JSON extra, then a notification intent, then a dynamic
 * link. Only the first one that applies is handled.
 */
fun AppCompatActivity.handleIntentExtras(intent: Intent?){
    val bundle = intent?.extras ?: return
    if(bundle.containsKey("mod_item")){
        val p = bundle.getString("mod_item")
        if(!p.isNullOrBlank()){
            // Malformed JSON yields null, so handling falls through to the notification and link
            // checks instead of crashing.
            val model : ModItemModel? = try {
                Gson().fromJson(p, object : TypeToken<ModItemModel>(){}.type)
            }catch (ex: Exception){ null }
            if(model!=null){
                this.rootNavigate(
                    R.id.action_open_mod_detail, n0.b_2.a("mod_item" to model)
                )
                return
            }
        }
    }
    if(NotificationUtils.handleNotificationIntent(this,intent)){
        return
    }
    this.handleDynamicLink(intent)
}
fun Fragment.navigateSafely(id: Int, args: Bundle? = null) {
    if(this.activity==null){
        return
    }
    // The fragment's own nav graph is tried first. The root host is used only when the local graph
    // lacks the destination, and an unknown id does nothing.
    if(d_2.a(this).A()?.g(id)!=null){
        d_2.a(this).M(id, args, t_2.a {
            this@navigateSafely.setAllowEnterTransitionOverlap(true)
            this@navigateSafely.setAllowReturnTransitionOverlap(true)
            // Slide animations for the transition
            a {
                this.e(R.anim.nav_slide_enter_anim)
                this.f(R.anim.nav_pop_exit_anim)
                this.g(R.anim.nav_pop_enter_anim)
                this.h(R.anim.nav_slide_exit_anim)
            }
        })
    }else if(w_2.b(requireActivity(), R.id.root_nav_host).A()?.g(id)!=null){
        w_2.b(requireActivity(), R.id.root_nav_host).M(id, args, t_2.a {
            this@navigateSafely.setAllowEnterTransitionOverlap(true)
            this@navigateSafely.setAllowReturnTransitionOverlap(true)
            a {
                this.e(R.anim.nav_slide_enter_anim)
                this.f(R.anim.nav_pop_exit_anim)
                this.g(R.anim.nav_pop_enter_anim)
                this.h(R.anim.nav_slide_exit_anim)
            }
        })
    }
}

fun Fragment.navigateWithInterstitialAd(id: Int, args: Bundle? = null){
    if(this.activity==null){
        return
    }
    // Weak references keep a slow ad from holding a destroyed activity or fragment alive.
    val s_activity = WeakReference(this.activity)
    val s_fragment = WeakReference(this)
    InterstitialManager.showAd(s_activity){ b_loaded->
        val l_activity = s_activity.get()?:return@showAd
        // Navigation runs inside the activity's lifecycleScope, so it happens whatever b_loaded
        // reports.
        l_activity.lifecycleScope.j {
            s_fragment.get()?.navigateSafely(id, args)
            s_fragment.clear()
        }
    }
}
fun AppCompatActivity.rootNavigate(id: Int, args: Bundle? = null) {
    // Navigation is posted through lifecycleScope rather than run directly.
    this.lifecycleScope.j {
        w_2.b(this@rootNavigate , R.id.root_nav_host).L(id, args)
    }
}
