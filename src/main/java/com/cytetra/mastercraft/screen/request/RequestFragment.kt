/*
 * Hosts a tabbed list of requests: tab 0 shows all requests, tab 1 the user's own and tab 2 the
 * followed ones, each as a child fragment swapped into content_container. Tabs 1 and 2 and the add
 * button need a logged-in user; otherwise LoginActivity is started for result and pendingAction
 * remembers what to resume. onActivityResult then runs that action on success or falls back to tab
 * 0 on cancel. selectedTab is kept in the fragment so a recreated view reopens the last tab.
 */
package com.cytetra.mastercraft.screen.request

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.base.BaseFragment
import app.request.RequestListFragment
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.login.LoginActivity
import com.cytetra.mastercraft.screen.requestCreator.RequestCreatorActivity
import com.google.android.material.tabs.TabLayout
import constants.UserAction
import screen.request.all.AllRequestFragment
import screen.request.followed.FollowedRequestFragment

class RequestFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only by startLogin and cleared after every activity result, so a stale action never runs
     * twice.
     */
    private var pendingAction: UserAction? = null


    /**
     * requireView throws if called while the fragment has no view, so this is only usable between
     * view creation and onDestroyView.
     */
    private val tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)

    private val tagAll = "tab_request_all"
    private val tagOwn = "tab_request_own"
    private val tagFollowed = "tab_request_followed"

    private var selectedTab = 0


    /**
     * Lazy so the very same instance is added in loadData and removed in onDestroyView.
     */
    private val tabSelectionListener: TabLayout.OnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab?.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_request

    override fun setupViews() {

    }

    override fun loadData() {
        requireView().findViewById<View>(R.id.btn_add).setOnClickListener(this)
        tabLayout.addOnTabSelectedListener(tabSelectionListener)

        // If this changes the selection, the listener calls selectTab, which may show the tab or
        // start login; showTab below still runs for the stored tab.
        tabLayout.getTabAt(selectedTab)?.select()
        showTab(selectedTab)
    }

    private fun showTab(position: Int) {

        val tag = tagFor(position)
        // An existing child with the tag is reused, so its state is kept; any position other than
        // 0 or 1 maps to the followed list.
        val fragment: Fragment = childFragmentManager.findFragmentByTag(tag) ?: when (position) {
            0 -> {
                AllRequestFragment.newInstance()
            }
            1 -> {
                RequestListFragment.create()
            }
            else -> {
                FollowedRequestFragment.newInstance()
            }
        }

        childFragmentManager
            .beginTransaction()
            .replace(R.id.content_container, fragment, tag)
            .commit()

    }


    private fun tagFor(position: Int): String {
        return when (position) {
            0 -> tagAll
            1 -> tagOwn
            else -> tagFollowed
        }

    }

    private fun handleLoginResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            when (pendingAction) {
                UserAction.CREATE_REQUEST -> {
                    startActivity(Intent(context, RequestCreatorActivity::class.java))
                }
                UserAction.OWN_TAB_REQUEST -> {
                    selectTab(1)
                }
                UserAction.FOLLOWED_TAB_REQUEST -> {
                    selectTab(2)
                }
                else -> {}
            }
        } else {
            // Login was cancelled, fall back to the first tab
            when (pendingAction) {
                UserAction.OWN_TAB_REQUEST -> {
                    // Selecting tab 0 fires the listener, which calls selectTab(0), resets
                    // selectedTab and shows the all-requests list.
                    if ((tabLayout?.tabCount ?: 0) > 0) {
                        tabLayout?.getTabAt(0)?.select()
                    }
                }
                UserAction.FOLLOWED_TAB_REQUEST -> {
                    if ((tabLayout?.tabCount ?: 0) > 0) {
                        tabLayout?.getTabAt(0)?.select()
                    }
                }
                else -> {}
            }
        }
    }

    private fun onAddPressed() {
        AnalyticsTracker.track("new_request_pressed")
        if (!UserSession.isLoggedIn()) {
            startLogin(UserAction.CREATE_REQUEST)
        } else {
            startActivity(Intent(context, RequestCreatorActivity::class.java))
        }
    }

    /**
     * The action name is passed under "login_action"; a null action becomes a null extra.
     */
    private fun startLogin(action: UserAction?) {
        val args = bundleOf("login_action" to action?.name)
        val i = Intent(context, LoginActivity::class.java)
        i.putExtras(args)
        // Request code for the login screen
        startActivityForResult(i, 10220)

        pendingAction = action
    }

    private fun selectTab(position: Int?) {

        // Tracks only real changes or a null position; reselecting the current tab sends no event.
        if (position == null || position != selectedTab) {
            AnalyticsTracker.track("request_tabb_selected", value = position)
        }

        // A null position falls back to tab 0. For tab 2 while logged out, selectedTab becomes 2
        // and login starts with FOLLOWED_TAB_REQUEST, leaving the shown content unchanged until
        // the result arrives.
        selectedTab = position ?: 0

        if (selectedTab > 0 && !UserSession.isLoggedIn()) {
            startLogin(if (selectedTab == 1) UserAction.OWN_TAB_REQUEST else UserAction.FOLLOWED_TAB_REQUEST)
        } else {
            showTab(selectedTab)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the login request code with a remembered action is handled; pendingAction is
        // cleared below for every result.
        if (requestCode == 10220 && pendingAction != null) {
            handleLoginResult(resultCode)
        }

        pendingAction = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_add -> {
                onAddPressed()
            }
        }
    }

    override fun onResume() {
        // Set before super.onResume so the base class sees it during its own resume handling.
        skipScreenTracking = true

        super.onResume()
    }

    override fun onDestroyView() {
        // Detaching the listener stops tab callbacks from reaching selectTab once the view, and so
        // tabLayout, is gone.
        tabLayout.removeOnTabSelectedListener(tabSelectionListener)
        super.onDestroyView()
    }
}
