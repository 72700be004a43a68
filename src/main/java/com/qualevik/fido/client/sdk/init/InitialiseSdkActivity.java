package com.qualevik.fido.client.sdk.init;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;

import com.brilalix.sail.id.UafAsmRequestHandler;
import com.brilalix.sail.id.UafClientRequestHandler;
import com.brilalix.sail.id.UafListener;
import com.brilalix.sail.initialise.UafInitHandler;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.uaf.UafBaseActivity;
import com.qualevik.fidosdklib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.StringDecoder;
import support.WindowUtils;

/**
 * This is a special activity run on SDK initialisation.
 */
public class InitialiseSdkActivity extends UafBaseActivity {

    public static final String CLIENT_LIST_EXTRA = null;
    public static final String ASM_LIST_EXTRA = null;

    // The list of UafListener's for which Activity's are started to report their capabilities
    public List<UafListener> authenticators;

    // The current index for the authenticators list
    public int currentIndex = 0;

    // a map containing all authenticators for which reported capabilities have 'completed'; completed mean it has completed successfully or failed
    public Map<Integer, Boolean> completed = new HashMap();

    static {
        StringDecoder.init(InitialiseSdkActivity.class, 291);
    }


    /**
     * Builds one listener for the ASM activities and one for the Client activities from the intent
     * extras, then runs them one after another. The activity finishes without a layout when
     * neither list has entries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // Get the passed UAF ASM and UAF Client activity lists
            Parcelable[] uafAsmActivityParcelable = getIntent().getExtras().getParcelableArray(StringDecoder.decode(4276));
            Parcelable[] uafClientActivityParcelable = getIntent().getExtras().getParcelableArray(StringDecoder.decode(4277));

            // Remove any old authenticators (if there are any)
            authenticators = new ArrayList();
            // Processing always restarts from the first listener.
            currentIndex = 0;

            // Convert to ResolveInfo[] to be passed to the UafAsmRequestHandler or UafClientRequestHandler respectively
            ResolveInfo[] rInfos;
            // A missing or empty array adds no listener, so there are at most two, ASM first and
            // Client second, and they run in that order.
            if (uafAsmActivityParcelable != null && uafAsmActivityParcelable.length > 0) {
                rInfos = new ResolveInfo[uafAsmActivityParcelable.length];
                for (int i = 0; i < uafAsmActivityParcelable.length; i++) {
                    // Every element must be a ResolveInfo.
                    rInfos[i] = (ResolveInfo) uafAsmActivityParcelable[i];
                }
                authenticators.add(new UafAsmRequestHandler(rInfos));
            }
            if (uafClientActivityParcelable != null && uafClientActivityParcelable.length > 0) {
                rInfos = new ResolveInfo[uafClientActivityParcelable.length];
                for (int i = 0; i < uafClientActivityParcelable.length; i++) {
                    rInfos[i] = (ResolveInfo) uafClientActivityParcelable[i];
                }
                authenticators.add(new UafClientRequestHandler(rInfos));
            }

            // If there are no authenticators then log an error and finish
            if (authenticators.size() == 0) {
                Logger2.logError(StringDecoder.decode(4275));
                finish();
                return;
            }

        } else {

            // Log an error and finish if the intent containing the SDK initialisation data can not be found
            Logger2.logError(StringDecoder.decode(4275));
            finish();
            return;
        }

        // The layout is set only after the input checks pass.
        setContentView(R.layout.activity_initialise_sdk);
        WindowUtils.setFlags(getWindow(), 1024, 1024);

        // Anything thrown while starting the first listener ends initialisation with
        // UNEXPECTED_ERROR.
        try {
            // Start the loop by invoking the first authenticator.
            registerExternalAuthenticators();
        } catch (Throwable e) {
            handleError(StringDecoder.decode(4278), e);
        }
    }


    /**
     * Manages the responses and errors from UAF Client or ASM authenticators and, for each, starts the processing of the next authenticator (if there is one left).
     */
    @Override
    public void onUafAppCommsComplete(int requestCode, String authResponse, com.qualevik.fido.client.sdk.core.Error error) {

        // Find the authenticator that generated the response/error
        UafListener authenticator = findAuthenticator(requestCode);

        // Report on the completion of the authenticator
        authenticator.reportError(authResponse, error);
    }



    /**
     * Starts the registered external authenticators in turn
     */
    public void registerExternalAuthenticators() {

        // Start the processing for the next authenticator
        authenticators.get(currentIndex).processResponse(this, new UafListener.UafErrorCallback() {

            // Called when a listener has completed, successfully or not; errorCode identifies that
            // listener.
            @Override
            public synchronized void onFailure(int errorCode, String errorMessage, Throwable e) {

                // The map is shared across all callbacks, so a repeated report for the same code
                // is ignored and a listener can advance the index only once.
                if (!completed.containsKey(errorCode)) {

                    // Flag that the authenticator has completed
                    completed.put(errorCode, true);

                    // Log error details
                    if (errorMessage != null) {
                        // A null errorMessage skips both log lines, including the stack trace.
                        Logger2.logError(StringDecoder.decode(17517) + errorMessage);
                        Logger2.logError(Logger2.stackTraceToString(e));
                    }

                    // Start the processing for the next authenticator (if there is one left)
                    currentIndex++;
                    if (currentIndex < authenticators.size()) {
                        // Each completion starts the next listener, so listeners run strictly one
                        // at a time in list order.
                        registerExternalAuthenticators();
                    }
                    // otherwise end the SDK initialisation processing
                    else {
                        // Initialisation is reported as a success once every listener has
                        // completed, whether each one succeeded or failed; the activity finishes
                        // before the handler is notified.
                        finish();
                        UafInitHandler.getInstance().notifySuccess();
                    }
                }

            }
        });
    }


    /**
     * Finds the authenticator which generated an error (identified by its requestCode)
     * @return The UafListener associated with the error
     */
    public final UafListener findAuthenticator(int requestCode) {

        // Returns the first listener whose getErrorCode equals requestCode, or null when none
        // matches.
        UafListener result = null;
        for (UafListener authenticator:authenticators) {
            if (authenticator.getErrorCode() == requestCode) {
                result = authenticator;
                break;
            }
        }
        return result;
    }



    /**
     * Handles any exceptions, logs error details and finishes with a required UAF error code
     */
    public final void handleError(String errorMessage, Throwable throwable) {

        // As on the success path, the activity finishes before the init handler is notified.
        Logger2.logError(errorMessage);
        Logger2.logError(Logger2.stackTraceToString(throwable));
        finish();
        UafInitHandler.getInstance().notifyFailure(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
    }
}
