/*
 * Reads and writes string, int and boolean values in the default SharedPreferences of FidoHolder's
 * stored context. Every key is produced by StringDecoder from a numeric id, some followed by a
 * caller-given suffix. Most string setters remove their key when given a blank value (null or
 * whitespace only) and store it otherwise, then commit synchronously. The many named accessors
 * further down only delegate to these setters and getters, so several names share one stored
 * value. FidoHolder's context must be set before any call here.
 */
package com.brilalix.sail.auth5;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.brilalix.sail.authui.ContextUtil;

import java.util.Locale;

import decoder.StringDecoder;

public abstract class PrefsStore {
    /**
     * Unlike most setters below, this one does no blank test; the argument goes straight to
     * putString.
     */
    public static void setPrefA(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        e.putString(StringDecoder.decode(1320), a);
        // commit() writes on the calling thread before returning, unlike apply().
        e.commit();
    }

    /**
     * The arguments are (value, suffix), the reverse of setKeyedPrefU. The stored key is the
     * decoded prefix plus string2, and getRegistrationDate reads it back with the same suffix.
     */
    public static void setKeyedPref(String string, String string2) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(string)) {
            edit.remove(StringDecoder.decode(1321) + string2);
        } else {
            edit.putString(StringDecoder.decode(1321) + string2, string);
        }
        edit.commit();
    }

    public static String getPrefA() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1322), null);
    }

    public static String getPrefB() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1323), null);
    }

    public static int getIntPrefC() {
        // Returns 20000 when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getInt(StringDecoder.decode(1324), 20000);
    }

    public static String getPrefD() {
        // Reads the key setPrefS writes.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1345), null);
    }

    public static String getPrefE() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1326), null);
    }

    public static String getKeyedPrefF(String string) {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1327) + string, null);
    }

    public static String getLocalizedPref() {
        Resources resources = FidoHolder.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // The default is chosen by exact Locale.equals. zh_TW matches TAIWAN and zh_CN matches
        // CHINA, but a locale with a script, such as zh_Hant_TW, falls to the last branch.
        Locale locale = configuration.locale;
        String s;
        if (Locale.TAIWAN.equals(locale)) {
            s = StringDecoder.decode(1328);
        } else if (Locale.CHINA.equals(locale)) {
            s = StringDecoder.decode(1329);
        } else {
            s = StringDecoder.decode(1330);
        }
        // A value stored under this key by setLanguageValue takes precedence over the locale
        // default.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1331), s);
    }

    /**
     * Makes the same locale choice as getLocalizedPref, but against the given context and with its
     * own key and defaults. It does not depend on FidoHolder's context being set.
     */
    public static String getLocalizedPrefFor(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        String s;
        if (Locale.TAIWAN.equals(locale)) {
            s = StringDecoder.decode(1332);
        } else if (Locale.CHINA.equals(locale)) {
            s = StringDecoder.decode(1333);
        } else {
            s = StringDecoder.decode(1334);
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString(StringDecoder.decode(1335), s);
    }

    public static String getPrefI() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1336), null);
    }

    public static int getIntPrefJ() {
        // Returns 0 when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getInt(StringDecoder.decode(1337), 0);
    }

    public static int getIntPrefK() {
        // Returns 9 when nothing has been stored; getMaxOfflineAttempts passes this through.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getInt(StringDecoder.decode(1338), 9);
    }

    public static String getPrefL() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1339), null);
    }

    public static String getKeyedPrefM(String a) {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(1340) + a, null);
    }

    /**
     * null, "" and "   " are blank; " a " is not, because trim() leaves "a".
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean getBooleanPref() {
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getBoolean(StringDecoder.decode(1341), false);
    }

    /**
     * getAaid reads this key back, and setStoredAaid, setTokenData, setStoredAuthenticator and
     * setRegistrationData all write through here.
     */
    public static void setPrefP(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1342));
        } else {
            e.putString(StringDecoder.decode(1342), a);
        }
        e.commit();
    }

    public static void setPrefQ(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1343));
        } else {
            e.putString(StringDecoder.decode(1343), a);
        }
        e.commit();
    }

    public static void clearPrefsAndNotify() {
        // Clearing is left to ContextUtil, which is passed a decoded name.
        ContextUtil.clearPreferences(FidoHolder.getContext(), StringDecoder.decode(1344));
    }

    /**
     * getPrefD reads this key, so every user and session getter below returns what was written
     * here. A blank value makes them return null.
     */
    public static void setPrefS(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1345));
        } else {
            e.putString(StringDecoder.decode(1345), a);
        }
        e.commit();
    }

    /**
     * getDeviceId reads this key back.
     */
    public static void setPrefT(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1346));
        } else {
            e.putString(StringDecoder.decode(1346), a);
        }
        e.commit();
    }

    /**
     * The arguments are (suffix, value). getFioKeyDate reads the decoded prefix plus the same
     * suffix, and a blank value removes that entry.
     */
    public static void setKeyedPrefU(String key, String value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(value)) {
            e.remove(StringDecoder.decode(1347) + key);
        } else {
            e.putString(StringDecoder.decode(1347) + key, value);
        }
        e.commit();
    }

    public static void setPrefV(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1348));
        } else {
            e.putString(StringDecoder.decode(1348), a);
        }
        e.commit();
    }

    public static void setPrefW(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1349));
        } else {
            e.putString(StringDecoder.decode(1349), a);
        }
        e.commit();
    }

    /**
     * Values below 1 are stored as 0. For example, setIntPref(-3) stores 0 and setIntPref(5)
     * stores 5. getOfflineAttemptCount reads this key.
     */
    public static void setIntPref(int i) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (i < 1) {
            e.putInt(StringDecoder.decode(1350), 0);
        } else {
            e.putInt(StringDecoder.decode(1350), i);
        }
        e.commit();
    }

    public static void setBooleanPref(boolean z) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        e.putBoolean(StringDecoder.decode(1351), z);
        e.commit();
    }

    /**
     * getKeyId reads this key back.
     */
    public static void setPrefZ(String a) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        if (isBlank(a)) {
            e.remove(StringDecoder.decode(1352));
        } else {
            e.putString(StringDecoder.decode(1352), a);
        }
        e.commit();
    }

    // Named accessors the callers use, joined to the stored values above. The FIO id doubles as
    // the user and session value; the clear-down sequences (setUserData, setDeviceData, ...) clear
    // S, T, Z, P, W, the int pref and Q in that order.

    public static String getUserId() {
        // Each of these seven getters returns the key written by setPrefS. That key is also
        // written by setSessionValue, setUserData, setStoredUserId and setRegistrationId, so a
        // change through any of them shows in all seven.
        return getPrefD();
    }

    public static String getUserName() {
        return getPrefD();
    }

    public static String getUsername() {
        return getPrefD();
    }

    public static String getStoredUserName() {
        return getPrefD();
    }

    public static String getActiveUserId() {
        return getPrefD();
    }

    public static String getRegisteredFioId() {
        return getPrefD();
    }

    public static String getSessionValue() {
        return getPrefD();
    }

    public static void setSessionValue(String a) {
        setPrefS(a);
    }

    public static String getAppId() {
        // Reads whatever getPrefA reads.
        return getPrefA();
    }

    public static void setLanguageValue(String a) {
        // No blank test here: the value is stored as given, under the key getLocalizedPref reads.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        e.putString(StringDecoder.decode(1331), a);
        e.commit();
    }

    public static String getDeviceId() {
        // Reads the key setPrefT writes, and returns null when it is absent.
        return getString(1346);
    }

    public static void setDeviceId(String a) {
        setPrefT(a);
    }

    public static String getKeyId() {
        // Reads the key setPrefZ writes. getRegisteredKeyId and getStoredKeyId return the same
        // value.
        return getString(1352);
    }

    public static String getRegisteredKeyId() {
        return getKeyId();
    }

    public static String getStoredKeyId() {
        return getKeyId();
    }

    public static void setStoredKeyId(String a) {
        setPrefZ(a);
    }

    public static String getAaid() {
        // Reads the key setPrefP writes.
        return getString(1342);
    }

    public static String getAuthenticatorAaid() {
        return getAaid();
    }

    public static String getStoredAaid() {
        return getAaid();
    }

    public static void setStoredAaid(String a) {
        setPrefP(a);
    }

    public static String getBlacklistedAuthenticator() {
        // Reads the key setPrefQ writes, which setAuthenticatorStatus and setStoredProfile fill.
        return getString(1343);
    }

    public static void setAuthenticatorStatus(String a) {
        setPrefQ(a);
    }

    public static void setOtpMode(String a) {
        setPrefV(a);
    }

    public static String getRegistrationDate(String deviceId) {
        // Reads the entry setKeyedPref stores for the same suffix.
        return getString(1321, deviceId);
    }

    public static String getFioKeyDate(String deviceId) {
        // Reads the entry setKeyedPrefU stores for the same suffix.
        return getString(1347, deviceId);
    }

    public static void setFioKeyDate(String deviceId, String date) {
        setKeyedPrefU(deviceId, date);
    }

    public static int getOfflineAttemptCount() {
        // Reads the key setIntPref writes, and returns 0 when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getInt(StringDecoder.decode(1350), 0);
    }

    public static void setOfflineAttemptCount(int i) {
        setIntPref(i);
    }

    public static void setAuthState(int i) {
        // Writes the same clamped int as setOfflineAttemptCount, so each overwrites the other.
        setIntPref(i);
    }

    public static int getMaxOfflineAttempts() {
        return getIntPrefK();
    }

    public static void setUserData(String a) {
        setPrefS(a);
    }

    public static void setStoredUserId(String a) {
        setPrefS(a);
    }

    public static void setRegistrationId(String a) {
        setPrefS(a);
    }

    /**
     * setDeviceData, setStoredDeviceId and setRegistrationKey all write the key getDeviceId reads.
     */
    public static void setDeviceData(String a) {
        setPrefT(a);
    }

    public static void setStoredDeviceId(String a) {
        setPrefT(a);
    }

    public static void setRegistrationKey(String a) {
        setPrefT(a);
    }

    /**
     * The four setters from here, plus setStoredKeyId, all write the key getKeyId reads.
     */
    public static void setFioKey(String a) {
        setPrefZ(a);
    }

    public static void setKeyData(String a) {
        setPrefZ(a);
    }

    public static void setStoredKeyHandle(String a) {
        setPrefZ(a);
    }

    public static void setRegistrationToken(String a) {
        setPrefZ(a);
    }

    public static void setTokenData(String a) {
        setPrefP(a);
    }

    public static void setStoredAuthenticator(String a) {
        setPrefP(a);
    }

    public static void setRegistrationData(String a) {
        setPrefP(a);
    }

    /**
     * setPolicyData, setStoredPolicy and setUserToken all write one key, through setPrefW.
     */
    public static void setPolicyData(String a) {
        setPrefW(a);
    }

    public static void setStoredPolicy(String a) {
        setPrefW(a);
    }

    public static void setUserToken(String a) {
        setPrefW(a);
    }

    public static void setStoredProfile(String a) {
        setPrefQ(a);
    }

    public static String getString(int key) {
        // The id is decoded on every call. The result is null when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(key), null);
    }

    public static String getString(int key, String suffix) {
        // The suffix is appended with no separator, so the prefix plus "ab" and the prefix plus
        // "a" are distinct keys.
        return PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).getString(StringDecoder.decode(key) + suffix, null);
    }

    /**
     * Remembers a permission the user denied for good; getKeyedPrefM reads it back.
     */
    public static void recordDeniedPermission(String permission) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(FidoHolder.getContext()).edit();
        // The stored value equals the suffix, so getKeyedPrefM(p) returns p once it is recorded
        // and null before that.
        e.putString(StringDecoder.decode(1340) + permission, permission);
        e.commit();
    }
}
