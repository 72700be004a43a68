/*
 * Hosts a tabbed screen built from a list of TabConfig parcelables carried in the launching
 * intent. setupViews resolves each config's fragment class, then hands the list to a ViewPager2
 * adapter and to a tab binder that builds the TabLayout tabs. Selecting a tab moves the pager
 * without animation, restyles the tab and records currentTab, which is saved to and restored from
 * instance state. A tab can also be chosen by id from the launching intent, from a new intent or
 * from an EventBus event, and sticky push events open pages through SailLauncher. An inactivity
 * service is started on the first resume and stopped on destroy.
 */
package com.brilalix.biz.common.dynamic_main

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.PersistableBundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.biz.common.dynamic_main.viewmodel.MainActViewModel
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.biz.common.utils.MessageEvent
import com.brilalix.biz.common.utils.PushNotificationMsgBean
import com.brilalix.ecs.baselibrary.R
import com.brilalix.ecs.baselibrary.databinding.DynamicMainBinding
import com.brilalix.ecs.life.widget.InactiveTimeoutService
import com.brilalix.sail.appsupport.SessionInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.brilalix.sail.home.HomeFragment
import com.brilalix.sail.home.OnlineFragment
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import decoder.StringDecoder
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DynamicMainActivity : BaseViewModelActivity<MainActViewModel, DynamicMainBinding>() {

    companion object

    /**
     * Index of the last tab selected through the listener. It stays -1 until then, and the restore
     * methods skip negative saved values.
     */
    private var currentTab = -1
    /**
     * Time in ms of the back press that opened the exit window. Starting at 0 means the first
     * press always opens a window.
     */
    private var lastBackPressTime = 0L
    /**
     * Assigned in setupViews. Every selection method reads it, so none may run before setupViews.
     */
    private lateinit var tabConfigs: List<TabConfig>

    private lateinit var pager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var tabMediator: DynamicMainTabBinder
    /**
     * Makes onResume start the service once per activity instance rather than on every resume.
     */
    private var serviceStarted = false

    override fun getPageId(): String {
        return StringDecoder.decode(19990)
    }

    override fun getFunctionId(): String {
        return StringDecoder.decode(19991)
    }

    /**
     * Order matters here. Configs must be resolved before the adapter and binder are built, and
     * the selection listener must be added before the initial selection so that the selection also
     * moves the pager and sets currentTab.
     */
    override fun setupViews() {
        setStatusBarStyle(2)
        StatusBarUtils.setFullscreen(this, true)
        // API 33 added the typed overload. A missing extra gives an empty list, which means no
        // tabs and no pages.
        tabConfigs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(StringDecoder.decode(4341), TabConfig::class.java)
                ?: emptyList()
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<TabConfig>(StringDecoder.decode(4341))
                ?: emptyList()
        }
        // Type 1 keeps the class carried in the config, and types 2 and 3 map to fixed fragments.
        // Any other value throws, so a single bad config aborts setup of the whole screen.
        tabConfigs.forEach { config ->
            config.fragmentClass = when (config.fragmentType) {
                1 -> config.fragmentClass
                2 -> HomeFragment::class.java
                3 -> OnlineFragment::class.java
                else -> throw IllegalArgumentException(StringDecoder.decode(19948))
            }
        }

        // The !! makes a missing view fail here rather than at first use.
        pager = findViewById<ViewPager2>(R.id.view_pager)!!
        tabLayout = findViewById<TabLayout>(R.id.tab_layout)!!

        // Setup ViewPager2 without swipe navigation
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(PageChangeListener())

        pager.adapter = DynamicMainPagerAdapter(this, tabConfigs)
        // Under system low memory one page is kept on each side; otherwise every page stays alive,
        // so 4 tabs give a limit of 4. coerceAtLeast(1) turns an empty list into 1, because
        // ViewPager2 rejects 0.
        pager.offscreenPageLimit =
            if (isLowMemory()) 1 else tabConfigs.size.coerceAtLeast(1)

        // Bind the tabs to the pager
        tabMediator = DynamicMainTabBinder(this, tabLayout, pager, tabConfigs).also {
            it.attachTabs()
        }

        // Set up tab selection listener
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // false jumps straight to the page, which matches the disabled swipe.
                pager.setCurrentItem(tab.position, false)
                tabMediator.updateTabStyle(tab, true)
                setCurrentTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tabMediator.updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Handle initial tab selection from intent
        val initialTabId = intent.getStringExtra(StringDecoder.decode(4340))
        // A missing or empty id falls back to tab 0. An id that matches no config selects nothing.
        if (!initialTabId.isNullOrEmpty()) {
            selectTabById(initialTabId)
        } else {
            selectTab(0) // Default to the first tab
        }
        applyLanguage(LanguageUtils.getVueLanguage())
    }

    override fun onLanguageChanged(language: LanguageUtils.VueLanguage) {
        super.onLanguageChanged(language)
    }

    override fun onContentReady() {}

    /**
     * Reads the device-wide lowMemory flag at the moment of the call. It is only consulted once,
     * while setting the page limit.
     */
    fun isLowMemory(): Boolean {
        val activityManager =
            getSystemService(ActivityManager::class.java) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.lowMemory
    }

    class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    /**
     * A position outside the tab range returns silently. The tab is styled directly because
     * select() on a tab that is already selected reaches onTabReselected, which does nothing.
     */
    fun selectTab(position: Int) {
        val tab = tabLayout.getTabAt(position) ?: return
        tabMediator.updateTabStyle(tab, true)
        tab.select()
    }

    /**
     * Linear scan where the first matching id wins, so a config with a duplicate id can never be
     * reached by id.
     */
    fun selectTabById(tabId: String) {
        for (i in tabConfigs.indices) {
            if (tabConfigs[i].tabId == tabId) {
                selectTab(i)
                break
            }
        }
    }

    /**
     * Java callers see this as selectCurrentTab. It only records the index and moves neither the
     * pager nor the tabs.
     */
    @JvmName("selectCurrentTab")
    fun setCurrentTab(position: Int) {
        currentTab = position
    }

    /**
     * Clears the session token and removes every sticky event on the default bus, not only the
     * ones this activity handles.
     */
    override fun onDestroy() {
        super.onDestroy()
        SessionInfo.getInstance().token = null
        tabMediator.detachMediator()
        EventBus.getDefault().removeAllStickyEvents()
        stopService(Intent(this,InactiveTimeoutService::class.java))
    }

    /**
     * Only the first down event of a back press counts; repeats from a held key fall through to
     * super. Example: presses at t=10000 and t=11500 differ by 1500, which is within 2000, so the
     * second press finishes the activity. A press more than 2000 ms after the window opened is
     * consumed and opens a new window.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event?.repeatCount == 0) {
            // Double back press to exit
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime
                true
            } else {
                finish()
                true
            }
        } else super.onKeyDown(keyCode, event)
    }
    /**
     * Being sticky, it also receives the last matching event posted before this subscriber was
     * registered. The removal at the end keeps that event from being handled again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Throws(JSONException::class)
    fun onMsgPushEvent(msgPushEvent: MessageEvent<PushNotificationMsgBean>) {
        val tag = StringDecoder.decode(19961)
        Logger2.logInfo(tag, StringDecoder.decode(19960) + msgPushEvent.event)
        if (StringDecoder.decode(14111) == msgPushEvent.event) {
            val mMessageId= msgPushEvent.data.messageId
            Logger2.logInfo(tag, StringDecoder.decode(19963) + mMessageId)
            // An empty message id does nothing beyond logging and removing the event.
            if (mMessageId.length > 0) {
                // One specific id opens a fixed page. Every other id is sent in a single-element
                // JSON array inside an argument object, which is encoded into the page URL.
                if (StringDecoder.decode(19964) == mMessageId) {
                    val encodedValue = SailLauncher.encodeUrl(StringDecoder.decode(19965))
                    val url = StringDecoder.decode(19966) + encodedValue
                    SailLauncher.openPage(this, StringDecoder.decode(19967), url)
                } else {
                    val mArguments = JSONObject()
                    mArguments.put(StringDecoder.decode(19968), StringDecoder.decode(19969))
                    mArguments.put(StringDecoder.decode(19970), StringDecoder.decode(19971))
                    mArguments.put(StringDecoder.decode(19972), StringDecoder.decode(19973))
                    // If the token is null, JSONObject.put removes this key instead of storing
                    // null.
                    mArguments.put(StringDecoder.decode(19974), SessionInfo.getInstance().token)
                    val mJSONArray = JSONArray()
                    val mJSONObj = JSONObject()
                    mJSONObj.put(StringDecoder.decode(19975), mMessageId)
                    mJSONArray.put(mJSONObj)
                    mArguments.put(StringDecoder.decode(19976), mJSONArray)

                    val encodeStr = SailLauncher.encodeUrl(mArguments.toString() + StringDecoder.decode(19977))
                    val mUrl: String = StringDecoder.decode(19978) + encodeStr
                    Logger2.logInfo(tag, StringDecoder.decode(19979) + mUrl)
                    SailLauncher.openPage(this, StringDecoder.decode(19980), mUrl)
                }
            }
        }
        // Runs for every event name, so unmatched sticky events are consumed as well.
        EventBus.getDefault().removeStickyEvent(msgPushEvent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing id leaves the current tab unchanged.
        intent?.let {
            val tabId = it.getStringExtra(StringDecoder.decode(19981))
            Logger2.logInfo(StringDecoder.decode(19983), StringDecoder.decode(19982) + tabId)
            tabId?.let { selectTabById(it) }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 for an absent key, so tab 0 is selected then. The select() goes through
        // the listener, so the pager and currentTab follow.
        savedInstanceState.getInt(StringDecoder.decode(19987)).takeIf { it >= 0 }?.let {
            tabLayout.getTabAt(it)?.select()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        // Same restore rule as the single-bundle overload, with a null bundle skipped.
        savedInstanceState?.getInt(StringDecoder.decode(19987))?.takeIf { it >= 0 }?.let {
            tabLayout.getTabAt(it)?.select()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!serviceStarted){
            serviceStarted = true
            startService(Intent(this, InactiveTimeoutService::class.java))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores -1 if no tab has passed through the listener yet.
        outState.putInt(StringDecoder.decode(19987), currentTab)
    }

    /**
     * Non-sticky and reacts to one event name only. The event data is treated as a tab id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabChange(event: MessageEvent<String>) {
        when (event.event) {
            StringDecoder.decode(8508) -> {
                selectTabById(event.data)
            }
        }
    }

    /**
     * Tab description passed through the intent. The read order in the parcel constructor must
     * match the write order in writeToParcel field for field, or the values shift.
     */
    data class TabConfig(
        var tabId: String,
        val fragmentType: Int,
        var languageId: String,
        val titleRes: Int,
        var titleColor: Int,
        var selectedTitleColor: Int,
        val iconRes: Int,
        val selectedIconRes: Int,
        var fragmentClass: Class<out Fragment>?,
        val groupId: String?,
        val moduleId: String?,
        val pageName: String?,
        val url: String?,
    ) : Parcelable {

        /**
         * A null string reads back as one shared default, so after a round trip the nullable
         * groupId, moduleId, pageName and url are never null. A class that reads back as null or
         * not a Fragment class becomes plain Fragment.
         */
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: StringDecoder.decode(9205),
            parcel.readInt(),
            parcel.readString() ?: StringDecoder.decode(9205),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            (parcel.readSerializable() as? Class<out Fragment>) ?: Fragment::class.java,
            parcel.readString() ?: StringDecoder.decode(9205),
            parcel.readString() ?: StringDecoder.decode(9205),
            parcel.readString() ?: StringDecoder.decode(9205),
            parcel.readString() ?: StringDecoder.decode(9205),
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tabId)
            parcel.writeInt(fragmentType)
            parcel.writeString(languageId)
            parcel.writeInt(titleRes)
            parcel.writeInt(titleColor)
            parcel.writeInt(selectedTitleColor)
            parcel.writeInt(iconRes)
            parcel.writeInt(selectedIconRes)
            // Written through Serializable because Class implements it. A null class here reads
            // back as Fragment::class.java.
            parcel.writeSerializable(fragmentClass)
            parcel.writeString(groupId)
            parcel.writeString(moduleId)
            parcel.writeString(pageName)
            parcel.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<TabConfig> {
            override fun createFromParcel(parcel: Parcel): TabConfig {
                return TabConfig(parcel)
            }

            override fun newArray(size: Int): Array<TabConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
