package com.drabelio.webcontainer;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class DrabelioJSInterface {
    private final Context mContext;

    /** Instantiate the interface and set the context. */
    public DrabelioJSInterface(Context context) {
        mContext = context;
    }

    /** Show a toast from the web page. */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void call(String event, String param) {
        // A null event throws here. For HummerFoundation, JSON that is malformed or lacks "action"
        // is printed and ignored.
        if (event.equals("HummerFoundation")) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                String action = jsonObject.getString("action");
                if (TextUtils.equals(action, "startEkyc")) {
                    Toast.makeText(mContext, "start Ekyc ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.equals("showToast")) {
            Toast.makeText(mContext, "demo test", Toast.LENGTH_SHORT).show();
        } else if (event.equals("callNative")) {
            ((WebCActivity) mContext).callNative(param);
        }
    }



}
