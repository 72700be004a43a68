package com.brilalix.sail.callback;

import com.brilalix.sail.base.network.response.Response;

/**
 * Hears the answer to a request sent with HttpClient.enqueue.
 */
public interface ResponseCallback {
    void onSucceed(Response response);

    void onFailed(Response response);
}
