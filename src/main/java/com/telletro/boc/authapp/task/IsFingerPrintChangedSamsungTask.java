/*
 * Detects whether the registered fingerprints have changed since a snapshot was saved, using the
 * fingerprint data that OfflineLoadNode exposes. On the first run there is no snapshot file, so it
 * writes one, encrypting each registered entry separately through SecureKeyStore, and reports no
 * change. Later runs decrypt the file block by block and report a change when any currently
 * registered entry is missing from the decrypted text. process() runs the check only when a
 * KeyLabels feature flag is on and fingerprints are registered; most failures give false.
 */
package com.telletro.boc.authapp.task;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.fingerprint.KeyLabels;
import com.brilalix.sail.fingerprint.OfflineLoadNode;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import strings.StringDecoder;

public class IsFingerPrintChangedSamsungTask {
    public Context context;
    public final String tag= StringDecoder.decode(5151);


    public IsFingerPrintChangedSamsungTask(Context context) {
        this.context = context;
    }

    /**
     * Uses the instance's context and ignores the parameter; returns null when the key is absent
     * or decryption throws, so the caller skips that block.
     */
    public final byte[] readFromSecureStore(String key, byte[] encrypted, Context context ){
        try {
            Bundle keySettings = new Bundle();


            SecureKeyStore provider = SecurityFactory.createProvider(this.context, keySettings);
            if (provider.hasKey(key)) {
                return provider.decrypt(key, encrypted);
            }else{
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls storeKey with empty settings before encrypting under the same key name; any failure
     * returns null, and the caller then writes nothing for that entry.
     */
    public final byte[] sealData(String key, byte[]  data) {
        try {
            Bundle keySettings = new Bundle();

            SecureKeyStore provider = SecurityFactory.createProvider(context, keySettings);
            keySettings = new Bundle();
            provider.storeKey(key, keySettings);
            return provider.encrypt(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final boolean hasFingerprintChanged() {

        String sFileName = StringDecoder.decode(5152) ;
        try {
            File file = context.getFileStreamPath(sFileName);
            // No snapshot yet: one is written only when FidoHolder has a context and the stored
            // pref is not blank, but every branch returns false, so a first run never reports a
            // change.
            if(!file.exists()) {
                if (FidoHolder.getContext() == null) return false;
                if (PrefsStore.isBlank(PrefsStore.getPrefD()))
                    return false;

                saveFingerprintSnapshot();
                return false;
            }

            FileInputStream fis = context.openFileInput(sFileName);
            // Reads the file in 256-byte blocks and decrypts each one separately; a block that
            // fails to decrypt adds nothing to the text.
            byte[] result = new byte[256];
            String detailFpPlainText = StringDecoder.decode(5153);
            while (fis.read(result) != -1) {
                byte[] decryptedBlock=readFromSecureStore(StringDecoder.decode(5154),result,context);
                if(decryptedBlock!=null){
                   // Decrypted entries are joined with a separator into one string, and membership
                   // below is a substring test with contains.
                   detailFpPlainText += new String(decryptedBlock)+StringDecoder.decode(5155);
                }
            }
            fis.close();

            OfflineLoadNode offlineLoadNode = new OfflineLoadNode(context);
            if(offlineLoadNode.getRegisteredFingerprints()!=null){
                // entries are read by keys starting at 1
                for(int i=0 ; i<offlineLoadNode.getRegisteredFingerprints().size() ; i++){
                    // Only current entries are checked against the snapshot, so a newly added or
                    // changed entry returns true, while a removal alone does not.
                    if(!detailFpPlainText.contains(offlineLoadNode.getRegisteredFingerprints().get(i+1).toString())){
                        return true;
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void saveFingerprintSnapshot(){
        try {
            // MODE_PRIVATE replaces any earlier snapshot; the stream is closed in finally even
            // when reading fingerprints or sealing fails.
            FileOutputStream fos= context.openFileOutput(StringDecoder.decode(5156), Context.MODE_PRIVATE);
            try {
                OfflineLoadNode offlineLoadNode = new OfflineLoadNode(context);
                if(offlineLoadNode.getRegisteredFingerprints()!=null){
                    SparseArray fingerprints = offlineLoadNode.getRegisteredFingerprints();
                    for(int i=0 ; i<fingerprints.size(); i++){
                        byte[] encryptedBlock= sealData(StringDecoder.decode(5157),offlineLoadNode.getRegisteredFingerprints().get(i+1).toString().getBytes());
                        if(encryptedBlock!=null)
                            fos.write(encryptedBlock);
                    }
                }
            } finally {
                fos.close();
            }
        } catch (UnsupportedOperationException | IOException e) {
            e.printStackTrace();
        }
    }

    public boolean process() {
        try {
            KeyLabels keyLabel = new KeyLabels();
            keyLabel.initialize(context);
            // The check runs only when KeyLabels reports feature 3 enabled and fingerprints are
            // registered; otherwise, or on an unsupported-SDK error, the result is false.
            if(keyLabel.isFeatureEnabled(3)) {
                OfflineLoadNode offlineLoadNode = new OfflineLoadNode(context);
                if(offlineLoadNode.hasRegisteredFingerprints()){
                    return hasFingerprintChanged();
                }
            }
        } catch (SsdkUnsupportedException | UnsupportedOperationException e) {
            e.printStackTrace();
        }

        return false;
    }
}
