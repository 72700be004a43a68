/*
 * Drives a login screen's sign-in calls through LoginRepository and publishes results and error
 * text to observers through LiveData fields. e2eeAuth first fetches auth data for a login id, then
 * submitAuthResult builds a request map from it and passes it to login, whose outcome lands in
 * loginResult or in message and messageVisible. getLangText fills languageMap, which the login
 * failure path reads to turn error codes into localized text. bio06 is a separate request with its
 * own result field.
 */
package com.brilalix.ecs.life.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.login.repo.LoginRepository
import com.brilalix.ecs.life.network.bean.AuthBean
import com.brilalix.ecs.life.network.bean.FioBio06Bean
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.RequestHelper
import com.brilalix.sail.util4.StringChecks
import kotlinx.coroutines.launch
import protect.StringDecoder

class LoginViewModel : BaseViewModel() {
    val repository: LoginRepository by lazy{ createRepository() }
    val loginResult = MutableLiveData<LoginBean>()
    val message = MutableLiveData<String?>()
    val messageVisible = MutableLiveData<Boolean?>()
    /**
     * Stays null until getLangText gets a non-empty map, and an empty result leaves the previous
     * map in place; while it is null, login failures show the raw code.
     */
    var languageMap: Map<String, String>? = null
    val languageReady = MutableLiveData<Boolean>()
    private val tag = LoginViewModel::class.java.simpleName

    private fun createRepository(): LoginRepository=LoginRepository()

    fun getLangText() {
        viewModelScope.launch {
            val bocLanguageText = BocLLanguageTextHelp()
            val languageType = LanguageUtils.getVueLanguage()
            val markMap = bocLanguageText.getMapText(environment = StringDecoder.b(5148), language = StringDecoder.b(5149), languageType)

            if (markMap.isNotEmpty()) {
                languageMap = markMap
            }

            // Set even when no texts came back, so observers can go on and rely on the code
            // fallbacks.
            languageReady.value = true

        }
    }

    fun login(map: Map<String, String>) {
        // launchUI gets the repository call plus two callbacks: failures go to handleLoginFailure
        // and successes to loginResult.
        launchUI(onError = { code, errorMessage -> handleLoginFailure(code, errorMessage) }, onSuccess = { loginResult -> postLoginResult(loginResult) }) {
            repository.login(map)
        }
    }

    private fun handleLoginFailure(code: String?, errorMessage: String?) {
        dismissLoading()
        val errorText = StringDecoder.b(10416) + code + StringDecoder.b(10417) + errorMessage
        Logger2.logVerbose(StringDecoder.b(10418), errorText)
        var safeMessage = errorMessage
        // Text is chosen in order: the server message; if that is empty and a code exists, the
        // mapped text or the code itself; otherwise a fixed default. For example, with an empty
        // message, a code matching the first branch and no languageMap, the code is shown.
        if (safeMessage.isNullOrEmpty()) {
            // Without a message, known codes are mapped to localized texts
            safeMessage = if (code.isNullOrEmpty().not()) {
                when (code) {
                    StringDecoder.b(10419) -> languageMap?.get(StringDecoder.b(10420)) ?: code
                    StringDecoder.b(10421) -> languageMap?.get(StringDecoder.b(10422)) ?: code
                    StringDecoder.b(10423) -> languageMap?.get(StringDecoder.b(10424)) ?: code
                    StringDecoder.b(10425) -> languageMap?.get(StringDecoder.b(10426)) ?: code
                    // This code maps to a fixed text that does not come from languageMap.
                    StringDecoder.b(10427) -> StringDecoder.b(10428)
                    else -> code
                }
            } else {
                // Reached only when both message and code are null or empty.
                StringDecoder.b(10429)
            }
        }
        message.value = safeMessage
        messageVisible.value = true
    }

    private fun postLoginResult(loginResult: LoginBean) {
        this.loginResult.value = loginResult
    }

    val bio06Result = MutableLiveData<FioBio06Bean>()

    fun bio06(map: Map<String, String>) {
        showLoading()
        launchUI(onError = { code, errorMessage ->
            handleBio06Failure(code, errorMessage)
        }, onSuccess = { bio06Bean ->
            postBio06Result(bio06Bean)
        }) {
            repository.bio06(map)
        }
    }

    /**
     * Only logs, so a failed bio06 sets no message for the screen.
     */
    private fun handleBio06Failure(code: String?, errorMessage: String?) {
        dismissLoading()
        val errorText = StringDecoder.b(10431) + code + StringDecoder.b(10432) + errorMessage
        Logger2.logVerbose(StringDecoder.b(10433), errorText)
    }

    private fun postBio06Result(bio06Bean: FioBio06Bean) {
        // Loading is dismissed before the value is published.
        dismissLoading()
        this.bio06Result.value = bio06Bean
    }

    fun e2eeAuth(loginId: String, deviceId: String, publicKey: String, ciphertext: String) {
        showLoading()
        launchUI(onError = { code, errorMessage ->
            handleE2eeFailure(code, errorMessage)
        }, onSuccess = { authBean ->
            submitAuthResult(deviceId, loginId, publicKey, ciphertext, authBean)
        }) {
            repository.auth(loginId)
        }
    }

    private fun handleE2eeFailure(code: String?, errorMessage: String?) {
        dismissLoading()
        val errorText = StringDecoder.b(10435) + code + StringDecoder.b(10436) + errorMessage
        Logger2.logVerbose(StringDecoder.b(10437), errorText)
        // Unlike the login path, no localized mapping is done, and messageVisible is left
        // unchanged.
        message.value = errorMessage ?: code.toString()
    }

    /**
     * e2eeAuth passes deviceId first and loginId second, so loginId arrives here as userId.
     */
    private fun submitAuthResult(deviceId: String, userId: String, publicKey: String, ciphertext: String, authBean: AuthBean) {
        val map = mutableMapOf<String, String>()
        // If any of the three auth fields is placeholder text, the flow ends: loading is
        // dismissed, an error is logged and login is never called.
        if (StringChecks.isPlaceholderText(authBean.e2eesid) ||
            StringChecks.isPlaceholderText(authBean.publickey) ||
            StringChecks.isPlaceholderText(authBean.randomkey)
        ) {
            dismissLoading()
            Logger2.logError(tag, StringDecoder.b(10447))
            return
        } else {
            var token: String? =
                RequestHelper.requestSecure(authBean.e2eesid, deviceId, authBean.publickey, authBean.randomkey)
            // A placeholder token is swapped for a fixed value, so the map always gets a token
            // entry.
            if (StringChecks.isPlaceholderText(token)) token = StringDecoder.b(10439)
            map[StringDecoder.b(10440)] = userId
            map[StringDecoder.b(10441)] = token.toString()
            map[StringDecoder.b(10442)] = authBean.e2eesid
            map[StringDecoder.b(10443)] = authBean.hostid
            map[StringDecoder.b(10444)] = publicKey
            map[StringDecoder.b(10445)] = ciphertext
            val sessionState = SessionHelper.resolveSessionState()
            // The session entry is added only when there is session state.
            if (sessionState.isNotEmpty()) {
                map[StringDecoder.b(10446)] = sessionState.toString()
            }
            // The chain continues into login, so the outcome of this flow arrives through
            // loginResult or handleLoginFailure.
            login(map)
        }
    }


}
