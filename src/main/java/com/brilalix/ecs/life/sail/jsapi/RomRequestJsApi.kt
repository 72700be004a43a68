/*
 * Handles a bridge event from a web page whose data is a JSON string, and for one id value posts
 * the nested data object to a server path, then sends the outcome back to the page. handleEvent
 * parses the event and picks a branch from the id field. requestPost runs the call inside a fresh
 * JsScope, choosing one of three ServiceHolder services from the path. Replies go to the page
 * through sendSuccessResult, including error replies built by sendError. Failures raised by the
 * scope itself go through sendFailResult.
 */
package com.brilalix.ecs.life.sail.jsapi

import android.annotation.SuppressLint
import com.brilalix.ecs.life.sail.api.JsScope
import com.brilalix.sail.appsupport.RuntimeFlags.INSTANCE as RuntimeFlags
import com.brilalix.sail.feature.jsbridge.router.H5Event
import com.brilalix.sail.network2.ServiceHolder
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StringChecks
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import com.google.gson.GsonBuilder
import njawb.aj
import org.json.JSONObject

class RomRequestJsApi : BaseJsApi() {
    @SuppressLint("SuspiciousIndentation")
    override fun handleEvent(action: H5Event?) {
        // A null event or null data returns before the timestamp update at the end.
        if (action == null) {
            return
        }
        val type = action.action
        val data = action.data
        Logger2.logVerbose(aj.b(2476), aj.b(2474) + type + aj.b(2475) + data)
        val json = action.data
        if (json == null) {
            return
        }
        // A malformed JSON string makes this constructor throw JSONException, which this method
        // does not catch.
        val jsonObject = JSONObject(json)

        val httpAddr = jsonObject.optString(aj.b(2477))
        var httpType: String? = jsonObject.optString(aj.b(2478))
        val defaultType = aj.b(2479)
        // optString gives an empty string for a missing key, so an absent method falls back to the
        // default; only the default method leads to a request below.
        if (httpType.isNullOrEmpty()) {
            httpType = defaultType
        }
        val randomId = jsonObject.optString(aj.b(2480))
        var httpData = JSONObject()
        val httpDataKey = aj.b(2481)
        // The presence test scans the raw JSON text rather than the parsed keys. When it matches,
        // the nested object gets one fixed extra entry before it is sent.
        if (json.contains(httpDataKey)) {
            httpData = jsonObject.getJSONObject(httpDataKey)
            httpData.put(aj.b(2482), aj.b(2483))
        }
        if (aj.b(2484) == randomId) {
            // A placeholder address is answered with an error reply, and no request is made.
            if (StringChecks.isPlaceholderText(httpAddr)) {
                sendError(aj.b(2485), aj.b(2486))
                return
            }

            var url = httpAddr
            // strip the leading prefix character from the path
            if (url.startsWith(aj.b(2487))) {
                // drop(1) removes only the first character, even if the prefix string is longer.
                url = url.drop(1)
            }
            // Any method other than the default makes no request and sends no reply.
            if (defaultType == httpType) {
                val jsonData = httpData.toString()
                requestPost(url, jsonData)
            }
        } else if (aj.b(2489) == randomId) {
            httpData.optString(aj.b(2490))
        }

        // The timestamp is recorded for every event that got past the null checks, whichever
        // branch ran.
        val timeStamp = System.currentTimeMillis()
        RuntimeFlags.setTimestamp(timeStamp)
    }

    /**
     *  发送错误信息
     * @param code String
     * @param message String
     */
    internal fun sendError(code: String, message: String) {
        // A placeholder message is replaced by the code, so the error reply always has text. The
        // reply goes out as a successful result carrying an error object.
        val errMsg = if (StringChecks.isPlaceholderText(message)) code else message
        val error = JSONObject().apply {
            put(aj.b(2472), code)
            put(aj.b(2473), errMsg)
        }
        sendSuccessResult(error.toString())
    }

    /**
     *
     * @param apiUrl String  接口请求路径
     * @param jsonStr String  参数 json 类
     */
    private fun requestPost(apiUrl: String, jsonStr: String) {
        val jsScope = JsScope()
        // The first lambda handles failures from the scope: it cancels the scope and reports
        // through sendFailResult with no extra data.
        jsScope.fetchData({ code, message ->
            jsScope.cancelScope()
            sendFailResult(code, message, null)
            Logger2.logVerbose(
                aj.b(2471), aj.b(2469) + code +
                        aj.b(2470) + message
            )
        }) {
            val body = jsonStr.toRequestBody(aj.b(11067).toMediaTypeOrNull())
            // choose the service instance by the request path
            val result = when {
                apiUrl.contains(aj.b(11068), ignoreCase = true) -> ServiceHolder.getServiceCached120().postRequest(
                    apiUrl,
                    body
                )

                apiUrl.contains(aj.b(11069), true) || apiUrl.contains(
                    aj.b(11070),
                    ignoreCase = true
                ) -> ServiceHolder.getServiceCached60().postRequest(apiUrl, body)

                else -> ServiceHolder.getService().postRequest(apiUrl, body)
            }
            jsScope.cancelScope()
            val tag = aj.b(11071)
            // A null result sends nothing to the page; it is only logged.
            if (result != null) {
                if (result.respHeader.isFailed()) {
                    sendError(result.respError.errCode, result.respError.errMsg)
                } else {
                    if (result.respBody != null) {
                        // serializeNulls keeps null fields as JSON nulls, so they are still
                        // present when the object is rebuilt as a JSONObject.
                        val bodyData = GsonBuilder().serializeNulls().create()
                            .let { JSONObject(it.toJson(result.respBody)) }

                        val code = bodyData.optString(aj.b(11072))
                        val errMsg = bodyData.optString(aj.b(11073))

                        // Any other code, including a missing one that optString returns as an
                        // empty string, becomes an error reply.
                        if (aj.b(11074) != code) {
                            sendError(code, errMsg)
                        } else {
                            val jdata = JSONObject()
                            jdata.put(aj.b(11075), aj.b(11076))
                            jdata.put(aj.b(11077), bodyData)
                            sendSuccessResult(jdata.toString())
                        }
                        Logger2.logVerbose(tag, aj.b(11078) + bodyData)
                    } else {
                        sendError(aj.b(11079), aj.b(11080))
                    }
                }
            }
            Logger2.logVerbose(tag, aj.b(11081) + result)
        }
    }
}
