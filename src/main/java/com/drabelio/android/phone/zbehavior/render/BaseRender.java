/*
 * Template for styling a View: render calls renderBg, renderLabel and renderColor in that order,
 * and skips all three when the view is null.
 */
package com.drabelio.android.phone.zbehavior.render;

import android.view.View;

public abstract class BaseRender {
    protected View view;

    public BaseRender(View view) {
        this.view = view;
    }

    public void render() {
        if (view == null) {
            return;
        }
        renderBg();
        renderLabel();
        renderColor();
    }

    protected abstract void renderBg();

    protected abstract void renderLabel();

    protected abstract void renderColor();
}
