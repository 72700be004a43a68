/*
 * Loads language texts for the splash screen on an IO thread and stores them as session extras. It
 * then overrides two shared error messages and waits until at least one second has passed. Finally
 * it posts a status string to a LiveData that observers read through getStatusLiveData.
 */
package com.brilalix.ecs.life.splash.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.base.error.ERROR
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.util4.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import njawb.aj

class SplashActViewModel:BaseViewModel() {

    /**
     *
     *  刷新外部状态的 观察者
     */
    @JvmField
    val statusLiveData: Lazy<MutableLiveData<String>> = lazy { createStatusLiveData() }
    private fun createStatusLiveData(): MutableLiveData<String> {
        return MutableLiveData()
    }

    fun loadData(context: Context,textHelp: BocLLanguageTextHelp){
        handleData(context,textHelp)
    }
    /**
     *  获取 statusLiveData 的实例
     *
     * @return MutableLiveData<String>
     */
    fun getStatusLiveData() = statusLiveData.value

    fun handleData(context: Context, mTextHelp: BocLLanguageTextHelp) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val tag = aj.b(11982)
                val startTime = System.currentTimeMillis()
                Logger2.logInfo(tag, aj.b(11984))

                //获取语言集合
                var  language = LanguageUtils.getVueLanguage()
                val textKey = aj.b(11985)
                // The fetched map replaces any previous session extras. A null map leaves both
                // error messages unchanged.
                SessionInfo.getInstance().extras = mTextHelp.getMapText(textKey, textKey, language)
                val extras = SessionInfo.getInstance().extras
                if (extras != null) {
                    val errNet = extras[aj.b(11986)]
                    if (errNet != null) {
                        // This changes a shared error object, so the new text applies everywhere
                        // ERROR.NETWORD_ERROR is used.
                        ERROR.NETWORD_ERROR.errMsg = errNet
                    }
                    val errTimeout = extras[aj.b(11987)]
                    if (errTimeout != null) {
                        ERROR.TIMEOUT_ERROR.errMsg = errTimeout
                    }
                }
                val elapsed = System.currentTimeMillis() - startTime
                Logger2.logInfo(tag, aj.b(11988) + elapsed)
                // This pads the work to a minimum of one second: if it took 300 ms, delay waits
                // 700 ms; at 1000 ms or more there is no wait.
                if (elapsed < 1000) {
                    delay(1000 - elapsed)
                }
            }
            // This runs after the IO block and its delay have finished, so observers see the
            // status only after the minimum time; postValue may be called from any thread.
            getStatusLiveData().postValue(aj.b(15131))
        }
    }
}
