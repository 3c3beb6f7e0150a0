/*
 * Declares the data-binding base for the home layout: nine public view fields shared with its
 * subclass, plus two protected view model slots that only the abstract setters fill. HomeBinding
 * extends it, maps the views by index and implements the setters.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import viewmodel.DeviceAddViewModel;
import viewmodel.SubscriptionViewModel;

public abstract class HomeBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout accountHoldLayout;

  @NonNull
  public final TextView gracePeriodMessage;

  @NonNull
  public final CardView mainCard;

  @NonNull
  public final LinearLayout paywallLayout;

  @NonNull
  public final LinearLayout premiumLayout;

  @NonNull
  public final TextView restoreMessage;

  @NonNull
  public final CardView transferCard;

  @NonNull
  public final LinearLayout transferLayout;

  /**
   * Set through setPrimaryViewModel and read by the subclass; stays null until a model is
   * assigned.
   */
  protected SubscriptionViewModel primaryViewModel;

  protected DeviceAddViewModel secondaryViewModel;

  /**
   * _localFieldCount is the number of observable slots the base ViewDataBinding tracks;
   * HomeBinding passes 2, one for each LiveData it observes.
   */
  protected HomeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, LinearLayout accountHoldLayout, TextView gracePeriodMessage,
      CardView mainCard, LinearLayout paywallLayout, LinearLayout premiumLayout,
      TextView restoreMessage, CardView transferCard, LinearLayout transferLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.accountHoldLayout = accountHoldLayout;
    this.gracePeriodMessage = gracePeriodMessage;
    this.mainCard = mainCard;
    this.paywallLayout = paywallLayout;
    this.premiumLayout = premiumLayout;
    this.restoreMessage = restoreMessage;
    this.transferCard = transferCard;
    this.transferLayout = transferLayout;
  }

  /**
   * HomeBinding's implementation stores the model, marks a dirty bit and requests a rebind; null
   * is accepted.
   */
  public abstract void setPrimaryViewModel(@Nullable SubscriptionViewModel primaryViewModel);

  public abstract void setSecondaryViewModel(@Nullable DeviceAddViewModel secondaryViewModel);
}
