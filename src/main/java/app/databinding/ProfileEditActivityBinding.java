/*
 * Binds a ScrollView-rooted form of six EditText fields (user name, phone and address plus
 * protector name, phone and email), along with two image views and a confirm text view. The
 * one-argument inflate delegates with no parent, and the three-argument one builds and optionally
 * attaches the tree. Both end in bind, which resolves all nine ids or throws naming the first
 * absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevio.toegle.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileEditActivityBinding implements ViewBinding {
  private final ScrollView rootView;

  public final TextView profileEditConfirm;

  public final ImageView profileImage;

  public final ImageView profileImageEditBtn;

  /**
   * EditText fields give callers getText and setText directly; since bind rejects any null lookup,
   * no field of a returned binding is ever null.
   */
  public final EditText profileProtector1Email;

  public final EditText profileProtector1Name;

  public final EditText profileProtector1PhoneNumber;

  public final EditText profileUserAddress;

  public final EditText profileUserName;

  public final EditText profileUserPhoneNumber;

  private ProfileEditActivityBinding(ScrollView rootView,
      TextView profileEditConfirm, ImageView profileImage,
      ImageView profileImageEditBtn, EditText profileProtector1Email,
      EditText profileProtector1Name, EditText profileProtector1PhoneNumber,
      EditText profileUserAddress, EditText profileUserName,
      EditText profileUserPhoneNumber) {
    this.rootView = rootView;
    this.profileEditConfirm = profileEditConfirm;
    this.profileImage = profileImage;
    this.profileImageEditBtn = profileImageEditBtn;
    this.profileProtector1Email = profileProtector1Email;
    this.profileProtector1Name = profileProtector1Name;
    this.profileProtector1PhoneNumber = profileProtector1PhoneNumber;
    this.profileUserAddress = profileUserAddress;
    this.profileUserName = profileUserName;
    this.profileUserPhoneNumber = profileUserPhoneNumber;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static ProfileEditActivityBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means parent is never dereferenced, and the root
    // gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  public static ProfileEditActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, and it must be non-null when attachToParent is
    // true, since addView is called on it.
    View root = inflater.inflate(R.layout.profile_edit_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProfileEditActivityBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Nine lookups run in field order, the confirm text and two image views before the six
    // EditText ones; the first null exits the block with id still naming that view.
    missingId: {
      id = R.id.profile_edit_confirm;
      TextView profileEditConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileEditConfirm == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_image_edit_btn;
      ImageView profileImageEditBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImageEditBtn == null) {
        break missingId;
      }

      id = R.id.profile_protector1_email;
      // Example: a layout where the protector email box is a TextView rather than an EditText
      // passes the null check but throws ClassCastException at this cast.
      EditText profileProtector1Email = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileProtector1Email == null) {
        break missingId;
      }

      id = R.id.profile_protector1_name;
      EditText profileProtector1Name = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileProtector1Name == null) {
        break missingId;
      }

      id = R.id.profile_protector1_phone_number;
      EditText profileProtector1PhoneNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileProtector1PhoneNumber == null) {
        break missingId;
      }

      id = R.id.profile_user_address;
      EditText profileUserAddress = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileUserAddress == null) {
        break missingId;
      }

      id = R.id.profile_user_name;
      EditText profileUserName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileUserName == null) {
        break missingId;
      }

      // Example: with only this id absent, the first eight lookups succeed, the break fires here,
      // and the message ends with the resource name of profile_user_phone_number.
      id = R.id.profile_user_phone_number;
      EditText profileUserPhoneNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (profileUserPhoneNumber == null) {
        break missingId;
      }

      return new ProfileEditActivityBinding((ScrollView) rootView, profileEditConfirm, profileImage,
          profileImageEditBtn, profileProtector1Email, profileProtector1Name,
          profileProtector1PhoneNumber, profileUserAddress, profileUserName, profileUserPhoneNumber);
    }
    // Reached only through a break, so id is always assigned here; the message string is built
    // only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
