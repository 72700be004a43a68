/*
 * Turns a Retrofit response into one ResultCallback call: the UTF-8 body text on a successful
 * response, null on network failure, HTTP error or any exception while reading. A null callback
 * means results are only logged.
 */
package com.brilalix.sail.network;

import com.brilalix.sail.export.provider.entity.ResultCallback;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.Logger2;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import decoder.StringDecoder;

public final class ApiCallbackAdapter implements Callback<ResponseBody> {

    public final ResultCallback callback;

    public ApiCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable error) {
        Preconditions.checkNotNullParameter(call, StringDecoder.decode(4257));
        Preconditions.checkNotNullParameter(error, StringDecoder.decode(4258));
        Logger2.INSTANCE.logVerbose(ApiClient.INSTANCE.getTag(), StringDecoder.decode(4259) + error.getMessage());
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Preconditions.checkNotNullParameter(call, StringDecoder.decode(4260));
        Preconditions.checkNotNullParameter(response, StringDecoder.decode(4261));
        try {

            // isSuccessful covers HTTP codes 200 to 299. A 2xx response with no body fails
            // checkNotNull, which the catch turns into a null result. An exception thrown by
            // onResult itself on this path is caught as well, and onResult is then called again
            // with null.
            if (response.isSuccessful()) {
                byte[] bodyBytes;
                ResponseBody body = response.body();
                if (body != null) {
                    bodyBytes = body.bytes();
                } else {
                    bodyBytes = null;
                }
                Preconditions.checkNotNull(bodyBytes);
                String responseText = new String(bodyBytes, StandardCharsets.UTF_8);
                Logger2.INSTANCE.logVerbose(ApiClient.INSTANCE.getTag(), StringDecoder.decode(4263) + responseText);
                if (callback != null) {
                    callback.onResult(responseText);
                }

            } else {
                Logger2.INSTANCE.logVerbose(ApiClient.INSTANCE.getTag(), StringDecoder.decode(4264));
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onResult(null);
            }

        }

    }
}
