/*
 * Maps a NewVersionInfo2 result to an update event by its type. The first of two decoded type
 * values copies number, holder and expiry into CardDetails for OPTIONAl_UPDATE_EVENT. The second
 * copies phone and name into ContactDetails for FORCE_UPDATE_EVENT. In both cases extra fills one
 * slot and falls back to the SDK config default when it is empty. Any other type continues the
 * chain, except that null data on a contract run with a matching message raises
 * CHECK_CERTS_FAILED_EVENT.
 */
package com.brilalix.sail.stage;

import android.text.TextUtils;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.model2.NewVersionInfo2;
import com.brilalix.sail.model3.CardDetails;
import com.brilalix.sail.model3.ContactDetails;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import strings.StringDecoder;

public class UpdateStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        NewVersionInfo2 newVersionInfo2 = (NewVersionInfo2) flowResult.getData();
        boolean flag;
        if (newVersionInfo2 != null &&
                (StringDecoder.decode(11707).equals(newVersionInfo2.type) ||
                        StringDecoder.decode(11708).equals(newVersionInfo2.type))) {
            flag = true;
        } else {
            flag = false;
        }
        if (!flag) {
            // This branch is reached for null data or an unknown type; only the null case can
            // raise the certificate event, so an unknown type always continues.
            if (newVersionInfo2 == null && isContract && StringDecoder.decode(11709).equals(flowResult.getMessage())) {
                stageListener.onStageEvent(StageEvent.CHECK_CERTS_FAILED_EVENT,
                        SdkManager.getConfig().getDefaultValue(), stageCallback);
            } else {
                stageCallback.onStage(FlowStage.Continues);
            }
        } else if (StringDecoder.decode(11707).equals(newVersionInfo2.type)) {
            // optional update
            CardDetails cardDetails = new CardDetails();
            cardDetails.number = newVersionInfo2.number;
            // TextUtils.isEmpty treats null and empty alike, so either one gives code the config
            // default.
            cardDetails.code = !TextUtils.isEmpty(newVersionInfo2.extra) ? newVersionInfo2.extra : SdkManager.getConfig().getDefaultValue();
            cardDetails.holder = newVersionInfo2.holder;
            cardDetails.expiry = newVersionInfo2.expiry;
            stageListener.onStageEvent(StageEvent.OPTIONAl_UPDATE_EVENT,
                    cardDetails, stageCallback);
        } else if (StringDecoder.decode(11708).equals(newVersionInfo2.type)) {
            // force update
            ContactDetails contactDetails = new ContactDetails();
            contactDetails.phone = newVersionInfo2.phone;
            contactDetails.name = newVersionInfo2.name;
            // Applies the same fallback rule as code above, this time to email.
            contactDetails.email = !TextUtils.isEmpty(newVersionInfo2.extra) ? newVersionInfo2.extra : SdkManager.getConfig().getDefaultValue();
            stageListener.onStageEvent(StageEvent.FORCE_UPDATE_EVENT, contactDetails, stageCallback);
        }
    }
}
