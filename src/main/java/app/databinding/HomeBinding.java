/*
 * Connects the home layout to two view models. A DeviceAddViewModel supplies two LiveData values
 * that drive a progress bar and an item container, and clicks on four views reach either the
 * SubscriptionViewModel or the DeviceAddViewModel. The constructor unpacks views mapped by index,
 * clears their tags, creates the click listeners and calls invalidateAll. Setters and LiveData
 * changes set bits in mDirtyFlags and request a rebind. executeBindings then takes and clears
 * those bits and updates only the views whose masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.quavevio.toegle.R;

import java.util.List;

import callback.ClickCallback;
import viewmodel.BindingAdapters;
import viewmodel.DeviceAddViewModel;
import viewmodel.SubscriptionViewModel;

public class HomeBinding extends HomeBaseBinding implements ClickCallback.Listener {
  /**
   * Maps view ids to slots in the bindings array. The seven views found by id use indices 7 to 13;
   * indices 0 to 6 hold the views whose tags the constructor clears.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.home_restore_message, 7);
    sViewsWithIds.put(R.id.home_grace_period_message, 8);
    sViewsWithIds.put(R.id.home_main_card, 9);
    sViewsWithIds.put(R.id.home_transfer_message, 10);
    sViewsWithIds.put(R.id.home_account_hold_message, 11);
    sViewsWithIds.put(R.id.home_premium_message, 12);
    sViewsWithIds.put(R.id.home_paywall_message, 13);
  }
  // views
  @NonNull
  private final ScrollView scrollView;
  @NonNull
  private final ProgressBar progressBar;
  @NonNull
  private final LinearLayout container;
  @NonNull
  private final Button secondaryButton;
  @NonNull
  private final Button tertiaryButton;
  /**
   * Created once in the constructor and attached only on a full rebind.
   */
  @Nullable
  private final View.OnClickListener cancelClickListener;
  @Nullable
  private final View.OnClickListener premiumClickListener;
  @Nullable
  private final View.OnClickListener tertiaryClickListener;
  @Nullable
  private final View.OnClickListener upgradeClickListener;
  // dirty bits: 0x1 grace data, 0x2 transfer data, 0x4 primary view model,
  // 0x8 secondary view model, 0x10 full rebind
  private long mDirtyFlags = -1L;

  public HomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a 14-slot array, indices 0 to 13, which the private constructor unpacks.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
  }

  private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 is the number of LiveData slots observed: slot 0 for grace data and slot 1 for transfer
    // data, matching onFieldChange. Each cast below must agree with the index the view was mapped
    // to; for example, index 11 is the view with id home_account_hold_message and becomes
    // accountHoldLayout.
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[5]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[8]
        , (androidx.cardview.widget.CardView) bindings[9]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.TextView) bindings[7]
        , (androidx.cardview.widget.CardView) bindings[3]
        , (android.widget.LinearLayout) bindings[10]
        );
    this.actionButton.setTag(null);
    this.transferCard.setTag(null);
    this.scrollView = (android.widget.ScrollView) bindings[0];
    this.scrollView.setTag(null);
    this.progressBar = (android.widget.ProgressBar) bindings[1];
    this.progressBar.setTag(null);
    this.container = (android.widget.LinearLayout) bindings[2];
    this.container.setTag(null);
    this.secondaryButton = (android.widget.Button) bindings[4];
    this.secondaryButton.setTag(null);
    this.tertiaryButton = (android.widget.Button) bindings[6];
    this.tertiaryButton.setTag(null);
    // Records this binding on the root view.
    setRootTag(root);
    // listeners
    this.cancelClickListener = new ClickCallback(this, 3);
    this.tertiaryClickListener = new ClickCallback(this, 4);
    this.premiumClickListener = new ClickCallback(this, 1);
    this.upgradeClickListener = new ClickCallback(this, 2);
    // Queues the first executeBindings with the full-rebind bit, so listeners are attached and
    // both LiveData values are read on the first pass.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs. 0x10 alone already matches every mask tested in
        // executeBindings.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any pending bit counts, including 0x4, which executeBindings ignores.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setPrimaryViewModel(@Nullable SubscriptionViewModel PrimaryViewModel) {
    // The click handlers read primaryViewModel when a click arrives, so a new model is used from
    // the next click on.
    this.primaryViewModel = PrimaryViewModel;
    synchronized(this) {
      // Nothing in executeBindings tests 0x4, because the primary view model is only read inside
      // click handlers.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setSecondaryViewModel(@Nullable DeviceAddViewModel SecondaryViewModel) {
    this.secondaryViewModel = SecondaryViewModel;
    synchronized(this) {
      // 0x8 lies inside both 0x19 and 0x1a, so a new secondary model makes the next pass fetch,
      // re-register and read both LiveData values; for example, 0x8 & 0x19 = 0x8.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration: 0 for grace data, 1 for
    // transfer data. Any other slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeGraceLiveData((LiveData) object, fieldId);
      case 1 :
        return onChangeTransferLiveData((LiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangeGraceLiveData(LiveData GraceLiveData, int fieldId) {
    // Only fieldId 0 sets the grace bit. Returning true tells the base class the change affects
    // this binding.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeTransferLiveData(LiveData TransferLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing the flags under the lock means changes arriving during binding set fresh
    // bits for another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    List transferLiveDataGet = null;
    Boolean graceLiveDataGet = null;
    DeviceAddViewModel secondaryViewModel = this.secondaryViewModel;
    LiveData transferLiveData = null;
    LiveData graceLiveData = null;

    // 0x1b is 0x10|0x8|0x2|0x1, so LiveData work runs on a full rebind, a new secondary model or a
    // change in either LiveData.
    if ((dirtyFlags & 0x1bL) != 0) {

        if ((dirtyFlags & 0x19L) != 0) {

                // With no secondary model, graceLiveData stays null, so slot 0 is registered with
                // null and bindProgress receives null.
                if (secondaryViewModel != null) {
                    graceLiveData = secondaryViewModel.getGraceLiveData();
                }
                // Re-registering on each pass keeps slot 0 tied to whatever LiveData the current
                // model returns, so onFieldChange case 0 hears its changes.
                updateLiveDataRegistration(0, graceLiveData);

                if (graceLiveData != null) {
                    // The LiveData must hold a Boolean; any other type fails this cast.
                    graceLiveDataGet = (Boolean) graceLiveData.getValue();
                }
        }
        // 0x1a covers a full rebind, a new secondary model and a transfer change. A grace-only
        // change gives 0x1 & 0x1a = 0, so the transfer list is not reread.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (secondaryViewModel != null) {
                    transferLiveData = secondaryViewModel.getTransferLiveData();
                }
                updateLiveDataRegistration(1, transferLiveData);

                if (transferLiveData != null) {
                    transferLiveDataGet = (List) transferLiveData.getValue();
                }
        }
    }
    // Listeners are attached only on a full rebind because they are final and never replaced.
    if ((dirtyFlags & 0x10L) != 0) {
        this.actionButton.setOnClickListener(this.cancelClickListener);
        this.transferCard.setOnClickListener(this.premiumClickListener);
        this.secondaryButton.setOnClickListener(this.upgradeClickListener);
        this.tertiaryButton.setOnClickListener(this.tertiaryClickListener);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        BindingAdapters.bindProgress(this.progressBar, graceLiveDataGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        BindingAdapters.bindItems(this.container, transferLiveDataGet);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Source ids match the ClickCallback numbers from the constructor: 3 comes from actionButton,
    // 1 from transferCard, 2 from secondaryButton and 4 from tertiaryButton. Each case reads its
    // view model at click time and ignores the click if that model is null.
    switch(sourceId) {
      case 3: {
        SubscriptionViewModel viewModel = this.primaryViewModel;
        if (viewModel != null) {
            viewModel.cancelSubscription();
        }
        break;
      }
      case 1: {
        SubscriptionViewModel viewModel = this.primaryViewModel;
        if (viewModel != null) {
            viewModel.showTransferDevice();
        }
        break;
      }
      case 2: {
        DeviceAddViewModel viewModel = this.secondaryViewModel;
        if (viewModel != null) {
            viewModel.upgradeToPremium();
        }
        break;
      }
      case 4: {
        SubscriptionViewModel viewModel = this.primaryViewModel;
        if (viewModel != null) {
            viewModel.viewSubscriptions();
        }
        break;
      }
    }
  }
}
