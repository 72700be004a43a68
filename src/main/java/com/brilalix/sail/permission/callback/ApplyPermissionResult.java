/*
 * Callback that receives the Result of a permission request on either request path.
 */
package com.brilalix.sail.permission.callback;

import com.brilalix.sail.permission.entity.Result;

public interface ApplyPermissionResult {
    void onResult(Result permissionInfo);

}
