/*
 * Drives the registration screen by loading page language texts, requesting an SSO token and
 * submitting the registration, then publishing each outcome through LiveData for the UI to
 * observe. Both network actions show the loading indicator first and dismiss it in both the
 * failure and the success callback of launchUI, while RegisterRepository performs the requests. A
 * failed registration becomes a caption. The server message is preferred, then a text from
 * langTexts chosen by action type and error code. After that come the raw code and finally a
 * default text, so localized captions need getLangText to have finished first.
 */
package com.brilalix.ecs.life.register.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean
import com.brilalix.ecs.life.register.repo.RegisterRepository
import com.brilalix.sail.util4.Logger2
import com.google.gson.Gson
import kotlinx.coroutines.launch
import njawb.aj

/**
 * Registration ViewModel
 */
class RegisterViewModel : BaseViewModel() {

    /**
     * In this class it is only ever set to true, after a registration failure caption is posted.
     */
    val loadingLive: MutableLiveData<Boolean> = MutableLiveData()

    /** SSO login result */
    private val loginLive = MutableLiveData<SsoLoginBean>()

    val loginResult: MutableLiveData<SsoLoginBean>
        get() = loginLive

    /** Caption (error message) */
    private val captionLive: MutableLiveData<String> by lazy {
        MutableLiveData()
    }

    val caption: MutableLiveData<String>
        get() = captionLive

    /** Language text map */
    var langTexts: Map<String, String>? = null

    /** Language ready signal */
    private val langReadyLive = MutableLiveData<Boolean>()

    val langReady: MutableLiveData<Boolean>
        get() = langReadyLive

    /**
     * Loads the map for fixed module and page codes in the current Vue language. An empty result
     * keeps any earlier langTexts, but langReady is set true either way so the UI is never left
     * waiting.
     */
    fun getLangText() {
        viewModelScope.launch {
            val helper = BocLLanguageTextHelp()
            val moduleCode = aj.b(2025)
            val pageCode = aj.b(2026)
            val lang = LanguageUtils.getVueLanguage()
            val resources = helper.getMapText(moduleCode, pageCode, lang)
            if (resources.isNotEmpty()) {
                langTexts = resources
            }
            langReady.value = true
        }
    }

    /** Registration result */
    private val regResultLive by lazy {
        MutableLiveData<Reg01Bean>()
    }

    val regResult: MutableLiveData<Reg01Bean>
        get() = regResultLive

    /** Repository */
    private val repositoryLazy by lazy {
        RegisterRepository()
    }

    val repository: RegisterRepository
        get() = repositoryLazy

    /**
     * Requests the mobile token.
     */
    fun mobileToken(actionType: String) {
        showLoading()
        // Arguments are the failure callback (code, msg), the success callback and the request
        // block. A null bean is still logged but is never published.
        launchUI({ code, msg ->
            dismissLoading()
            Logger2.logVerbose(aj.b(10368), aj.b(10366) + code + aj.b(10367) + msg)
        }, { bean: SsoLoginBean? ->
            dismissLoading()
            Logger2.logVerbose(aj.b(10370), aj.b(10369) + Gson().toJson(bean))
            if (bean != null) {
                loginLive.value = bean
            }
        }) {
            repository.mobileToken(actionType)
        }
    }

    /**
     * Submits the registration (reg01).
     */
    fun reg01(
        id: String,
        birth: String,
        capValue: String,
        capKey: String,
        actionType: String
    ) {
        showLoading()
        launchUI({ code, msg ->
            dismissLoading()
            Logger2.logInfo(aj.b(10373), aj.b(10371) + code + aj.b(10372) + msg)
            var result = msg
            // A caption is derived only when the server sent no message. It starts from a default
            // text, which stays if the code is empty or the action type matches neither branch
            // below.
            if (result.isNullOrEmpty()) {
                result = aj.b(10374)
                if (code.isNullOrEmpty().not()) {
                    val otherType = aj.b(10376)
                    val commonCode = aj.b(10377)
                    val specificCode = aj.b(10378)
                    // For this action type, otherType and commonCode share one text key while
                    // specificCode has its own. A missing map or key falls back to the raw code,
                    // as does any unlisted code.
                    if (aj.b(10375) == actionType) {
                        when (code) {
                            otherType -> result = langTexts?.get(aj.b(10380)) ?: code
                            commonCode -> result = langTexts?.get(aj.b(10380)) ?: code
                            specificCode -> result = langTexts?.get(aj.b(10379)) ?: code
                            else -> result = code
                        }
                    }
                    // This check is independent of the one above and uses its own code set and
                    // text keys. Here otherType serves as an action type, not as an error code.
                    if (otherType == actionType) {
                        when (code) {
                            aj.b(10382) -> result = langTexts?.get(aj.b(10383)) ?: code
                            commonCode -> result = langTexts?.get(aj.b(10383)) ?: code
                            specificCode -> result = langTexts?.get(aj.b(10381)) ?: code
                            else -> result = code
                        }
                    }
                }
            }
            captionLive.value = result
            loadingLive.value = true
        }, { bean: Reg01Bean ->
            dismissLoading()
            Logger2.logInfo(aj.b(10386), aj.b(10385) + bean)
            regResultLive.value = bean
        }) {
            // Zero-pad single-digit month and day parts
            var formattedBirth = birth
            // Only input with exactly three parts is rebuilt. For example, year, 3 and 7 become
            // year, 03 and 07, joined by the output separator, which may differ from the input
            // one. Any other shape is sent unchanged.
            if (birth.isNotEmpty() && birth.contains(aj.b(2401))) {
                val parts = birth.split(aj.b(2401))
                if (parts.size == 3) {
                    var month = parts[1]
                    val year = parts[0]
                    val day = parts[2]
                    if (month.length == 1) month = aj.b(2402) + month
                    val paddedDay = if (day.length == 1) aj.b(2402) + day else day
                    formattedBirth = year + aj.b(2403) + month + aj.b(2403) + paddedDay
                }
            }
            // The formatting runs inside the request block, so it happens on the coroutine right
            // before the call.
            repository.reg01(id, formattedBirth, actionType, capValue, capKey)
        }
    }
}
