/*
 * Checks that StringUtil.addPic returns a Spanned holding the given text followed by exactly one
 * ImageSpan whose source is the drawable's resource id as a decimal string.
 */
package prod.apptest.com.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prod.apptest.com.R;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void addPicAppendsTheDrawableAsAnImage() {
        Context context = RuntimeEnvironment.getApplication();
        Spanned text = (Spanned) StringUtil.addPic(context, "Hi", R.drawable.garfield_face_bg);

        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(String.valueOf(R.drawable.garfield_face_bg), images[0].getSource());
        // The text before the span must be exactly "Hi", so the image is appended after it rather
        // than replacing it.
        assertEquals("Hi", text.subSequence(0, text.getSpanStart(images[0])).toString());
    }
}
