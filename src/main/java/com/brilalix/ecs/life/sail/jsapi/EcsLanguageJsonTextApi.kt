/*
 * Answers a web page's bridge event with a localized text looked up by two IDs from the event's
 * JSON data. If either ID is absent, or the host is not an AppCompatActivity, it replies with an
 * empty success. Otherwise it sends the lookup result, or a decoded default, wrapped in a JSON
 * object.
 */
package com.brilalix.ecs.life.sail.jsapi

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.sail.feature.jsbridge.router.H5Event
import com.brilalix.sail.util4.Logger2
import decoder.StringDecoder
import kotlinx.coroutines.launch
import org.json.JSONObject

class EcsLanguageJsonTextApi : BaseJsApi() {
    override fun handleEvent(event: H5Event?) {
        Logger2.logVerbose(
            StringDecoder.decode(10963),
            StringDecoder.decode(10961) + event?.action + StringDecoder.decode(10962) + event?.data
        )
        event?.data?.let { jsonData ->
            val jsonObject = JSONObject(jsonData)
            val functionId = jsonObject.optString(StringDecoder.decode(10964))
            val pageId = jsonObject.optString(StringDecoder.decode(10965))
            // optString returns an empty string for an absent key, so a missing ID also takes this
            // path; a null event or null data sends no result at all.
            if (functionId.isNullOrEmpty() || pageId.isNullOrEmpty()) {
                sendSuccessResult()
                return
            }
            val help = BocLLanguageTextHelp()
            val activity = event.h5Activity
            if (activity is AppCompatActivity) {
                // The coroutine is bound to the activity's lifecycle, so if the activity is
                // destroyed before the lookup finishes, no result is sent.
                activity.lifecycleScope.launch {
                    val value =
                        help.fetchLanguageText(functionId, pageId) ?: StringDecoder.decode(18048)
                    Logger2.logInfo(StringDecoder.decode(18050), StringDecoder.decode(18049) + value)
                    val jsoncallBack = JSONObject()
                    jsoncallBack.put(StringDecoder.decode(18051), value)
                    sendSuccessResult(jsoncallBack.toString())
                }
            } else {
                sendSuccessResult()
            }
        }
    }
}
