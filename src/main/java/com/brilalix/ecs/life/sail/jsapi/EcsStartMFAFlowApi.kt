/*
 * Starts one of several FIO activity flows, chosen by a scenario ID from a web page's JSON data,
 * and reports the outcome to the page as a JSON object holding a decoded status and the scenario
 * ID. handleEvent first registers three result callbacks on the host activity's result registry,
 * then parses the scenario and either launches a flow through one of them or answers at once.
 * Failures can show a dialog whose confirm text comes from session extras through getCommonText
 * and getConfirmTxt, and the result is sent when that dialog is confirmed.
 */
package com.brilalix.ecs.life.sail.jsapi

import android.app.Activity
import android.content.res.Resources
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.brilalix.ecs.life.R
import com.brilalix.ecs.life.widget.fio.view.FIOActivity
import com.brilalix.sail.appsupport.RuntimeFlags.INSTANCE as RuntimeFlags
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.dialog.DialogHelper
import com.brilalix.sail.feature.jsbridge.router.H5Event
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.util6.NetworkUtils
import com.brilalix.sail.network.ActivityCleaner
import com.brilalix.sail.util4.Logger2
import decoder.StringDecoder
import org.json.JSONObject

class EcsStartMFAFlowApi : BaseJsApi() {

    /**
     * Returns the session extras entry for the key when it is non-empty; a null map, a missing key
     * or an empty value all fall back to the decoded default.
     */
    fun getCommonText(key: String): String{
        val boclCommonStrings = SessionInfo.getInstance().extras
        val value = StringDecoder.decode(12154)
        if (boclCommonStrings != null){
            val commonText = boclCommonStrings[key]
            if (!commonText.isNullOrEmpty()){
                return commonText
            }
        }
        return value
    }

    /**
     * The resource string is used only when getCommonText returns empty, which can happen only if
     * the decoded default itself is empty.
     */
    fun getConfirmTxt(key: String, resources: Resources): String{
        var confirmTxt = getCommonText(key)
        if (confirmTxt.isNullOrEmpty()){
            // use default value
            confirmTxt = resources.getString(R.string.confirm)
        }
        return confirmTxt
    }

    /**
     * Callers pass a decoded status as key and the scenario ID as value, and each is stored under
     * its own decoded field name before being sent as a success.
     */
    fun setResult(key: String, value: String) {
        val jsonString = JSONObject()
        jsonString.put(StringDecoder.decode(12179), value)
        jsonString.put(StringDecoder.decode(12178), key)
        sendSuccessResult(jsonString.toString())
    }

