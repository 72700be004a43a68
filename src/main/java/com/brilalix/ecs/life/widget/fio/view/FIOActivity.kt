/*
 * Runs a screen with no visible work that carries out one of three actions chosen by an intent
 * extra, then reports one outcome to the caller through setResult. initData reads the session
 * token and the action, and dispatchAction hands off to an external flow through NetworkUtils.
 * Results come back to onActivityResult under request codes 11, 21, 31, 41 and 61, which call the
 * ViewModel steps bio01 to bio05 and login. The LiveData observers then route each answer to a
 * handler that either starts the next step or finishes. actionType is echoed into each result
 * intent, and fioBio01 must be set by bio01 before a request-11 result can go on. Most paths end
 * in finishWithSuccess (RESULT_OK), finishWithCancel (RESULT_CANCELED) or finishWithError (result
 * code -2).
 */
package com.brilalix.ecs.life.widget.fio.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.databinding.FioActivityBinding
import com.brilalix.ecs.life.network.bean.FioBio01Bean
import com.brilalix.ecs.life.network.bean.FioBio02Bean
import com.brilalix.ecs.life.network.bean.FioBio03Bean
import com.brilalix.ecs.life.network.bean.FioBio05Bean
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity
import com.brilalix.ecs.life.widget.fio.viewmodel.FioViewModel
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.appsupport.StorageHolder
import com.brilalix.sail.auth5.PrefsStore
import com.brilalix.sail.dialog.DialogHelper
import com.brilalix.sail.util6.NetworkUtils
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.messages.StatusMessages
import androidx.activity.result.ActivityResultLauncher
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StringChecks
import com.brilalix.sail.dialog.DialogHelper.OnButtonClick
import com.telletro.boc.authapp.exception.FidoAppException
import decoder.StringDecoder
import kotlinx.coroutines.launch

/**
 * Shortens the launcher parameter type of both start helpers.
 */
private typealias IntentLauncher = ActivityResultLauncher<Intent>

class FIOActivity : BaseViewModelActivity<FioViewModel, FioActivityBinding>() {
    private val noResult = -1
    private val requestCode = 547

    // Reassigned from the SessionInfo token in initData, startFioRegistration and submitFioBio01
    // before it is used.
    private var sessionId = StringDecoder.decode(15676)
    // Compared in onFioEnabledChanged to decide whether registration restarts without device auth.
    private var clientId = StringDecoder.decode(15676)
    private var fallbackValue = StringDecoder.decode(15676)
    // Read from the launching intent in initData; it picks the branch in dispatchAction, and every
    // finish method copies it into the result. While it is null, dispatchAction does nothing.
    private var actionType: String? = null
    // Set by onBio01Success. submitBio does nothing while it is null, so a request-11 result that
    // arrives before bio01 succeeds is dropped.
    private var fioBio01: FioBio01Bean? = null

