/*
 * Binds a LinearLayout-rooted screen, holding final references to twenty child views: a header,
 * logo and divider, a device layout, the profile, location, Cctv and protector groups, and an
 * install-check text and image. inflate builds the tree with the parent's layout params, attaches
 * it only on request and passes it to bind. bind resolves every id in order and throws naming the
 * first one that is absent. The binding only stores references and sets no text or listeners.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavevio.toegle.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeMainFragBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Typed as plain View because bind does no cast for it, so any widget under the id fits. Its id
   * is devide_center1, which differs from the field name, so search the layout by the id.
   */
  public final View centerDivider1;

  public final RelativeLayout toegleHomeCctvLayout;

  public final TextView toegleHomeCctvRegionName;

  /**
   * The Cctv, location and protector title containers are LinearLayouts while their matching outer
   * layouts are RelativeLayouts; changing either kind in the layout means changing the cast in
   * bind too.
   */
  public final LinearLayout toegleHomeCctvTitleLayout;

  public final LinearLayout toegleHomeDeviceLayout;

  public final RelativeLayout toegleHomeHeaderLayout;

  public final TextView toegleHomeLocationAddress;

  public final RelativeLayout toegleHomeLocationLayout;

  public final LinearLayout toegleHomeLocationTitleLayout;

  public final ImageView toegleHomeProfileImage;

  public final RelativeLayout toegleHomeProfileLayout;

  public final TextView toegleHomeProfileName;

  public final TextView toegleHomeProfilePhoneNumber;

  public final RelativeLayout toegleHomeProtectorLayout;

  public final TextView toegleHomeProtectorName;

  /**
   * Named PhoneNo, unlike the profile's PhoneNumber field; the suffix follows the id
   * toegle_home_protector_phone_no.
   */
  public final TextView toegleHomeProtectorPhoneNo;

  public final LinearLayout toegleHomeProtectorTitleLayout;

  public final ImageView toegleLogo;

  /**
   * These two fields and their ids start with toeglee, with a doubled e, unlike the toegle prefix
   * elsewhere; use the ids exactly as written.
   */
  public final TextView toegleeInstallCheck;

  public final ImageView toegleeInstallImage;

  private HomeMainFragBinding(LinearLayout rootView, View centerDivider1,
      RelativeLayout toegleHomeCctvLayout, TextView toegleHomeCctvRegionName,
      LinearLayout toegleHomeCctvTitleLayout,
      LinearLayout toegleHomeDeviceLayout,
      RelativeLayout toegleHomeHeaderLayout, TextView toegleHomeLocationAddress,
      RelativeLayout toegleHomeLocationLayout,
      LinearLayout toegleHomeLocationTitleLayout,
      ImageView toegleHomeProfileImage, RelativeLayout toegleHomeProfileLayout,
      TextView toegleHomeProfileName, TextView toegleHomeProfilePhoneNumber,
      RelativeLayout toegleHomeProtectorLayout, TextView toegleHomeProtectorName,
      TextView toegleHomeProtectorPhoneNo,
      LinearLayout toegleHomeProtectorTitleLayout, ImageView toegleLogo,
      TextView toegleeInstallCheck, ImageView toegleeInstallImage) {
    // Assignment order matches the parameter list; every field is final, so the references cannot
    // be replaced after bind.
    this.rootView = rootView;
    this.centerDivider1 = centerDivider1;
    this.toegleHomeCctvLayout = toegleHomeCctvLayout;
    this.toegleHomeCctvRegionName = toegleHomeCctvRegionName;
    this.toegleHomeCctvTitleLayout = toegleHomeCctvTitleLayout;
    this.toegleHomeDeviceLayout = toegleHomeDeviceLayout;
    this.toegleHomeHeaderLayout = toegleHomeHeaderLayout;
    this.toegleHomeLocationAddress = toegleHomeLocationAddress;
    this.toegleHomeLocationLayout = toegleHomeLocationLayout;
    this.toegleHomeLocationTitleLayout = toegleHomeLocationTitleLayout;
    this.toegleHomeProfileImage = toegleHomeProfileImage;
    this.toegleHomeProfileLayout = toegleHomeProfileLayout;
    this.toegleHomeProfileName = toegleHomeProfileName;
    this.toegleHomeProfilePhoneNumber = toegleHomeProfilePhoneNumber;
    this.toegleHomeProtectorLayout = toegleHomeProtectorLayout;
    this.toegleHomeProtectorName = toegleHomeProtectorName;
    this.toegleHomeProtectorPhoneNo = toegleHomeProtectorPhoneNo;
    this.toegleHomeProtectorTitleLayout = toegleHomeProtectorTitleLayout;
    this.toegleLogo = toegleLogo;
    this.toegleeInstallCheck = toegleeInstallCheck;
    this.toegleeInstallImage = toegleeInstallImage;
  }

  /**
   * Narrowed to LinearLayout so callers get orientation and child APIs without casting.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent gives the root its layout params, but inflation never attaches. When attachToParent is
   * true, parent must be non-null, and the root is added before bind runs.
   */
  public static HomeMainFragBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toegle_home_main_frag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeMainFragBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Twenty lookups run in field order; the first null breaks out with id naming that view,
    // skipping all later lookups and the constructor call.
    missingId: {
      id = R.id.devide_center1;
      // No cast here, so this lookup can fail only through a null result, never through a
      // ClassCastException.
      View centerDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (centerDivider1 == null) {
        break missingId;
      }

      id = R.id.toegle_home_cctv_layout;
      RelativeLayout toegleHomeCctvLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeCctvLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_cctv_region_name;
      TextView toegleHomeCctvRegionName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeCctvRegionName == null) {
        break missingId;
      }

      // Example: if the Cctv title container became a RelativeLayout, it would pass the null check
      // for this id and then fail at this cast with ClassCastException, not with the missing-view
      // message.
      id = R.id.toegle_home_cctv_title_layout;
      LinearLayout toegleHomeCctvTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeCctvTitleLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_device_layout;
      LinearLayout toegleHomeDeviceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeDeviceLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_header_layout;
      RelativeLayout toegleHomeHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeHeaderLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_location_address;
      TextView toegleHomeLocationAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeLocationAddress == null) {
        break missingId;
      }

      id = R.id.toegle_home_location_layout;
      RelativeLayout toegleHomeLocationLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeLocationLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_location_title_layout;
      LinearLayout toegleHomeLocationTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeLocationTitleLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_profile_image;
      ImageView toegleHomeProfileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfileImage == null) {
        break missingId;
      }

      id = R.id.toegle_home_profile_layout;
      RelativeLayout toegleHomeProfileLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfileLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_profile_name;
      TextView toegleHomeProfileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfileName == null) {
        break missingId;
      }

      id = R.id.toegle_home_profile_phone_number;
      TextView toegleHomeProfilePhoneNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProfilePhoneNumber == null) {
        break missingId;
      }

      id = R.id.toegle_home_protector_layout;
      RelativeLayout toegleHomeProtectorLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProtectorLayout == null) {
        break missingId;
      }

      id = R.id.toegle_home_protector_name;
      TextView toegleHomeProtectorName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProtectorName == null) {
        break missingId;
      }

      id = R.id.toegle_home_protector_phone_no;
      TextView toegleHomeProtectorPhoneNo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProtectorPhoneNo == null) {
        break missingId;
      }

      id = R.id.toegle_home_protector_title_layout;
      LinearLayout toegleHomeProtectorTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleHomeProtectorTitleLayout == null) {
        break missingId;
      }

      // Example: if only toegle_logo is absent, the first seventeen lookups succeed, the break
      // fires here, and the message ends with that id's full resource name; the two install views
      // are never looked up.
      id = R.id.toegle_logo;
      ImageView toegleLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLogo == null) {
        break missingId;
      }

      id = R.id.toeglee_install_check;
      TextView toegleeInstallCheck = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleeInstallCheck == null) {
        break missingId;
      }

      id = R.id.toeglee_install_image;
      ImageView toegleeInstallImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleeInstallImage == null) {
        break missingId;
      }

      // All twenty views resolved; rootView is cast to LinearLayout here, so a tree with any other
      // root type fails with ClassCastException after every lookup has succeeded.
      return new HomeMainFragBinding((LinearLayout) rootView, centerDivider1,
          toegleHomeCctvLayout, toegleHomeCctvRegionName, toegleHomeCctvTitleLayout,
          toegleHomeDeviceLayout, toegleHomeHeaderLayout, toegleHomeLocationAddress,
          toegleHomeLocationLayout, toegleHomeLocationTitleLayout, toegleHomeProfileImage,
          toegleHomeProfileLayout, toegleHomeProfileName, toegleHomeProfilePhoneNumber,
          toegleHomeProtectorLayout, toegleHomeProtectorName, toegleHomeProtectorPhoneNo,
          toegleHomeProtectorTitleLayout, toegleLogo, toegleeInstallCheck, toegleeInstallImage);
    }
    // The resource name for the message is fetched only on failure, so successful binds build no
    // string; an id without a resource name would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
