/*
 * Binds the list_item_longclicked_img layout, a LinearLayout root with two TextViews with ids
 * item_longclicked_saveImage and item_longclicked_viewImage. inflate creates the tree and passes
 * it to bind, which finds the save entry and then the view entry, throwing for whichever is
 * missing first. The binding keeps the root and both TextViews for later access.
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

public final class ListItemLongclickedImgBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemLongclickedSaveImage;

    @NonNull
    public final TextView itemLongclickedViewImage;

    private ListItemLongclickedImgBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemLongclickedSaveImage, @NonNull TextView itemLongclickedViewImage) {
        this.rootView = rootView;
        this.itemLongclickedSaveImage = itemLongclickedSaveImage;
        this.itemLongclickedViewImage = itemLongclickedViewImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemLongclickedImgBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached item view without a parent's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemLongclickedImgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater generate layout params for the root from it. The attach
        // step is separate and runs only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.list_item_longclicked_img, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemLongclickedImgBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Checked first, so when both text views are absent the error names
            // item_longclicked_saveImage.
            TextView itemLongclickedSaveImage = ViewBindings.findChildViewById(rootView, id = R.id.item_longclicked_saveImage);
            if (itemLongclickedSaveImage == null) {
                break missingId;
            }

            TextView itemLongclickedViewImage = ViewBindings.findChildViewById(rootView, id = R.id.item_longclicked_viewImage);
            if (itemLongclickedViewImage == null) {
                break missingId;
            }

            return new ListItemLongclickedImgBinding((LinearLayout) rootView, itemLongclickedSaveImage,
                    itemLongclickedViewImage);
        }
        // Maps the stored numeric id back to its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
