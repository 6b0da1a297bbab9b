/*
 * Binds the custom_dialog layout, a LinearLayout root with three TextViews, textView1 to
 * textView3. Inflation goes through bind, which finds the three text views in numeric order. It
 * then either wraps them with the root in a new binding or throws a NullPointerException naming
 * the first id it could not find.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class CustomDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private CustomDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView textView1,
            @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootView = rootView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, when given, only supplies layout params here. The tree is attached below only if
        // attachToParent is true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.custom_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TextView textView1 = ViewBindings.findChildViewById(rootView, id = R.id.textView1);
            if (textView1 == null) {
                break missingId;
            }

            // id is overwritten before each search. If textView1 exists but textView2 does not,
            // the break leaves id at R.id.textView2.
            TextView textView2 = ViewBindings.findChildViewById(rootView, id = R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }

            TextView textView3 = ViewBindings.findChildViewById(rootView, id = R.id.textView3);
            if (textView3 == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new CustomDialogBinding((LinearLayout) rootView, textView1, textView2, textView3);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
