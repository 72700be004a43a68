package com.qualevik.fido.client.sdk.core;

/**
 * Offered a backup authenticator after the chosen one failed.
 */
public interface IChooseBackupAuthenticator {
    void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo);
}
