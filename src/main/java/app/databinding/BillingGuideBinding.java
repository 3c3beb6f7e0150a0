/*
 * Binds the views of billing_guide_layout to typed fields. inflate creates the layout and hands
 * its root to bind, which looks up fourteen required child views by id and returns a binding
 * holding them, or throws if any is missing. Callers either use an inflate overload or call bind
 * on a view already inflated from this layout, then reach the root through getRoot. Every field is
 * final and set once, so a binding stays tied to the view tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;

public final class BillingGuideBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to LinearLayout, so a root of
   * another class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelFreeTrial;

  @NonNull
  public final TextView confirmFreeTrial;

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
   * Typed as plain View, so bind accepts a view of any class under the purchase_devider id.
   */
  @NonNull
  public final View purchaseDivider;

  @NonNull
  public final TextView subscriptionConditionText;

  @NonNull
  public final TextView toeglePurchaseButtonText;

  @NonNull
  public final RelativeLayout toelgePurchasedLayout;

  @NonNull
  public final RelativeLayout toelgeTryPurchaseLayout;

  /**
   * Private, so a binding is only built by bind after every lookup has succeeded; no argument can
   * be null here.
   */
  private BillingGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelFreeTrial,
      @NonNull TextView confirmFreeTrial, @NonNull LinearLayout freePriceLayout,
      @NonNull ImageView guideFirstCheck, @NonNull ImageView guideFourthCheck,
      @NonNull ImageView guideSecondCheck, @NonNull ImageView guideThirdCheck,
      @NonNull TextView priceDescriptionText, @NonNull LinearLayout priceLayout,
      @NonNull View purchaseDivider, @NonNull TextView subscriptionConditionText,
      @NonNull TextView toeglePurchaseButtonText, @NonNull RelativeLayout toelgePurchasedLayout,
      @NonNull RelativeLayout toelgeTryPurchaseLayout) {
    this.rootView = rootView;
    this.cancelFreeTrial = cancelFreeTrial;
    this.confirmFreeTrial = confirmFreeTrial;
    this.freePriceLayout = freePriceLayout;
    this.guideFirstCheck = guideFirstCheck;
    this.guideFourthCheck = guideFourthCheck;
    this.guideSecondCheck = guideSecondCheck;
    this.guideThirdCheck = guideThirdCheck;
    this.priceDescriptionText = priceDescriptionText;
    this.priceLayout = priceLayout;
    this.purchaseDivider = purchaseDivider;
    this.subscriptionConditionText = subscriptionConditionText;
    this.toeglePurchaseButtonText = toeglePurchaseButtonText;
    this.toelgePurchasedLayout = toelgePurchasedLayout;
    this.toelgeTryPurchaseLayout = toelgeTryPurchaseLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillingGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes get no container to apply to, and
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillingGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root, which bind needs to
    // cast; passing parent still lets its LayoutParams be generated. Attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.billing_guide_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillingGuideBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after a break it still
    // holds the id that failed.
    int id;
    // Lookups run in this fixed order and stop at the first missing view. Only that view is
    // reported, even if later ones are missing too.
    missingId: {
      id = R.id.cancel_free_trial;
      // The generic return of findChildViewById is cast to TextView on assignment, so a view with
      // this id but another class throws ClassCastException rather than the missing-view error.
      TextView cancelFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (cancelFreeTrial == null) {
        break missingId;
      }

      id = R.id.confirm_free_trial;
      TextView confirmFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (confirmFreeTrial == null) {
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

      id = R.id.purchase_devider;
      View purchaseDivider = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDivider == null) {
        break missingId;
      }

      id = R.id.subscription_condition_text;
      TextView subscriptionConditionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionConditionText == null) {
        break missingId;
      }

      id = R.id.toegle_purchase_btn_txt;
      TextView toeglePurchaseButtonText = ViewBindings.findChildViewById(rootView, id);
      if (toeglePurchaseButtonText == null) {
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

      // Reached only when all fourteen lookups succeeded.
      return new BillingGuideBinding((LinearLayout) rootView, cancelFreeTrial, confirmFreeTrial,
          freePriceLayout, guideFirstCheck, guideFourthCheck, guideSecondCheck, guideThirdCheck,
          priceDescriptionText, priceLayout, purchaseDivider, subscriptionConditionText,
          toeglePurchaseButtonText, toelgePurchasedLayout, toelgeTryPurchaseLayout);
    }
    // Turns the failing id into its full resource name; for example, a missing cancel_free_trial
    // gives a message ending in id/cancel_free_trial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
