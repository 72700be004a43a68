package com.brilalix.sail.navigation

/**
 * The ids of the main screen's four tabs, in tab order. The login screens open the main screen
 * on one of them and DynamicMainActivity selects the tab whose config carries that id.
 */
object MainTabs {
    private val ids = listOf("tab_home", "tab_second", "tab_third", "tab_fourth")

    @JvmStatic
    fun tabIds(): List<String> = ids
}
