package app.ext

import android.os.Bundle
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

private fun tabTag(index: Int) = "bottomNavigation#$index"

/**
 * Bottom navigation over several navigation graphs, each tab keeping its own back stack in its own
 * NavHostFragment (the multiple-back-stack pattern of the AndroidX navigation samples). A menu
 * item's id is its graph's id. The LiveData holds the selected tab's NavController.
 */
fun BottomNavigationView.setup(navIds: List<Int>, fm: FragmentManager, containerId: Int): LiveData<NavController> {
    val tags = SparseArray<String>()
    val selected = MutableLiveData<NavController>()
    var firstGraphId = 0
    navIds.forEachIndexed { index, navId ->
        val host = fm.findFragmentByTag(tabTag(index)) as NavHostFragment?
            ?: NavHostFragment.create(navId).also { fm.beginTransaction().add(containerId, it, tabTag(index)).commitNow() }
        val graphId = host.navController.graph.id
        if (index == 0) firstGraphId = graphId
        tags.put(graphId, tabTag(index))
        if (selectedItemId == graphId) {
            selected.value = host.navController
            fm.beginTransaction().attach(host).apply { if (index == 0) setPrimaryNavigationFragment(host) }.commitNow()
        } else {
            fm.beginTransaction().detach(host).commitNow()
        }
    }
    var selectedTag = tags[selectedItemId]
    val firstTag = tags[firstGraphId]
    setOnItemSelectedListener { item ->
        val newTag = tags[item.itemId]
        if (fm.isStateSaved || selectedTag == newTag) return@setOnItemSelectedListener false
        fm.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val host = fm.findFragmentByTag(newTag) as NavHostFragment
        if (firstTag != newTag) {
            fm.beginTransaction().attach(host).setPrimaryNavigationFragment(host)
                .detach(fm.findFragmentByTag(firstTag)!!)
                .addToBackStack(firstTag).setReorderingAllowed(true).commit()
        }
        selectedTag = newTag
        selected.value = host.navController
        true
    }
    setOnItemReselectedListener { item ->
        val host = fm.findFragmentByTag(tags[item.itemId]) as NavHostFragment
        host.navController.popBackStack(host.navController.graph.startDestinationId, false)
    }
    fm.addOnBackStackChangedListener {
        if (selectedTag != firstTag && (0 until fm.backStackEntryCount).none { fm.getBackStackEntryAt(it).name == firstTag }) {
            selectedItemId = firstGraphId
        }
    }
    return selected
}

/**
 * Lets go of the tabs as this view shows them. The tabs' navigation hosts stay in [fm] with their
 * back stacks (the tab switch is on its back stack, which can't change while [fm] is stopped), so a
 * new [setup] finds them again.
 */
fun BottomNavigationView.clear(fm: FragmentManager) {
    setOnItemSelectedListener(null)
    setOnItemReselectedListener(null)
}
