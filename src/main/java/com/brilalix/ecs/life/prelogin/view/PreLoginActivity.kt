/*
 * Runs the pre-login screen, with a paged banner, a stack of notice cards and the register, login,
 * SSO and menu buttons. initViews builds the notice stack, asks the view model for banners,
 * notices and language text, and handles any SSO link in the launching intent. Each result comes
 * back as LiveData wired up in observeViewModel, which routes it to a handler that fills a view or
 * opens a dialog or page. Banner auto-play is driven by the view model's timer ticks, which add to
 * a progress counter that every page selection resets. Login results write to the shared
 * SessionInfo, which onDestroy partly clears, and an EventBus subscriber can stop the app after a
 * security warning.
 */
package com.brilalix.ecs.life.prelogin.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.biz.common.base.error.ERROR
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.biz.common.utils.MessageEvent
import com.brilalix.ecs.life.R
import com.brilalix.ecs.life.databinding.ActPreLogin2Binding
import com.brilalix.ecs.life.login.view.LoginFragment
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.prelogin.bean.BannerItem
import com.brilalix.ecs.life.prelogin.bean.ControlItem
import com.brilalix.ecs.life.prelogin.bean.LinkParams
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean
import com.brilalix.ecs.life.prelogin.bean.recordItem
import com.brilalix.ecs.life.prelogin.viewmodel.PreLoginViewModel
import com.brilalix.ecs.life.register.view.RegisterAccountFragment
import com.brilalix.ecs.openlibrary.stackview.StackLayout
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.MessageCollector
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.auth5.FingerprintChecks
import com.brilalix.sail.banner.BannerAdapter
import com.brilalix.sail.dialog.DialogHelper
import kotlinx.coroutines.Dispatchers
import com.brilalix.sail.navigation.MainTabs
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.sail.util6.NetworkUtils
import com.brilalix.sail.ui.MarginHelper
import com.brilalix.sail.util4.ActivityStack.INSTANCE as ActivityStack
import com.brilalix.sail.util3.DisplayUtils
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StatusBarUtils
import com.brilalix.sail.util4.StringChecks
import com.brilalix.sail.util4.clickNoDouble
import com.google.gson.Gson
import com.brilalix.sail.view2.RootProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import njawb.aj
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.net.URLDecoder

/**
 * 登录页面
 */
class PreLoginActivity : BaseViewModelActivity<PreLoginViewModel, ActPreLogin2Binding>() {

    /**banner滚动状态*/
    private var scrollState = 0

    /** banner 自动滚动进度 */
    private var autoPlayProgress = 0

    /** 安全检测回调 */
    private var pushCallback: MessageCollector? = null

    /** 是否已显示非官方应用提示 */
    private var unofficialAppWarned: Boolean = false


    /**
     * Set by onControlItemChanged and passed to RegisterAccountFragment.showDialog, so the
     * register dialog knows whether the SSO row is hidden.
     */
    private var ssoHidden = false;

    /**
     * Starts empty and is the list CardAdapter is first built with. onRecordListLoaded replaces it
     * with the loaded list and hands that same object to the adapter, so the close buttons on
     * cards edit this list too.
     */
    private var noticeList: MutableList<recordItem> = ArrayList()

    private val requestCode = 1001

    /**banner的adapter*/
    private val adapterLazy by lazy { BannerAdapter() }

    /**banner翻页回调*/
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Created in setupStackLayout. Callers use safe calls, so a notice list that arrives before it
     * exists is ignored.
     */
    var stackAdapter: CardAdapter? = null

