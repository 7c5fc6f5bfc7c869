// Stand-in for SoulPermission's Permission (com.qw:soulpermission, not on Maven Central): a permission and its result.
package com.qw.soul.permission.bean;

/**
 * Lacks the library's isGranted() method.
 */
public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }
}
