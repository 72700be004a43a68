/*
 * Holds one string, encrypted, in the app's default SharedPreferences. putValue encrypts the
 * string with a KeyValueStore from SecurityFactory and stores it Base64 encoded. getValue reverses
 * both steps, and clearValue deletes the entry. In these files the string is the policy JSON
 * written by ExtensionValueProvider and read by AuthenticationTask.
 */
package com.brilalix.sail.fido4;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.security2.KeyValueStore;
import com.brilalix.sail.security2.SecurityFactory;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import static strings.StringDecoder.decode;

public abstract class SecurePreferences
{
    public static String getValue() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
        // Reading, writing and clearing use the key index putValue writes under.
        String preferenceKey = decode(9347);
        String value = null;
        // If the entry is absent, null is returned without creating a KeyValueStore.
        String encryptedEncodedValue = preferences.getString(preferenceKey, null);
        if(encryptedEncodedValue != null)
        {
            KeyValueStore keyValueStore = SecurityFactory.createKeyValueStore(FidoSdkContext.getInstance().getContext());
            byte[] encryptedValue = Base64.decode(encryptedEncodedValue, Base64.DEFAULT);
            // Any failure in decrypt propagates to the caller; AuthenticationTask reports it as
            // UNEXPECTED_ERROR.
            byte[] bytes = keyValueStore.decrypt(encryptedValue);
            // The bytes are decoded with the platform default charset, which matches getBytes() in
            // putValue.
            value = new String(bytes);
        }
        return value;
    }

    public static void putValue(String value) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        // A null value is ignored and any earlier value stays in place; clearValue is the way to
        // delete it.
        if(value != null)
        {
            KeyValueStore keyValueStore = SecurityFactory.createKeyValueStore(FidoSdkContext.getInstance().getContext());
            byte[] encryptedValue = keyValueStore.encrypt(value.getBytes());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
            SharedPreferences.Editor editor = preferences.edit();
            String encryptedEncodedValue = Base64.encodeToString(encryptedValue, Base64.DEFAULT);
            String preferenceKey = decode(9347);
            editor.putString(preferenceKey, encryptedEncodedValue);
            // apply updates the in-memory preferences immediately and writes to disk in the
            // background, so a following getValue already sees the new value.
            editor.apply();
        }
    }
    
    public static void clearValue() 
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
        SharedPreferences.Editor editor = preferences.edit();
        String preferenceKey = decode(9347);
        // Removing a key that is absent has no effect.
        editor.remove(preferenceKey);
        editor.apply();        
    }
}
