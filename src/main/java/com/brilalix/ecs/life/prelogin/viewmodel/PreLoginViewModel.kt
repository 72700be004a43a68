/*
 * Backs the pre-login screen. Each request method passes a repository call to launchUI with a
 * failure callback and a result callback, and the private handlers turn the outcome into values on
 * MutableLiveData fields that the screen observes. mobileToken, ssoLogin and reg01 call
 * showLoading first, and each of their handlers calls dismissLoading. Error text for registration
 * and SSO failures may be replaced by cached language text in textMap, which getLangText fills
 * asynchronously. onStart and onStop drive the shared CountdownTimer that feeds timer.
 */
package com.brilalix.ecs.life.prelogin.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.prelogin.bean.BannerBean
import com.brilalix.ecs.life.prelogin.bean.BannerItem
import com.brilalix.ecs.life.prelogin.bean.ControlBean
import com.brilalix.ecs.life.prelogin.bean.ControlItem
import com.brilalix.ecs.life.prelogin.bean.MsgBean
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean
import com.brilalix.ecs.life.prelogin.bean.recordItem
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.util4.CountdownTimer
import com.brilalix.sail.util4.Logger2
import com.google.gson.Gson
import kotlinx.coroutines.launch
import stringguard.StringDecoder

class PreLoginViewModel : BaseViewModel() {
    val loginData: MutableLiveData<LoginBean> = MutableLiveData()
    /**
     * Created on first access, as are repository, timer and messageText, so observers attach to
     * whichever instance the first access builds.
     */
    val reg01Data by lazy { MutableLiveData<Reg01Bean>() }
    val langText = MutableLiveData<String?>()

    val ssoData: MutableLiveData<SsoLoginBean> = MutableLiveData()
    val bannerData = MutableLiveData<List<BannerItem>>()
    val msgData = MutableLiveData<List<recordItem>>()
    val TAG = StringDecoder.decode(18761)
    val repository by lazy { PreLoginRepository() }
    val timer by lazy { MutableLiveData<Long>() }
    val messageText by lazy { MutableLiveData<String>() }

    val controlItem: MutableLiveData<ControlItem> = MutableLiveData()
    val errorMsg = MutableLiveData<String?>()

    /**
     * Stays null until getLangText finds a non-empty map. While it is null, every textMap lookup
     * in the error handlers falls back to the raw code.
     */
    var textMap: Map<String, String>? = null

    //获取语言文本缓存
    fun getLangText() {
        // Runs in viewModelScope, so the lookup ends when the ViewModel is cleared. A non-empty
        // map replaces textMap, while an empty one keeps any earlier map.
        viewModelScope.launch {
            val boc = BocLLanguageTextHelp()
            val lang = LanguageUtils.getVueLanguage()
            val map  = boc.getMapText(StringDecoder.decode(2015), StringDecoder.decode(2016), lang)
            if (map.isNotEmpty()) textMap = map

        }
    }
    /**
     * 控制
     */
    fun funcontrol() {
        // Shows no loading indicator. A failure goes to showError, which posts text to errorMsg,
        // whereas the banner and message requests only log their failures.
        launchUI({ errorCode, errorMessage ->
            showError(
                errorCode, errorMessage
            )
        }, {
            handleControl(it)
        }) {
            repository.funcontrol()
        }
    }

    /**
     * 预登录横幅
     */
    fun getBannerData() {
        launchUI({ errorCode, errorMessage ->
            Logger2.logVerbose(
                TAG, StringDecoder.decode(18766) + errorCode + StringDecoder.decode(18767) + errorMessage
            )
        }, {
            handleBanner(it)
        }) {
            repository.ProLoginBanner()
        }
    }

    /**
     * 预登录消息
     */
    fun getMsgData() {
        launchUI({ errorCode, errorMessage ->
            Logger2.logVerbose(
                TAG, StringDecoder.decode(18768) + errorCode + StringDecoder.decode(18769) + errorMessage
            )
        }, {
            handleMsg(it)
        }) {
            repository.ProLoginMsg()
        }
    }

    private fun showError(errorCode: String?, errorMessage: String?) {
        Logger2.logVerbose(TAG, StringDecoder.decode(18762) + errorCode + StringDecoder.decode(18763) + errorMessage)
        // The message is used even when it is empty. The code is the fallback only for a null
        // message, unlike the empty checks in the reg01 and SSO error handlers.
        errorMsg.value = errorMessage ?: errorCode.toString()
    }

    /**
     * 获取移动令牌
     */
    fun mobileToken(actionType: String) {
        showLoading()
        launchUI({ errorCode, errorMessage ->
            handleLoginError(errorCode, errorMessage)
        }, {
            handleLoginSuccess(it)
        }) {
            repository.mobileToken(actionType)
        }
    }

    /**
     * SSO登录
     */
    fun ssoLogin(map: MutableMap<String, String>) {
            showLoading()

        // Attach the session state to the request when present
        val sessionID = SessionHelper.resolveSessionState()
        // The caller's map is changed in place. An existing entry under the same key is
        // overwritten, and an empty session state leaves the map as it was.
        if (sessionID.isNotEmpty()) {
            map[StringDecoder.decode(18800)] = sessionID.toString()
        }
        launchUI({ errorCode, errorMessage ->
            handleSsoError(errorCode, errorMessage)
        }, {
            handleSsoSuccess(it)
        }) {
            repository.login(map)
        }
    }

