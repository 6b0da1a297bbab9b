/*
 * Binds the activity_compat_status_bar layout, whose LinearLayout root holds a plain View with id
 * view_status_bar_place and a FrameLayout with id frame_layout_content_place. inflate creates the
 * view tree and hands it to bind, which resolves both children in order and throws if either is
 * absent. getRoot returns the same LinearLayout that bind received.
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

public final class ActivityCompatStatusBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameLayoutContentPlace;

    @NonNull
    public final View viewStatusBarPlace;

    private ActivityCompatStatusBarBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameLayoutContentPlace, @NonNull View viewStatusBarPlace) {
        this.rootView = rootView;
        this.frameLayoutContentPlace = frameLayoutContentPlace;
        this.viewStatusBarPlace = viewStatusBarPlace;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCompatStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCompatStatusBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent even when the view is not attached. addView then runs
        // only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_compat_status_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCompatStatusBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            FrameLayout frameLayoutContentPlace = ViewBindings.findChildViewById(rootView, id = R.id.frame_layout_content_place);
            if (frameLayoutContentPlace == null) {
                break missingId;
            }

            // Reassigning id before each lookup keeps it equal to the last searched id. For
            // example, if the FrameLayout is found but this view is not, the exception names
            // view_status_bar_place, not the content frame.
            View viewStatusBarPlace = ViewBindings.findChildViewById(rootView, id = R.id.view_status_bar_place);
            if (viewStatusBarPlace == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a LinearLayout; a root of another type
            // throws ClassCastException here.
            return new ActivityCompatStatusBarBinding((LinearLayout) rootView, frameLayoutContentPlace,
                    viewStatusBarPlace);
        }
        // getResourceName turns the numeric id back into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
