/*
 * Verifies a drawn pattern. onCreateView builds a PatternCollect view with parameters from the
 * extra bundle, and onReady starts it in authenticate mode with this fragment as both verifier and
 * listener. The view then calls isPatternValid to check each pattern and onPatternResult to report
 * the outcome. A pattern matches either a plain value or a salted scrypt hash stored in the user's
 * AuthStore section, with the plain value tried first.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.pattern.PatternParameters;
import com.brilalix.sail.pattern.PatternVerifier;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.lambdaworks.crypto.SCrypt;

import java.util.Arrays;

import strings.StringDecoder;

public class PatternAuthFragment extends CaptureFragment implements PatternVerifier, PatternCollect.Listener {

    public PatternCollect patternCollect;
    public PatternParameters parameters = new PatternParameters();
    public CaptureFragment.Delay delay = CaptureFragment.Delay.DEFAULT;

    /**
     * The hashed form is Base64 of 96 bytes: a 64-byte salt followed by a 32-byte hash, recomputed
     * with scrypt N=64, r=4, p=1 and a 32-byte output. A shorter blob makes arraycopy throw; that
     * exception, like any other here, shows a snackbar with its message and counts as a mismatch.
     */
    private boolean matchesStoredPattern(String pattern){
        try{
            String existingPattern = AuthStore.getSection(getContext(), getUsername()).getString(StringDecoder.decode(9148));
            if(existingPattern != null && existingPattern.equals(pattern)){
                return true;
            }else{
                // To handle storage of salt and hash
                String saltedHash = AuthStore.getSection(getContext(), getUsername()).getString(StringDecoder.decode(9149));
                if(saltedHash != null){
                    byte[] bytes = Base64.decode(saltedHash, Base64.DEFAULT);

                    byte[] salt = new byte[64];
                    byte[] hash = new byte[32];
                    System.arraycopy(bytes, 0, salt, 0, 64);
                    System.arraycopy(bytes, 64, hash, 0, 32);

                    return Arrays.equals(hash, SCrypt.scrypt(pattern.getBytes(), salt, 64, 4, 1, 32));
                }else {
                    return false;
                }
            }
        }catch (Exception e){
            this.showSnackbar(String.format(getResources().getString(R.string.pattern_validate_exception),
                    e.getLocalizedMessage()), false);
            return false;
        }
    }

    @Override
    public void onRetryStateChanged(int retryCount, boolean enabled) {
        if (enabled) {
            showErrorMessage(R.string.pattern_verify_warning, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The collector must exist before createPatternLayout, which adds it as a child; the
        // extras replace the default parameters before they are handed to it.
        patternCollect = new PatternCollect(getContext(),null);
        Bundle extras = getExtraBundle();
        parameters = new PatternParameters(extras);
        ViewGroup view = createPatternLayout(layoutInflater, viewGroup, savedInstanceState);
        patternCollect.setParameters(parameters);
        return view;
    }

    @Override
    public void onReady() {
        patternCollect.start(PatternCollect.Mode.AUTHENTICATE,this, parameters, this);
    }

    public ViewGroup createPatternLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.daon_authenticate_pattern, container, false);
        final ViewGroup linearLayout = (ViewGroup) layout.findViewById(R.id.layout);
        // If the inflated layout has no R.id.layout, the collector is never added to the screen.
        if (linearLayout != null) {
            linearLayout.addView(patternCollect);
        }
        return layout;
    }

    public Delay getDelay() {
        return delay;
    }

    @Override
    public void onPatternResult(PatternCollect.PatternEvent event) {
        // Only authenticate-mode events are handled; events from any other mode are ignored.
        if (event.getMode() == PatternCollect.Mode.AUTHENTICATE) {
            switch (event.getStatus()) {
                case VERIFIED:
                    ContextUtil.recordEvent(getContext(), StringDecoder.decode(9153));
                    startCaptureWithDelay(R.string.pattern_verify_complete, R.string.pattern_verify_failed, getDelay());
                    break;

                case NOT_VERIFIED:
                    showErrorMessage(R.string.pattern_verify_failed, false);
                    Bundle bundle = new Bundle();
                    // The status code sent is the enum ordinal of NOT_VERIFIED, so reordering that
                    // enum changes the value in the attempt bundle.
                    int statusCode = event.getStatus().ordinal();
                    bundle.putInt(StringDecoder.decode(9152), statusCode);
                    performCaptureAttemptDelayed(bundle, getDelay());
                    break;

                case CANCELLED:
                    // A cancel only shows a message; no attempt is recorded and the step does not
                    // advance.
                    showErrorMessage(R.string.pattern_verify_user_cancelled,false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPatternSet(String password) {
        // This fragment only authenticates, so a call to set a pattern always throws.
        throw new RuntimeException(StringDecoder.decode(9150));
    }

    @Override
    public boolean isPatternValid(String pattern) {
        return matchesStoredPattern(pattern);
    }

    @Override
    public String getCounterKey() {
        return StringDecoder.decode(9151);
    }
}
