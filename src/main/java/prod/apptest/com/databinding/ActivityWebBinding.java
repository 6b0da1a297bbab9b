/*
 * Binds the activity_web layout: a LinearLayout root and the AppCompat Toolbar with id tb_toolbar.
 * Both inflate overloads route through bind, which resolves the toolbar and throws a
 * NullPointerException naming tb_toolbar if it is absent.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar tbToolbar;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull Toolbar tbToolbar) {
    this.rootView = rootView;
    this.tbToolbar = tbToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only uses parent for layout params; addView below attaches
    // the view explicitly when asked.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches the root's children, not the root itself, so the toolbar must sit below the
      // LinearLayout.
      Toolbar tbToolbar = ViewBindings.findChildViewById(rootView, id = R.id.tb_toolbar);
      if (tbToolbar == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, tbToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
