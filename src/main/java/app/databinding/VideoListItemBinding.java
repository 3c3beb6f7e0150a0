/*
 * Ties one row of the video list to typed references for a thumbnail image, info and title texts,
 * a date divider text and the layout around it. Only the three-argument inflate is provided, so
 * every caller supplies the parent and the attach flag. inflate builds the row and calls bind,
 * which finds the five children in order and passes them, with the root cast to RelativeLayout, to
 * the private constructor. If a child is absent, bind throws, naming the first ID not found.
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

public final class VideoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clipVideoImage;

  @NonNull
  public final TextView clipVideoInfo;

  @NonNull
  public final TextView clipVideoTitle;

  @NonNull
  public final TextView dateDevideText;

  @NonNull
  public final LinearLayout listDateTitleArea;

  /**
   * Private so every instance comes from bind with five non-null children.
   */
  private VideoListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clipVideoImage,
      @NonNull TextView clipVideoInfo, @NonNull TextView clipVideoTitle,
      @NonNull TextView dateDevideText, @NonNull LinearLayout listDateTitleArea) {
    this.rootView = rootView;
    this.clipVideoImage = clipVideoImage;
    this.clipVideoInfo = clipVideoInfo;
    this.clipVideoTitle = clipVideoTitle;
    this.dateDevideText = dateDevideText;
    this.listDateTitleArea = listDateTitleArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the row's LayoutParams while attachToRoot stays false; a list host that adds
    // rows itself passes false for attachToParent.
    View root = inflater.inflate(R.layout.video_list_item, parent, false);
    // When true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can rebind an already inflated row, such as a recycled one, as long as its root is a
   * RelativeLayout holding these IDs; each call runs all five lookups again.
   */
  @NonNull
  public static VideoListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break leaves id set to the missing view's ID, which the code after the block reports.
    missingId: {
      id = R.id.clip_video_image;
      ImageView clipVideoImage = ViewBindings.findChildViewById(rootView, id);
      if (clipVideoImage == null) {
        break missingId;
      }

      id = R.id.clip_video_info;
      TextView clipVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (clipVideoInfo == null) {
        break missingId;
      }

      id = R.id.clip_video_title;
      TextView clipVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (clipVideoTitle == null) {
        break missingId;
      }

      id = R.id.date_devide_text;
      TextView dateDevideText = ViewBindings.findChildViewById(rootView, id);
      if (dateDevideText == null) {
        break missingId;
      }

      // Checked last, so a row missing both date views is reported as lacking date_devide_text.
      id = R.id.list_date_title_area;
      LinearLayout listDateTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (listDateTitleArea == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new VideoListItemBinding((RelativeLayout) rootView, clipVideoImage, clipVideoInfo,
          clipVideoTitle, dateDevideText, listDateTitleArea);
    }
    // Turns the int ID into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
