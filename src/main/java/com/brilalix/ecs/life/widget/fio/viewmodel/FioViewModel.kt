/*
 * Runs the FIO steps bio01 to bio05 and login through a lazily built FioRepository and publishes
 * each outcome into LiveData fields for observers. Each request goes through launchUI with a
 * block, an onSuccess and an onError callback. Success stores the returned bean, and failure
 * stores the step's own error text, except for one decoded code per step, which sets the shared
 * errorFlag instead. bio02 takes a FioBio01Bean and bio05 a FioBio02Bean, the types that bio01 and
 * bio02 publish. login only maps error codes to text through langMap once getLangText has stored a
 * non-empty map; before that, it falls back to the raw code.
 */
package com.brilalix.ecs.life.widget.fio.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.network.bean.FioBio01Bean
import com.brilalix.ecs.life.network.bean.FioBio02Bean
import com.brilalix.ecs.life.network.bean.FioBio03Bean
import com.brilalix.ecs.life.network.bean.FioBio05Bean
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StringChecks
import decoder.StringDecoder
import kotlinx.coroutines.launch

class FioViewModel : BaseViewModel() {

    /**
     * Stays at its last value until a later success overwrites it, because failures write to
     * bio01Error or errorFlag and never clear this field.
     */
    val bio01Data = MutableLiveData<FioBio01Bean?>()
    val bio02Data = MutableLiveData<FioBio02Bean?>()
    val bio05Data = MutableLiveData<FioBio05Bean?>()
    /**
     * True after a successful bio04 and false after an ordinary failure. It is left unchanged when
     * the failure goes to errorFlag.
     */
    val bio04Status = MutableLiveData<Boolean?>()
    val bio03Data = MutableLiveData<FioBio03Bean?>()
    val loginData = MutableLiveData<LoginBean?>()
    /**
     * Shared by bio01 to bio05, so an observer cannot tell which step raised it.
     */
    val errorFlag = MutableLiveData<Boolean?>()
    // Error text per bio step.
    val bio01Error = MutableLiveData<String?>()
    val bio02Error = MutableLiveData<String?>()
    val bio05Error = MutableLiveData<String?>()
    val bio03Error = MutableLiveData<String?>()

    /** Text shown when login fails, resolved through [langMap] where possible. */
    val langText = MutableLiveData<String?>()

    /** Cached FIO language map, used to resolve error codes to text. */
    var langMap: Map<String, String>? = null

    /**
     * Built on the first launchUI block that runs, not when the view model is constructed.
     */
    val repository by lazy { FioRepository() }

    fun bio01(preRegRequestString: String) {
        val message = StringDecoder.decode(8307) + preRegRequestString
        Logger2.logVerbose(StringDecoder.decode(8308), message)
        launchUI(
            block = { repository.bio01(preRegRequestString) },
            onSuccess = { data ->
                bio01Data.value = data
            },
            onError = { code, msg ->
                val errorMessage = StringDecoder.decode(8259) + code + StringDecoder.decode(8260) + msg
                Logger2.logVerbose(StringDecoder.decode(8261), errorMessage)
                when {
                    // One specific code is reported through errorFlag instead of the step's error text
                    !StringChecks.isPlaceholderText(code.toString()) && StringDecoder.decode(8262) == code.toString() -> {
                        // This branch leaves bio01Error unset, so an observer watching only
                        // bio01Error sees nothing for this code.
                        errorFlag.value = true
                    }
                    else -> bio01Error.value = msg ?: code.toString()
                }
            }
        )
    }

    fun bio02(
        fioId:String,
        preRegRequestString:String,
        initRegData:FioBio01Bean) {

        // The callbacks assign .value directly, which LiveData allows only on the main thread, so
        // launchUI must call them there.
        launchUI(
            block = {
                repository.bio02(fioId,preRegRequestString,initRegData)
            },
            onSuccess = { data ->
                bio02Data.value = data
            },
            onError = { code, msg ->
                val errorMessage = StringDecoder.decode(8264) + code + StringDecoder.decode(8265) + msg
                Logger2.logVerbose(StringDecoder.decode(8266), errorMessage)
                when {
                    // Same split as bio01, compared against this step's own decoded code.
                    !StringChecks.isPlaceholderText(code.toString()) && StringDecoder.decode(8267) == code.toString() ->
                        errorFlag.value = true
                    else -> bio02Error.value = msg ?: code.toString()
                }
            }
        )
    }

