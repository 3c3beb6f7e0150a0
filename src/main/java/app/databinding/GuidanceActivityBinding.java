/*
 * Binds guidance_activity_layout, whose root is a RelativeLayout, to eight required children: a
 * confirm TextView, back and skip ImageViews, three check ImageViews, a header layout and a
 * volume-button layout. inflate produces the view tree and routes it through bind, which is also
 * the entry point for a tree inflated elsewhere. bind returns a binding only when every id
 * resolves; otherwise it throws an exception naming the first missing resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavevio.toegle.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuidanceActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView confirmGuidance;

  @NonNull
  public final ImageView guidanceBtnBack;

  @NonNull
  public final ImageView guidanceBtnSkip;

  @NonNull
  public final ImageView guideFirstCheck;

  @NonNull
  public final RelativeLayout guideHeaderLayout;

  @NonNull
  public final ImageView guideSecondCheck;

  @NonNull
  public final ImageView guideThirdCheck;

  @NonNull
  public final RelativeLayout volumeButtonLayout;

  /**
   * Reached only from bind after all eight lookups succeeded, so every field is non-null.
   */
  private GuidanceActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView confirmGuidance, @NonNull ImageView guidanceBtnBack,
      @NonNull ImageView guidanceBtnSkip, @NonNull ImageView guideFirstCheck,
      @NonNull RelativeLayout guideHeaderLayout, @NonNull ImageView guideSecondCheck,
      @NonNull ImageView guideThirdCheck, @NonNull RelativeLayout volumeButtonLayout) {
    this.rootView = rootView;
    this.confirmGuidance = confirmGuidance;
    this.guidanceBtnBack = guidanceBtnBack;
    this.guidanceBtnSkip = guidanceBtnSkip;
    this.guideFirstCheck = guideFirstCheck;
    this.guideHeaderLayout = guideHeaderLayout;
    this.guideSecondCheck = guideSecondCheck;
    this.guideThirdCheck = guideThirdCheck;
    this.volumeButtonLayout = volumeButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidanceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller places getRoot() in the view
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidanceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as this layout's RelativeLayout, which bind relies on. addView
    // below runs only when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.guidance_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidanceActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break out of the block, the error can
    // name it.
    int id;
    missingId: {
      // Lookups proceed in this fixed order. For example, if guide_header_layout is missing, the
      // first four views have already been found and the remaining three are never checked.
      id = R.id.confirm_guidance;
      TextView confirmGuidance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmGuidance == null) {
        break missingId;
      }

      id = R.id.guidance_btn_back;
      ImageView guidanceBtnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guidanceBtnBack == null) {
        break missingId;
      }

      id = R.id.guidance_btn_skip;
      ImageView guidanceBtnSkip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guidanceBtnSkip == null) {
        break missingId;
      }

      id = R.id.guide_first_check;
      ImageView guideFirstCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guideFirstCheck == null) {
        break missingId;
      }

      id = R.id.guide_header_layout;
      RelativeLayout guideHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (guideHeaderLayout == null) {
        break missingId;
      }

      id = R.id.guide_second_check;
      ImageView guideSecondCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guideSecondCheck == null) {
        break missingId;
      }

      id = R.id.guide_third_check;
      ImageView guideThirdCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (guideThirdCheck == null) {
        break missingId;
      }

      id = R.id.volume_button_layout;
      RelativeLayout volumeButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (volumeButtonLayout == null) {
        break missingId;
      }

      // Casting rootView to RelativeLayout means bind fails with ClassCastException for a root of
      // any other class.
      return new GuidanceActivityBinding((RelativeLayout) rootView, confirmGuidance, guidanceBtnBack,
          guidanceBtnSkip, guideFirstCheck, guideHeaderLayout, guideSecondCheck, guideThirdCheck,
          volumeButtonLayout);
    }
    // Resolves the id to its resource name for the message; the missing view is reported as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
