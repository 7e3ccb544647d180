/*
 * Delivers a PermissionsResult through one method.
 */
package com.dalberio.base.utils.permissions;

public interface ResultCallBack {
    void result(PermissionsResult result);
}
