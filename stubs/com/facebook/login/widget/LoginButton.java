// Stand-in for the Facebook SDK's login button (a sign-in service not rebuilt here): a plain button; a login never signs anybody in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    /** Gets a login's outcome: the access token, or null when nobody was signed in. */
    public interface Callback {
        void onLogin(String accessToken);
    }

    private Callback callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    /** Starts a login; here it is always cancelled. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            // Never signs in, unlike Facebook's, which starts a login.
            callback.onLogin(null);
        }
        return true;
    }
}
