/*
 * Binds a ScrollView-rooted screen made of three groups of five views: a last-location group and a
 * location group, each with an address text, icon, MapView and two relative layouts, plus a
 * profile group with an image, a layout and three texts. inflate builds the tree and bind resolves
 * all fifteen ids into final public fields, failing on the first id it cannot find. Nothing here
 * fills the views or drives the maps; callers read the fields once bind has returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevio.toegle.R;
import com.google.android.gms.maps.MapView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeLocationFragBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ScrollView, so the layout's top element
   * must be one.
   */
  private final ScrollView rootView;

  /**
   * The fields come in three sets of five, prefixed LastLocation, Location and Profile, and each
   * set is bound to its own ids, so the two location sets never share a view.
   */
  public final TextView toegleLocationLastLocationAddress;

  public final ImageView toegleLocationLastLocationIcon;

  public final RelativeLayout toegleLocationLastLocationLayout;

  /**
   * The binding makes no lifecycle calls on either MapView; whatever owns the binding has to
   * forward them, as MapView requires.
   */
  public final MapView toegleLocationLastLocationMapview;

  public final RelativeLayout toegleLocationLastLocationTitleLayout;

  public final TextView toegleLocationLocationAddress;

  public final ImageView toegleLocationLocationIcon;

  public final RelativeLayout toegleLocationLocationLayout;

  public final MapView toegleLocationLocationMapview;

  public final RelativeLayout toegleLocationLocationTitleLayout;

  public final TextView toegleLocationProfileEmail;

  public final ImageView toegleLocationProfileImage;

  public final RelativeLayout toegleLocationProfileLayout;

  public final TextView toegleLocationProfileName;

  public final TextView toegleLocationProfilePhoneNumber;

  private HomeLocationFragBinding(ScrollView rootView,
      TextView toegleLocationLastLocationAddress,
      ImageView toegleLocationLastLocationIcon,
      RelativeLayout toegleLocationLastLocationLayout,
      MapView toegleLocationLastLocationMapview,
      RelativeLayout toegleLocationLastLocationTitleLayout,
      TextView toegleLocationLocationAddress, ImageView toegleLocationLocationIcon,
      RelativeLayout toegleLocationLocationLayout,
      MapView toegleLocationLocationMapview,
      RelativeLayout toegleLocationLocationTitleLayout,
      TextView toegleLocationProfileEmail, ImageView toegleLocationProfileImage,
      RelativeLayout toegleLocationProfileLayout,
      TextView toegleLocationProfileName,
      TextView toegleLocationProfilePhoneNumber) {
    // Every field is final and set once here, so a binding always points at the views of the tree
    // it was built from; a new inflate gives a new binding.
    this.rootView = rootView;
    this.toegleLocationLastLocationAddress = toegleLocationLastLocationAddress;
    this.toegleLocationLastLocationIcon = toegleLocationLastLocationIcon;
    this.toegleLocationLastLocationLayout = toegleLocationLastLocationLayout;
    this.toegleLocationLastLocationMapview = toegleLocationLastLocationMapview;
    this.toegleLocationLastLocationTitleLayout = toegleLocationLastLocationTitleLayout;
    this.toegleLocationLocationAddress = toegleLocationLocationAddress;
    this.toegleLocationLocationIcon = toegleLocationLocationIcon;
    this.toegleLocationLocationLayout = toegleLocationLocationLayout;
    this.toegleLocationLocationMapview = toegleLocationLocationMapview;
    this.toegleLocationLocationTitleLayout = toegleLocationLocationTitleLayout;
    this.toegleLocationProfileEmail = toegleLocationProfileEmail;
    this.toegleLocationProfileImage = toegleLocationProfileImage;
    this.toegleLocationProfileLayout = toegleLocationProfileLayout;
    this.toegleLocationProfileName = toegleLocationProfileName;
    this.toegleLocationProfilePhoneNumber = toegleLocationProfilePhoneNumber;
  }

  /**
   * Narrowed to ScrollView so callers can scroll the root without a cast.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The parent supplies the root's layout params, but inflation itself never attaches; parent must
   * be non-null when attachToParent is true.
   */
  public static HomeLocationFragBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toegle_home_location_frag_layout, parent, false);
    // Adding happens before bind, so a failed view lookup still leaves the root attached to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeLocationFragBinding bind(View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Fifteen lookups run in field declaration order; on the first null, control jumps past the
    // return to the throw, with id still naming that view.
    missingId: {
      id = R.id.toegle_location_last_location_address;
      TextView toegleLocationLastLocationAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLastLocationAddress == null) {
        break missingId;
      }

      id = R.id.toegle_location_last_location_icon;
      ImageView toegleLocationLastLocationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLastLocationIcon == null) {
        break missingId;
      }

      id = R.id.toegle_location_last_location_layout;
      RelativeLayout toegleLocationLastLocationLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLastLocationLayout == null) {
        break missingId;
      }

      id = R.id.toegle_location_last_location_mapview;
      // A MapView found under this id is cast like any other view; a plain view with this id would
      // throw ClassCastException here rather than the missing-view exception.
      MapView toegleLocationLastLocationMapview = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLastLocationMapview == null) {
        break missingId;
      }

      id = R.id.toegle_location_last_location_title_layout;
      RelativeLayout toegleLocationLastLocationTitleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLastLocationTitleLayout == null) {
        break missingId;
      }

      id = R.id.toegle_location_location_address;
      TextView toegleLocationLocationAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLocationAddress == null) {
        break missingId;
      }

      id = R.id.toegle_location_location_icon;
      ImageView toegleLocationLocationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLocationIcon == null) {
        break missingId;
      }

      id = R.id.toegle_location_location_layout;
      RelativeLayout toegleLocationLocationLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLocationLayout == null) {
        break missingId;
      }

      // Example: if this id were missing while all nine earlier ids resolved, the message would
      // end with the resource name of toegle_location_location_mapview, and the profile views
      // would never be looked up.
      id = R.id.toegle_location_location_mapview;
      MapView toegleLocationLocationMapview = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLocationMapview == null) {
        break missingId;
      }

      id = R.id.toegle_location_location_title_layout;
      RelativeLayout toegleLocationLocationTitleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationLocationTitleLayout == null) {
        break missingId;
      }

      id = R.id.toegle_location_profile_email;
      TextView toegleLocationProfileEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationProfileEmail == null) {
        break missingId;
      }

      id = R.id.toegle_location_profile_image;
      ImageView toegleLocationProfileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationProfileImage == null) {
        break missingId;
      }

      id = R.id.toegle_location_profile_layout;
      RelativeLayout toegleLocationProfileLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationProfileLayout == null) {
        break missingId;
      }

      id = R.id.toegle_location_profile_name;
      TextView toegleLocationProfileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationProfileName == null) {
        break missingId;
      }

      id = R.id.toegle_location_profile_phone_number;
      TextView toegleLocationProfilePhoneNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toegleLocationProfilePhoneNumber == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the arguments follow the constructor's
      // parameter order, which here runs alphabetically by field name.
      return new HomeLocationFragBinding((ScrollView) rootView, toegleLocationLastLocationAddress,
          toegleLocationLastLocationIcon, toegleLocationLastLocationLayout,
          toegleLocationLastLocationMapview, toegleLocationLastLocationTitleLayout,
          toegleLocationLocationAddress, toegleLocationLocationIcon, toegleLocationLocationLayout,
          toegleLocationLocationMapview, toegleLocationLocationTitleLayout,
          toegleLocationProfileEmail, toegleLocationProfileImage, toegleLocationProfileLayout,
          toegleLocationProfileName, toegleLocationProfilePhoneNumber);
    }
    // getResourceName returns the full package:type/entry form and throws
    // Resources.NotFoundException if id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
