/*
 * Ties the clip list layout to typed references for a ListView, a material TabLayout and a back
 * button image. inflate builds the tree and calls bind, which finds those three children and
 * reuses the root itself, cast to LinearLayout, as rootLayout. If a child is absent, bind throws,
 * naming the first one not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavevio.toegle.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityVideoClipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView clipsListView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView videoClipsBackBtn;

  /**
   * The same object as rootView: bind assigns it by casting the root, not by looking it up.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ActivityVideoClipsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView clipsListView, @NonNull TabLayout tabLayout,
      @NonNull ImageView videoClipsBackBtn, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.clipsListView = clipsListView;
    this.tabLayout = tabLayout;
    this.videoClipsBackBtn = videoClipsBackBtn;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoClipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoClipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes LayoutParams here; the attach is done below when attachToParent is true,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_video_clips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoClipsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.clips_list_view;
      ListView clipsListView = ViewBindings.findChildViewById(rootView, id);
      if (clipsListView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // The generic lookup casts to TabLayout at this assignment, so a view with this ID of
      // another class throws ClassCastException instead of yielding null.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.video_clips_back_btn;
      ImageView videoClipsBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoClipsBackBtn == null) {
        break missingId;
      }

      // A cast, not a lookup, so it cannot trigger a break; it throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The root appears twice, as rootView and as rootLayout, in the constructor's parameter
      // order.
      return new ActivityVideoClipsBinding((LinearLayout) rootView, clipsListView, tabLayout,
          videoClipsBackBtn, rootLayout);
    }
    // Turns the failing int ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
