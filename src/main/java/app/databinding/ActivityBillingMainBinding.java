/*
 * Ties the billing screen layout to typed view references. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up fourteen required children by ID and
 * passes them, with the root cast to LinearLayout, to the private constructor. Every field is
 * final and set once, so a binding only exists when all its views were found. If any lookup fails,
 * bind throws rather than return a partial binding, and each call yields a fresh binding tied to
 * one view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;

public final class ActivityBillingMainBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete LinearLayout type, which narrows the plain View that the
   * ViewBinding interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout freePriceLayout;

  @NonNull
  public final ImageView guideFirstCheck;

  @NonNull
  public final ImageView guideFourthCheck;

  @NonNull
  public final ImageView guideSecondCheck;

  @NonNull
  public final ImageView guideThirdCheck;

  @NonNull
  public final TextView priceDescriptionText;

  @NonNull
  public final LinearLayout priceLayout;

  /**
   * Typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View purchaseDevider;

  @NonNull
  public final TextView subscriptConditionText;

  @NonNull
  public final TextView subscriptConditionTitle;

  @NonNull
  public final TextView togglePurchaseBtnTxt;

  @NonNull
  public final RelativeLayout toelgePurchasedLayout;

  @NonNull
  public final RelativeLayout toelgeTryPurchaseLayout;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the constructor just stores each reference.
   */
  private ActivityBillingMainBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull LinearLayout freePriceLayout,
      @NonNull ImageView guideFirstCheck, @NonNull ImageView guideFourthCheck,
      @NonNull ImageView guideSecondCheck, @NonNull ImageView guideThirdCheck,
      @NonNull TextView priceDescriptionText, @NonNull LinearLayout priceLayout,
      @NonNull View purchaseDevider, @NonNull TextView subscriptConditionText,
      @NonNull TextView subscriptConditionTitle, @NonNull TextView togglePurchaseBtnTxt,
      @NonNull RelativeLayout toelgePurchasedLayout,
      @NonNull RelativeLayout toelgeTryPurchaseLayout) {
    this.rootView = rootView;
    this.container = container;
    this.freePriceLayout = freePriceLayout;
    this.guideFirstCheck = guideFirstCheck;
    this.guideFourthCheck = guideFourthCheck;
    this.guideSecondCheck = guideSecondCheck;
    this.guideThirdCheck = guideThirdCheck;
    this.priceDescriptionText = priceDescriptionText;
    this.priceLayout = priceLayout;
    this.purchaseDevider = purchaseDevider;
    this.subscriptConditionText = subscriptConditionText;
    this.subscriptConditionTitle = subscriptConditionTitle;
    this.togglePurchaseBtnTxt = togglePurchaseBtnTxt;
    this.toelgePurchasedLayout = toelgePurchasedLayout;
    this.toelgeTryPurchaseLayout = toelgeTryPurchaseLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout attributes into LayoutParams, and
   * the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityBillingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that suit that
    // parent without adding the view; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.activity_billing_main, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing-view failure is thrown with the root already added
    // to parent.
    return bind(root);
  }

  /**
   * Works on any tree whose children carry these IDs, not only one built by inflate; rootView must
   * be a LinearLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static ActivityBillingMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block is the single failure exit: each break skips the return and falls to the
    // exception, with id still holding the ID that was not found.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.free_price_layout;
      LinearLayout freePriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (freePriceLayout == null) {
        break missingId;
      }

      id = R.id.guide_first_check;
      ImageView guideFirstCheck = ViewBindings.findChildViewById(rootView, id);
      if (guideFirstCheck == null) {
        break missingId;
      }

      id = R.id.guide_fourth_check;
      ImageView guideFourthCheck = ViewBindings.findChildViewById(rootView, id);
      if (guideFourthCheck == null) {
        break missingId;
      }

      id = R.id.guide_second_check;
      ImageView guideSecondCheck = ViewBindings.findChildViewById(rootView, id);
      if (guideSecondCheck == null) {
        break missingId;
      }

      id = R.id.guide_third_check;
      ImageView guideThirdCheck = ViewBindings.findChildViewById(rootView, id);
      if (guideThirdCheck == null) {
        break missingId;
      }

      id = R.id.price_description_text;
      TextView priceDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (priceDescriptionText == null) {
        break missingId;
      }

      id = R.id.price_layout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      // A failure here, for example, leaves id at R.id.purchase_devider and discards the eight
      // views already found.
      id = R.id.purchase_devider;
      View purchaseDevider = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDevider == null) {
        break missingId;
      }

      id = R.id.subscript_condition_text;
      TextView subscriptConditionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptConditionText == null) {
        break missingId;
      }

      id = R.id.subscript_condition_title;
      TextView subscriptConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptConditionTitle == null) {
        break missingId;
      }

      id = R.id.toegle_purchase_btn_txt;
      TextView togglePurchaseBtnTxt = ViewBindings.findChildViewById(rootView, id);
      if (togglePurchaseBtnTxt == null) {
        break missingId;
      }

      id = R.id.toelge_purchased_layout;
      RelativeLayout toelgePurchasedLayout = ViewBindings.findChildViewById(rootView, id);
      if (toelgePurchasedLayout == null) {
        break missingId;
      }

      id = R.id.toelge_try_purchase_layout;
      RelativeLayout toelgeTryPurchaseLayout = ViewBindings.findChildViewById(rootView, id);
      if (toelgeTryPurchaseLayout == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; arguments must follow the constructor's
      // order, which lists the guide checks as first, fourth, second, third.
      return new ActivityBillingMainBinding((LinearLayout) rootView, container, freePriceLayout,
          guideFirstCheck, guideFourthCheck, guideSecondCheck, guideThirdCheck,
          priceDescriptionText, priceLayout, purchaseDevider, subscriptConditionText,
          subscriptConditionTitle, togglePurchaseBtnTxt, toelgePurchasedLayout,
          toelgeTryPurchaseLayout);
    }
    // getResourceName turns the int ID into its full package:type/entry name for the message, and
    // throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
