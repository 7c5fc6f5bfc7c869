// Stand-in for SoulPermission's listener of the same name (com.qw:soulpermission, package spelled "callbcak" as in the library).
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
