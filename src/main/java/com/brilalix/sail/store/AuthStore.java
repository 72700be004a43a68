package com.brilalix.sail.store;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator.Lock;

import java.util.Map;

/**
 * Credential store of the authenticators: per-algorithm sections holding the secret, the
 * registration value, settings, lock state and times, plus named bundles and plain entries.
 */
public class AuthStore {
    private static final String SECRET = "secret";
    private static final String REGISTRATION = "registration";
    private static final String SETTING = "setting";
    private static final String LOCK = "lock";
    private static final String LOCK_REMAINING = "lockRemaining";
    private static final String LAST_USED = "lastUsed";
    private static final String SIGNATURE_TIMEOUT = "signatureTimeout";
    private static final String KEY_INFO = "keyInfo";
    private static final String STATE = "state";
    private static final String OPERATION = "operation";
    private static final String ACCOUNTS = "accounts";
    private static final long DEFAULT_SIGNATURE_TIMEOUT = 30000;
    private static final String LOCKED_AT = "lockedAt";
    private static final String LOCK_COUNT = "lockCount";
    private static final String PREPARED = "prepared";
    // A first lock lasts this many seconds; a second one is permanent
    private static final int TEMPORARY_LOCK_SECONDS = 30;

    private final Context context;

    private AuthStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AuthStore getInstance(Context context) {
        return new AuthStore(context);
    }

    public static AuthStore forContext(Context context) {
        return new AuthStore(context);
    }

    public static CredentialSection getSection(Context context, String name) {
        return new CredentialSection(context, name);
    }

    public static CredentialSection open(Context context, String name) {
        return getSection(context, name);
    }

    // Remembers the operation now running and when it began
    public static void setOperation(Context context, String operation) {
        CredentialSection state = getSection(context, STATE);
        state.putString(OPERATION, operation);
        state.putString(LAST_USED, String.valueOf(System.currentTimeMillis()));
    }

    public static void store(Context context, String algorithm, String value) {
        saveRegistrationValue(context, algorithm, value);
    }

    public static void saveRegistrationValue(Context context, String algorithm, String value) {
        getSection(context, algorithm).putString(REGISTRATION, value);
    }

    public static void saveBundle(Context context, String name, Bundle bundle) {
        CredentialSection section = getSection(context, name);
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                section.putString(key, String.valueOf(value));
            }
        }
    }

    public static Bundle getBundle(Context context, String name) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : getSection(context, name).getAll().entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }

    public static void recordEvent(Context context, String name) {
        getSection(context, STATE).putString(name, String.valueOf(System.currentTimeMillis()));
    }

    public static void recordResult(Context context, String name, Bundle result) {
        saveBundle(context, name, result);
    }

    public static void removeKeys(Context context, String name, String[] keys) {
        CredentialSection section = getSection(context, name);
        for (String key : keys) {
            if (key != null) {
                section.remove(key);
            }
        }
    }

    public static String getKeyInfo(Context context, String algorithm) {
        return getSection(context, algorithm).getString(KEY_INFO);
    }

    public static String getAccountName(Context context, String username) {
        return getSection(context, ACCOUNTS).getString(username);
    }

    public boolean hasKey(String algorithm, String keyName) {
        return keyName != null && getSection(context, algorithm).contains(keyName);
    }

    public boolean isKeyValid(String algorithm, String keyName) {
        String value = keyName == null ? null : getSection(context, algorithm).getString(keyName);
        return value != null && !value.isEmpty();
    }

    public Lock getLock(String algorithm) {
        String lock = getSection(context, algorithm).getString(LOCK);
        return lock == null ? Lock.UNLOCKED : Lock.valueOf(lock);
    }

    public void setLock(String algorithm, Lock lock, int remaining) {
        CredentialSection section = getSection(context, algorithm);
        section.putString(LOCK, lock.name());
        section.putString(LOCK_REMAINING, String.valueOf(remaining));
    }

    // Seconds left of a temporary lock
    public int getLockRemaining(String algorithm) {
        CredentialSection section = getSection(context, algorithm);
        long lockedAt = Long.parseLong(section.getString(LOCKED_AT, "0"));
        int duration = Integer.parseInt(section.getString(LOCK_REMAINING, "0"));
        long left = duration - (System.currentTimeMillis() - lockedAt) / 1000;
        return left > 0 ? (int) left : 0;
    }

    // Locks after the last allowed failure: temporarily the first time, then for good
    public Lock applyLock(String name) {
        CredentialSection section = getSection(context, name);
        int count = Integer.parseInt(section.getString(LOCK_COUNT, "0")) + 1;
        section.putString(LOCK_COUNT, String.valueOf(count));
        section.putString(LOCKED_AT, String.valueOf(System.currentTimeMillis()));
        Lock lock = count == 1 ? Lock.TEMPORARY : Lock.PERMANENT;
        setLock(name, lock, count == 1 ? TEMPORARY_LOCK_SECONDS : 0);
        return lock;
    }

    // A temporary lock ends by itself once its time has passed
    public Lock getLockState(String name) {
        Lock lock = getLock(name);
        if (lock == Lock.TEMPORARY && getLockRemaining(name) == 0) {
            unlock(name);
            return Lock.UNLOCKED;
        }
        return lock;
    }

    public void unlock(String name) {
        setLock(name, Lock.UNLOCKED, 0);
    }

    public void resetFailures(String name) {
        getSection(context, name).remove(LOCK_COUNT);
    }

    // Marks the section as in use before the first key goes in
    public void prepare(String algorithm) {
        getSection(context, algorithm).putString(PREPARED, String.valueOf(System.currentTimeMillis()));
    }

    public void saveSettings(String algorithm, String first, String second, String third) {
        CredentialSection section = getSection(context, algorithm);
        String[] values = {first, second, third};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                section.remove(SETTING + i);
            } else {
                section.putString(SETTING + i, values[i]);
            }
        }
    }

    public void saveSecret(String algorithm, String secret) {
        CredentialSection section = getSection(context, algorithm);
        if (secret != null) {
            section.putString(SECRET, secret);
        }
        section.putString(LAST_USED, String.valueOf(System.currentTimeMillis()));
    }

    public long getSignatureTimeout(String algorithm) {
        return Long.parseLong(getSection(context, algorithm).getString(SIGNATURE_TIMEOUT, String.valueOf(DEFAULT_SIGNATURE_TIMEOUT)));
    }

    public long getLastUsed(String algorithm) {
        return Long.parseLong(getSection(context, algorithm).getString(LAST_USED, "0"));
    }

    public String get(String key, String defaultValue) {
        return getSection(context, STATE).getString(key, defaultValue);
    }

    public void put(String key, Object value) {
        getSection(context, STATE).putString(key, String.valueOf(value));
    }

    public void remove(String key) {
        getSection(context, STATE).remove(key);
    }
}
