/*
 * Binds the activity_main layout: a RelativeLayout root containing two RelativeLayouts,
 * nonVideoLayout and videoLayout, and a VideoEnabledWebView. bind resolves the three children in
 * that order and stops at the first absent one, throwing a NullPointerException that names its id.
 * Otherwise all fields are set once through the private constructor and never change.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;
import prod.apptest.com.base.VideoEnabledWebView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout nonVideoLayout;

  @NonNull
  public final RelativeLayout videoLayout;

  /**
   * Typed as VideoEnabledWebView. If the layout declared another class for this id, the assignment
   * in bind would throw ClassCastException.
   */
  @NonNull
  public final VideoEnabledWebView webView;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout nonVideoLayout, @NonNull RelativeLayout videoLayout,
      @NonNull VideoEnabledWebView webView) {
    this.rootView = rootView;
    this.nonVideoLayout = nonVideoLayout;
    this.videoLayout = videoLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not applied and the view is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every missing-view check share one throw path through break.
    missingId: {
      RelativeLayout nonVideoLayout = ViewBindings.findChildViewById(rootView, id = R.id.nonVideoLayout);
      if (nonVideoLayout == null) {
        break missingId;
      }

      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id = R.id.videoLayout);
      if (videoLayout == null) {
        break missingId;
      }

      VideoEnabledWebView webView = ViewBindings.findChildViewById(rootView, id = R.id.webView);
      if (webView == null) {
        break missingId;
      }

      // Casts to RelativeLayout, so bind fails with ClassCastException on a root view of another
      // type.
      return new ActivityMainBinding((RelativeLayout) rootView, nonVideoLayout, videoLayout,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
