package drabelio.ap.com.toolkit.ui;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import drabelio.ap.com.toolkit.R2;

public class HotReloadDrawable {

    public static Drawable titlebar_bg() {
        ColorDrawable colortDrawable = getColortDrawable();
        ShapeDrawable drawable = new ShapeDrawable();
        Paint paint = drawable.getPaint();
        paint.setColor(R2.color.titlebar_split_line_color());
        // LayerDrawable insets each later layer by the earlier layers' padding, so the 1px bottom
        // padding leaves the split-line color visible only as a one-pixel strip below the title
        // bar color.
        drawable.setPadding(0, 0, 0, 1);
        Drawable[] array = new Drawable[2];
        array[0] = drawable;
        // Order matters: the color layer must come last so it draws on top of the line layer.
        array[1] = colortDrawable;
        return new LayerDrawable(array);
    }

    private static ColorDrawable getColortDrawable() {
        int bgColor = R2.color.titlebar_color();
        return new ColorDrawable(bgColor);
    }

    public static Drawable titlebar_bg_without_line() {
        return getColortDrawable();
    }

}
