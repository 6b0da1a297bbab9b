/*
 * Builds title bar backgrounds from R2.color values: a plain fill, or a fill above a one-pixel
 * split line.
 */
package drabelio.ap.com.toolkit.ui;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import drabelio.ap.com.toolkit.R2;

public class HotReloadDrawable {

    public static Drawable titlebar_bg() {
        ColorDrawable colorDrawable = getColorDrawable();
        ShapeDrawable lineDrawable = new ShapeDrawable();
        Paint paint = lineDrawable.getPaint();
        paint.setColor(R2.color.titlebar_split_line_color());
        // LayerDrawable insets later layers by earlier layers' padding, so this bottom padding of
        // 1 leaves a 1px strip of line color below the fill.
        lineDrawable.setPadding(0, 0, 0, 1);
        Drawable[] layers = new Drawable[2];
        layers[0] = lineDrawable;
        // Drawn last, the fill covers the line except that bottom strip.
        layers[1] = colorDrawable;
        return new LayerDrawable(layers);
    }

    private static ColorDrawable getColorDrawable() {
        int bgColor = R2.color.titlebar_color();
        return new ColorDrawable(bgColor);
    }

    public static Drawable titlebar_bg_without_line() {
        return getColorDrawable();
    }

}
