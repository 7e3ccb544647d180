/*
 * Immutable pair of a permission name and whether it was granted, built by Permission for its
 * callbacks.
 */
package com.dalberio.base.utils.permissions;

/**
 * 一个权限的请求结果
 */
public class PermissionsResult {

    private final String permission;
    private final boolean granted;

    public PermissionsResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }
}
