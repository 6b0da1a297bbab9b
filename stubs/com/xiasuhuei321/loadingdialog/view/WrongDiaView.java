// Stand-in for the LoadingDialog library's WrongDiaView (not served by the registries here): a plain view.
package com.xiasuhuei321.loadingdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's view.
 */
public class WrongDiaView extends View {

    public WrongDiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
