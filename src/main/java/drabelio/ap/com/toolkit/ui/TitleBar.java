package drabelio.ap.com.toolkit.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen's title band: a back button at the start and the title in the middle.
 */
public class TitleBar extends FrameLayout {
    private final ImageView mBack;
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        mBack = new ImageView(context);
        mBack.setScaleType(ImageView.ScaleType.CENTER);
        addView(mBack, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        mTitle.setText(text);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setBackDrawable(Drawable drawable) {
        mBack.setImageDrawable(drawable);
    }

    public void setBackContentDescription(String description) {
        mBack.setContentDescription(description);
    }

    public void setClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }
}
