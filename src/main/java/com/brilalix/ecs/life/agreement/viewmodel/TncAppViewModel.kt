/*
 * Fetches a text map for the current language and exposes it through LiveData, which callers
 * observe after calling getUiJson.
 */
package com.brilalix.ecs.life.agreement.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import decoder.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** tnc uiJson获取 */
class TncAppViewModel : BaseViewModel() {

    /**
     * Created on first access, so observers and getUiJson share one instance.
     */
    val uiJsonData by lazy { MutableLiveData<Map<*, *>>() }

    /** Loads the UI text map for the current language and posts it to uiJsonData */
    fun getUiJson(help: BocLLanguageTextHelp) {
        viewModelScope.launch {
            // viewModelScope already runs on Main, so the lookup stays on the main thread.
            withContext(Dispatchers.Main) {
                val language = LanguageUtils.getVueLanguage()
                val map = help.getMapText(StringDecoder.decode(13851), StringDecoder.decode(13852), language)
                // postValue delivers later on the main thread, so rapid repeat calls may deliver
                // only the last map.
                uiJsonData.postValue(map)
            }
        }
    }
}