    private fun handleLoginError(code: String?, message: String?) {
        dismissLoading()
        Logger2.logVerbose(TAG, StringDecoder.decode(18770) + code + StringDecoder.decode(18771) + message)
    }

    /**
     * Result of mobileToken, posted to ssoData. A null result is still logged as JSON but leaves
     * ssoData unchanged.
     */
    private fun handleLoginSuccess(it: SsoLoginBean?) {
        dismissLoading()
        val json = Gson().toJson(it)
        Logger2.logVerbose(TAG, StringDecoder.decode(18772) + json)
        if (it != null) {
            ssoData.value = it
        }
    }


    private fun handleControl(it: ControlBean?) {
        handleControlData(it)
    }

    private fun handleBanner(it: BannerBean?) {
        // A non-null bean always posts its record, even an empty list, whereas handleMsgData skips
        // empty lists.
        if (it != null) {
            bannerData.value = it.record
        }
    }

    private fun handleMsg(it: MsgBean?) {
        handleMsgData(it)
    }


    private fun handleControlData(controlBean: ControlBean?) {
        if (controlBean != null) {
            // All three failure cases (null bean, empty record, no matching id) post the same
            // error text, so observers cannot tell them apart.
            if (controlBean.record.isNotEmpty()) {
                // Takes only the first record whose id equals the decoded id, so later records
                // with the same id are ignored.
                val result =
                    controlBean.record.firstOrNull { TextUtils.equals(StringDecoder.decode(18765), it.id) }

                if (result != null) {
                    controlItem.value = result
                } else {
                    errorMsg.value = StringDecoder.decode(18764)
                }
            } else {
                errorMsg.value = StringDecoder.decode(18764)
            }
        } else {
            errorMsg.value = StringDecoder.decode(18764)
        }
    }

    private fun handleMsgData(msgBean: MsgBean?) {
        if (msgBean != null) {
            // An empty record list leaves msgData holding its previous list.
            if (msgBean.record.isNotEmpty()) {
                msgData.value = msgBean.record
            }
        }
    }

    override fun onStart() {
        // Each value the timer callback receives is posted to timer through updateTimer.
        CountdownTimer.cancel()
        CountdownTimer.schedule(25L) { updateTimer(it) }
    }

    override fun onStop() {
        CountdownTimer.cancel()
    }

    private fun updateTimer(value: Long) {
        timer.value = value
    }

    /**
     * 注册请求
     */
    fun reg01(type: String, token: String, shaketoken: String) {
        showLoading()
        launchUI({ errorCode, errorMessage ->
            handleReg01Error(errorCode, errorMessage)
        }, {
            handleReg01Success(it)
        }) {
            repository.reg01(type, token, shaketoken)
        }
    }

    private fun handleReg01Error(code: String?, message: String?) {
        dismissLoading()
        val tag = StringDecoder.decode(18775)
        var msg = StringDecoder.decode(18773) + code + StringDecoder.decode(18774) + message
        Logger2.logInfo(tag, msg)

        // A non-empty message wins. Otherwise a non-empty code is used, with three codes swapped
        // for one cached text. With neither, a default text is shown. Example: the message is
        // empty, the code matches one of the three, and textMap is null, so the code itself is
        // shown.
        if (message.isNullOrEmpty()) {
            if (!code.isNullOrEmpty()) {
                // Selected codes are replaced by the cached language text when available
                msg = when (code) {
                    StringDecoder.decode(18778), StringDecoder.decode(18777), StringDecoder.decode(18776) ->
                        textMap?.get(StringDecoder.decode(18779)) ?: code
                    else -> code
                }
            } else {
                msg = StringDecoder.decode(18780)
            }
        } else {
            msg = message
        }

        // Registration failures reach the screen through messageText rather than errorMsg or
        // langText.
        messageText.value = msg
    }

    private fun handleReg01Success(it: Reg01Bean) {
        dismissLoading()
        val tag = StringDecoder.decode(18783)
        val msg = StringDecoder.decode(18782) + it
        Logger2.logInfo(tag, msg)
        reg01Data.value = it
    }

    private fun handleSsoError(code: String?, message: String?) {
        dismissLoading()

        // Same order of preference as handleReg01Error. Here the first code maps to a fixed
        // decoded text, and the other two each look up their own textMap key, falling back to the
        // code.
        val errorText = when {
            message.isNullOrEmpty().not() -> {
                message
            }
            code.isNullOrEmpty().not() -> {
                when (code) {
                    StringDecoder.decode(18784) -> StringDecoder.decode(18785)
                    StringDecoder.decode(18786) -> textMap?.get(StringDecoder.decode(18787))?:code
                    StringDecoder.decode(18788) -> textMap?.get(StringDecoder.decode(18789))?:code
                    else -> code
                }
            }
            else -> {
                StringDecoder.decode(18790)
            }
        }

        // SSO failures reach the screen through langText.
        langText.value = errorText
        Logger2.logVerbose(TAG, StringDecoder.decode(18791) + code + StringDecoder.decode(18792) + message)
    }



    /**
     * Result of ssoLogin, posted to loginData. Unlike handleLoginSuccess, the bean is non-nullable
     * and is posted without a check.
     */
    private fun handleSsoSuccess(it: LoginBean) {
        dismissLoading()
        val json = Gson().toJson(it)
        Logger2.logVerbose(TAG, StringDecoder.decode(18794) + json)
        loginData.value = it
    }
}
