/*
 * Binds the settings screen, whose ScrollView root holds profile details, a set of ToggleButton
 * switches, an editable number field, and text views for terms, logout and app information.
 * inflate creates the view tree and passes its root to bind. bind resolves all 22 child views in a
 * fixed order and throws a NullPointerException carrying the first unresolved ID's resource name.
 * Only the three-argument inflate is offered.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quavevio.toegle.R;

public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * Private; reached through getRoot, which returns it as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The field name differs from its ID, google_upload_btn, so a search for the field name in the
   * layout files will not find the view.
   */
  @NonNull
  public final ToggleButton googleUploadButton;

  @NonNull
  public final RelativeLayout googleUploadLayout;

  @NonNull
  public final TextView settingsCaution;

  @NonNull
  public final TextView settingsTerms;

  /**
   * Named to112Number, but bound to the ID toegle_112_number. It is an EditText, so its content
   * can be edited by the user.
   */
  @NonNull
  public final EditText to112Number;

  /**
   * Shares this ID and the toegleMyProfile IDs with MyFragmentBinding. This binding searches only
   * within its own ScrollView root.
   */
  @NonNull
  public final RelativeLayout toegleHomeProfileLayout;

  @NonNull
  public final TextView toegleLogout;

  @NonNull
  public final TextView toegleMyProfileEmail;

  @NonNull
  public final ImageView toegleMyProfileImage;

  @NonNull
  public final ImageView toegleMyProfileImageEdit;

  @NonNull
  public final FrameLayout toegleMyProfileImageLayout;

  @NonNull
  public final TextView toegleMyProfileName;

  @NonNull
  public final TextView toegleMyProfilePhoneNumber;

  @NonNull
  public final TextView toegleOpensourceInfo;

  /**
   * This field and toggleVersionInfo use the toggle spelling, while their IDs start with toegle_.
   */
  @NonNull
  public final TextView togglePurchaseSettingTitle;

  @NonNull
  public final TextView toggleVersionInfo;

  /**
   * These six ToggleButton fields, like googleUploadButton, expose their checked state through
   * isChecked and setChecked, which come from CompoundButton.
   */
  @NonNull
  public final ToggleButton toggle112SmsReport;

  @NonNull
  public final ToggleButton toggleAutoRecord;

  @NonNull
  public final ToggleButton toggleFaceDetectCapture;

  @NonNull
  public final ToggleButton toggleLocationSendProtector;

  @NonNull
  public final ToggleButton toggleSiren;

  @NonNull
  public final ToggleButton toggleSmsProtector;

  /**
   * Private and called only from bind, with every argument already checked for null. The parameter
   * order must match the argument order in bind's constructor call.
   */
  private SettingsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull ToggleButton googleUploadButton, @NonNull RelativeLayout googleUploadLayout,
      @NonNull TextView settingsCaution, @NonNull TextView settingsTerms,
      @NonNull EditText to112Number, @NonNull RelativeLayout toegleHomeProfileLayout,
      @NonNull TextView toegleLogout, @NonNull TextView toegleMyProfileEmail,
      @NonNull ImageView toegleMyProfileImage, @NonNull ImageView toegleMyProfileImageEdit,
      @NonNull FrameLayout toegleMyProfileImageLayout, @NonNull TextView toegleMyProfileName,
      @NonNull TextView toegleMyProfilePhoneNumber, @NonNull TextView toegleOpensourceInfo,
      @NonNull TextView togglePurchaseSettingTitle, @NonNull TextView toggleVersionInfo,
      @NonNull ToggleButton toggle112SmsReport, @NonNull ToggleButton toggleAutoRecord,
      @NonNull ToggleButton toggleFaceDetectCapture,
      @NonNull ToggleButton toggleLocationSendProtector, @NonNull ToggleButton toggleSiren,
      @NonNull ToggleButton toggleSmsProtector) {
    this.rootView = rootView;
    this.googleUploadButton = googleUploadButton;
    this.googleUploadLayout = googleUploadLayout;
    this.settingsCaution = settingsCaution;
    this.settingsTerms = settingsTerms;
    this.to112Number = to112Number;
    this.toegleHomeProfileLayout = toegleHomeProfileLayout;
    this.toegleLogout = toegleLogout;
    this.toegleMyProfileEmail = toegleMyProfileEmail;
    this.toegleMyProfileImage = toegleMyProfileImage;
    this.toegleMyProfileImageEdit = toegleMyProfileImageEdit;
    this.toegleMyProfileImageLayout = toegleMyProfileImageLayout;
    this.toegleMyProfileName = toegleMyProfileName;
    this.toegleMyProfilePhoneNumber = toegleMyProfilePhoneNumber;
    this.toegleOpensourceInfo = toegleOpensourceInfo;
    this.togglePurchaseSettingTitle = togglePurchaseSettingTitle;
    this.toggleVersionInfo = toggleVersionInfo;
    this.toggle112SmsReport = toggle112SmsReport;
    this.toggleAutoRecord = toggleAutoRecord;
    this.toggleFaceDetectCapture = toggleFaceDetectCapture;
    this.toggleLocationSendProtector = toggleLocationSendProtector;
    this.toggleSiren = toggleSiren;
    this.toggleSmsProtector = toggleSmsProtector;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // A ScrollView can hold only one direct child, so every bound view lives inside that single
    // child.
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the ScrollView itself, and parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.toegle_home_settings_frag_layout, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent; a null parent with attachToParent true throws here,
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The ID name google_upload_btn, not the field name, is what must exist in the layout for
      // this lookup to succeed.
      id = R.id.google_upload_btn;
      // A view with this ID that is not a ToggleButton throws ClassCastException on this
      // assignment rather than being reported as missing.
      ToggleButton googleUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (googleUploadButton == null) {
        break missingId;
      }

      id = R.id.google_upload_layout;
      RelativeLayout googleUploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleUploadLayout == null) {
        break missingId;
      }

      id = R.id.settings_caution;
      TextView settingsCaution = ViewBindings.findChildViewById(rootView, id);
      if (settingsCaution == null) {
        break missingId;
      }

      id = R.id.settings_terms;
      TextView settingsTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingsTerms == null) {
        break missingId;
      }

      // If this view were changed to a plain TextView in the layout, this assignment would throw
      // ClassCastException because the variable is an EditText.
      id = R.id.toegle_112_number;
      EditText to112Number = ViewBindings.findChildViewById(rootView, id);
      if (to112Number == null) {
        break missingId;
      }

      id = R.id.toegle_home_profile_layout;
      RelativeLayout toegleHomeProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfileLayout == null) {
        break missingId;
      }

      id = R.id.toegle_logout;
      TextView toegleLogout = ViewBindings.findChildViewById(rootView, id);
      if (toegleLogout == null) {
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

      id = R.id.toegle_my_profile_image_edit;
      ImageView toegleMyProfileImageEdit = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfileImageEdit == null) {
        break missingId;
      }

      id = R.id.toegle_my_profile_image_layout;
      FrameLayout toegleMyProfileImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (toegleMyProfileImageLayout == null) {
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

      id = R.id.toegle_opensource_info;
      TextView toegleOpensourceInfo = ViewBindings.findChildViewById(rootView, id);
      if (toegleOpensourceInfo == null) {
        break missingId;
      }

      // The lookup uses toegle_purchase_setting_title even though the field is spelled
      // togglePurchaseSettingTitle.
      id = R.id.toegle_purchase_setting_title;
      TextView togglePurchaseSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (togglePurchaseSettingTitle == null) {
        break missingId;
      }

      id = R.id.toegle_version_info;
      TextView toggleVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (toggleVersionInfo == null) {
        break missingId;
      }

      // The toggle_ IDs sort after toegle_ because 'e' comes before 'g', so these six switch
      // lookups run last. When a profile view and a switch are both missing, the profile view's ID
      // is the one reported.
      id = R.id.toggle_112_sms_report;
      ToggleButton toggle112SmsReport = ViewBindings.findChildViewById(rootView, id);
      if (toggle112SmsReport == null) {
        break missingId;
      }

      id = R.id.toggle_auto_record;
      ToggleButton toggleAutoRecord = ViewBindings.findChildViewById(rootView, id);
      if (toggleAutoRecord == null) {
        break missingId;
      }

      id = R.id.toggle_face_detect_capture;
      ToggleButton toggleFaceDetectCapture = ViewBindings.findChildViewById(rootView, id);
      if (toggleFaceDetectCapture == null) {
        break missingId;
      }

      id = R.id.toggle_location_send_protector;
      ToggleButton toggleLocationSendProtector = ViewBindings.findChildViewById(rootView, id);
      if (toggleLocationSendProtector == null) {
        break missingId;
      }

      id = R.id.toggle_siren;
      ToggleButton toggleSiren = ViewBindings.findChildViewById(rootView, id);
      if (toggleSiren == null) {
        break missingId;
      }

      id = R.id.toggle_sms_protector;
      ToggleButton toggleSmsProtector = ViewBindings.findChildViewById(rootView, id);
      if (toggleSmsProtector == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws after all 22 lookups have passed.
      return new SettingsFragmentBinding((ScrollView) rootView, googleUploadButton,
          googleUploadLayout, settingsCaution, settingsTerms, to112Number, toegleHomeProfileLayout,
          toegleLogout, toegleMyProfileEmail, toegleMyProfileImage, toegleMyProfileImageEdit,
          toegleMyProfileImageLayout, toegleMyProfileName, toegleMyProfilePhoneNumber,
          toegleOpensourceInfo, togglePurchaseSettingTitle, toggleVersionInfo, toggle112SmsReport,
          toggleAutoRecord, toggleFaceDetectCapture, toggleLocationSendProtector, toggleSiren,
          toggleSmsProtector);
    }
    // id holds the first ID that failed. For example, if toggle_siren alone is absent, the message
    // ends with id/toggle_siren.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
