/*
 * Links a TabLayout to a ViewPager2 through a TabLayoutMediator, then gives each tab a custom
 * icon-and-title view built from the matching config. Each custom view stores its config in its
 * tag, and updateTabStyle reads it back to swap icon and text colour, so it only works on tabs set
 * up by attachTabs. A shared layout listener evens out tab heights so all tabs match the tallest.
 * detachMediator releases the mediator.
 */
package com.brilalix.biz.common.dynamic_main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.brilalix.ecs.baselibrary.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Binds dynamic main-tab configurations to the tab layout and ViewPager.
 */
class DynamicMainTabBinder(
    private val context: Context,
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
    private val tabConfigs: List<DynamicMainActivity.TabConfig>,
) {

    /**
     * Null until attachTabs runs, so detachMediator does nothing before then.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    fun attachTabs() {
        // attach() creates the tabs, one per pager item, and the loop below counts them through
        // tabCount. configureTab is empty, so tabs stay bare until the loop sets their custom
        // views.
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.apply {
            attach()
        }

        // These locals are shared by the single listener instance that is registered on every tab
        // view.
        val tabViews = mutableListOf<View>()
        var layoutChangeCount = 0
        var maxHeight = -1
        var shouldAdjustHeight = false
        // Once every tab has reported a layout, resizes all tab views if their heights differed.
        val tabLayoutHeightChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                layoutChangeCount += 1
                val newHeight = bottom - top
                // A value of -1 means no height has been seen yet in the current round.
                if (maxHeight == -1) {
                    maxHeight = newHeight
                } else if (newHeight != maxHeight) {
                    shouldAdjustHeight = true
                    if (newHeight > maxHeight) {
                        maxHeight = newHeight
                    }
                }

                // Example: three tabs report 40, 48 and 40. maxHeight ends at 48 and
                // shouldAdjustHeight is true, so all three views are set to 48. The next round
                // sees equal heights and makes no further change.
                if (layoutChangeCount == tabLayout.tabCount) {
                    // These resets start a fresh round for the next set of layout passes.
                    layoutChangeCount = 0
                    val targetHeight = maxHeight
                    maxHeight = -1

                    if (shouldAdjustHeight) {
                        shouldAdjustHeight = false
                        tabViews.forEach { customView ->
                            customView.layoutParams.height = targetHeight
                            customView.requestLayout()
                        }
                    }
                }
            }
        }

        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index)
            // tabConfigs must have at least tabCount entries, or this index throws.
            val config = tabConfigs[index]
            val customView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
            // updateTabStyle casts this tag back to TabConfig.
            customView.tag = config
            tabViews.add(customView)
            customView.addOnLayoutChangeListener(tabLayoutHeightChangeListener)
            val tabIcon = customView.findViewById<ImageView>(R.id.ll_tab_icon)!!
            val tabName = customView.findViewById<TextView>(R.id.ll_tab_name)!!
            // applyLanguageTexts uses a view's tag string as the key it looks up in a language
            // JSON object.
            tabName.tag = config.languageId
            tabIcon.setImageResource(config.iconRes)
            tabName.text = context.getString(config.titleRes)
            tab?.customView = customView
            // Every tab starts unselected. Selected styling has to be applied by the caller.
            updateTabStyle(tab, selected = false)
        }
    }

    fun detachMediator() {
        tabLayoutMediator?.detach()
    }

    fun updateTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
        // A null tab, or a tab without a custom view, is ignored.
        tab?.customView?.let { view ->
            val tabIcon = view.findViewById<ImageView>(R.id.ll_tab_icon)!!
            val tabName = view.findViewById<TextView>(R.id.ll_tab_name)!!
            val config = view.tag as DynamicMainActivity.TabConfig
            if (selected) {
                tabIcon.setImageResource(config.selectedIconRes)
                tabName.setTextColor(context.getColor(config.selectedTitleColor))
            } else {
                tabIcon.setImageResource(config.iconRes)
                tabName.setTextColor(context.getColor(config.titleColor))
            }
        }
    }

    companion object {
        private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // Custom tab views are attached manually after the mediator is attached.
        }
    }
}
