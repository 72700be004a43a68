package com.brilalix.sail.export.provider.openpage;

public interface OpenNativePageOnFragmentModeResult {
    void onResult(boolean isLoginSuccess, boolean isBiometricLoginEnabled, String message);
}
