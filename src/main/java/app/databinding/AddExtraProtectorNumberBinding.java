/*
 * Holds direct references to the three child views of one inflated LinearLayout row (two text
 * views and a relative layout), so callers skip repeated id lookups. Both inflate overloads build
 * the view tree and hand it to bind, the only way to get an instance. bind fails with an exception
 * that names the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevio.toegle.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddExtraProtectorNumberBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView toegleExtraProtectorNumber;

  public final RelativeLayout toegleExtraProtectorNumberDelete;

  public final TextView toegleExtraProtectorNumberTitle;

  private AddExtraProtectorNumberBinding(LinearLayout rootView,
      TextView toegleExtraProtectorNumber,
      RelativeLayout toegleExtraProtectorNumberDelete,
      TextView toegleExtraProtectorNumberTitle) {
    this.rootView = rootView;
    this.toegleExtraProtectorNumber = toegleExtraProtectorNumber;
    this.toegleExtraProtectorNumberDelete = toegleExtraProtectorNumberDelete;
    this.toegleExtraProtectorNumberTitle = toegleExtraProtectorNumberTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AddExtraProtectorNumberBinding inflate(LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  public static AddExtraProtectorNumberBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens by hand afterwards, and
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.toegle_add_extra_protector_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddExtraProtectorNumberBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Checks run in field order, and the first null exits with id still set, so if the delete and
    // title views are both absent only the delete id is reported. A view found under an id but of
    // another type throws ClassCastException at its cast instead.
    missingId: {
      id = R.id.toegle_extra_protector_number;
      TextView toegleExtraProtectorNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleExtraProtectorNumber == null) {
        break missingId;
      }

      id = R.id.toegle_extra_protector_number_delete;
      RelativeLayout toegleExtraProtectorNumberDelete = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleExtraProtectorNumberDelete == null) {
        break missingId;
      }

      id = R.id.toegle_extra_protector_number_title;
      TextView toegleExtraProtectorNumberTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleExtraProtectorNumberTitle == null) {
        break missingId;
      }

      return new AddExtraProtectorNumberBinding((LinearLayout) rootView,
          toegleExtraProtectorNumber, toegleExtraProtectorNumberDelete,
          toegleExtraProtectorNumberTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
