/*
 * Callback that delivers the permission result event to the outside caller.
 */
package com.drabelio.webcontainer.plugin;

import com.drabelio.webcontainer.event.PermissionGotEvent;

/**
 * 对外提供的权限回调
 */
public interface PermissionCallback {
    void onGetPermission(PermissionGotEvent h5GetPermissionEvent);
}
