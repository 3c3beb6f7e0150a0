/*
 * Shows and edits the signed-in user's settings and profile. Each switch loads its state from
 * AppPreferences and writes back on change, and throttled click streams open the terms page,
 * licenses, billing, logout and the image picker. The profile is read once from users/<uid> in the
 * Realtime Database, with stored preferences as fallback. A picked image goes from onImageResult
 * to a local media store copy, then a JPEG upload to Firebase Storage, then a write of the
 * download URL to the user's record and preferences, and finally fetchProtectorInfo, which copies
 * that URL into the protector's record. userId is set in onViewCreated from the current Firebase
 * user, and it must be present before any database or storage work runs.
 */
package app.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.quavevio.toegle.R
import com.quavevio.toegle.billing.ui.BillingMainActivity
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.ui.dev.DevMenuActivity
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.utils.PermissionHelper
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.jakewharton.rxbinding2.widget.RxTextView
import com.squareup.picasso.Picasso
import app.databinding.SettingsFragmentBinding
import app.extensions.clicksThrottled
import app.extensions.getProviderIds
import imaging.BitmapProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.ByteArrayOutputStream
import java.io.IOException
import preferences.AppPreferences
import transform.ImageTransform
import app.ui.BaseFragment

/**
 * Hosts must implement SettingListener for logout to have any effect. Picked images arrive through
 * the onImageResult override.
 */
class SettingsFragment : BaseFragment(), PermissionHelper.Callback {
    private val databaseRef = FirebaseDatabase.getInstance().reference
    /**
     * Uid of the current Firebase user, copied in onViewCreated. While it is null,
     * loadUserProfile, uploadImage and fetchProtectorInfo all return without doing anything.
     */
    private var userId: String? = null

    /**
     * Set from the data URI of each activity result whose request code is not 1. onImageResult
     * uses its own local of the same name instead.
     */
    private var imageUri: Uri? = null
    /**
     * File name of the picked image. It is set just before uploadImage, which appends it to the
     * storage object name.
     */
    private var imageFileName: String? = null

    /**
     * Holds the database key of the user record whose email matched the protector's email, not an
     * email itself. It is used as the path segment when the image URL is written into that record.
     */
    private var protectorEmail: String? = null
    /**
     * Set in onViewCreated from the provider ids. The Facebook check runs second, so it wins when
     * both kinds of provider are linked.
     */
    private var isGoogleAccount = false
    private lateinit var binding: SettingsFragmentBinding

    /**
     * Root of Firebase Storage, fetched again on each upload.
     */
    private var uploadRef: StorageReference? = null

    /**
     * Folder prefix for uploads. For time 1234 and file avatar.jpg the object becomes
     * toegle_image_uploads/1234.avatar.jpg.
     */
    private var storagePath = "toegle_image_uploads/"

    private var permissionHelper: PermissionHelper? = null
    /**
     * Created lazily by showLoading and reused for every later upload.
     */
    private var progressDialog: AppCompatDialog? = null

