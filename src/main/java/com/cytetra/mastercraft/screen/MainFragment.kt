/*
 * Hosts the main screen, a bottom navigation bar with five tabs whose navigation graphs live in
 * the child fragment manager, plus a badge on the "more" tab. onViewCreated wires the tabs, starts
 * observing conversation messages, and runs the installed-app check one second after the view is
 * started. Two sources share that badge: the app check sets appMissing and shows the badge, and
 * the message observer sets a count, removing the badge only while appMissing is false.
 * onDestroyView releases the tabs and resets the tracked destination.
 */
package com.cytetra.mastercraft.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.screen.main.ConversationMessages
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.config.AppConfig
import app.session.UserSession
import app.ext.clear
import app.ext.isPackageInstalled
import app.ext.setup
import kotlinx.coroutines.delay

class MainFragment : Fragment() {
    /**
     * Destination id from the last tab emission. It is null at first and after the view is
     * destroyed, so the first emission on a new view counts as a change.
     */
    private var selectedTabId: Int? = null
    /**
     * LiveData of the active tab's NavController returned by setup. It survives onDestroyView, so
     * the next setupTabs can reselect its graph.
     */
    private var tabState: LiveData<NavController>? = null

    /**
     * Set by checkAppInstalled. While it is true, the message observer never removes the badge.
     */
    private var appMissing: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs are set up with every view. After a restore, the child fragment manager already
        // holds the tab fragments, and setup finds them again.
        setupTabs()

        observeMessages()

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted runs this only while the view is at least STARTED, and the view's
            // scope cancels it once the view is destroyed.
            delay(1000)
            checkAppInstalled()
        }
    }

    private fun checkAppInstalled() {
        // Without an in-app model nothing is checked and appMissing keeps its earlier value.
        val inAppModel = AppConfig.inAppModel() ?: return

        // A null or empty package name counts as missing. The !! below holds because that branch
        // has already excluded null.
        appMissing = if (inAppModel.packageName.isNullOrEmpty())
            true
        else
            !requireContext().isPackageInstalled(inAppModel.packageName!!)

        if (!appMissing) return

        // No number is set here, so a count put on the badge by onMessagesChanged is kept.
        requireView().findViewById<BottomNavigationView>(R.id.main_tab_navigation).run {
            getOrCreateBadge(R.id.navigation_tab_more).run {
                backgroundColor = ContextCompat.getColor(requireContext(), R.color.error)
                badgeTextColor = ContextCompat.getColor(requireContext(), R.color.white_color)
            }
        }
    }

    private fun setupTabs() {
        val navigationTabIds = listOf(
            R.navigation.nav_tab_home,
            R.navigation.nav_tab_search,
            R.navigation.nav_tab_library,
            R.navigation.nav_tab_request,
            R.navigation.nav_tab_more
        )

        requireView().findViewById<BottomNavigationView>(R.id.main_tab_navigation).run {
            // The previous selection comes from tabState if it already exists, else from the tab
            // a restored child fragment manager holds as primary. On a fresh setup both are null,
            // so the home tab is chosen.
            selectedItemId = tabState?.value?.graph?.id
                ?: (childFragmentManager.primaryNavigationFragment as? NavHostFragment)?.navController?.graph?.id
                ?: R.id.navigation_tab_home

            tabState = setup(
                navIds = navigationTabIds,
                fm = childFragmentManager,
                containerId = R.id.main_tab_content_container
            )

            // The observer is bound to viewLifecycleOwner, so it ends with this view and each
            // later view adds its own.
            tabState?.observe(viewLifecycleOwner) {
                onTabChanged(it)
            }
        }
    }

    private fun observeMessages() {
        if(viewLifecycleOwner == null) return

        ConversationMessages.conversationMessages.observe(viewLifecycleOwner) {
            onMessagesChanged(it)
        }
    }

    private fun onTabChanged(navState: NavController) {
        // An emission whose destination id equals the stored one is not a change, so
        // showInAppIfNeeded runs only when the destination id differs.
        val changed = selectedTabId != navState.currentDestination?.id
        val mainActivity = activity

        if (changed && mainActivity is MainActivity) {
            mainActivity.showInAppIfNeeded()
        }

        selectedTabId = navState.currentDestination?.id
    }

    private fun onMessagesChanged(messages: MutableList<ConversationMessageModel>?) {
        // Without a logged-in user id, the badge is left as it is.
        val loggedUserId = UserSession.current().user?.id ?: return

        // An empty list clears the badge, unless it marks a missing app.
        if(messages.isNullOrEmpty()) {
            if(!appMissing)
                requireView().findViewById<BottomNavigationView>(R.id.main_tab_navigation).run {
                    removeBadge(R.id.navigation_tab_more)
                }
            return
        }

        // Only messages not sent by the logged-in user count towards the badge
        val count = messages.filter { it.sentBy?.id != loggedUserId }.size

        // Example: logged in as user 5, with messages sent by users 5, 7 and 9, the count is 2 and
        // the badge shows 2. A message with a null sender is also counted, since null differs from
        // 5.
        if(count > 0) {
            requireView().findViewById<BottomNavigationView>(R.id.main_tab_navigation).run {
                getOrCreateBadge(R.id.navigation_tab_more).run {
                    backgroundColor = ContextCompat.getColor(requireContext(), R.color.error)
                    badgeTextColor = ContextCompat.getColor(requireContext(), R.color.white_color)
                    this.number = count
                }
            }
        }else {
            // When every message came from the logged-in user, the badge is removed, unless a
            // missing app keeps it.
            if(!appMissing)
                requireView().findViewById<BottomNavigationView>(R.id.main_tab_navigation).run {
                    removeBadge(R.id.navigation_tab_more)
                }
        }
    }

    override fun onDestroyView() {
        // view can already be null here, so the lookup and the clear are both null-safe.
        val bottomNav = view?.findViewById<BottomNavigationView>(R.id.main_tab_navigation)
        bottomNav?.let {
            // The tabs let go of this view; their fragments come back with the next one.
            it.clear(childFragmentManager)
        }

        // Cleared so that the next view's first tab emission is treated as a change.
        selectedTabId = null
        super.onDestroyView()
    }
}
