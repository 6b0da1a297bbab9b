package com.drabelio.webcontainer.event;

/**
 * Description: 按钮实体类型
 */

public enum BTN_TYPE {
    /**
     * Order matters for any code that uses ordinal() on this enum.
     */
    BTN_LEFT,   // 左侧按钮
    BTN_RIGHT   // 右侧按钮
}
