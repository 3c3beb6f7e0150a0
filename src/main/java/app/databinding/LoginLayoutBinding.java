/*
 * Holds typed references to the login layout's views so callers can reach them without their own
 * findViewById calls. inflate builds the view tree from the login layout resource and passes its
 * root to bind. bind can also be called directly on a root that was inflated elsewhere. bind looks
 * up every child ID before constructing the binding, so a returned instance always has each
 * reference set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quavevio.toegle.R;
import com.facebook.login.widget.LoginButton;

public final class LoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView facebookLogin;

  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final ImageView googleLogin;

  @NonNull
  public final TextView termsOfService;

  /**
   * Private, so an instance is only made by bind, after all four child lookups have returned
   * non-null views.
   */
  private LoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView facebookLogin,
      @NonNull LoginButton facebookLoginButton, @NonNull ImageView googleLogin,
      @NonNull TextView termsOfService) {
    this.rootView = rootView;
    this.facebookLogin = facebookLogin;
    this.facebookLoginButton = facebookLoginButton;
    this.googleLogin = googleLogin;
    this.termsOfService = termsOfService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root element's layout_ attributes have no parent to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root rather than the parent, and
    // parent only supplies layout params. Attaching happens through addView instead. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.toegle_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      id = R.id.facebook_login;
      // The view type is inferred from the variable, so a view with this ID that is not an
      // ImageView throws ClassCastException here instead of taking the break.
      ImageView facebookLogin = ViewBindings.findChildViewById(rootView, id);
      if (facebookLogin == null) {
        break missingId;
      }

      id = R.id.facebook_login_button;
      LoginButton facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.google_login;
      ImageView googleLogin = ViewBindings.findChildViewById(rootView, id);
      if (googleLogin == null) {
        break missingId;
      }

      id = R.id.terms_of_service;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws after every lookup has passed.
      return new LoginLayoutBinding((LinearLayout) rootView, facebookLogin, facebookLoginButton,
          googleLogin, termsOfService);
    }
    // If google_login is the first ID not found, id still holds R.id.google_login, and the message
    // ends with a resource name of the form package:id/google_login.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
