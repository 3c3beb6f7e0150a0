/*
 * Binds the touch_regist layout to typed fields. inflate creates the view tree, and bind looks up
 * each required child by id. The binding is built only when all four children are found; otherwise
 * bind throws, naming the first missing id. getRoot returns the LinearLayout root for
 * setContentView or a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;

/**
 * Holds the views of touch_regist (TouchRegistActivity): the serial field and its confirm, cancel
 * and back buttons.
 */
public final class TouchRegistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTouchRegist;

  @NonNull
  public final TextView confirmTouchRegist;

  @NonNull
  public final ImageView guidanceBtnBack;

  @NonNull
  public final EditText serialText;

  private TouchRegistBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTouchRegist,
      @NonNull TextView confirmTouchRegist, @NonNull ImageView guidanceBtnBack,
      @NonNull EditText serialText) {
    this.rootView = rootView;
    this.cancelTouchRegist = cancelTouchRegist;
    this.confirmTouchRegist = confirmTouchRegist;
    this.guidanceBtnBack = guidanceBtnBack;
    this.serialText = serialText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TouchRegistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TouchRegistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the same root view is bound either way.
    View root = inflater.inflate(R.layout.touch_regist, parent, false);
    // attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TouchRegistBinding bind(@NonNull View rootView) {
    // Holds the id looked up last, so the exception names the view that was not found.
    int id;
    // Any break leaves this block and falls through to the throw below.
    missingId: {
      id = R.id.cancel_touch_regist;
      TextView cancelTouchRegist = ViewBindings.findChildViewById(rootView, id);
      if (cancelTouchRegist == null) {
        break missingId;
      }

      id = R.id.confirm_touch_regist;
      TextView confirmTouchRegist = ViewBindings.findChildViewById(rootView, id);
      if (confirmTouchRegist == null) {
        break missingId;
      }

      id = R.id.guidance_btn_back;
      ImageView guidanceBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (guidanceBtnBack == null) {
        break missingId;
      }

      id = R.id.serial_text;
      EditText serialText = ViewBindings.findChildViewById(rootView, id);
      if (serialText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new TouchRegistBinding((LinearLayout) rootView, cancelTouchRegist, confirmTouchRegist,
          guidanceBtnBack, serialText);
    }
    // getResourceName gives the full package:type/name form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