    companion object {
        /**
         * Launches through an ActivityResultLauncher so the caller gets the result intent built by
         * the finish methods. overridePendingTransition(0, 0) turns off the switch animation.
         */
        fun start(launcher: IntentLauncher, activity: Activity, fioId: String) {
            val intent = Intent(activity, FIOActivity::class.java)
            intent.putExtra(StringDecoder.decode(1654), StringDecoder.decode(1655))
            intent.putExtra(StringDecoder.decode(1656), fioId)
            launcher.launch(intent)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Same as start, but it puts one more fixed extra before the fio id, under keys of its
         * own.
         */
        fun startWithFlag(launcher: IntentLauncher, activity: Activity, fioId: String) {
            val intent = Intent(activity, FIOActivity::class.java)
            intent.putExtra(StringDecoder.decode(1660), StringDecoder.decode(1661))
            intent.putExtra(StringDecoder.decode(1662), StringDecoder.decode(1663))
            intent.putExtra(StringDecoder.decode(1664), fioId)
            launcher.launch(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    // Success streams carry the flow to its next step, and each error stream shows a dialog whose
    // button finishes with a fixed negative code.
    override fun observeViewModel() {
        // Observed with this screen as owner: removed when it is destroyed, so only the live
        // screen handles a result. Each LiveData maps to exactly one handler below.
        viewModel.bio01Data.observe(this) { fioBio01Result ->
            onBio01Success(this@FIOActivity, fioBio01Result)
        }
        viewModel.bio01Error.observe(this) { errorMessage ->
            showErrorDialog1011(this@FIOActivity, errorMessage)
        }
        viewModel.bio02Error.observe(this) { errorMessage ->
            showErrorDialog1010(
                this@FIOActivity,
                errorMessage
            )
        }
        viewModel.bio02Data.observe(this) { fioBio02Data ->
            onFioBio02Received(this@FIOActivity, fioBio02Data)
        }
        viewModel.bio04Status.observe(this) { isEnabled ->
            onFioEnabledChanged(
                this@FIOActivity,
                isEnabled
            )
        }
        viewModel.bio03Error.observe(this) { errorMessage ->
            showErrorDialog1008(
                this@FIOActivity,
                errorMessage
            )
        }
        viewModel.bio03Data.observe(this) { fioBio03Data ->
            onFioBio03Received(
                this@FIOActivity,
                fioBio03Data
            )
        }
        // The message text itself decides, inside showTimeoutDialog, whether an error result is
        // set before closing.
        viewModel.langText.observe(this) { message ->
            showTimeoutDialog(
                this@FIOActivity,
                message
            )
        }
        viewModel.loginData.observe(this) { loginBean ->
            onLoginSuccess(
                this@FIOActivity,
                loginBean
            )
        }
        // Any emitted flag leads to the forced sign-out dialog, whatever its value.
        viewModel.errorFlag.observe(this) { flag ->
            onLoginStateChanged(
                this@FIOActivity,
                flag
            )
        }
        viewModel.bio05Data.observe(this) { fioBio05Data ->
            onFioBio05Received(
                this@FIOActivity,
                fioBio05Data
            )
        }
        viewModel.bio05Error.observe(this) { errorMessage ->
            showRejectDialog(
                this@FIOActivity,
                errorMessage
            )
        }
    }

    override fun enableBackNavigation(): Boolean {
        return true
    }

    // The language text request is fired first, so its dialog may arrive asynchronously while the
    // chosen action is already running.
    override fun initData() {
        viewModel.getLangText()
        sessionId = SessionInfo.provider.instance.token ?: StringDecoder.decode(15713)
        // With no intent the screen finishes with -1100. dispatchAction still runs after this, but
        // actionType is still null, so it starts nothing.
        if (intent == null) {
            finishWithError(actionType, -1100)
            finish()
        } else {
            // Loading stays hidden because this screen shows nothing until an external flow or a
            // network result comes back.
            setLoadingVisible(false)
            actionType = intent.getStringExtra(StringDecoder.decode(15714))
        }
        dispatchAction()
    }

    // The language comes from an extra, or a default when it is missing. The fio id comes from
    // getStoredFioId, which substitutes a default when storage holds none.
    fun launchFioFlow() {
        val vueLanguage =
            intent.getStringExtra(StringDecoder.decode(15741)) ?: StringDecoder.decode(15742)
        NetworkUtils.startFioFlow(
            getStoredFioId(), getPlaceholder(), vueLanguage, StringDecoder.decode(15745),
            false, true, false,
            StringDecoder.decode(15746), StringDecoder.decode(15743),
            StringDecoder.decode(15744), this
        )
    }

    // Any exception while starting device auth ends the screen with -1001 instead of leaving it
    // open.
    fun launchDeviceAuth() {
        val tag = StringDecoder.decode(15747)
        try {
            Logger2.logVerbose(tag, StringDecoder.decode(15748))
            NetworkUtils.startDeviceAuth(this)
        } catch (e: Exception) {
            Logger2.logError(tag, Log.getStackTraceString(e))
            finishWithError(actionType, -1001)
        }
    }

    // Two guarded stages share the error code -1002. The first resolves the session state and
    // token and returns early on failure; the second logs and starts registration. withDeviceAuth
    // is true from dispatchAction and false from onFioEnabledChanged.
    fun startFioRegistration(withDeviceAuth: Boolean) {
        val tag = StringDecoder.decode(15749)
        val sessionData: String
        val tokenValue: String?
        try {
            sessionData = SessionHelper.resolveSessionState()
            tokenValue =
                SessionInfo.provider.instance.token ?: StringDecoder.decode(15750)
        } catch (e: Exception) {
            Logger2.logError(tag, Log.getStackTraceString(e))
            finishWithError(actionType, -1002)
            return
        }
        try {
            Logger2.logVerbose(
                tag, StringDecoder.decode(15751) + sessionData + StringDecoder.decode(15752) +
                        tokenValue + StringDecoder.decode(15753) + withDeviceAuth
            )
            // The token is read again right before the call, so registration uses the current
            // SessionInfo token and not the one captured in initData.
            sessionId = SessionInfo.provider.instance.token ?: StringDecoder.decode(15750)
            val vueLanguage =
                intent.getStringExtra(StringDecoder.decode(15754)) ?: StringDecoder.decode(15755)
            Logger2.logVerbose(
                tag, StringDecoder.decode(15756) + sessionId +
                        StringDecoder.decode(15757) + vueLanguage
            )
            NetworkUtils.startRegistration(
                sessionId, StringDecoder.decode(15758), sessionData,
                vueLanguage, this
            )
        } catch (e: Exception) {
            Logger2.logError(tag, Log.getStackTraceString(e))
            finishWithError(actionType, -1002)
        }
    }

    // Called from onBio01Success after fioBio01 has been stored. It sends that bean's payload with
    // the stored fio id, and a thrown exception ends with -1005.
    fun submitFioBio01(data: FioBio01Bean) {
        val tag = StringDecoder.decode(15759)
        try {
            Logger2.logVerbose(tag, StringDecoder.decode(15760) + data.data)
            sessionId = SessionInfo.provider.instance.token ?: StringDecoder.decode(15761)
            NetworkUtils.startFioBio01Flow(
                sessionId, StringDecoder.decode(15762), getStoredFioId(),
                StringDecoder.decode(15763), data.data, this
            )
        } catch (e: Exception) {
            Logger2.logError(tag, Log.getStackTraceString(e))
            finishWithError(actionType, -1005)
        }
    }

    // Each request code maps to one step. 41 is the FIO result, 31 re-checks through bio04, 61
    // carries a value into bio01, 11 carries a fio id into bio02 and 21 carries a client code into
    // bio03.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger2.logInfo(
            StringDecoder.decode(15766),
            StringDecoder.decode(15764) + requestCode + StringDecoder.decode(15765) + resultCode
        )
        val tag = StringDecoder.decode(15767)
        if (resultCode == Activity.RESULT_OK) {
            val keyValue = StringDecoder.decode(15768)
            when (requestCode) {
                41 -> {
                    Logger2.logVerbose(tag, StringDecoder.decode(15771))
                    handleFioResult(data, Activity.RESULT_OK)
                }
                31 -> {
                    Logger2.logVerbose(tag, StringDecoder.decode(15772))
                    // Request 31 retries even when the result was not OK; see the matching branch
                    // below.
                    retryFetchFio()
                }
                61 -> {
                    val token = data?.getStringExtra(StringDecoder.decode(12506))
                    Logger2.logVerbose(tag, StringDecoder.decode(15769) + token)
                    token?.let {
                        Logger2.logVerbose(tag, StringDecoder.decode(15770) + it)
                        // A missing extra skips this call, and no result is set here.
                        storeFioValue(it)
                    }
                }
                11 -> {
                    val fioid = data!!.getStringExtra(StringDecoder.decode(907))
                    Logger2.logVerbose(tag, StringDecoder.decode(15777) + fioid)
                    Logger2.logVerbose(tag, StringDecoder.decode(15778) + fioid)
                    // Goes on only if fioBio01 was already stored by a successful bio01.
                    fioid?.let { submitBio(it) }
                }
                21 -> {
                    // The boolean extra must be true before the client code is read; false ends
                    // with -1004.
                    if (!data!!.getBooleanExtra(StringDecoder.decode(9836), false)) {
                        Logger2.logError(tag, StringDecoder.decode(15774))
                        finishWithError(actionType, -1004)
                    } else {
                        val bundle = data.extras
                        val clientCode =
                            bundle?.getString(StringDecoder.decode(9839), StringDecoder.decode(15776))
                        // Null or empty code ends with -1003; otherwise bio03 verifies it, and the
                        // answer reaches onFioBio03Received.
                        if (clientCode.isNullOrEmpty()) {
                            finishWithError(actionType, -1003)
                        } else {
                            verifyFioWithCode(clientCode)
                        }
                    }
                }
            }
        } else {
            when (requestCode) {
                41 -> {
                    // The real result code is passed on, so a failed FIO flow reports that code as
                    // its error.
                    handleFioResult(data, resultCode)
                }
                31 -> {
                    Logger2.logVerbose(tag, StringDecoder.decode(15779))
                    retryFetchFio()
                }
                11, 21, 61 -> {
                    // The caller's result code becomes the error code, e.g. a cancelled step
                    // (RESULT_CANCELED, 0) reports code 0.
                    finishWithError(actionType, resultCode)
                }
                else -> {
                    // Other request codes cancel only when a data intent came back.
                    if (data != null) finishWithCancel(actionType)
                }
            }
        }
        // The superclass is called after this screen has handled the result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Success needs both extras to be true. A null data intent leaves both flags null, so it
    // fails. Example: RESULT_OK with deviceFlag true and fidoFlag false gives
    // finishWithError(actionType, -1), since RESULT_OK is -1.
    fun handleFioResult(data: Intent?, resultCode: Int) {
        val deviceFlag = data?.getBooleanExtra(StringDecoder.decode(11359), false)
        val fidoFlag = data?.getBooleanExtra(StringDecoder.decode(11357), false)
        val flagData = StringDecoder.decode(15717) + deviceFlag + StringDecoder.decode(
            15718
        ) + fidoFlag
        val tag = StringDecoder.decode(15719)
        Logger2.logInfo(tag, flagData)
        if (fidoFlag == true && deviceFlag == true) {
            Logger2.logInfo(tag, StringDecoder.decode(15720))
            finishWithSuccess(actionType)
        } else {
            Logger2.logInfo(tag, StringDecoder.decode(15721))
            finishWithError(actionType, resultCode)
        }
    }

    // The bio03 answer arrives through bio03Data or bio03Error.
    fun verifyFioWithCode(clientCode: String) {
        viewModel.bio03(clientCode, getPlaceholder(), SessionHelper.resolveSessionState())
    }

    // The stored bio01 bean goes into bio02 with the returned value and the current session state;
    // the answer reaches onFioBio02Received.
    fun submitBio(keyValue: String) {
        fioBio01?.let {
            val sessionData = SessionHelper.resolveSessionState()
            Logger2.logInfo(
                StringDecoder.decode(15723),
                StringDecoder.decode(15722) + sessionData
            )
            viewModel.bio02(sessionData, keyValue, it)
        }
    }

    // Its answer comes back on bio04Status and is handled by onFioEnabledChanged.
    fun retryFetchFio() {
        viewModel.bio04(SessionHelper.resolveSessionState())
    }

    // Three action values are recognised; any other non-null value ends with -1101.
    fun dispatchAction() {
        if (actionType != null) {
            when (actionType) {
                StringDecoder.decode(15789) -> {
                    launchFioFlow()
                }
                StringDecoder.decode(15788) -> {
                    startFioRegistration(true)
                }
                StringDecoder.decode(15790) -> {
                    launchDeviceAuth()
                }
                else -> {
                    finishWithError(actionType, -1101)
                    finish()
                }
            }
        }
    }

    // Starts bio01; a non-null answer is stored and submitted by onBio01Success.
    fun storeFioValue(value: String) {
        viewModel.bio01(value)
    }

    // Puts only the action into the result intent, with a default when it is null.
    fun finishWithCancel(action: String?) {
        setLoadingVisible(false)
        Logger2.logInfo(StringDecoder.decode(15725), StringDecoder.decode(15724) + action)
        val resultIntent = Intent()
        resultIntent.putExtra(StringDecoder.decode(15727), action ?: StringDecoder.decode(15726))
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    // Result code -2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so callers can tell an
    // error apart. The intent carries the action, a message localised for the current Vue
    // language, and the code as text, e.g. -1008 becomes "-1008".
    fun finishWithError(action: String?, code: Int) {
        setLoadingVisible(false)
        val message = StatusMessages.describeStatusCode(code, LanguageUtils.getVueLanguage())
        val tag = StringDecoder.decode(15729)
        Logger2.logInfo(tag, StringDecoder.decode(15728) + action)
        Logger2.logInfo(tag, StringDecoder.decode(15730) + code)
        Logger2.logInfo(tag, StringDecoder.decode(15731) + message)
        val resultIntent = Intent()
        resultIntent.putExtra(StringDecoder.decode(15733), action ?: StringDecoder.decode(15732))
        resultIntent.putExtra(StringDecoder.decode(15734), message ?: StringDecoder.decode(15732))
        resultIntent.putExtra(StringDecoder.decode(15736), code.toString() ?: StringDecoder.decode(15735))
        setResult(-2, resultIntent)
        finish()
    }

    // Every call in this class passes actionType, so the caller gets back the action it asked for.
    fun finishWithSuccess(value: String?) {
        setLoadingVisible(false)
        Logger2.logInfo(StringDecoder.decode(15738), StringDecoder.decode(15737) + value)
        val resultIntent = Intent()
        resultIntent.putExtra(StringDecoder.decode(15740), value ?: StringDecoder.decode(15739))
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    // The bean is stored before it is submitted, so a later request-11 result can reach bio02
    // through submitBio.
    private fun onBio01Success(context: FIOActivity, data: FioBio01Bean?) {
        if (data != null) {
            context.fioBio01 = data
            context.submitFioBio01(data)
        } else {
            context.finishWithError(context.actionType, -1011)
        }
    }

    // A null answer ends with -1010, the same code the bio02 error dialog uses.
    private fun onFioBio02Received(context: FIOActivity, data: FioBio02Bean?) {
        if (data != null) {
            Logger2.logVerbose(StringDecoder.decode(15689), StringDecoder.decode(15690))
            context.handleFioBio02(data)
        } else {
            context.finishWithError(context.actionType, -1010)
        }
    }

    // Writes one fixed value to PrefsStore and to the session email. Registration then restarts
    // without device auth only when clientId equals the expected constant.
    private fun onFioEnabledChanged(context: FIOActivity, enabled: Boolean?) {
        val prefS = StringDecoder.decode(15691)
        PrefsStore.setPrefS(prefS)
        SessionInfo.provider.instance.email = prefS
        Logger2.logVerbose(
            StringDecoder.decode(15693),
            StringDecoder.decode(15692) + context.clientId
        )
        if (context.clientId == StringDecoder.decode(15694)) {
            context.startFioRegistration(false)
        }
    }

    // Success needs the expected result value and a non-empty client id. If the app already holds
    // a token, it finishes at once; otherwise login runs and onLoginSuccess finishes. A mismatch
    // ends with -1008, and null data with -1009.
    private fun onFioBio03Received(context: FIOActivity, data: FioBio03Bean?) {
        val tag = StringDecoder.decode(15701)
        if (data != null) {
            val clientCode: String = data.clientid
            val resultLog =
                StringDecoder.decode(15699) + data + StringDecoder.decode(15700) + clientCode
            Logger2.logVerbose(tag, resultLog)
            val firstCode = StringDecoder.decode(15702)
            if (firstCode == data.result && data.clientid.isNotEmpty()) {
                context.intent.getStringExtra(StringDecoder.decode(15703))
                // An existing session finishes at once; otherwise log in with the returned client id
                if (AppHelper.instance.hasToken()) {
                    context.finishWithSuccess(context.actionType)
                } else {
                    context.viewModel.login(
                        SessionHelper.resolveSessionState(),
                        data.clientid
                    )
                }
            } else {
                context.finishWithError(context.actionType, -1008)
            }
        } else {
            context.finishWithError(context.actionType, -1009)
        }
    }

    // The button always closes the screen. It sets the -1109 error result first only when the
    // message counts as placeholder text; otherwise the screen closes with whatever result was
    // already set, which is RESULT_CANCELED by Android default.
    private fun showTimeoutDialog(context: FIOActivity, message: String?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(
            StringDecoder.decode(15705),
            StringDecoder.decode(15704) + message
        )
        val callback = OnButtonClick { dialog, _ ->
            dialog.dismiss()
            if (StringChecks.isPlaceholderText(message)) {
                context.finishWithError(
                    context.actionType,
                    -1109
                )
            }
            context.finish()
        }
        DialogHelper.showDialog(
            context,
            StringDecoder.decode(15707),
            message,
            DialogHelper.DialogConfig(StringDecoder.decode(15706), callback)
        )
    }

    // Runs only when the login answer is non-null and business-ok; otherwise it sets nothing and
    // the screen stays open. The login fields are copied into SessionInfo under the names as they
    // stand, and then the screen reports success.
    private fun onLoginSuccess(context: FIOActivity, data: LoginBean?) {
        if (data != null && data.isBusinessOk) {
            val provider = SessionInfo.provider
            provider.instance.token = data.clientid
            provider.instance.userId = data.pwdexpired
            provider.instance.refreshToken = data.showtc
            provider.instance.tenantId = data.showestatement
            provider.instance.email = data.fioId
            provider.instance.phone = data.devicebindingflag
            provider.instance.language = data.mobile
            val token = provider.instance.token
            Logger2.logInfo(StringDecoder.decode(15709), StringDecoder.decode(15708) + token)
            val fioId = data.fioId
            Logger2.logInfo(StringDecoder.decode(15709), StringDecoder.decode(15710) + fioId)
            context.finishWithSuccess(context.actionType)
        }
    }

    // The text lookup and dialog run in lifecycleScope, so they are tied to this screen's
    // lifecycle. The confirm label falls back to a fixed text when the map lacks it.
    private fun onLoginStateChanged(context: FIOActivity, state: Boolean?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(StringDecoder.decode(15712), StringDecoder.decode(15711) + state)
        context.lifecycleScope.launch {
            val languageMap =
                BocLLanguageTextHelp().getMapText(
                    StringDecoder.decode(14948), StringDecoder.decode(14949), LanguageUtils.getVueLanguage()
                )
            val message = languageMap[StringDecoder.decode(14950)]
            var confirmText = languageMap[StringDecoder.decode(14951)]
            if (confirmText == null) confirmText = StringDecoder.decode(14952)

            // The positive code 1098 is set as the result before the session is cleared.
            // PreLoginActivity then starts in a new task that is kept out of recents.
            val callback = OnButtonClick { dialog, _ ->
                dialog.dismiss()
                context.finishWithError(
                    context.actionType,
                    1098
                )
                AppHelper.instance.clearSession()
                val intent = Intent(context, PreLoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                context.startActivity(intent)
                context.finish()
            }
            DialogHelper.showDialog(
                context,
                StringDecoder.decode(14953),
                message,
                DialogHelper.DialogConfig(confirmText, callback)
            )
        }
    }

    // Any emitted value, null included, ends in success.
    private fun onFioBio05Received(context: FIOActivity, data: FioBio05Bean?) {
        context.finishWithSuccess(context.actionType)
    }

    // Handles bio03Error; the button ends with -1008, the code onFioBio03Received uses for a
    // rejected answer.
    private fun showErrorDialog1008(context: FIOActivity, message: String?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(
            StringDecoder.decode(15696),
            StringDecoder.decode(15695) + message
        )
        val callback = OnButtonClick { dialog, _ ->
            dialog.dismiss()
            context.finishWithError(context.actionType, -1008)
            context.finish()
        }
        DialogHelper.showDialog(
            context,
            StringDecoder.decode(15698),
            message,
            DialogHelper.DialogConfig(StringDecoder.decode(15697), callback)
        )
    }

    // Handles bio02Error, reporting -1010 after the user dismisses the message.
    private fun showErrorDialog1010(context: FIOActivity, message: String?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(
            StringDecoder.decode(15686),
            StringDecoder.decode(15685) + message
        )
        val callback = OnButtonClick { dialog, _ ->
            dialog.dismiss()
            context.finishWithError(context.actionType, -1010)
            context.finish()
        }
        DialogHelper.showDialog(
            context,
            StringDecoder.decode(15688),
            message,
            DialogHelper.DialogConfig(StringDecoder.decode(15687), callback)
        )
    }

    // Handles bio01Error; the dialog's button ends with -1011, the code onBio01Success also uses
    // for a null answer.
    private fun showErrorDialog1011(context: FIOActivity, message: String?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(
            StringDecoder.decode(15682),
            StringDecoder.decode(15681) + message
        )
        val callback = OnButtonClick { dialog, _ ->
            dialog.dismiss()
            context.finishWithError(context.actionType, -1011)
            context.finish()
        }
        DialogHelper.showDialog(
            context,
            StringDecoder.decode(15684),
            message,
            DialogHelper.DialogConfig(StringDecoder.decode(15683), callback)
        )
    }

    // Handles bio05Error, the last step; dismissal reports -1019.
    private fun showRejectDialog(context: FIOActivity, message: String?) {
        context.setLoadingVisible(false)
        Logger2.logVerbose(
            StringDecoder.decode(15678),
            StringDecoder.decode(15677) + message
        )
        val callback = OnButtonClick { dialog, _ ->
            dialog.dismiss()
            context.finishWithError(context.actionType, -1019)
            context.finish()
        }
        DialogHelper.showDialog(
            context,
            StringDecoder.decode(15680),
            message,
            DialogHelper.DialogConfig(StringDecoder.decode(15679), callback)
        )
    }

    // The payload is checked before bio05 is called, so a failed check never reaches the server
    // step. The specific FidoAppException must be caught before Exception to keep its own code,
    // -1006; other failures give -1007.
    fun handleFioBio02(fidoData: FioBio02Bean) {
        val tag = StringDecoder.decode(15780)
        try {
            val fidoPayload = fidoData.data
            Logger2.logVerbose(tag, StringDecoder.decode(15781) + fidoPayload)
            NetworkUtils.verifyFidoData(fidoPayload)
            val isFidoRegistered = NetworkUtils.isFidoRegistered(this)
            Logger2.logInfo(tag, StringDecoder.decode(15782) + isFidoRegistered)
            val fioId = fidoData.fioId
            val sessionData = SessionHelper.resolveSessionState()
            Logger2.logInfo(tag, StringDecoder.decode(15783) + fioId)
            Logger2.logInfo(tag, StringDecoder.decode(15784) + sessionData)
            viewModel.bio05(sessionData, fidoData)
        } catch (e: FidoAppException) {
            finishWithError(actionType, -1006)
        } catch (e: Exception) {
            Logger2.logError(tag, Log.getStackTraceString(e))
            finishWithError(actionType, -1007)
        }
    }

    // TextUtils.isEmpty covers both null and "", so any missing stored id is replaced by a fixed
    // default.
    fun getStoredFioId(): String? {
        val fioId = StorageHolder.INSTANCE.getStorage().get(StringDecoder.decode(15785), String::class.java)
        return if (TextUtils.isEmpty(fioId)) {
            StringDecoder.decode(15786)
        } else {
            fioId
        }
    }

    // A fixed value passed to the FIO flow and to bio03.
    fun getPlaceholder(): String {
        return StringDecoder.decode(15787)
    }
}
