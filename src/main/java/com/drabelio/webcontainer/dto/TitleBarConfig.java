/*
 * Plain holder for title bar styling: back button drawable and colour ints.
 */
package com.drabelio.webcontainer.dto;

import android.graphics.drawable.Drawable;

public class TitleBarConfig {
    public Drawable backBtnDrawable;

    public int backBtnColor;
    public int titleBarBgColor;
    public int titleColor;
}
