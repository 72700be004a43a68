/*
 * Configures PushRegistry: debug mode follows the build environment, and the token and message
 * callbacks are routed to the companion functions. Successful tokens are saved in StorageHolder's
 * storage, and incoming messages are logged as JSON and shown through NotificationHelper.
 */
package com.brilalix.ecs.life

import android.content.Context
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.StorageHolder.INSTANCE as StorageHolder
import com.brilalix.sail.push.NotificationHelper
import com.brilalix.sail.push.PushRegistry
import com.brilalix.sail.util4.Logger2
import com.brilalix.start.SailLoadTask
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import strings.StringDecoder

class PushInitTask : SailLoadTask(StringDecoder.decode(19713), false) {
    override fun execute(): Void? {
        // Debug is on for every build environment except the one equal to this fixed value.
        val isDebug = AppHelper.getBuildEnv() != StringDecoder.decode(19722)
        PushRegistry.setDebugMode(isDebug)
        PushRegistry.setTokenListener({ isSuccess, deviceToken ->
            PushInitTask.onPushTokenReceived(
                isSuccess,
                deviceToken
            )
        })
        PushRegistry.setMessageListener({ context, remoteMessage ->
            PushInitTask.handleRemoteMessage(
                context,
                remoteMessage
            )
        })
        return null
    }

    companion object {
        fun onPushTokenReceived(isSuccess: Boolean, deviceToken: String) {
            if (isSuccess) {
                Logger2.logVerbose(StringDecoder.decode(19714), StringDecoder.decode(19715))
                Logger2.logVerbose(StringDecoder.decode(19714), StringDecoder.decode(19716) + deviceToken)
                // Only a successful token is stored, under a fixed key; a failure is just logged
                // together with whatever token was passed.
                StorageHolder.getStorage()
                    .put(StringDecoder.decode(19717), deviceToken)
            } else {
                Logger2.logVerbose(StringDecoder.decode(19714), StringDecoder.decode(19718) + deviceToken)
            }
        }

        fun handleRemoteMessage(context: Context?, remoteMessage: RemoteMessage): Boolean {
            Logger2.logVerbose(
                StringDecoder.decode(19720),
                StringDecoder.decode(19719) + Gson().toJson(remoteMessage.getNotification())
            )
            Logger2.logVerbose(
                StringDecoder.decode(19720),
                StringDecoder.decode(19721) + Gson().toJson(remoteMessage.getData())
            )
            // context must be non-null here or the !! throws NullPointerException; the result is
            // false for every message.
            NotificationHelper.show(context!!, remoteMessage)
            return false
        }
    }
}
