package com.brilalix.sail.common.permission.entity;

import java.util.List;

/**
 * The state of a set of permissions: granted ones, and refused ones with and without a rationale
 * to show. An empty list is left null.
 */
public class SailPermissionResult {
    public boolean allGranted;
    public List<String> grantedPermissions;
    public List<String> rationalePermissions;
    public List<String> noRationalePermissions;
}