    override fun handleEvent(event: H5Event?) {
        // scenario handed to the FIO flow when the second registered flow succeeds
        var flowScenarioID: String = StringDecoder.decode(12157)
        // The callbacks capture this var, which is reassigned from the event data near the end of
        // this method; they run only after a launched activity returns, so they report the parsed
        // ID rather than this initial value.
        var scenarioID: String = StringDecoder.decode(12158)

        Logger2.logVerbose(
            StringDecoder.decode(12161),
            StringDecoder.decode(12159) + event?.action + StringDecoder.decode(12160) + event?.data
        )
        event?.data?.let { jsonData ->
            val activity = event.h5Activity as ComponentActivity
            val registry = activity.activityResultRegistry
            val key = StringDecoder.decode(12163)
            // This launcher ends every chain: success reports a decoded status for the scenario,
            // while failure handling depends on RuntimeFlags.isFlagC().
            val launcher = registry.register(
                key, ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    setResult(StringDecoder.decode(12118), scenarioID)
                } else {
                    // With the flag off, an error message from the returned extras is shown in a
                    // dialog, and the result is sent only once the user confirms it; a failure
                    // without a message sends no result.
                    if (!RuntimeFlags.isFlagC()) {
                        val errorMessage = result.data?.extras?.getString(StringDecoder.decode(12120))
                        Logger2.logVerbose(StringDecoder.decode(12119), StringDecoder.decode(12121) + errorMessage)
                        if (errorMessage != null) {
                            val dialogConfig =
                                DialogHelper.DialogConfig(
                                    "${getConfirmTxt(StringDecoder.decode(12123), activity.resources)}"
                                ) { dialog, _ ->
                                    dialog.dismiss()
                                    setResult(StringDecoder.decode(12127), scenarioID)
                                }
                            DialogHelper.show(
                                activity, StringDecoder.decode(12124), errorMessage, dialogConfig
                            )
                        }
                    } else {
                        // With the flag on, the failure is reported at once without a dialog, and
                        // the other activities are finished through ActivityCleaner.
                        Logger2.logVerbose(StringDecoder.decode(12119), StringDecoder.decode(12125))
                        setResult(StringDecoder.decode(12126), scenarioID)
                        ActivityCleaner.finishOtherActivities()
                    }
                }
            }
            // On success this callback hands off to the final launcher with flowScenarioID, read
            // at the moment the result arrives; on a failure that carries a message, it shows a
            // confirm dialog before reporting.
            registry.register(
                StringDecoder.decode(12165), ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    FIOActivity.startWithFlag(launcher, activity, flowScenarioID)
                } else {
                    val errorMessage = result.data?.extras?.getString(StringDecoder.decode(12128))
                    Logger2.logVerbose(StringDecoder.decode(12130), StringDecoder.decode(12129) + errorMessage)
                    if (errorMessage != null) {
                        val dialogConfig =
                            DialogHelper.DialogConfig(
                                "${getConfirmTxt(StringDecoder.decode(12132), activity.resources)}"
                            ) { dialog, _ ->
                                dialog.dismiss()
                                setResult(StringDecoder.decode(12134), scenarioID)
                            }
                        DialogHelper.show(
                            activity, StringDecoder.decode(12133), errorMessage, dialogConfig
                        )
                    }
                }
            }
            // This launcher receives the result of the first FIO flow started by the direct
            // scenario branches below.
            val errorHandlingLauncher = registry.register(
                StringDecoder.decode(12166), ActivityResultContracts.StartActivityForResult()
            ) { result ->
                val tag = StringDecoder.decode(12135)
                if (result.resultCode == Activity.RESULT_OK) {
                    Logger2.logVerbose(tag, StringDecoder.decode(12136))
                    setResult(StringDecoder.decode(12137), scenarioID)
                } else {
                    val errorMessage = result.data?.extras?.getString(StringDecoder.decode(12138))
                    Logger2.logVerbose(
                        tag,
                        StringDecoder.decode(12139) + errorMessage + StringDecoder.decode(12140)
                    )

                    // A failure whose message equals this decoded value is not reported here; a
                    // further FIO flow is started through the final launcher instead, and that
                    // launcher's callback reports the outcome.
                    if (StringDecoder.decode(12141) == errorMessage) {
                        FIOActivity.startWithFlag(launcher, event.h5Activity, StringDecoder.decode(12143))
                    } else {
                        val apiErrorCode =
                            result.data?.extras?.getString(StringDecoder.decode(12144))
                        Logger2.logVerbose(
                            tag,
                            StringDecoder.decode(12145) + apiErrorCode + StringDecoder.decode(12146)
                        )
                        // Other failures follow the same flag split as the final launcher, but the
                        // dialog shows the API error code rather than the message, and nothing is
                        // sent when the code is absent.
                        if (!RuntimeFlags.isFlagC()) {
                            if (apiErrorCode != null) {
                                val errorDialogConfig =
                                    DialogHelper.DialogConfig(
                                        "${getConfirmTxt(StringDecoder.decode(12148), activity.resources)}"
                                    ) { dialog, _ ->
                                        dialog.dismiss()
                                        setResult(
                                            StringDecoder.decode(12152),
                                            scenarioID
                                        )
                                    }
                                DialogHelper.show(
                                    activity,
                                    StringDecoder.decode(12149),
                                    apiErrorCode,
                                    errorDialogConfig
                                )
                            }
                        } else {
                            Logger2.logVerbose(tag, StringDecoder.decode(12150))
                            setResult(StringDecoder.decode(12151), scenarioID)
                        }
                    }
                }
            }
            // Parsing happens only after all three registrations, and malformed JSON throws here.
            val jsonObject = JSONObject(jsonData)
            scenarioID = jsonObject.optString(StringDecoder.decode(12167))
            // A scenario ID that matches none of the branches launches nothing and sends no
            // result.
            when (scenarioID) {
                StringDecoder.decode(12169) -> {
                    FIOActivity.start(errorHandlingLauncher, event.h5Activity, StringDecoder.decode(12169))
                }

                StringDecoder.decode(12174) -> {
                    // The flow starts only when the session status equals the decoded value;
                    // otherwise the page gets an immediate result and no activity is launched.
                    if (SessionInfo.getInstance().sessionStatus != null &&
                        SessionInfo.getInstance().sessionStatus == StringDecoder.decode(12175)
                    ) {
                        FIOActivity.start(
                            errorHandlingLauncher, event.h5Activity, StringDecoder.decode(12176)
                        )
                    } else {
                        setResult(StringDecoder.decode(12177), scenarioID)
                    }
                }

                StringDecoder.decode(12173) -> {
                    // The session is cleared before the flow starts, and this branch goes straight
                    // to the final launcher rather than through the error-handling one.
                    SessionHelper.clearSession()
                    flowScenarioID = StringDecoder.decode(12157)
                    FIOActivity.startWithFlag(launcher, activity, flowScenarioID)
                }

                StringDecoder.decode(12171) -> {
                    SessionHelper.clearSession()
                    // This branch launches no activity: it clears the session, resets network
                    // state for the activity and reports at once.
                    NetworkUtils.reset(activity)
                    setResult(StringDecoder.decode(12172), scenarioID)
                }

                StringDecoder.decode(12170) -> {
                    // The final flow here receives the same decoded scenario that the first branch
                    // passes to the error-handling launcher.
                    flowScenarioID = StringDecoder.decode(12169)
                    FIOActivity.startWithFlag(launcher, activity, flowScenarioID)
                }
            }
        }
    }

}
