// Stand-in for the LoadingDialog library's LVCircularRing (not served by the registries here): a plain view.
package com.xiasuhuei321.loadingdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, unlike the library's view.
 */
public class LVCircularRing extends View {

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
