package com.brilalix.biz.common.dynamic_main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brilalix.sail.home.HomeFragment
import com.brilalix.sail.home.OnlineFragment

/**
 * One page per tab: each page is a new instance of the tab's fragment class, given the tab's page
 * name and URL under the argument keys the home (offline page) and online fragments read.
 */
class DynamicMainPagerAdapter(
    activity: FragmentActivity,
    private val tabConfigs: List<DynamicMainActivity.TabConfig>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = tabConfigs.size

    override fun createFragment(position: Int): Fragment {
        val config = tabConfigs[position]
        val fragment = (config.fragmentClass ?: Fragment::class.java).getDeclaredConstructor().newInstance()
        fragment.arguments = Bundle().apply {
            putString(HomeFragment.argPageName, config.pageName)
            putString(HomeFragment.argPageUrl, config.url)
            putString(OnlineFragment.argUrl, config.url)
        }
        return fragment
    }
}
