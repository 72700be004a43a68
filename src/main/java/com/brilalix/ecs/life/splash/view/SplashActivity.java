/*
 * Runs app startup from the splash screen. initView forwards any push payload from the launch
 * intent over the event bus, then either finishes or asks the view model to load data. Each
 * emission of the view model's status LiveData starts the SDK's root and network tasks.
 * handleStageEvent turns each stage event into a dialog whose buttons answer the StageCallback
 * with Continues, Interrupt or TryAgain. When the work completes, goToLaunchPage chooses the terms
 * screen or the pre-login screen, forwards deep-link query values as an extra, and closes the
 * splash.
 */
package com.brilalix.ecs.life.splash.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.biz.common.utils.MessageEvent;
import com.brilalix.biz.common.utils.PushNotificationMsgBean;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.agreement.view.TncAppFirstActivity;
import com.brilalix.ecs.life.databinding.ActSplashBinding;
import com.brilalix.ecs.life.prelogin.bean.LinkParams;
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity;
import com.brilalix.ecs.life.splash.viewmodel.SplashActViewModel;
import com.brilalix.sail.appsupport.SessionInfo;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.dialog.DialogHelper;
import com.brilalix.sail.dialog.DialogHelper.DialogConfig;
import com.brilalix.sail.eventbus.EventBusHelper;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.model2.Pair;
import com.brilalix.sail.appcheck.SdkFacade;
import com.brilalix.sail.setup.activity.CreateHook;
import com.brilalix.sail.model3.CardDetails;
import com.brilalix.sail.model3.ContactDetails;
import com.brilalix.sail.util4.ActivityStack;
import com.brilalix.sail.util.AppLogger;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;
import com.brilalix.sailcommonflow.task.TaskType;
import com.google.gson.Gson;

import java.util.Map;

import kotlin.Unit;
import kotlin.text.StringsKt;

import decoder.StringDecoder;

public final class SplashActivity extends BaseViewModelActivity<SplashActViewModel, ActSplashBinding> {