    /**
     * The arguments are passed to the repository in a different order, as fioId, fioTxnData, otp.
     */
    fun bio03(otp:String,fioTxnData:String,fioId:String){
        launchUI(
            block = {
                repository.bio03(fioId,fioTxnData,otp)
            },
            onSuccess = { data ->
                bio03Data.value = data
            },
            onError = { code: String?, msg ->
                val errorMessage = StringDecoder.decode(8270) + code + StringDecoder.decode(8271) + msg
                Logger2.logVerbose(StringDecoder.decode(8272), errorMessage)
                when {
                    // code is typed String? here, so a null code fails the comparison and is
                    // published as "null" when msg is also null.
                    !StringChecks.isPlaceholderText(code.toString()) && StringDecoder.decode(8273) == code.toString() ->
                        errorFlag.value = true
                    else -> bio03Error.value = msg ?: code.toString()
                }
            }
        )
    }

    /**
     * Bio04 request.
     * On success → bio04Status = true; on failure → bio04Status = false.
     */
    fun bio04(fioId: String) {
        // The returned data is ignored; only success or failure is recorded.
        launchUI(
            block = { repository.bio04(fioId) },
            onSuccess = {
                Logger2.logVerbose(StringDecoder.decode(8279), StringDecoder.decode(8280))
                bio04Status.value = true
            },
            onError = { code, msg ->
                val errorMessage = StringDecoder.decode(8274) + code + StringDecoder.decode(8275) + msg
                Logger2.logVerbose(StringDecoder.decode(8276), errorMessage)
                when {
                    !StringChecks.isPlaceholderText(code.toString()) && StringDecoder.decode(8277) == code.toString() ->
                        errorFlag.value = true
                    else -> {
                        bio04Status.value = false
                    }
                }
            }
        )
    }


    /**
     * Login; on failure the error text is published through [langText].
     */
    fun login(fioId: String, clientid: String) {
        launchUI(
            block = { repository.login(fioId, clientid) },
            onSuccess = { data -> loginData.value = data },
            onError = { code, msg ->
                val errorMessage = StringDecoder.decode(8286) + code + StringDecoder.decode(8287) + msg
                Logger2.logVerbose(StringDecoder.decode(8288), errorMessage)
                // Without a message, use the code's text from langMap, the code itself, or a default text
                langText.value = if (msg.isNullOrEmpty()) {
                    // For example, msg "" and code "X" matching neither decoded code yield
                    // langText "X".
                    if (!code.isNullOrEmpty()) {
                        when (code) {
                            // Each of the two known codes is looked up under its own decoded key.
                            // If langMap has not been loaded or lacks the key, the code is shown
                            // instead.
                            StringDecoder.decode(8289) -> langMap?.get(StringDecoder.decode(8290)) ?: code
                            StringDecoder.decode(8291) -> langMap?.get(StringDecoder.decode(8292)) ?: code
                            else -> code
                        }
                    } else {
                        // Used only when both msg and code are null or empty.
                        StringDecoder.decode(8293)
                    }
                } else {
                    msg
                }
            }
        )
    }

    /**
     * Bio05 request.
     * On success → bio05Data.value is set.
     */
    fun bio05(fioId: String, fioBio02Bean: FioBio02Bean) {
        // fioBio02Bean is passed through unchanged to the repository.
        launchUI(
            block = { repository.bio05(fioId, fioBio02Bean) },
            onSuccess = { data ->
                bio05Data.value = data
            },
            onError = { code, msg ->
                val errorMessage = StringDecoder.decode(8281) + code + StringDecoder.decode(8282) + msg
                Logger2.logVerbose(StringDecoder.decode(8283), errorMessage)
                when {
                    !StringChecks.isPlaceholderText(code.toString()) && StringDecoder.decode(8284) == code.toString() ->
                        errorFlag.value = true
                    else -> bio05Error.value = msg ?: code.toString()
                }
            }
        )
    }

    /**
     * Load FIO language map via [BocLLanguageTextHelp] in a coroutine and cache it
     * in [langMap] when it is not empty.
     */
    fun getLangText() {
        // Runs in viewModelScope, so the load is cancelled if the view model is cleared first. A
        // login failure that arrives before the load finishes sees the old langMap.
        viewModelScope.launch {
            val langHelp = BocLLanguageTextHelp()
            val lang = LanguageUtils.getVueLanguage()
            val map = langHelp.getMapText(
                StringDecoder.decode(6521),
                StringDecoder.decode(6522),
                lang
            )
            // An empty result leaves any previously cached map in place rather than clearing it.
            if (map.isNotEmpty()) {
                langMap = map
            }
        }
    }
}