    /**
     * Each switch handler shows a short toast and then persists the new state. The other six
     * handlers follow the same pattern, each with its own preference.
     */
    private fun onSirenChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "siren button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setSirenEnabled(isChecked)
    }

    private fun onVideoChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "video button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setVideoEnabled(isChecked)
    }

    private fun onProtectorChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "protector button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setProtectorEnabled(isChecked)
    }

    private fun onLocationChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "Allow sending locaiton button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setLocationSendingAllowed(isChecked)
    }

    private fun onAutoRecordChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "auto record button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setCameraRecordingEnabled(isChecked)
    }

    private fun onFaceDetectCaptureChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "face capture button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setCameraCaptureEnabled(isChecked)
    }

    private fun onGoogleUploadChecked(button: CompoundButton, isChecked: Boolean) {
        Toast.makeText(context, "google upload button checked to : $isChecked", Toast.LENGTH_SHORT).show()
        AppPreferences.setDriveUploadEnabled(isChecked)
    }

    /**
     * Click streams emit a value that is ignored, hence the unused parameter.
     */
    private fun openTermsPage(ignored: Any?) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/terms"))
        startActivity(browserIntent)
    }

    private fun openCautionPage(ignored: Any?) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/terms"))
        startActivity(browserIntent)
    }

    /**
     * Implemented by the host activity to handle logout; getLogoutListener looks it up.
     */
    interface SettingListener {
        fun onLogout()
    }

    /**
     * The dialog cannot be cancelled by the user. It stays up until dismissLoading runs, either
     * from an upload callback or from onDestroyView.
     */
    private fun showLoading() {
        if(progressDialog==null){
            progressDialog = AppCompatDialog(requireContext())
            progressDialog?.setCancelable(false)
            progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.setContentView(R.layout.progress_loading)
        }
        progressDialog?.show()

        // The frame view's background must be an AnimationDrawable, otherwise the cast fails.
        val frameView = progressDialog?.findViewById<View>(R.id.iv_frame_loading)
        val drawable = frameView?.background as AnimationDrawable
        // Starting the animation is posted to the view's queue, so it runs on a later pass, after
        // show() has returned.
        frameView.post { startAnimation(drawable) }
    }

    private fun startAnimation(frameAnimation: AnimationDrawable) {
        frameAnimation.start()
    }

    /**
     * Runs two chained single reads. The first reads users/<uid>/protector to get the protector's
     * email. The second queries for the user whose email field equals it. The current profile
     * image URL is then written to users/<key>/protect/<uid>/image_url.
     */
    private fun fetchProtectorInfo() {
        val user_id = userId ?: return

        databaseRef.child("users").child(user_id).child("protector")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                // A cancelled read is ignored, so no toast appears and nothing is written.
                override fun onCancelled(databaseError : DatabaseError) {}
                override fun onDataChange(snapShot: DataSnapshot) {
                    if (!snapShot.exists()) {
                        activity?.let { Toast.makeText(it, "There is no Protector Information", Toast.LENGTH_SHORT).show() }
                        return
                    }

                    val profileProtect: ProtectorInfo? = snapShot.getValue(ProtectorInfo::class.java)
                    val protector = profileProtect?.email

                    if(protector==null) {
                        activity?.let { Toast.makeText(it, "There is no Protector Email Address", Toast.LENGTH_SHORT).show() }
                        return
                    }

                    // limitToFirst(1) keeps at most one match, so the loop below runs at most
                    // once.
                    val query = databaseRef.child("users").orderByChild("email").equalTo(protector).limitToFirst(1)
                    query.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(databaseError : DatabaseError) {}
                        override fun onDataChange(snapShot: DataSnapshot) {
                            if (!snapShot.exists()) {
                                activity?.let { Toast.makeText(it, "There is no Protector Information", Toast.LENGTH_SHORT).show() }
                                return
                            }
                            // forEach is inline, so the return below leaves onDataChange entirely
                            // and skips the write when the key is null or empty.
                            snapShot.children.forEach {
                                val protectEmail = it.key

                                if(protectEmail==null || protectEmail.isEmpty())
                                    return

                                protectorEmail = protectEmail
                            }
                            // The URL is read from preferences at this moment. This is why
                            // uploadImage stores it before calling this method.
                            protectorEmail?.apply {
                                databaseRef.child("users").child(this).child("protect").child(user_id).child("image_url").setValue(AppPreferences.getProfileImageUrl())
                            }
                        }
                    })
                }
            })
    }

    /**
     * Uploads the JPEG bytes and then asks for the object's download URL. Only once that URL is
     * known are the user record, the preferences and the protector record updated. Each callback
     * path dismisses the loading dialog.
     */
    private fun uploadImage(bArray: ByteArray) {
        val user_id = userId ?: return

        uploadRef = FirebaseStorage.getInstance().reference;
        // Prefixing the current millis gives repeated uploads of the same file distinct names,
        // unless two uploads start in the same millisecond.
        val childRef = uploadRef?.child(storagePath + System.currentTimeMillis() + '.' + imageFileName)
        //Upload file to Firebase Storage
        childRef?.putBytes(bArray)?.addOnFailureListener{
            Logger.instance.debug("uploadTask Failed : $it")
            dismissLoading()
            context?.let { Toast.makeText(it, "upload image failed", Toast.LENGTH_SHORT).show() }
        }?.addOnSuccessListener {
            childRef.downloadUrl.addOnSuccessListener { downloadUri ->
                dismissLoading()
                databaseRef.child("users").child(user_id).child("image_url").setValue(downloadUri.toString())
                // Preferences must be updated before fetchProtectorInfo, because that method reads
                // this value when its second query returns.
                AppPreferences.setProfileImageUrl(downloadUri.toString())
                context?.let { Toast.makeText(it, "upload image success", Toast.LENGTH_SHORT).show() }
                fetchProtectorInfo()
            }.addOnFailureListener {
                dismissLoading()
                context?.let { Toast.makeText(it, "upload image failed", Toast.LENGTH_SHORT).show() }
            }
        }
    }


    /**
     * Stores the bitmap in the shared image collection under the title "Title" and returns the
     * content URI for it, or null when the collection refused it.
     */
    private fun saveBitmapToUri(inContext: Context?, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(inContext?.contentResolver, inImage, "Title", null)
        return path?.let(Uri::parse)
    }

    /**
     * as? yields null when the host activity does not implement SettingListener, and logout clicks
     * then do nothing.
     */
    private fun getLogoutListener(): SettingListener? {
        return activity as? SettingListener
    }

    /**
     * Does a single read of users/<uid>; each shown field has its own fallback when the database
     * value is missing.
     */
    private fun loadUserProfile() {
        val user_id = userId ?: return

        databaseRef.child("users").child(user_id)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(dataError : DatabaseError) {}
                override fun onDataChange(dataSnapShot: DataSnapshot) {
                    // The read can finish after the view is gone. Returning here keeps the binding
                    // from being touched at that point.
                    if(view?.context == null) return
                    val toegleUserData = dataSnapShot.getValue(ToegleUserData::class.java)

                    // The image is chosen in this order: the database URL, unless it is empty or
                    // the literal text "null"; then the URL stored in preferences; then the
                    // bundled default image.
                    if(toegleUserData?.image_url == "null" || toegleUserData?.image_url.isNullOrEmpty()) {
                        if (AppPreferences.getProfileImageUrl().isNullOrEmpty()) {
                            binding.toegleMyProfileImage.setImageResource(R.drawable.default_profile_image)
                        } else {
                            Picasso.get().load(AppPreferences.getProfileImageUrl())
                                .transform(ImageTransform())
                                .into(binding.toegleMyProfileImage)
                        }
                    }
                    else
                        Picasso.get().load(toegleUserData?.image_url).transform(ImageTransform())
                            .into(binding.toegleMyProfileImage)

                    // Name and email follow the same rule, falling back to the value stored in
                    // preferences.
                    if(toegleUserData?.name == "null" || toegleUserData?.name.isNullOrEmpty())
                        binding.toegleMyProfileName.setText(AppPreferences.getUserName())
                    else
                        binding.toegleMyProfileName.setText(toegleUserData?.name)

                    // Only a null mobile number falls back to the no-SIM text. An empty string is
                    // shown as is.
                    if(toegleUserData?.mobile == null)
                        binding.toegleMyProfilePhoneNumber.setText(resources.getText(R.string.main_user_no_simcard))
                    else
                        binding.toegleMyProfilePhoneNumber.setText(toegleUserData?.mobile)

                    if(toegleUserData?.email == "null" || toegleUserData?.email.isNullOrEmpty())
                        binding.toegleMyProfileEmail.setText(AppPreferences.getUserEmail())
                    else
                        binding.toegleMyProfileEmail.setText(toegleUserData?.email)
                }
            })
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so several callbacks can
     * call it.
     */
    private fun dismissLoading() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    private fun onLogoutClicked(ignored: Any?) {
        val listener = getLogoutListener()
        listener?.onLogout()
    }

    /**
     * The title is set before the activity starts so the licenses screen shows it.
     */
    private fun onOpenSourceClicked(ignored: Any?) {
        OssLicensesMenuActivity.setActivityTitle(this.getString(R.string.toeglee_opensource_info_title))

        val intent = Intent(context, OssLicensesMenuActivity::class.java)
        startActivity(intent)
    }

    private fun onProfileEditClicked(ignored: Any?) {
        permissionHelper?.selectImage(1)
    }

    private fun onPurchaseClicked(it: Any?) = startActivity(Intent(context, BillingMainActivity::class.java))

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept after this returns. Callbacks such as loadUserProfile and
        // onImageResult write into it later.
        this.binding = SettingsFragmentBinding.inflate(inflater, container, false)
        return this.binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A loading dialog still showing would outlive its window.
        dismissLoading()
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new helper is created each time the view is created. onActivityResult forwards non-1
        // results to it.
        permissionHelper = PermissionHelper(activity, this, true)
        // With no signed-in user, userId stays null and every profile read and upload is skipped.
        FirebaseAuth.getInstance().currentUser?.apply {
            userId = uid

            val providers = getProviderIds()

            // Provider ids are matched by substring; for example, google.com contains "google".
            var ret = providers.firstOrNull{it.contains("google")}
            if(ret.isNullOrEmpty() == false) {
                Logger.instance.debug("Current User Accout from Google : $ret")
                isGoogleAccount = true;
            }
            ret = providers.firstOrNull{it.contains("facebook")}
            if(ret.isNullOrEmpty() == false) {
                Logger.instance.debug("Current User Accout from Facebook : $ret")
                isGoogleAccount = false;
            }
        }
        // The profile read starts before the switches are wired. Its result arrives later through
        // the listener.
        loadUserProfile()
        binding.apply {
            // Each switch receives its stored state before its listener is attached. Restoring the
            // state therefore shows no toast and writes nothing.
            toggleSiren.isChecked = AppPreferences.isSirenEnabled()
            toggleSiren.setOnCheckedChangeListener { button, isChecked -> onSirenChecked(button, isChecked)}

            toggle112SmsReport.isChecked = AppPreferences.isVideoEnabled()
            toggle112SmsReport.setOnCheckedChangeListener { button, isChecked -> onVideoChecked(button, isChecked) }

            toggleSmsProtector.isChecked = AppPreferences.isProtectorEnabled()
            toggleSmsProtector.setOnCheckedChangeListener { button, isChecked -> onProtectorChecked(button, isChecked) }

            // RxBinding emits the current text on subscribe. The stored report number is therefore
            // rewritten once at setup and again on every edit.
            RxTextView.textChanges(to112Number)
                .doOnNext{
                    AppPreferences.setReportNumber(it.toString())
                }
                .subscribeBy(onError = Logger.instance::e)
                .addTo(viewDisposables)

            toggleLocationSendProtector.isChecked = AppPreferences.isLocationSendingAllowed()
            toggleLocationSendProtector.setOnCheckedChangeListener { button, isChecked -> onLocationChecked(button, isChecked) }

            toggleAutoRecord.isChecked = AppPreferences.isCameraRecordingEnabled()
            toggleAutoRecord.setOnCheckedChangeListener { button, isChecked -> onAutoRecordChecked(button, isChecked) }

            toggleFaceDetectCapture.isChecked = AppPreferences.isCameraCaptureEnabled()
            toggleFaceDetectCapture.setOnCheckedChangeListener { button, isChecked -> onFaceDetectCaptureChecked(button, isChecked) }

            googleUploadButton.isChecked = AppPreferences.isDriveUploadEnabled()
            googleUploadButton.setOnCheckedChangeListener { button, isChecked -> onGoogleUploadChecked(button, isChecked) }

            settingsTerms.clicksThrottled()
                .subscribe(this@SettingsFragment::openTermsPage)
                .addTo(viewDisposables)

            settingsCaution.clicksThrottled()
                .subscribe(this@SettingsFragment::openCautionPage)
                .addTo(viewDisposables)

            toegleLogout.clicksThrottled()
                .subscribe(this@SettingsFragment::onLogoutClicked)
                .addTo(viewDisposables)

            toggleVersionInfo.setText(resources.getString(R.string.toeglee_version_info, "2.1.4"))
            toggleVersionInfo.setOnLongClickListener {
                startActivity(Intent(context, DevMenuActivity::class.java))
                true
            }

            toegleOpensourceInfo.clicksThrottled()
                .subscribe(this@SettingsFragment::onOpenSourceClicked)
                .addTo(viewDisposables)

            toegleMyProfileImageEdit.clicksThrottled()
                .subscribe(this@SettingsFragment::onProfileEditClicked)
                .addTo(viewDisposables)

            togglePurchaseSettingTitle.clicksThrottled()
                .subscribe(this@SettingsFragment::onPurchaseClicked)
                .addTo(viewDisposables)
        }
    }

    /**
     * Returns before the dialog is shown when no URI came back. Otherwise the dialog stays up for
     * the whole upload.
     */
    override fun onImageResult(from: Int, filename: String?, bmp: Bitmap?, uri: Uri?) {
        if(uri == null)
            return

        showLoading()

        // Both the local copy and the upload use this processed bitmap rather than bmp.
        val scaledBitmap = BitmapProcessor().process(bmp)
        // The local content URI, when the image store took the copy, is stored and shown at once.
        // A successful upload later replaces it with the download URL.
        val imageUri = saveBitmapToUri(context, scaledBitmap!!)
        if (imageUri != null) {
            AppPreferences.setProfileImageUrl(imageUri.toString())
            Picasso.get().load(imageUri)
                .resize(1024, 1024)
                .transform(ImageTransform())
                .into(binding.toegleMyProfileImage)
        }

        // The upload is encoded at quality 70, separately from the copy saved to the media store.
        val bos = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG,70, bos)

        val data = bos.toByteArray()
        try {
            bos.close()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        // Must be set before uploadImage, which reads it to build the object name.
        imageFileName = filename
        uploadImage(data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 only records a flag. Every other code is forwarded to the permission
        // helper, and its data URI is kept in imageUri.
        if(requestCode == 1) {
            AppPreferences.setActivityResultReceived(true)
        } else {
            permissionHelper?.onActivityResult(requestCode, resultCode, data)

            Logger.instance.debug("onActivityResult : $data")
            imageUri = data?.data
        }
    }
}