    public static final void onForceUpdateConfirm(StageCallback stageCallback, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Continues);
    }

    public static final void onOptionalUpdateConfirm(StageCallback stageCallback, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Continues);
    }

    /**
     * Among the update buttons, only the force-update exit interrupts the flow; the others
     * continue it.
     */
    public static final void onForceUpdateExit(StageCallback stageCallback, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Interrupt);
    }

    /**
     * "Later" continues exactly like confirm, so an optional update never blocks startup.
     */
    public static final void onOptionalUpdateLater(StageCallback stageCallback, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Continues);
    }

    /**
     * Besides interrupting the flow, this closes the splash screen, so startup ends here with
     * nothing launched.
     */
    public static final void onRootCheckConfirm(StageCallback stageCallback, SplashActivity splashActivity, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Interrupt);
        splashActivity.finish();
    }

    public static final void onNotSupportedConfirm(StageCallback stageCallback, SplashActivity splashActivity, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.Interrupt);
        splashActivity.finish();
    }

    /**
     * Asks the flow to repeat the current stage instead of continuing or stopping.
     */
    public static final void onNetworkRetry(StageCallback stageCallback, Dialog dialog, View view) {
        stageCallback.onStage(FlowStage.TryAgain);
    }

    /**
     * Events are matched by reference, and obj is cast by event type: CardDetails for the optional
     * update, ContactDetails for the force update, Pair for an unsupported system. An object of
     * another type throws ClassCastException. Events not listed below continue the flow, so an
     * unknown stage does not stall startup.
     */
    public static final void handleStageEvent(SplashActivity splashActivity, StageEvent stageEvent, Object obj, StageCallback stageCallback) {
        final Pair pair;
        final String defaultText = StringDecoder.decode(14102);
        final String notNullMessage = StringDecoder.decode(14103);
        if (StageEvent.WORK_COMPLETE_EVENT == stageEvent) {
            // The completion event never calls onStage; it navigates away, and goToLaunchPage
            // finishes this activity.
            splashActivity.goToLaunchPage();
        } else if (StageEvent.OPTIONAl_UPDATE_EVENT == stageEvent) {
            CardDetails cardDetails = (CardDetails) obj;
            Preconditions.checkNotNull(stageCallback);
            splashActivity.showOptionalUpdateDialog(cardDetails, stageCallback);
        } else if (StageEvent.FORCE_UPDATE_EVENT == stageEvent) {
            ContactDetails contactDetails = (ContactDetails) obj;
            Preconditions.checkNotNull(stageCallback);
            splashActivity.showForceUpdateDialog(contactDetails, stageCallback);
        } else if (StageEvent.CHECK_ROOT_RESULT_EVENT == stageEvent) {
            String rootPrompt = splashActivity.getResources().getString(R.string.root_prompt);
            Preconditions.checkNotNull(rootPrompt, notNullMessage);
            String confirmText = splashActivity.getResources().getString(R.string.confirm);
            Preconditions.checkNotNull(confirmText, notNullMessage);
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            // The root dialog has a single button, and that button interrupts the flow and closes
            // the app screen, so startup cannot go past this point.
            dialogHelper.show(splashActivity, defaultText, rootPrompt, new DialogConfig(confirmText, (dialog, view) -> {
                onRootCheckConfirm(stageCallback, splashActivity, dialog, view);
            }));
        } else if (StageEvent.SHOW_SYS_NOT_SUPPORT_EVENT == stageEvent) {
            // A null Pair, or a null first element, falls back to defaultText as the message.
            pair = (Pair) obj;
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            String shownMessage = defaultText;
            if (pair != null) {
                String message = pair.first;
                if (message != null) {
                    shownMessage = message;
                }
            }
            dialogHelper.show(splashActivity, StringDecoder.decode(14107), shownMessage, new DialogConfig(StringDecoder.decode(14106), (dialog, view) -> {
                onNotSupportedConfirm(stageCallback, splashActivity, dialog, view);
            }));
        } else if (StageEvent.NETWORK_STATUS_EVENT == stageEvent) {
            String networkText = splashActivity.getResources().getString(R.string.confirm_network);
            Preconditions.checkNotNull(networkText, notNullMessage);
            String retryText = splashActivity.getResources().getString(R.string.retry);
            Preconditions.checkNotNull(retryText, notNullMessage);
            // Server-provided texts replace the local defaults when present
            Map extras = SessionInfo.Companion.getInstance().getExtras();
            // Without extras the local resource strings stay. Empty server values are ignored too,
            // so an extras map whose body text is "" still shows R.string.confirm_network.
            if (extras != null) {
                String bodyText = (String) extras.get(StringDecoder.decode(14104));
                if (!(bodyText == null || bodyText.length() == 0)) {
                    networkText = bodyText;
                }
                String buttonText = (String) extras.get(StringDecoder.decode(14105));
                if (!(buttonText == null || buttonText.length() == 0)) {
                    retryText = buttonText;
                }
            }
            DialogHelper dialogHelper = DialogHelper.INSTANCE;
            // Retry is the only button here, so the dialog can end only by asking the flow to run
            // the stage again.
            dialogHelper.show(splashActivity, networkText, defaultText, new DialogConfig(retryText, (dialog, view) -> {
                onNetworkRetry(stageCallback, dialog, view);
            }));
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }

    /**
     * The status string is not read; each LiveData emission starts the root check and the network
     * check again, in that order. Unit is returned because the function is used as a Function1 in
     * FunctionObserver.
     */
    public static final Unit startupChecks(SplashActivity splashActivity, String status) {
        SdkFacade.runTasks((stageEvent, obj, stageCallback) -> {
            handleStageEvent(splashActivity, stageEvent, obj, stageCallback);
        }, TaskType.SAIL_TASK_CHECK_ROOT, TaskType.SAIL_TASK_CHECK_NETWORK);
        return Unit.INSTANCE;
    }

    @Override
    public void initView() {
        EventBusHelper.getInstance().register();
        String pushPayload = getIntent().getStringExtra(StringDecoder.decode(14108));
        AppLogger.INSTANCE.logInfo(StringDecoder.decode(14110), StringDecoder.decode(14109) + pushPayload);
        // When a payload is present it is posted as a message event. If other activities are
        // already on the stack (a count above 1, the splash included), the splash finishes without
        // loading; with only the splash present it loads as usual.
        if (pushPayload != null && pushPayload.length() != 0) {
            EventBusHelper.getInstance().post(new MessageEvent(StringDecoder.decode(14111), new PushNotificationMsgBean(pushPayload)));
            if (ActivityStack.INSTANCE.getActivities().size() > 1) {
                finish();
                return;
            }
            navigateToNextPage();
            return;
        }
        navigateToNextPage();
    }

    @Override
    public void observeViewModel() {
        // The FunctionObserver wrapper feeds every status change into startupChecks, tied to this
        // activity's lifecycle.
        getViewModel().getStatusLiveData().observe(this, new FunctionObserver(str -> {
            return startupChecks(this, (String) str);
        }));
    }

    public final void navigateToNextPage() {
        SplashActViewModel vm = getViewModel();
        Context appContext = getApplicationContext();
        Preconditions.checkNotNull(appContext, StringDecoder.decode(14112));
        // Loading uses the application context rather than this activity, so the view model does
        // not keep a reference to the activity.
        vm.loadData(appContext, getLanguageHelp());
    }

    public final void showForceUpdateDialog(ContactDetails contactDetails, StageCallback stageCallback) {
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        String content;
        // Each text falls back to a fixed string when the details or that field is null: name
        // becomes the message body, and phone becomes the exit button label.
        if (contactDetails == null || (content = contactDetails.name) == null) {
            content = StringDecoder.decode(14113);
        }
        String exitText;
        if (contactDetails == null || (exitText = contactDetails.phone) == null) {
            exitText = StringDecoder.decode(14114);
        }
        DialogConfig exitConfig = new DialogConfig(exitText, (dialog, view) -> {
            onForceUpdateExit(stageCallback, dialog, view);
        });
        DialogConfig confirmConfig = new DialogConfig(StringDecoder.decode(14115), (dialog, view) -> {
            onForceUpdateConfirm(stageCallback, dialog, view);
        });
        // The exit button is passed before the confirm button.
        dialogHelper.showWithButtons(this, StringDecoder.decode(14116), content, exitConfig, confirmConfig, 0);
    }

    public final void showOptionalUpdateDialog(CardDetails cardDetails, StageCallback stageCallback) {
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        String content;
        // As in the force-update dialog, fields become texts: number is the body, holder the
        // "later" label, expiry the confirm label, each with its own fallback.
        if (cardDetails == null || (content = cardDetails.number) == null) {
            content = StringDecoder.decode(14117);
        }
        String laterText;
        if (cardDetails == null || (laterText = cardDetails.holder) == null) {
            laterText = StringDecoder.decode(14118);
        }
        DialogConfig laterConfig = new DialogConfig(laterText, (dialog, view) -> {
            onOptionalUpdateLater(stageCallback, dialog, view);
        });
        String confirmText;
        if (cardDetails == null || (confirmText = cardDetails.expiry) == null) {
            confirmText = StringDecoder.decode(14119);
        }
        DialogConfig confirmConfig = new DialogConfig(confirmText, (dialog, view) -> {
            onOptionalUpdateConfirm(stageCallback, dialog, view);
        });
        dialogHelper.showWithButtons(this, StringDecoder.decode(14120), content, laterConfig, confirmConfig, 0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The hook runs before super.onCreate, so it acts before the base class sets up the view
        // model and binding.
        CreateHook.beforeCreate(this);
        super.onCreate(bundle);
    }

    public final void goToLaunchPage() {
        Uri uri;
        final String paramKey = StringDecoder.decode(14121);
        final String tag = StringDecoder.decode(14122);
        try {
            Intent intent;
            // TextUtils.equals tolerates null, so a missing stored value leads to the terms
            // screen; only an exact match leads to pre-login.
            if (!TextUtils.equals((String) StorageHolder.INSTANCE.getStorage().get(StringDecoder.decode(14123), String.class),
                    StringDecoder.decode(14124))) {
                intent = new Intent(this, TncAppFirstActivity.class);
            } else {
                intent = new Intent(this, PreLoginActivity.class);
            }
            Intent launchIntent = getIntent();
            String dataStr = launchIntent != null ? launchIntent.getDataString() : null;
            AppLogger.INSTANCE.logVerbose(tag, StringDecoder.decode(14125) + dataStr);
            String paramValue = null;
            // Deep link parameters are forwarded to the next screen
            if (dataStr != null &&
                    StringsKt.contains(dataStr, paramKey, false)) {
                if (launchIntent != null) {
                    uri = launchIntent.getData();
                } else {
                    uri = null;
                }
                // The assignment inside the condition is its only effect; paramValue stays null
                // when there is no URI or no such query parameter.
                if (!(uri == null || (paramValue = uri.getQueryParameter(paramKey)) == null)) {
                }
                AppLogger.INSTANCE.logVerbose(tag, StringDecoder.decode(14127) + dataStr + StringDecoder.decode(14128) + paramValue);
                Preconditions.checkNotNull(intent.putExtra(StringDecoder.decode(14126), paramValue));
            } else {
                // With no single key, five query values are read, and a missing URI or missing
                // parameter gives the fallback. The JSON extra is added only if at least one of
                // the five has a nonzero length.
                Uri parse = null;
                if (launchIntent != null) {
                    parse = launchIntent.getData();
                }
                String fallback = StringDecoder.decode(14129);
                String policyNumParam = parse != null ? parse.getQueryParameter(StringDecoder.decode(14130)) : fallback;
                String policyNum = policyNumParam == null ? fallback : policyNumParam;
                String returnCodeParam = parse != null ? parse.getQueryParameter(StringDecoder.decode(14131)) : fallback;
                String returnCode = returnCodeParam == null ? fallback : returnCodeParam;
                String tokenParam = parse != null ? parse.getQueryParameter(StringDecoder.decode(14132)) : fallback;
                String token = tokenParam == null ? fallback : tokenParam;
                String bocLifeTokenParam = parse != null ? parse.getQueryParameter(StringDecoder.decode(14133)) : fallback;
                String bocLifeToken = bocLifeTokenParam == null ? fallback : bocLifeTokenParam;
                String sourceParam = parse != null ? parse.getQueryParameter(StringDecoder.decode(14134)) : fallback;
                String source = sourceParam == null ? fallback : sourceParam;
                if (policyNum.length() > 0 || returnCode.length() > 0 || token.length() > 0 || bocLifeToken.length() > 0 || source.length() > 0) {
                    // LinkParams arguments are positional: policyNum, then the values read with keys
                    // 14131, 14132, 14133 and 14134, in that order.
                    String json = new Gson().toJson(new LinkParams(policyNum, returnCode, token, bocLifeToken, source));
                    AppLogger.INSTANCE.logVerbose(tag, StringDecoder.decode(14135) + json);
                    // The same extra key as the other branch, so the next screen receives either
                    // the single raw value or this JSON, never both.
                    intent.putExtra(StringDecoder.decode(14126), json);
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            e.toString();
        }
        // Finishing here, after startActivity, removes the splash from the back stack whether or
        // not a screen was launched.
        finish();
    }
}
