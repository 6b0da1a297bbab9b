/*
 * Styles a TitleBar. It runs the base steps (background, title text, title color) and then sets
 * the back arrow drawable. Each value comes from the toolkit's or the module's resource accessors.
 */
package com.drabelio.android.phone.zbehavior.render;

import android.view.View;

import drabelio.ap.com.toolkit.ui.TitleBar;

public class TitleBarRender extends BaseRender {
    private TitleBar mTitleBar;

    public TitleBarRender(View view) {
        super(view);
        // The view must be a TitleBar, or this cast throws ClassCastException at construction.
        mTitleBar = (TitleBar) view;
    }

    @Override
    public void render() {
        super.render();
        renderBack();
    }

    @Override
    public void renderBg() {
        // A boolean resource flag picks the background drawn with a bottom line or the one without
        // it.
        if (drabelio.ap.com.toolkit.R2.bool.title_bar_with_line()) {
            mTitleBar.setBackground(drabelio.ap.com.toolkit.ui.HotReloadDrawable.titlebar_bg());
        } else {
            mTitleBar.setBackground(drabelio.ap.com.toolkit.ui.HotReloadDrawable.titlebar_bg_without_line());
        }
    }

    public void renderBack() {
        mTitleBar.setBackDrawable(drabelio.ap.com.toolkit.R2.drawable.title_bar_back());
    }

    @Override
    public void renderLabel() {
        mTitleBar.setText(com.drabelio.android.phone.zbehavior.R2.string.zbehavior_screen_enroll_title());
    }

    @Override
    public void renderColor() {
        mTitleBar.setTextColor(drabelio.ap.com.toolkit.R2.color.title_color());
    }
}
