/*
 * Sends JSON requests through the Retrofit API object from ServiceHolder and loads a public key
 * from an asset chosen by the app key. Results come back asynchronously through
 * ApiCallbackAdapter, which logs under this class's TAG.
 */
package com.brilalix.sail.network;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.brilalix.sail.api.BankApi;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.export.provider.entity.ResultCallback;
import com.brilalix.sail.jvm.Preconditions;
import com.alibaba.fastjson.JSON;
import com.brilalix.sail.network2.ServiceHolder;
import com.brilalix.sail.util4.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import decoder.StringDecoder;

public final class ApiClient {

    public static final ApiClient INSTANCE = new ApiClient();
    /**
     * Shared with ApiCallbackAdapter, which logs under the same tag through getTag.
     */
    public static final String TAG = StringDecoder.decode(656);
    public static final int BUFFER_SIZE = 8192;

    /**
     * @param body 请求报文
     * @param callback 回调结果
     */
    public final void sendRequest(String body, ResultCallback callback) {
        // fastjson parses and re-serializes the body, so malformed JSON throws here,
        // synchronously, before any request is queued. The result is delivered later by
        // ApiCallbackAdapter, never returned from this method.
        Preconditions.checkNotNullParameter(body, StringDecoder.decode(657));
        String jsonString = JSON.parseObject(body).toString();
        Preconditions.checkNotNullExpressionValue(jsonString, StringDecoder.decode(658));
        Logger2.INSTANCE.logVerbose(TAG, StringDecoder.decode(659) + jsonString);
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(660)), jsonString);
        BankApi api = ServiceHolder.INSTANCE.getApi();
        Preconditions.checkNotNull(requestBody);
        api.postCall(StringDecoder.decode(661), requestBody).enqueue(new ApiCallbackAdapter(callback));
    }

    /**
     * Returns null when the asset cannot be read or the key bytes are rejected (logged). Two
     * decoded substrings are replaced before trimming. Base64.decode runs outside the try, so text
     * that is not valid Base64 throws IllegalArgumentException to the caller instead of returning
     * null.
     */
    public final PublicKey loadPublicKey() {
        final byte[] buffer = readAssetBytes(getEnvKeyName());
        if (buffer == null) {
            return null;
        } else {
            String publicKeyPem = new String(buffer, Charsets.UTF_8);
            publicKeyPem = StringsKt.replace(publicKeyPem, StringDecoder.decode(662), StringDecoder.decode(663), false);
            publicKeyPem = StringsKt.replace(publicKeyPem, StringDecoder.decode(664), StringDecoder.decode(665), false);
            String keyContent = publicKeyPem.trim();
            byte[] keyBytes = Base64.decode(keyContent, Base64.NO_WRAP);

            try {
                return KeyFactory.getInstance(StringDecoder.decode(666)).generatePublic(new X509EncodedKeySpec(keyBytes));
            } catch (Exception e) {
                Logger2.INSTANCE.logError(TAG, StringDecoder.decode(667) + Log.getStackTraceString(e));
                return null;
            }
        }
    }

    public final String getDefaultKeyName() {
        return StringDecoder.decode(668);
    }

    /**
     * Checks the app key against three decoded values in order, and the first match selects the
     * asset name; otherwise the default is used. getAppKey must not return null. The fallback here
     * is decoded separately from getDefaultKeyName's value.
     */
    public final String getEnvKeyName() {
        String env = AppHelper.instance.getAppKey();
        String defaultKeyName = StringDecoder.decode(669);
        if (env.equals(StringDecoder.decode(675))) {
            return StringDecoder.decode(676);
        }
        if (env.equals(StringDecoder.decode(672))) {
            return StringDecoder.decode(673);
        }
        if (env.equals(StringDecoder.decode(670))) {
            return StringDecoder.decode(671);
        }
        return defaultKeyName;
    }

    public final String getTag() {
        return TAG;
    }

    /**
     * The nested catches follow Kotlin's use pattern. Each stream is closed exactly once:
     * closeFinally with null on success, and with the thrown error on failure, so a failing close
     * is added as suppressed rather than replacing the original. Only IOException, including a
     * missing asset, turns into null; other throwables propagate.
     */
    public final byte[] readAssetBytes(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            final AssetManager am = AppHelper.instance.getApplication().getAssets();
            Preconditions.checkNotNullExpressionValue(am, StringDecoder.decode(677));
            try {
                Preconditions.checkNotNull(fileName);
                BufferedInputStream bis = new BufferedInputStream(am.open(fileName), BUFFER_SIZE);

                byte[] result;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    try {
                        byte[] buf = new byte[BUFFER_SIZE];

                        int len;
                        while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                            baos.write(buf, 0, len);
                        }

                        result = baos.toByteArray();
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(baos, e);
                        throw e;
                    }

                    CloseableKt.closeFinally(baos, null);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(bis, e);
                    throw e;
                }

                CloseableKt.closeFinally(bis, null);
                return result;
            } catch (IOException e) {
                return null;
            }

        }
    }
}
