/*
 * A BaseFragment that only supplies the fragment_test layout; its view setup and data loading
 * hooks do nothing.
 */
package com.cytetra.mastercraft.screen

import app.base.BaseFragment
import com.cytetra.mastercraft.R

class TestFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_test
    override fun setupViews() {
    }

    override fun loadData() {
    }
}
