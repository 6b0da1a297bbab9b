/*
 * Binds the activity_webs layout, a RelativeLayout root with a loading RelativeLayout, a WebView,
 * a Button and a TextView. Callers inflate through one of two overloads or call bind on an
 * existing view. bind looks up the four children in a fixed order and either returns a binding
 * holding them all or throws for the first one it cannot find.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class ActivityWebsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final WebView webview;

  @NonNull
  public final Button webviewbutton;

  /**
   * All four child fields are final and set only in the constructor, so a binding always points at
   * the views from one inflation.
   */
  @NonNull
  public final TextView webviewtext;

  private ActivityWebsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loading,
      @NonNull WebView webview, @NonNull Button webviewbutton, @NonNull TextView webviewtext) {
    this.rootView = rootView;
    this.loading = loading;
    this.webview = webview;
    this.webviewbutton = webviewbutton;
    this.webviewtext = webviewtext;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent for layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so on failure it is the id that was not found.
    int id;
    missingId: {
      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id = R.id.loading);
      if (loading == null) {
        break missingId;
      }

      WebView webview = ViewBindings.findChildViewById(rootView, id = R.id.webview);
      if (webview == null) {
        break missingId;
      }

      Button webviewbutton = ViewBindings.findChildViewById(rootView, id = R.id.webviewbutton);
      if (webviewbutton == null) {
        break missingId;
      }

      // For example, if webview, webviewbutton and webviewtext are all absent, the break at
      // webview stops the chain and the message names webview.
      TextView webviewtext = ViewBindings.findChildViewById(rootView, id = R.id.webviewtext);
      if (webviewtext == null) {
        break missingId;
      }

      return new ActivityWebsBinding((RelativeLayout) rootView, loading, webview, webviewbutton,
          webviewtext);
    }
    // Reached only through a break; the successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
