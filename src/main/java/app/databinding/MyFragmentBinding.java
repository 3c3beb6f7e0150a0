/*
 * Binds the "my" fragment layout, whose RelativeLayout root contains a scroll area, confirm and
 * cancel texts, a video clip row, four editable protector fields, and profile, protector and
 * invite views. Only the three-argument inflate is offered, so every caller passes a parent, which
 * may be null, and an attach flag. inflate hands the inflated root to bind. bind fetches all 33
 * child views in a fixed order and constructs the binding only when each one is found; otherwise
 * it throws a NullPointerException naming the first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quavevio.toegle.R;

public final class MyFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelNumberRegist;

  @NonNull
  public final TextView confirmNumberRegist;

  @NonNull
  public final LinearLayout myConfirmLayout;

  /**
   * A ScrollView inside the layout, not the root: the root of this binding is always the
   * RelativeLayout in rootView.
   */
  @NonNull
  public final ScrollView myScrollLayout;

  @NonNull
  public final TextView myTitle;

  @NonNull
  public final ImageView myVideoclipArrow;

  @NonNull
  public final ImageView myVideoclipImage;

  @NonNull
  public final RelativeLayout myVideoclipLayout;

  @NonNull
  public final TextView myVideoclipTitle;

  /**
   * protectorFive through protectorTwo are EditText views, so their content can be changed by the
   * user, unlike the TextView fields around them.
   */
  @NonNull
  public final EditText protectorFive;

  @NonNull
  public final EditText protectorFour;

  @NonNull
  public final EditText protectorThree;

  @NonNull
  public final EditText protectorTwo;

  @NonNull
  public final LinearLayout toegleAddExtraProtectorLayout;

  @NonNull
  public final TextView toegleExtraInviteBtn;

  /**
   * This field and the toegleMyProfile fields use the same IDs as fields in
   * SettingsFragmentBinding. Each binding resolves them only within the root it was bound to.
   */
  @NonNull
  public final RelativeLayout toegleHomeProfileLayout;

  @NonNull
  public final TextView toegleInviteBtn;

  @NonNull
  public final ImageView toegleMyExtraProtectorEditBtn;

  @NonNull
  public final ImageView toegleMyExtraProtectorIcon;

  @NonNull
  public final RelativeLayout toegleMyExtraProtectorLayout;

  @NonNull
  public final RelativeLayout toegleMyExtraProtectorTitleLayout;

  @NonNull
  public final TextView toegleMyProfileEmail;

  @NonNull
  public final ImageView toegleMyProfileImage;

  @NonNull
  public final TextView toegleMyProfileName;

  @NonNull
  public final TextView toegleMyProfilePhoneNumber;

  @NonNull
  public final ImageView toegleMyProtectorEditBtn;

  @NonNull
  public final TextView toegleMyProtectorEmail;

  @NonNull
  public final ImageView toegleMyProtectorIcon;

  @NonNull
  public final LinearLayout toegleMyProtectorInfoLayout;

  @NonNull
  public final RelativeLayout toegleMyProtectorLayout;

  @NonNull
  public final TextView toegleMyProtectorName;

  @NonNull
  public final TextView toegleMyProtectorPhoneNo;

  @NonNull
  public final RelativeLayout toegleMyProtectorTitleLayout;

  /**
   * Arguments follow the same order as the lookups in bind. Adding a view therefore means changing
   * the field, this parameter list, the assignments and the constructor call in bind together.
   */
  private MyFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelNumberRegist, @NonNull TextView confirmNumberRegist,
      @NonNull LinearLayout myConfirmLayout, @NonNull ScrollView myScrollLayout,
      @NonNull TextView myTitle, @NonNull ImageView myVideoclipArrow,
      @NonNull ImageView myVideoclipImage, @NonNull RelativeLayout myVideoclipLayout,
      @NonNull TextView myVideoclipTitle, @NonNull EditText protectorFive,
      @NonNull EditText protectorFour, @NonNull EditText protectorThree,
      @NonNull EditText protectorTwo, @NonNull LinearLayout toegleAddExtraProtectorLayout,
      @NonNull TextView toegleExtraInviteBtn, @NonNull RelativeLayout toegleHomeProfileLayout,
      @NonNull TextView toegleInviteBtn, @NonNull ImageView toegleMyExtraProtectorEditBtn,
      @NonNull ImageView toegleMyExtraProtectorIcon,
      @NonNull RelativeLayout toegleMyExtraProtectorLayout,
      @NonNull RelativeLayout toegleMyExtraProtectorTitleLayout,
      @NonNull TextView toegleMyProfileEmail, @NonNull ImageView toegleMyProfileImage,
      @NonNull TextView toegleMyProfileName, @NonNull TextView toegleMyProfilePhoneNumber,
      @NonNull ImageView toegleMyProtectorEditBtn, @NonNull TextView toegleMyProtectorEmail,
      @NonNull ImageView toegleMyProtectorIcon, @NonNull LinearLayout toegleMyProtectorInfoLayout,
      @NonNull RelativeLayout toegleMyProtectorLayout, @NonNull TextView toegleMyProtectorName,
      @NonNull TextView toegleMyProtectorPhoneNo,
      @NonNull RelativeLayout toegleMyProtectorTitleLayout) {
    this.rootView = rootView;
    this.cancelNumberRegist = cancelNumberRegist;
    this.confirmNumberRegist = confirmNumberRegist;
    this.myConfirmLayout = myConfirmLayout;
    this.myScrollLayout = myScrollLayout;
    this.myTitle = myTitle;
    this.myVideoclipArrow = myVideoclipArrow;
    this.myVideoclipImage = myVideoclipImage;
    this.myVideoclipLayout = myVideoclipLayout;
    this.myVideoclipTitle = myVideoclipTitle;
    this.protectorFive = protectorFive;
    this.protectorFour = protectorFour;
    this.protectorThree = protectorThree;
    this.protectorTwo = protectorTwo;
    this.toegleAddExtraProtectorLayout = toegleAddExtraProtectorLayout;
    this.toegleExtraInviteBtn = toegleExtraInviteBtn;
    this.toegleHomeProfileLayout = toegleHomeProfileLayout;
    this.toegleInviteBtn = toegleInviteBtn;
    this.toegleMyExtraProtectorEditBtn = toegleMyExtraProtectorEditBtn;
    this.toegleMyExtraProtectorIcon = toegleMyExtraProtectorIcon;
    this.toegleMyExtraProtectorLayout = toegleMyExtraProtectorLayout;
    this.toegleMyExtraProtectorTitleLayout = toegleMyExtraProtectorTitleLayout;
    this.toegleMyProfileEmail = toegleMyProfileEmail;
    this.toegleMyProfileImage = toegleMyProfileImage;
    this.toegleMyProfileName = toegleMyProfileName;
    this.toegleMyProfilePhoneNumber = toegleMyProfilePhoneNumber;
    this.toegleMyProtectorEditBtn = toegleMyProtectorEditBtn;
    this.toegleMyProtectorEmail = toegleMyProtectorEmail;
    this.toegleMyProtectorIcon = toegleMyProtectorIcon;
    this.toegleMyProtectorInfoLayout = toegleMyProtectorInfoLayout;
    this.toegleMyProtectorLayout = toegleMyProtectorLayout;
    this.toegleMyProtectorName = toegleMyProtectorName;
    this.toegleMyProtectorPhoneNo = toegleMyProtectorPhoneNo;
    this.toegleMyProtectorTitleLayout = toegleMyProtectorTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Covariant return, so callers get the RelativeLayout without casting.
    return rootView;
  }

  @NonNull
  public static MyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's root and parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.toegle_home_main_my_frag_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after addView. If a lookup then fails, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static MyFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // Lookups follow the alphabetical order of the ID names, and that order decides which ID is
      // reported. For example, with both cancel_number_regist and my_title absent, the block is
      // left with id holding R.id.cancel_number_regist, and my_title is never searched for.
      id = R.id.cancel_number_regist;
      // The type is inferred from the variable, so a view with this ID that is not a TextView
      // throws ClassCastException here instead of breaking out as missing.
      TextView cancelNumberRegist = ViewBindings.findChildViewById(rootView, id);
      if (cancelNumberRegist == null) {
        break missingId;
      }

      id = R.id.confirm_number_regist;
      TextView confirmNumberRegist = ViewBindings.findChildViewById(rootView, id);
      if (confirmNumberRegist == null) {
        break missingId;
      }

      id = R.id.my_confirm_layout;
      LinearLayout myConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (myConfirmLayout == null) {
        break missingId;
      }

      id = R.id.my_scroll_layout;
      // The ScrollView is looked up like any other child, so it must be a descendant of the root
      // rather than the root itself.
      ScrollView myScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (myScrollLayout == null) {
        break missingId;
      }

      id = R.id.my_title;
      TextView myTitle = ViewBindings.findChildViewById(rootView, id);
      if (myTitle == null) {
        break missingId;
      }

      id = R.id.my_videoclip_arrow;
      ImageView myVideoclipArrow = ViewBindings.findChildViewById(rootView, id);
      if (myVideoclipArrow == null) {
        break missingId;
      }

      id = R.id.my_videoclip_image;
      ImageView myVideoclipImage = ViewBindings.findChildViewById(rootView, id);
      if (myVideoclipImage == null) {
        break missingId;
      }

      id = R.id.my_videoclip_layout;
      RelativeLayout myVideoclipLayout = ViewBindings.findChildViewById(rootView, id);
      if (myVideoclipLayout == null) {
        break missingId;
      }

      id = R.id.my_videoclip_title;
      TextView myVideoclipTitle = ViewBindings.findChildViewById(rootView, id);
      if (myVideoclipTitle == null) {
        break missingId;
      }

      // The protector fields are fetched five, four, three, two, which is alphabetical order by ID
      // and not numeric order.
      id = R.id.protector_five;
      EditText protectorFive = ViewBindings.findChildViewById(rootView, id);
      if (protectorFive == null) {
        break missingId;
      }

      id = R.id.protector_four;
      EditText protectorFour = ViewBindings.findChildViewById(rootView, id);
      if (protectorFour == null) {
        break missingId;
      }

      id = R.id.protector_three;
      EditText protectorThree = ViewBindings.findChildViewById(rootView, id);
      if (protectorThree == null) {
        break missingId;
      }

      id = R.id.protector_two;
      EditText protectorTwo = ViewBindings.findChildViewById(rootView, id);
      if (protectorTwo == null) {
        break missingId;
      }

      // From here on the IDs share the toegle_ prefix. A miss anywhere in this run means every
      // earlier lookup succeeded, and those references are simply dropped when the exception is
      // thrown.
      id = R.id.toegle_add_extra_protector_layout;
      LinearLayout toegleAddExtraProtectorLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleAddExtraProtectorLayout == null) {
        break missingId;
      }

      id = R.id.toegle_extra_invite_btn;
      TextView toegleExtraInviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (toegleExtraInviteBtn == null) {
        break missingId;
      }

      // Same ID as in SettingsFragmentBinding; here it is searched only below this fragment's
      // root.
      id = R.id.toegle_home_profile_layout;
      RelativeLayout toegleHomeProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfileLayout == null) {
        break missingId;
      }

      id = R.id.toegle_invite_btn;
      TextView toegleInviteBtn = ViewBindings.findChildViewById(rootView, id);
      if (toegleInviteBtn == null) {
        break missingId;
      }

      id = R.id.toegle_my_extra_protector_edit_btn;
      ImageView toegleMyExtraProtectorEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyExtraProtectorEditBtn == null) {
        break missingId;
      }

      id = R.id.toegle_my_extra_protector_icon;
      ImageView toegleMyExtraProtectorIcon = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyExtraProtectorIcon == null) {
        break missingId;
      }

      id = R.id.toegle_my_extra_protector_layout;
      RelativeLayout toegleMyExtraProtectorLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyExtraProtectorLayout == null) {
        break missingId;
      }

      // Each title layout has its own ID, so it is found and checked separately from the protector
      // layout it sits beside.
      id = R.id.toegle_my_extra_protector_title_layout;
      RelativeLayout toegleMyExtraProtectorTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyExtraProtectorTitleLayout == null) {
        break missingId;
      }

      id = R.id.toegle_my_profile_email;
      TextView toegleMyProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfileEmail == null) {
        break missingId;
      }

      id = R.id.toegle_my_profile_image;
      ImageView toegleMyProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfileImage == null) {
        break missingId;
      }

      id = R.id.toegle_my_profile_name;
      TextView toegleMyProfileName = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfileName == null) {
        break missingId;
      }

      id = R.id.toegle_my_profile_phone_number;
      TextView toegleMyProfilePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfilePhoneNumber == null) {
        break missingId;
      }

      // The protector edit button is an ImageView, while the invite buttons above are TextViews,
      // so each is assigned to a variable of the matching type.
      id = R.id.toegle_my_protector_edit_btn;
      ImageView toegleMyProtectorEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorEditBtn == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_email;
      TextView toegleMyProtectorEmail = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorEmail == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_icon;
      ImageView toegleMyProtectorIcon = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorIcon == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_info_layout;
      LinearLayout toegleMyProtectorInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorInfoLayout == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_layout;
      RelativeLayout toegleMyProtectorLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorLayout == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_name;
      TextView toegleMyProtectorName = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorName == null) {
        break missingId;
      }

      id = R.id.toegle_my_protector_phone_no;
      TextView toegleMyProtectorPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorPhoneNo == null) {
        break missingId;
      }

      // This is the last lookup. Only when it succeeds does control reach the constructor call;
      // any earlier miss skips straight past it.
      id = R.id.toegle_my_protector_title_layout;
      RelativeLayout toegleMyProtectorTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProtectorTitleLayout == null) {
        break missingId;
      }

      // The arguments must line up with the constructor's parameter order. Many neighbours share a
      // type, so swapping two TextViews such as toegleMyProtectorName and toegleMyProtectorEmail
      // would still compile and bind the wrong views.
      return new MyFragmentBinding((RelativeLayout) rootView, cancelNumberRegist,
          confirmNumberRegist, myConfirmLayout, myScrollLayout, myTitle, myVideoclipArrow,
          myVideoclipImage, myVideoclipLayout, myVideoclipTitle, protectorFive, protectorFour,
          protectorThree, protectorTwo, toegleAddExtraProtectorLayout, toegleExtraInviteBtn,
          toegleHomeProfileLayout, toegleInviteBtn, toegleMyExtraProtectorEditBtn,
          toegleMyExtraProtectorIcon, toegleMyExtraProtectorLayout,
          toegleMyExtraProtectorTitleLayout, toegleMyProfileEmail, toegleMyProfileImage,
          toegleMyProfileName, toegleMyProfilePhoneNumber, toegleMyProtectorEditBtn,
          toegleMyProtectorEmail, toegleMyProtectorIcon, toegleMyProtectorInfoLayout,
          toegleMyProtectorLayout, toegleMyProtectorName, toegleMyProtectorPhoneNo,
          toegleMyProtectorTitleLayout);
    }
    // Reached only through a break. getResourceName turns the int ID into a package:type/entry
    // name; a missing my_title, for example, gives a message ending in id/my_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
