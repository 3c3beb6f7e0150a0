/*
 * Loads the user's details and one protector's details from AppPreferences into editable fields
 * and shows a profile photo. When confirm is pressed, it writes the edited fields back and closes.
 * The photo comes from the stored URI when one exists. Otherwise, if a Google account is signed
 * in, that account's photo URL is stored and loaded instead. Picasso loads either one through
 * ImageTransform into the profile image view.
 */
package com.quavevio.toegle.ui

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.quavevio.toegle.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.squareup.picasso.Picasso
import app.databinding.ProfileEditActivityBinding
import app.extensions.clicksThrottled
import transform.ImageTransform
import preferences.AppPreferences
import app.ui.BaseActivity

/**
 * A screen that edits the user's profile such as name and phone number.
 */
class ProfileEditActivity : BaseActivity() {

    private lateinit var binding: ProfileEditActivityBinding

    /**
     * Stores each field's text as typed, even when a field was left blank, and only then closes
     * the screen.
     */
    private fun saveProfile() {
        AppPreferences.setUserName(binding.profileUserName.text.toString())
        AppPreferences.setUserPhoneNumber(binding.profileUserPhoneNumber.text.toString())
        AppPreferences.setProtectorName(binding.profileProtector1Name.text.toString())
        AppPreferences.setProtectorPhoneNumber(binding.profileProtector1PhoneNumber.text.toString())
        AppPreferences.setProtectorEmail(binding.profileProtector1Email.text.toString())

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requested before setContentView, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding = ProfileEditActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Present user's info
        binding.profileUserName.setText(AppPreferences.getUserName())
        binding.profileUserPhoneNumber.setText(AppPreferences.getUserPhoneNumber())

        // A null address leaves the field empty and shows a prompt hint instead.
        if (AppPreferences.getUserAddress() == null) {
            binding.profileUserAddress.setHint(R.string.toegle_common_address_input_noti)
        }
        else {
            binding.profileUserAddress.setText(AppPreferences.getUserAddress())
        }

        // Each protector field is filled only when a value is stored, so a missing value leaves
        // the field as the layout defines it.
        if (AppPreferences.getProtectorName() != null) {
            binding.profileProtector1Name.setText(AppPreferences.getProtectorName())
        }
        if (AppPreferences.getProtectorPhoneNumber() != null) {
            binding.profileProtector1PhoneNumber.setText(AppPreferences.getProtectorPhoneNumber())
        }
        if (AppPreferences.getProtectorEmail() != null) {
            binding.profileProtector1Email.setText(AppPreferences.getProtectorEmail())
        }

        //UI handling
        binding.profileEditConfirm.clicksThrottled().subscribe {
            onConfirmClicked(this, it)
        }

        // Null when no Google account has signed in to this app.
        val account =
            GoogleSignIn.getLastSignedInAccount(this)

        // A stored URI takes precedence, so once one is saved the account's photo is no longer
        // used here.
        if (AppPreferences.getProfilePhotoUri() == null) {
            if (account != null) {
                val personPhotoUri = account.photoUrl

                // An account without a photo stores none.
                AppPreferences.setProfilePhotoUri(personPhotoUri?.toString())

                // Loads the account URI directly instead of reading it back from preferences.
                val picasso = Picasso.get()
                    .load(personPhotoUri)
                    .transform(ImageTransform())

                picasso.into(binding.profileImage)
            }
        }
        else {
            val picasso = Picasso.get()
                .load(AppPreferences.getProfilePhotoUri())
                .transform(ImageTransform())

            picasso.into(binding.profileImage)
        }
    }

    companion object {
        private fun onConfirmClicked(activity: ProfileEditActivity, v: Any) {
            activity.saveProfile()
        }
    }
}
