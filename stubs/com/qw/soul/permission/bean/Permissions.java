// Stand-in for SoulPermission's Permissions (com.qw:soulpermission, not on Maven Central): the names to request.
package com.qw.soul.permission.bean;

public class Permissions {
    public final String[] names;

    private Permissions(String[] names) {
        this.names = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }
}