    /**
     * The notice stack is built before the view-model requests, so stackAdapter is already set
     * when onRecordListLoaded runs.
     */
    override fun initViews() {
        AppHelper.attach(this)
        // Clears any client id from an earlier session, so this screen starts logged out.
        // onLoginResult sets it again.
        SessionInfo.instance.clientId = null
        StatusBarUtils.setLightStatusBars(window)
        setupStackLayout()

        // The results arrive through bannerData, msgData and langText in observeViewModel.
        // onLanguageChange repeats the first three calls.
        viewModel.getBannerData()
        viewModel.getMsgData()
        viewModel.getLangText()
        viewModel.onStart()


        bindClickListeners()
        // The first SSO link comes from the launching intent. onNewIntent sends later intents
        // through the same handler.
        intent?.let { handleSsoIntent(it) }

        registerPushCallback()
        loadCommonUiJson()
    }
    /**
     * Creates a MessageCollector and registers it with RootProvider. Any exception is printed and
     * swallowed, so a failed registration never stops the screen. onDestroy and onUnofficialApp
     * unregister the collector.
     */
    private fun registerPushCallback(){
        try {
            pushCallback = MessageCollector()
            RootProvider.register(this, pushCallback!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Loads the shared UI text map only when SessionInfo has none yet, so it runs once across
     * screens. The map is fetched on the IO dispatcher with the same key passed as both arguments
     * and with the current language. Two of its entries then become the network-error and timeout
     * messages. A missing entry leaves that message as it was.
     */
    private fun loadCommonUiJson() {
        val sessionInfo = SessionInfo.instance
        if (sessionInfo.uiStrings == null || sessionInfo.uiStrings!!.isEmpty()) {
            Logger2.logVerbose(aj.b(81), aj.b(82))
            // Launched in lifecycleScope, so the load is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    val key = aj.b(14714)
                    SessionInfo.instance.uiStrings = languageHelp.getMapText(
                        key,
                        key,
                        LanguageUtils.getVueLanguage()
                    )

                    val map = SessionInfo.instance.uiStrings
                    map?.get(aj.b(14715))?.let { ERROR.NETWORD_ERROR.setErrMsg(it) }
                    map?.get(aj.b(14716))?.let { ERROR.TIMEOUT_ERROR.setErrMsg(it) }
                }
            }
        }
    }
    override fun isImmersive(): Boolean {
        return true
    }

    private fun getBannerAdapter(): BannerAdapter {
        return adapterLazy
    }

    /**
     * Binds the adapter and the new list, rebuilds the dots for the new item count, resets the
     * progress bar and replaces the page callback. offscreenPageLimit 1 keeps one page on each
     * side of the current one built.
     */
    private fun setupBannerPager(bannerList: List<BannerItem>) {
        viewBinding.vpHome.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = getBannerAdapter()
            offscreenPageLimit = 1
        }
        getBannerAdapter().setList(bannerList)
        updateIndicatorDots()
        setPlayProgress(0)

        // Without this, every reload (for example after a language change) would add another
        // callback, and each one would reset progress and update the dots again.
        pageChangeCallback?.let { viewBinding.vpHome.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // onAutoPlayTick only counts while this value is SCROLL_STATE_IDLE, so dragging
                // the pager pauses auto-play.
                this@PreLoginActivity.scrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Runs on every scroll frame with the left-hand page's position, so the caption
                // follows that page while scrolling.
                updateBannerText(position)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Both manual swipes and auto-advance land here, so each newly selected page gets
                // a full 5000-unit cycle.
                autoPlayProgress = 0
                updatePointIndicator(position)
                MarginHelper.INSTANCE.postIndentMargins(this@PreLoginActivity,viewBinding.pvPlay, position)
                setPlayProgress(0)
            }
        }
        viewBinding.vpHome.registerOnPageChangeCallback(pageChangeCallback!!)
    }

    override fun onLanguageChange(bocLanguage: LanguageUtils.VueLanguage) {
        super.onLanguageChange(bocLanguage)
        viewModel.getBannerData()
        viewModel.getMsgData()
        viewModel.getLangText()
    }
    /**
     * Long-pressing ivBank returns true, which consumes the event, so nothing else reacts to it.
     */
    private fun bindClickListeners() {
        viewBinding.apply {
            tvRegisterPrelogin.clickNoDouble { showRegister() }
            llBRILALIX.clickNoDouble { showBocLogin() }
            tvLoginPrelogin.clickNoDouble { showLogin() }
            ivMenu.clickNoDouble{ showMenu() }
            ivBank.setOnLongClickListener {
                // 长按直接消费
                true
            }
            // Opens the tapped banner's URL, unless StringChecks treats the URL as placeholder
            // text.
            getBannerAdapter().setOnItemClickListener { _, _, position ->
                val item = getBannerAdapter().data[position]
                if (!StringChecks.isPlaceholderText(item.url)) {
                        AppHelper.openUrl(this@PreLoginActivity,item.url)
                }
            }
            // Hides the close row and collapses the stack. The first-card action in
            // setupStackLayout shows the row again when the stack expands.
            rlStopNotic.clickNoDouble {
                rlStopNotic.visibility = View.GONE
                stacklayout.collapse()
            }
        }
    }
    private  fun showRegister() {
        AppHelper.onUserAction()
        RegisterAccountFragment().showDialog(supportFragmentManager,ssoHidden)
    }
    /**
     * Unlike the other buttons, this one skips AppHelper.onUserAction and opens no dialog. It only
     * starts a view-model request with a fixed argument.
     */
    private  fun showBocLogin() {
        viewModel.mobileToken(aj.b(33))
    }
    private  fun showLogin() {
        AppHelper.onUserAction()
        LoginFragment().showDialog(supportFragmentManager)
    }
    private  fun showMenu() {
        AppHelper.onUserAction()
        SailLauncher.openPage(this, aj.b(37), aj.b(38))
    }
    /**
     * Each LiveData is observed with this activity as lifecycle owner. langText goes to
     * handleLoginMessage, and timer emissions are used only as ticks, their values ignored.
     */
    override fun observeViewModel() {
        viewModel.apply {
            controlItem.observe(this@PreLoginActivity) { onControlItemChanged(it) }
            timer.observe(this@PreLoginActivity) { onAutoPlayTick() }
            msgData.observe(this@PreLoginActivity) { onRecordListLoaded(it) }
            bannerData.observe(this@PreLoginActivity){ onBannerListLoaded(it) }
            loginData.observe(this@PreLoginActivity) { onLoginResult(it) }
            ssoData.observe(this@PreLoginActivity) { onSsoLoginResult(it) }
            langText.observe(this@PreLoginActivity) { handleLoginMessage(it) }
            reg01Data.observe(this@PreLoginActivity) { onRegResult(it) }
            messageText.observe(this@PreLoginActivity) { onMessageAlert(it) }
        }
    }

    /**
     * The SSO row is hidden only when both values equal their fixed constants; any other pair
     * shows it. INVISIBLE keeps the row's space in the layout, so nothing around it moves.
     */
    private fun onControlItemChanged(item: ControlItem) {
        val value1 = item.value1
        val value2 = item.value2
        Logger2.logVerbose(aj.b(41), aj.b(39) + value1 + aj.b(40) + value2)
        if (TextUtils.equals(aj.b(42), value1) && TextUtils.equals(aj.b(43), value2)) {
            ssoHidden = true
            viewBinding.llSso.visibility = View.INVISIBLE
        } else {
            ssoHidden = false
            viewBinding.llSso.visibility = View.VISIBLE
        }
    }

    /**
     * Only a non-empty list replaces the cards, so an empty result keeps what is shown. If the
     * list is not a MutableList, the cast fails, and the exception is printed and ignored.
     */
    private fun onRecordListLoaded(list: List<recordItem>) {
        if (list.size > 0) {
            try {
                noticeList = list as MutableList<recordItem>
                stackAdapter?.setItems(noticeList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An empty list leaves the current pager, its dots and its callback unchanged.
     */
    private fun onBannerListLoaded(list: List<BannerItem>) {
        if (list.size > 0) {
            setupBannerPager(list)
        }
    }

    /**
     * A successful login copies the bean's fields into SessionInfo and then takes one of three
     * paths. If the binding flag differs from both constants, the network is up and no fingerprint
     * is enrolled, LoginFragment.launch opens on the first main tab. If the flag equals the mobile
     * constant, showMobileDialog runs. In every other case, for example when a fingerprint is
     * enrolled, a page opens with the mobile number in URL-encoded JSON. A failed bean shows the
     * error dialog only for one return code; anything else is ignored.
     */
    private fun onLoginResult(bean: LoginBean?) {
        if (bean != null && bean.isBusinessOk()) {
            SessionInfo.instance.clientId = bean.clientid
            SessionInfo.instance.pwdExpired = bean.pwdexpired
            SessionInfo.instance.showTc = bean.showtc
            SessionInfo.instance.showEStatement = bean.showestatement
            SessionInfo.instance.fioId = bean.fioId
            SessionInfo.instance.deviceBindingFlag = bean.devicebindingflag
            SessionInfo.instance.mobile = bean.mobile
            val networkAvailable = NetworkUtils.isAvailable(this)
            val fingerprintEnrolled = FingerprintChecks.isEnrolled(this)
            val deviceBindingFlag = bean.devicebindingflag
            val tag = aj.b(46)
            Logger2.logVerbose(tag, aj.b(45) + networkAvailable)
            Logger2.logVerbose(tag, aj.b(47) + fingerprintEnrolled)
            Logger2.logVerbose(tag, aj.b(48) + deviceBindingFlag)
            val mobileFlag = aj.b(50)
            // Example: a flag equal to mobileFlag fails the first test because of its !=
            // mobileFlag check, and then matches the else-if branch.
            if (deviceBindingFlag != aj.b(49) && deviceBindingFlag != mobileFlag && networkAvailable && !fingerprintEnrolled) {
                LoginFragment.launch(this, MainTabs.tabIds()[0])
            } else if (mobileFlag == deviceBindingFlag) {
                showMobileDialog(bean.mobile)
            } else {
                val json = JSONObject()
                json.put(aj.b(51), bean.mobile)
                val encoded = SailLauncher.encodeUrl(json.toString())
                SailLauncher.openPage(this, aj.b(54), aj.b(53) + encoded)
            }
        } else if (bean != null && bean.returncode == aj.b(55)) {
            showErrorDialog()
        }
    }

    /**
     * A token that is not a placeholder is joined into a URL between a fixed prefix and separator,
     * ending with a language code. zhCN and zhHK have their own codes, and every other language
     * gets the default one.
     */
    private fun onSsoLoginResult(bean: SsoLoginBean) {
        if (!StringChecks.isPlaceholderText(bean.token)) {
            val language = when (LanguageUtils.getVueLanguage()) {
                LanguageUtils.VueLanguage.zhCN -> aj.b(58)
                LanguageUtils.VueLanguage.zhHK -> aj.b(57)
                else -> aj.b(56)
            }
            AppHelper.openUrl(this, aj.b(59) + bean.token + aj.b(60) + language)
        }
    }

    /**
     * One fixed message value opens the shared error dialog. Any other real message is shown in an
     * alert, whose button text comes from textMap or falls back to R.string.confirm.
     */
    private fun handleLoginMessage(message: String?) {
        if (!StringChecks.isPlaceholderText(message)) {
            if (aj.b(61) == message) {
                showErrorDialog()
            } else {
                val ok = viewModel.textMap?.get(aj.b(62))
                DialogHelper.showAlert(
                    this,
                    aj.b(64),
                    message,
                    DialogHelper.DialogConfig(ok ?: resources.getString(R.string.confirm)) { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }
        }
    }

    /**
     * Always puts one fixed key/value pair into the JSON, and adds mobile and email only when they
     * are not placeholders. The encoded JSON goes at the end of the page action.
     */
    private fun onRegResult(bean: Reg01Bean) {
        val json = JSONObject()
        json.put(aj.b(65), aj.b(66))
        if (!StringChecks.isPlaceholderText(bean.mobile)) {
            json.put(aj.b(67), bean.mobile)
        }
        if (!StringChecks.isPlaceholderText(bean.email)) {
            json.put(aj.b(68), bean.email)
        }
        val encoded = SailLauncher.encodeUrl(json.toString())
        SailLauncher.openPage(this, aj.b(71), aj.b(70) + encoded)
    }

    private fun onMessageAlert(message: String?) {
        if (!StringChecks.isPlaceholderText(message)) {
            val ok = viewModel.textMap?.get(aj.b(72))
            DialogHelper.showAlert(
                this,
                aj.b(74),
                message,
                DialogHelper.DialogConfig(ok ?: resources.getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    /**
     * Rebuilds the dots from scratch. After the clear, itemCount alone decides the result: with
     * two or more banners, one 8dp dot per banner, with 4dp margins on each side; with zero or
     * one, the indicator is hidden.
     */
    private fun updateIndicatorDots() {
        viewBinding.apply {
            // 如果已经初始化过点，先清空
            if (mLlPoints.childCount > 0) {
                mLlPoints.removeAllViews()
            }

            // 只有在还没有初始化点的情况下才初始化
            if (mLlPoints.childCount == 0 && getBannerAdapter().itemCount > 1) {
                mRlIndicator.visibility = View.VISIBLE

                for (i in 0 until getBannerAdapter().itemCount) {
                    val view =  View(this@PreLoginActivity).apply {
                        setBackgroundResource(R.drawable.shape_oval_adadad_4)
                    }
                    val w = DisplayUtils.dpToPx(this@PreLoginActivity, 8)
                    val h = DisplayUtils.dpToPx(this@PreLoginActivity, 8)
                    val param = LinearLayout.LayoutParams(w, h)
                    var margin = DisplayUtils.dpToPx(this@PreLoginActivity, 4)
                    if(i == 0){
                        // The first dot gets 10dp on both sides. For 3 banners the row measures
                        // (10+8+10) + 2×(4+8+4) = 60dp.
                        margin = DisplayUtils.dpToPx(this@PreLoginActivity, 10)
                    }
                    param.setMargins(margin, 0, margin, 0)
                    view.layoutParams = param
                    mLlPoints.addView(view)
                }
            } else {
                mRlIndicator.visibility = View.GONE
            }
        }
    }

    /**
     * Tapping the top card while status is 1 expands and refreshes the stack and shows the close
     * row. Any other tap opens the card's URL if it is not a placeholder. status starts at 1, so
     * the first tap on the top card takes the expand path.
     */
    private fun setupStackLayout() {
        stackAdapter = CardAdapter(noticeList,this){position,item->
            if(position == 0 && viewBinding.stacklayout.status == 1){
                viewBinding.stacklayout.expand()
                viewBinding.stacklayout.refresh()
                viewBinding.rlStopNotic.visibility = View.VISIBLE
            }else if (!StringChecks.isPlaceholderText(item.url)) {
                AppHelper.openUrl(this@PreLoginActivity,item.url)
            }
        }
        viewBinding.stacklayout.adapter = stackAdapter
        viewBinding.stacklayout.status = 1
    }
    /**
     * Tells MarginHelper, for each dot, whether it matches the selected page. With fewer than two
     * dots nothing changes, which matches updateIndicatorDots creating none.
     */
    private fun updatePointIndicator(position: Int) {
        viewBinding.apply {
            val count = mLlPoints.childCount
            if (count > 1) {
                for (i in 0 until count) {
                    val view = mLlPoints.getChildAt(i)
                    MarginHelper.INSTANCE.postHorizontalMargins(this@PreLoginActivity,view, position == i)
                }
            }
        }
    }
    /**
     * Reads data[position] directly, so position must lie inside the adapter's list. The caption
     * shows value1 as the title and value2 as the disclaimer.
     */
    private fun updateBannerText(position: Int) {
        val item = getBannerAdapter().data[position]
        viewBinding.apply {
            if (item != null) {
                clBannerText.visibility = View.VISIBLE
                title.text = item.value1
                disclaimer.text = item.value2
            } else {
                clBannerText.visibility = View.GONE
            }
        }
    }
    /**
     * Takes a 0–100 value, as computed in onAutoPlayTick.
     */
    private fun setPlayProgress(progress: Int) {
        viewBinding.pvPlay.progress = progress
    }
    /**
     * Reads the link extra, URL-decodes it and parses it with Gson into LinkParams; a parse
     * failure counts as no link. A non-placeholder policyNum is stored in SessionInfo. Then
     * returnCode picks one of three actions: SSO login, an alert, or a confirm whose OK starts
     * reg01. Any other code, or a null one, does nothing.
     */
    private fun handleSsoIntent(intent: Intent) {
        lifecycleScope.launch {
            val url =  intent.getStringExtra(aj.b(14126))

            if (!StringChecks.isPlaceholderText(url)) {
                val result = try { Gson().fromJson(URLDecoder.decode(url, aj.b(4485)), LinkParams::class.java) } catch (e: Exception) { e.printStackTrace(); null }
                if (result != null) {
                    Logger2.logInfo(aj.b(4487), aj.b(4486))

                    if (!StringChecks.isPlaceholderText(result.policyNum)) {
                        SessionInfo.instance.policyNum=(result.policyNum)
                    }

                    if(result.returnCode!=null){
                        if( result.returnCode==aj.b(4488)){
                            // The token is always sent under the first key. The second token is
                            // added only when it is not a placeholder.
                            var map = mutableMapOf<String, String>()
                            map[aj.b(4489)] = result.token
                            if(!StringChecks.isPlaceholderText(result.bocLifeToken)){
                                map[aj.b(4490)] = result.bocLifeToken
                            }
                            viewModel.ssoLogin(map)
                        }else if(result.returnCode==aj.b(4491)){
                            var ok =  viewModel.textMap?.get(aj.b(4494))
                            val cancel = viewModel.textMap?.get(aj.b(4495))
                            DialogHelper.showAlert(
                                this@PreLoginActivity,
                                aj.b(4493),
                                cancel?:aj.b(4493),
                                DialogHelper.DialogConfig(ok?: getString(R.string.confirm)) {
                                    dialog, _ ->
                                    dialog.dismiss()
                                }
                            )
                        }else if(result.returnCode==aj.b(4496)){
                            var ok =  viewModel.textMap?.get(aj.b(4497))
                            val cancel = viewModel.textMap?.get(aj.b(4498))
                            val ok_go = viewModel.textMap?.get(aj.b(4499))?: getString(R.string.confirm)
                            DialogHelper.showConfirm(
                                this@PreLoginActivity,
                                aj.b(4501),
                                cancel?:aj.b(4493),
                                DialogHelper.DialogConfig(ok_go){ dialog, _ ->
                                    dialog.dismiss()
                                    // A null second token is replaced by a fixed default before
                                    // reg01 is called.
                                    viewModel.reg01(aj.b(4483), result.token, result.bocLifeToken?:aj.b(4482))

                                },
                                DialogHelper.DialogConfig(ok?:aj.b(4500)){ dialog, _ ->
                                    dialog.dismiss()
                                },
                                1
                            )

                        }
                    }
                }
            }
        }
    }
    /**ShowMobilePhoneDialog*/
    fun showMobileDialog( mobile: String?) {
        // Nothing is shown until textMap has loaded, because every label comes from it. Confirming
        // opens a page with the mobile number in URL-encoded JSON; cancelling only closes the
        // dialog.
        val serviceString = viewModel.textMap
        serviceString?.let {
            DialogHelper.showConfirm(this,it[aj.b(90)], it[aj.b(91)],
                DialogHelper.DialogConfig(it[aj.b(92)]?:resources.getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    val redirectToSendSMS = JSONObject().apply {
                        put(aj.b(77), mobile)
                    }
                    val  redirectToSendSMSString = SailLauncher.encodeUrl(redirectToSendSMS.toString())
                    val action = aj.b(79) + redirectToSendSMSString
                    SailLauncher.openPage(this,aj.b(80),action)
                },
                DialogHelper.DialogConfig(it[aj.b(94)]?:aj.b(95)) { dialog, _ ->
                    dialog.dismiss()
                }, 1
            )
        }
    }


    /**
     * Banner自动播放和进度条更新
     */
    private fun onAutoPlayTick() {
        // Each idle tick adds 25, so a page advances after 200 ticks; at 2500 the bar shows
        // 2500×100/5000 = 50. At 5000 the counter wraps to 0. The last page scrolls smoothly back
        // to page 0, and any other page moves to the next one.
        if (scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            autoPlayProgress += 25
            if (autoPlayProgress >= 5000) {
                autoPlayProgress = 0
                setPlayProgress(0)
                val currentItem = viewBinding.vpHome.currentItem
                if (currentItem == getBannerAdapter().itemCount - 1) {
                    viewBinding.vpHome.setCurrentItem(0, true)
                } else {
                    viewBinding.vpHome.currentItem = currentItem + 1
                }
            }
            setPlayProgress(autoPlayProgress * 100 / 5000)

        }
    }


    /**
     * On API 33 (TIRAMISU) and below, the client id is cleared only when ActivityStack reports no
     * activities; on newer APIs it is always cleared. All sticky EventBus events are removed and
     * the security collector is unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        val sdkInt = Build.VERSION.SDK_INT
        val tag = aj.b(97)
        Logger2.logVerbose(tag, aj.b(96) + sdkInt)
        if (sdkInt <= Build.VERSION_CODES.TIRAMISU) {
            val size = ActivityStack.getActivities().size
            Logger2.logVerbose(tag, aj.b(98) + size)
            if (size < 1) {
                SessionInfo.instance.clientId = null
            }
        } else {
            SessionInfo.instance.clientId = null
        }
        EventBus.getDefault().removeAllStickyEvents()
                pushCallback?.let { RootProvider.unregister(it) }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleSsoIntent(it) }
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Holds the notice list that the stack cards show. onCreateViewHolder inflates the viewType
     * value as a layout resource and stretches the view to the parent's width.
     */
    class CardAdapter(
        @JvmField var items: MutableList<recordItem>,
        var context: Context,
        var onItemAction: (Int, recordItem) -> Unit // 回调函数,接收position和item
    ) : StackLayout.Adapter<CardAdapter.CardViewHolder>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_expandable
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = View.inflate(context, viewType, null)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return CardViewHolder(view, this,onItemAction)  // 传递回调到 ViewHolder
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItems(): MutableList<recordItem> {
            return items
        }

        /**
         * Replaces the list reference and notifies the stack. The close button passes the same
         * list back here only to trigger that refresh.
         */
        fun setItems(items: MutableList<recordItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        class CardViewHolder(
            var view: View,
            var adapter: CardAdapter,
            var onItemAction: (Int, recordItem) -> Unit
        ) : StackLayout.ViewHolder(view) {
            var noticeText: TextView? = view.findViewById(R.id.tv_notice_content)
            var closeButton: ImageView? = view.findViewById(R.id.iv_msg_close)

            /**
             * Each holder reads its item from the adapter's current list at the bound position,
             * both for the text and inside its click handlers.
             */
            fun bind(position: Int) {
                noticeText?.text = adapter.getItems()[position].value1

                closeButton?.setOnClickListener {
                    // Removes the item from the shared list, which can be the activity's
                    // noticeList, then refreshes the stack.
                    adapter.getItems().remove(adapter.getItems()[position])
                    adapter.setItems(adapter.getItems())
                }
                view.setOnClickListener {
                    // 触发回调函数
                    onItemAction(position, adapter.getItems()[position])
                }
            }
        }
    }


    /**非官方应用安全提示*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnofficialApp(event: MessageEvent<String>) {
        // Reacts only to one event name with non-empty data, and only while no warning is showing.
        // The flag blocks stacked dialogs, and the collector is unregistered so it sends no more
        // events.
        if (aj.b(100) == event.event) {
            val data = event.data
            if (data.isNotEmpty() && !unofficialAppWarned) {
                unofficialAppWarned = true
                // 取消收集器
                pushCallback?.let { RootProvider.unregister(it) }

                val serviceString = viewModel.textMap

                DialogHelper.showAlert(
                    this@PreLoginActivity,
                    getResources().getString(R.string.security_warning),
                    data,
                    DialogHelper.DialogConfig(
                        serviceString?.get(aj.b(101)) ?: getResources().getString(R.string.confirm)
                    ) { dialog, _ ->
                        dialog.dismiss()
                        unofficialAppWarned = false
                        // On confirm, an intent with a fixed action starts in a new task without
                        // history, and then AppHelper.exitApp closes the app.
                        val intent = Intent(aj.b(76))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        AppHelper.exitApp(this@PreLoginActivity)
                    }
                )
            }
        }
    }

    override fun getFunctionId(): String {
        return aj.b(103)
    }

    override fun getPageId(): String {
        return aj.b(104)
    }
    /*顯示Error Dialog */
    private fun showErrorDialog() {
        // Shows nothing if textMap has not loaded yet. Title, message and button text all come
        // from the map, with R.string.confirm as the button fallback.
        viewModel.textMap?.let { serviceString ->
            DialogHelper.showAlert(
                this@PreLoginActivity,
                serviceString.get(aj.b(105)),
                serviceString.get(aj.b(106)),
                DialogHelper.DialogConfig(serviceString.get(aj.b(107)) ?: resources.getString(R.string.confirm)) {dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }
}
