/*
 * Describes a title bar button to render: which side, its text and colour.
 */
package com.drabelio.webcontainer.event;

/**
 * 通过js动态设置按钮
 */
public class TitleBtnRenderEvent {
    public BTN_TYPE type;
    public String title;    // 按钮文本
    public String color;    // 按钮文本颜色
}
