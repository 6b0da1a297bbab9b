/*
 * Static string helpers: null-tolerant lowercasing and blank checks, per-character case mapping,
 * reading two numbers from a comma-separated pair, and appending a drawable resource to text as a
 * scaled inline image through Html.fromHtml. The methods are independent, except that
 * containsIgnoreCase relies on isBlank to treat a null or whitespace-only str as no match.
 */
package prod.apptest.com.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class StringUtil {
    public static String lowerCaseAndTrim(String string) {
        return string == null ? null : string.toLowerCase().trim();
    }

    public static boolean containsIgnoreCase(String str, String searchStr) {
        return isBlank(str) ? false : str.toLowerCase().contains(searchStr.toLowerCase());
    }

    /**
     * Null, empty and whitespace-only input all count as blank, so " \t" gives true and " a "
     * gives false.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if ((cs == null) || ((strLen = cs.length()) == 0)) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!(Character.isWhitespace(cs.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    //逐字符转换为大写字符串
    public static String toUpperCase(String str) {
        String upper = str.toUpperCase();
        String lower = str.toLowerCase();

        StringBuffer buf = new StringBuffer(str.length());

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == lower.charAt(i))
                buf.append(upper.charAt(i));
            else
                buf.append(upper.charAt(i));
        }
        return buf.toString();
    }

    //逐字符转换为小写字符串
    public static String toLowerCase(String str) {
        String upper = str.toUpperCase();
        String lower = str.toLowerCase();

        StringBuffer buf = new StringBuffer(str.length());

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == upper.charAt(i))
                buf.append(lower.charAt(i));
            else
                buf.append(lower.charAt(i));
        }
        return buf.toString();
    }

    /**
     * Expects "first,second" text: "31.2,121.5" gives 31.2 here and 121.5 from getLongitude, while
     * an empty string returns 0.0 without parsing.
     */
    public static Double getLan(String str) {
        if (!str.isEmpty()) {
            String split[] = str.split(",");
            return Double.parseDouble(split[0]);
        } else
            return 0.0;
    }

    public static Double getLongitude(String str) {
        if (!str.isEmpty()) {
            // Input without a comma has no element at index 1, so the lookup below throws instead
            // of returning 0.0.
            String split[] = str.split(",");
            return Double.parseDouble(split[1]);
        } else
            return 0.0;
    }

    //在文本后追加本地图片资源，并缩放为原尺寸的八成
    public static CharSequence addPic(final Context context, String text, int mipmap) {
        // The resource id is written as the img src, so the ImageGetter receives it back as a
        // decimal string and parses it.
        return Html.fromHtml(text + "<img src='" + mipmap + "'/>", new
                Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source)

                    {
                        int rId = Integer.parseInt(source);
                        Drawable drawable = context.getResources().getDrawable(rId);
                        // Integer arithmetic scales to 80 percent, rounding down: a 100x50
                        // drawable becomes 80x40, and a 15-pixel side becomes 12.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 8 / 10, drawable.getIntrinsicHeight() * 8 / 10);
                        return drawable;
                    }
                }, null);
    }
}
