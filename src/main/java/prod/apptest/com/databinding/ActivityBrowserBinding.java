/*
 * Inflates or wraps the activity_browser layout and exposes its LinearLayout root and the
 * FrameLayout with id webView1 as typed fields. Both inflate overloads end in bind, which looks up
 * the child view and throws if it is absent, so a returned binding always holds non-null views.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class ActivityBrowserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout webView1;

    private ActivityBrowserBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout webView1) {
        this.rootView = rootView;
        this.webView1 = webView1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets layout params from it. Attaching is done
        // separately below, so a true attachToParent with a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBrowserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is assigned before the lookup so the throw below can name the view that was
            // missing.
            FrameLayout webView1 = ViewBindings.findChildViewById(rootView, id = R.id.webView1);
            if (webView1 == null) {
                break missingId;
            }

            return new ActivityBrowserBinding((LinearLayout) rootView, webView1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
