/*
 * Reports an outcome as a PageConfig on success, or as the failing NetResponse.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

import com.brilalix.sail.model.PageConfig;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;

public interface TokenCallback {

    void onSuccess(PageConfig config);

    void onFailed(NetResponse error);
}
