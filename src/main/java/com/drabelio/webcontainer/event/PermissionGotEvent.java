/*
 * Carries a context together with an int array of permission values.
 */
package com.drabelio.webcontainer.event;

import android.content.Context;

/**
 * Description: 获取权限列表
 */

public class PermissionGotEvent {
    public Context context;
    public int[] permission;
}
