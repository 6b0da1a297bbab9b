/*
 * Binds the activity_open_web layout, whose FrameLayout root holds another FrameLayout, a
 * RelativeLayout with id loading and a WebView with id twv_test. inflate builds the tree, adds it
 * to a parent when asked, and hands it to bind. bind returns a binding only when all three
 * children are found, and otherwise throws, naming the first missing one.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class ActivityOpenWebBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as FrameLayout to match the layout's top
   * element.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final WebView twvTest;

  private ActivityOpenWebBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameLayout2, @NonNull RelativeLayout loading,
      @NonNull WebView twvTest) {
    this.rootView = rootView;
    this.frameLayout2 = frameLayout2;
    this.loading = loading;
    this.twvTest = twvTest;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. A true attachToParent with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_open_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id = R.id.frameLayout2);
      if (frameLayout2 == null) {
        break missingId;
      }

      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id = R.id.loading);
      if (loading == null) {
        break missingId;
      }

      // Checked last, so if both loading and this WebView are absent the message names loading,
      // because the first failing lookup exits the block.
      WebView twvTest = ViewBindings.findChildViewById(rootView, id = R.id.twv_test);
      if (twvTest == null) {
        break missingId;
      }

      // Casting to FrameLayout assumes the caller passes this layout's own root; any other root
      // type throws ClassCastException.
      return new ActivityOpenWebBinding((FrameLayout) rootView, frameLayout2, loading, twvTest);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
