/*
 * Lets the user pick items for a collection passed in the "collection" argument, using two tabs
 * that each host a ModItemPickerTabFragment. onPreViewCreated reads the argument. loadData
 * attaches the tab and back listeners, then, if a collection exists, selects the remembered tab
 * and shows it. Each tab change replaces the content container with a new child fragment tagged by
 * getTabName.
 */
package com.cytetra.mastercraft.screen.talmeTro.zenmeRio

import android.view.View
import android.widget.ImageView
import app.base.BaseFragment
import app.ext.showToast
import app.zenmerio.ModItemPickerTabFragment
import androidx.navigation.fragment.findNavController
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.google.android.material.tabs.TabLayout

class ModItemPickerFragment : BaseFragment(), View.OnClickListener {
    /**
     * Index of the last selected tab, kept as long as this fragment instance lives and restored in
     * loadData.
     */
    private var selectedTab = 0
    private var collection : ModCollectionModel? = null

    private val tabListener : TabLayout.OnTabSelectedListener by lazy {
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

    init {
        // Runs at construction, before any lifecycle callback.
        skipScreenTracking = true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mod_item_picker
    }

    override fun onPreViewCreated() {
        collection = arguments?.getSerializable("collection") as? ModCollectionModel
    }

    override fun setupViews() {

    }

    override fun loadData() {
        // The !! throws if the view or tab layout is absent when loadData runs.
        view?.findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(tabListener)
        view?.findViewById<ImageView>(R.id.image_view_back)!!.setOnClickListener(this)

        if (null == collection){
            context?.showToast("Sorry! We could not found your item. Please try again later.")
            return
        }

        // Selects the remembered tab on screen, and showTab makes sure its content is present.
        view?.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(selectedTab)?.select()
        showTab(selectedTab)
    }

    fun getTabName(index: Int): String {
        // Index 0 maps to "tab_items", and any other index, such as 1 or 5, maps to "tab_search".
        return if (0 == index) "tab_items" else "tab_search"
    }


    private fun showTab(index: Int) {
        val tag = getTabName(index)
        // The tab listener is attached before loadData's null check, so a null collection can
        // reach here; it shows no tab.
        val fragment = ModItemPickerTabFragment.newInstance(collection ?: return, tag)

        // replace keeps a single child in the container, and the tag lets it be looked up by tab
        // name.
        childFragmentManager.beginTransaction().replace(R.id.content_container, fragment, tag).commit()
    }

    private fun selectTab(index: Int?) {
        // A tab with no position leaves selectedTab and the content unchanged.
        if (null == index){
            return
        }

        selectedTab = index
        showTab(selectedTab)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.image_view_back){
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        // Unregistering here pairs with the registration in loadData, so a recreated view does not
        // keep the lazy listener twice.
        view?.findViewById<TabLayout>(R.id.tabLayout)?.removeOnTabSelectedListener(tabListener)
        super.onDestroyView()
    }

}
