/*
 * Binds the loading_dialog_view layout: a LinearLayout root that also serves as dialogView. The
 * root holds a LoadCircleView, a TextView, an LVCircularRing, a RightDiaView and a WrongDiaView
 * from the loadingdialog library. bind casts the root for dialogView without any lookup, then
 * resolves the five children in order, breaking to a shared throw at the first absent one. Both
 * inflate overloads end in bind, so a returned binding always has every field set.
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

import com.xiasuhuei321.loadingdialog.view.LVCircularRing;
import com.xiasuhuei321.loadingdialog.view.LoadCircleView;
import com.xiasuhuei321.loadingdialog.view.RightDiaView;
import com.xiasuhuei321.loadingdialog.view.WrongDiaView;

import prod.apptest.com.R;

public final class LoadingDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout dialogView;

  @NonNull
  public final LoadCircleView lcvCircleload;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final LVCircularRing lvCircularring;

  @NonNull
  public final RightDiaView rdvRight;

  @NonNull
  public final WrongDiaView wvWrong;

  private LoadingDialogViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogView, @NonNull LoadCircleView lcvCircleload,
      @NonNull TextView loadingText, @NonNull LVCircularRing lvCircularring,
      @NonNull RightDiaView rdvRight, @NonNull WrongDiaView wvWrong) {
    this.rootView = rootView;
    this.dialogView = dialogView;
    this.lcvCircleload = lcvCircleload;
    this.loadingText = loadingText;
    this.lvCircularring = lvCircularring;
    this.rdvRight = rdvRight;
    this.wvWrong = wvWrong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so the root's XML layout params
    // are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the dialog view.
      LinearLayout dialogView = (LinearLayout) rootView;

      // id is first set here because dialogView needed no lookup. A root that is not a
      // LinearLayout has already failed with ClassCastException at the cast above.
      LoadCircleView lcvCircleload = ViewBindings.findChildViewById(rootView, id = R.id.lcv_circleload);
      if (lcvCircleload == null) {
        break missingId;
      }

      TextView loadingText = ViewBindings.findChildViewById(rootView, id = R.id.loading_text);
      if (loadingText == null) {
        break missingId;
      }

      LVCircularRing lvCircularring = ViewBindings.findChildViewById(rootView, id = R.id.lv_circularring);
      if (lvCircularring == null) {
        break missingId;
      }

      RightDiaView rdvRight = ViewBindings.findChildViewById(rootView, id = R.id.rdv_right);
      if (rdvRight == null) {
        break missingId;
      }

      // Last lookup. For example, if only wv_wrong is absent, the four earlier checks pass, id
      // ends at R.id.wv_wrong and the message names it.
      WrongDiaView wvWrong = ViewBindings.findChildViewById(rootView, id = R.id.wv_wrong);
      if (wvWrong == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as dialogView, so getRoot() and
      // dialogView return the same LinearLayout.
      return new LoadingDialogViewBinding((LinearLayout) rootView, dialogView, lcvCircleload,
          loadingText, lvCircularring, rdvRight, wvWrong);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
