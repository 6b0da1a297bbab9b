/*
 * Binds the paste_menu layout, a RelativeLayout root with a single TextView with id paste. inflate
 * creates the tree, adds it to parent only when asked, and calls bind, which throws a
 * NullPointerException naming paste if the TextView is absent.
 */
package prod.apptest.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import prod.apptest.com.R;

public final class PasteMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView paste;

  private PasteMenuBinding(@NonNull RelativeLayout rootView, @NonNull TextView paste) {
    this.rootView = rootView;
    this.paste = paste;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasteMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasteMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only. With attachToParent true it must be non-null, or addView
    // throws.
    View root = inflater.inflate(R.layout.paste_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasteMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView paste = ViewBindings.findChildViewById(rootView, id = R.id.paste);
      if (paste == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, matching the getRoot return type.
      return new PasteMenuBinding((RelativeLayout) rootView, paste);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
