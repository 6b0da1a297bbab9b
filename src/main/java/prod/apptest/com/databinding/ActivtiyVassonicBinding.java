/*
 * Binds the activtiy_vassonic layout: a RelativeLayout root holding a FrameLayout, a loading
 * RelativeLayout, a Facebook SDK LoginButton, a WebView, a Button and a TextView. bind looks up
 * the six children one by one in that order, remembering each id as it goes. It returns a fully
 * populated binding or throws, naming the first id not found. The inflate overloads only create
 * the tree and pass it to bind, so both share its checks.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;

import prod.apptest.com.R;

public final class ActivtiyVassonicBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final RelativeLayout loading;

    /**
     * Typed as the Facebook SDK's LoginButton, so the layout must declare that widget for
     * login_button or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LoginButton loginButton;

    @NonNull
    public final WebView twvTest;

    @NonNull
    public final Button webviewbutton;

    @NonNull
    public final TextView webviewtext;

    private ActivtiyVassonicBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout frameLayout, @NonNull RelativeLayout loading,
            @NonNull LoginButton loginButton, @NonNull WebView twvTest,
            @NonNull Button webviewbutton, @NonNull TextView webviewtext) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.loading = loading;
        this.loginButton = loginButton;
        this.twvTest = twvTest;
        this.webviewbutton = webviewbutton;
        this.webviewtext = webviewtext;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivtiyVassonicBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached tree with no parent layout params; add getRoot to a container
        // separately.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivtiyVassonicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. The third argument stays false so attaching happens
        // once, below, and only when attachToParent is true, which then requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.activtiy_vassonic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivtiyVassonicBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in field order. The first null breaks out of the block, leaving id at
            // that view's id for the error message.
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id = R.id.frameLayout);
            if (frameLayout == null) {
                break missingId;
            }

            RelativeLayout loading = ViewBindings.findChildViewById(rootView, id = R.id.loading);
            if (loading == null) {
                break missingId;
            }

            LoginButton loginButton = ViewBindings.findChildViewById(rootView, id = R.id.login_button);
            if (loginButton == null) {
                break missingId;
            }

            WebView twvTest = ViewBindings.findChildViewById(rootView, id = R.id.twv_test);
            if (twvTest == null) {
                break missingId;
            }

            Button webviewbutton = ViewBindings.findChildViewById(rootView, id = R.id.webviewbutton);
            if (webviewbutton == null) {
                break missingId;
            }

            TextView webviewtext = ViewBindings.findChildViewById(rootView, id = R.id.webviewtext);
            if (webviewtext == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed, so every @NonNull field is really
            // non-null. The cast needs a RelativeLayout root.
            return new ActivtiyVassonicBinding((RelativeLayout) rootView, frameLayout, loading,
                    loginButton, twvTest, webviewbutton, webviewtext);
        }
        // Converts the id to its package:id/name resource name; for example, the text ends in
        // id/login_button when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
