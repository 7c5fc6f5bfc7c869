// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not on Maven Central): one request's outcome.
package com.tbruyelle.rxpermissions2;

/**
 * Lacks the library's shouldShowRequestPermissionRationale field.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
