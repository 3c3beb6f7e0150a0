/*
 * Builds the signed-in user's home screen: profile name, phone number and photo, protector
 * details, connected-device rows, current address and whether that address falls in a CCTV support
 * region. onViewReady copies the current Firebase user and its sign-in providers into fields, then
 * starts database reads and listeners whose teardown is tied to viewDisposables. onResumeHome
 * re-runs the location lookup and rebuilds the device rows, tying those subscriptions to
 * resumeDisposables. The loaders read userId, isGoogleLogin, facebookPictureUrl and
 * googlePhotoUrl, so onViewReady must set these before calling them. Most results are written to
 * AppPreferences as well as to the views.
 */
package app.fragments

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.os.ConfigurationCompat
import com.quavevio.toegle.R
import com.quavevio.toegle.extension.NotFoundLocationService
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.service.QuavevioBTService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.touchsori.TouchRegistActivity
import com.quavevio.toegle.ui.dev.network.GeoCoderRepository
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.utils.StoreLauncher
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import app.firebase.paths.DatabasePaths
import app.databinding.DeviceListBinding
import app.databinding.HomeMainFragBinding
import app.extensions.clicksThrottled
import app.extensions.getOperatorName
import app.extensions.getPhoneNumber
import app.extensions.getProviderIds
import app.extensions.observeValue
import app.extensions.showResDialogWithNeutral
import app.extensions.showWhile
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.util.Locale
import app.location.LocationProvider
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.telephonyManager
import preferences.AppPreferences
import app.presence.PresenceRepository
import app.firebase.sync.UserInfoUploader
import transform.ImageTransform
import app.ui.BaseFragment

class HomeFragment : BaseFragment() {

    /**
     * Implemented by the host activity; onRegistrationDone is called when the first-run notice's
     * confirm button is tapped.
     */
    interface Listener {

        fun onRegistrationDone()
    }

    /**
     * Copied from the current Firebase user in onViewReady; they stay null when no user is signed
     * in, and every loader that needs userId then returns early.
     */
    private var userName: String? = null
    private var userEmail: String? = null
    private var userId: String? = null
    private var googlePhotoUrl: String? = null

    /**
     * First-run notice dialog, built in onViewReady with the error_dialog layout and filled in by
     * showFirstRunNotice.
     */
    private var dialog: Dialog? = null
    private var facebookId: String? = null
    private var facebookPictureUrl: String? = null
    /**
     * Set to true when a provider id contains "google", then back to false when one contains
     * "facebook"; the Facebook check runs second, so it wins when both appear. It picks the image
     * source in loadProfileImage and loadUserInfo.
     */
    private var isGoogleLogin = false

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var binding: HomeMainFragBinding
    /**
     * Placeholder row for the case where no device is connected; each connected-device check in
     * showDeviceList removes it.
     */
    private var deviceView: View? =null
    private val databaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Keys of the cctv_region node, appended by loadCctvRegions. If a location result arrives
     * before that read finishes, the list is still empty and no region matches.
     */
    private val cctvRegions = ArrayList<String>()
    /**
     * Resolved from the current activity on each access, so it is null while the fragment is
     * detached or when the activity does not implement Listener.
     */
    private val listener: Listener?
        get() = this.activity as? Listener
    /**
     * Created in onViewReady; while it is null the address lookup yields a null list and falls
     * through to the empty-address path.
     */
    private var geocoder: Geocoder? = null

    private val locationHelper by lazy {
        LocationProvider()
    }

    /**
     * Formats the stored number for the default locale's country; when no number is stored, the
     * label shows the no-SIM string instead.
     */
    private fun updatePhoneNumber() {
        val phoneNumber = AppPreferences.phoneNumber()
            ?.let {
                PhoneNumberUtils.formatNumber(
                    it,
                    Locale.getDefault().country
                )
            }
            ?: getString(R.string.main_user_no_simcard)
        binding.toegleHomeProfilePhoneNumber.text = phoneNumber
    }

    /**
     * Safe calls make this a no-op while dialog is null. Each call subscribes one more click
     * handler to the confirm button, and loadProtectorInfo calls it on every null protector
     * emission.
     */
    private fun showFirstRunNotice() {
        with(dialog) {
            this?.findViewById<TextView>(R.id.titleTextView)
                ?.setText(getText(R.string.first_run_notice))
            this?.findViewById<TextView>(R.id.confirmButton)
                ?.clicksThrottled()
                ?.subscribe { onConfirmClicked(it) }
            this?.show()
        }
    }

    /**
     * The argument is the click event and is not used; the host is notified before the dialog
     * closes.
     */
    private fun onConfirmClicked(ignored: Any) {
        listener?.onRegistrationDone()
        dialog?.dismiss()
    }

    /**
     * Rebuilds the device rows from scratch. It first adds a placeholder row that opens
     * TouchRegistActivity. Each of the three checks below, when it passes, removes the placeholder
     * (removing an already removed view does nothing) and appends its own row. Example: with
     * Bluetooth and Flic2 connected and Touch not, the layout ends with the Bluetooth row followed
     * by the Flic2 row and no placeholder.
     */
    private fun showDeviceList() {
        // Clears the rows from the previous onResumeHome so they do not pile up.
        binding.toegleHomeDeviceLayout.removeAllViewsInLayout()
        deviceView = binding.toegleHomeDeviceLayout.context.layoutInflater.inflate(R.layout.device_list_view, binding.toegleHomeDeviceLayout, false)
        // Each row's texts and icon go to the binding of the view that is added.
        val deviceListBinding = DeviceListBinding.bind(deviceView!!)
        deviceListBinding.connectedDeviceName.text = deviceView?.resources?.getText(R.string.main_device_title)
        deviceListBinding.homeDeviceStatus.text = deviceView?.resources?.getText(R.string.main_device_regist_notice)
        deviceListBinding.connectDeviceIcon.setImageResource(R.drawable.btn_device_active)
        // Only the placeholder row gets a click listener; connected rows are display-only.
        deviceView?.setOnClickListener { startActivity(Intent(it.context, TouchRegistActivity::class.java)) }
        binding.toegleHomeDeviceLayout.addView(deviceView)

        // The Bluetooth row needs both the stored registration flag and a running service; a
        // registered device whose service is stopped keeps the placeholder.
        if(AppPreferences.isBluetoothRegistered()
            && QuavevioBTService.isRunning()) {
            deviceView?.let { binding.toegleHomeDeviceLayout.removeView(it) }
            val connectedView = binding.toegleHomeDeviceLayout.context.layoutInflater.inflate(R.layout.device_list_view, binding.toegleHomeDeviceLayout, false)
            val deviceListBinding = DeviceListBinding.bind(connectedView)
            deviceListBinding.connectedDeviceName.text = connectedView.resources.getText(R.string.main_device_quavevio_title)
            deviceListBinding.homeDeviceStatus.text = connectedView.resources.getText(R.string.main_device_status_connect)
            deviceListBinding.connectDeviceIcon.setImageResource(R.drawable.bluetooth_icon_100)
            binding.toegleHomeDeviceLayout.addView(connectedView)
        }

        if(AppPreferences.isFlic2Registered()
            && AppPreferences.isFlic2Connected()) {
            deviceView?.let { binding.toegleHomeDeviceLayout.removeView(it) }
            val connectedView = binding.toegleHomeDeviceLayout.context.layoutInflater.inflate(R.layout.device_list_view, binding.toegleHomeDeviceLayout, false)
            val deviceListBinding = DeviceListBinding.bind(connectedView)
            deviceListBinding.connectedDeviceName.text = connectedView.resources.getText(R.string.main_device_flic2_title)
            deviceListBinding.homeDeviceStatus.text = connectedView.resources.getText(R.string.main_device_status_connect)
            deviceListBinding.connectDeviceIcon.setImageResource(R.drawable.flic_icon_64)
            binding.toegleHomeDeviceLayout.addView(connectedView)
        }

        // The Touch row counts as connected when the ReportService process is running, not through
        // a device flag.
        if(AppPreferences.isTouchRegistered()
            && isReportServiceRunning()) {
            deviceView?.let { binding.toegleHomeDeviceLayout.removeView(it) }
            val connectedView = binding.toegleHomeDeviceLayout.context.layoutInflater.inflate(R.layout.device_list_view, binding.toegleHomeDeviceLayout, false)
            val deviceListBinding = DeviceListBinding.bind(connectedView)
            deviceListBinding.connectedDeviceName.text = connectedView.resources.getText(R.string.main_device1_title)
            deviceListBinding.homeDeviceStatus.text = connectedView.resources.getText(R.string.main_device_status_connect)
            deviceListBinding.connectDeviceIcon.setImageResource(R.drawable.ic_touchsori)
            deviceListBinding.connectDeviceIcon.setColorFilter(Color.parseColor("#5b5b5b"))
            binding.toegleHomeDeviceLayout.addView(connectedView)
        }
    }

    /**
     * Takes one location fix while the searching dialog is shown, then fills the address label,
     * shows or hides the CCTV layout with its stored flag, and sends the fix to
     * PresenceRepository.
     */
    private fun requestCurrentLocation() {

        // Returns without any work when the fragment is detached or its view is gone.
        var mActivity = activity ?: return
        var context = view?.context ?: return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.seraching_location)

        locationHelper.getLocationOnce(mActivity)
            .doOnError {
                // Only a missing location service triggers the prompt; every error still reaches
                // the error handler of the subscribe call below.
                if (it is NotFoundLocationService){
                    mActivity.showResDialogWithNeutral(R.string.toegle_no_location_service, R.string.cancel, R.string.confirm)
                        .subscribeBy(onSuccess = { confirmed ->
                            if (confirmed) {
                                // Runs only when the user confirms; cancelling the prompt does
                                // nothing further.
                                startActivity(StoreLauncher.createIntent())
                            }
                        })
                        .addTo(resumeDisposables)
                }
            }
            .showWhile(dialog)
            .subscribe({
                // Asks for at most one result; an IOException is logged and treated as no result.
                var addressList : List<Address>? = try {
                    geocoder?.getFromLocation(it.latitude, it.longitude , 1)
                } catch (e: IOException) {
                    Logger.instance.e(e)
                    null
                }
                // Empty when there is no result or the first result has no address line.
                var address: String= addressList?.firstOrNull()?.getAddressLine(0) ?: ""

                // Only when the platform geocoder found nothing and the system country is KR does
                // it ask GeoCoderRepository, taking address_name from the first document; an empty
                // documents list makes first() throw and lands in the error branch.
                if(address.isEmpty() && isKoreanRegion()) {
                    GeoCoderRepository().requestRegion(it.latitude, it.longitude)
                        .map { it["documents"] as List<*> }
                        .map { it.first()  as Map<*, *> }
                        .map { it["address_name"] as String }
                        .subscribe ({
                            Logger.instance.info("getKakaoGeoCoder: ${it}" )
                            // Strips that literal, and trimIndent drops the leading whitespace
                            // left behind, so " Seoul Jung-gu" becomes "Seoul Jung-gu".
                            val tempAddress = if (it.contains("대한민국")) it.replace("대한민국","").trimIndent() else it
                            binding.toegleHomeLocationAddress?.text = tempAddress
                        }, {
                            Logger.instance.e(it)
                        })
                } else {
                    val tempAddress = address.replace("대한민국","").trimIndent()
                    binding.toegleHomeLocationAddress?.text = tempAddress
                }


                // The CCTV check runs whenever the system country is KR, whichever geocoder gave
                // the address. removeRange(4,9) drops indices 4 through 8, so "1234567890" becomes
                // "12340"; a code shorter than 9 characters throws and goes to the error branch. A
                // region matches when any stored key contains the shortened code.
                if(isKoreanRegion()) {
                    GeoCoderRepository().requestRegion(it.latitude, it.longitude)
                        .map { it["documents"] as List<*> }
                        .map { it.first()  as Map<*, *> }
                        .map { it["code"] as String }
                        .map { it.removeRange(4,9).toString() }
                        .subscribe ({
                            Logger.instance.info("getKakaoGeoCoder: ${it}" )
                            val matched = cctvRegions.firstOrNull { regions -> regions.contains(it) }

                            if(matched != null) {
                                binding.toegleHomeCctvLayout.visibility = View.VISIBLE
                                binding.toegleHomeCctvRegionName.text = resources.getString(R.string.korea_cctv_support_region)
                                // The flag follows each lookup, so moving out of a matched region
                                // stores false on the next resume.
                                AppPreferences.setCctvSupportArea(true)
                            } else {
                                binding.toegleHomeCctvLayout.visibility = View.GONE
                                AppPreferences.setCctvSupportArea(false)
                            }

                            Logger.instance.debug("is cctv support area? $matched")
                        }, {
                            Logger.instance.e(it)
                        })
                        .addTo(resumeDisposables)
                } else {
                    binding.toegleHomeCctvLayout.visibility = View.GONE
                    AppPreferences.setCctvSupportArea(false)
                }

                // Sent for every successful fix, whatever the geocoding outcome.
                PresenceRepository.updateLocation(it)
                    .subscribeBy(onError = Logger.instance::e)
                    .addTo(resumeDisposables)
            }, {
                Logger.instance.e(it)
            })
            .addTo(resumeDisposables)
    }

    // Whether the system locale's country is Korea
    private fun isKoreanRegion(): Boolean {
        // Reads the system configuration rather than the app's, so an app-level locale override
        // does not change the result; a null locale gives false.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
        if (locale?.country.equals("KR")) {
            return true
        }
        return false
    }

    /**
     * Looks for the ReportService class name among the running services; on recent Android
     * versions the list only holds the caller's own services, which is enough here.
     */
    private fun isReportServiceRunning(): Boolean {
        val manager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (ReportService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Receives the throttled logo clicks and does nothing with them.
     */
    private fun ignoreValue(ignored: Any) {}

    /**
     * Writes the number to users/<uid>/mobile in the same format updatePhoneNumber shows, so the
     * label and database agree; nothing is written when there is no user id or no stored number.
     */
    private fun uploadPhoneNumber() {
        val userPath = this.userId ?: return
        val checkNumber = AppPreferences.phoneNumber()
            ?.let {
                PhoneNumberUtils.formatNumber(
                    it,
                    Locale.getDefault().country
                )
            } ?: return
        databaseReference.child("users").child(userPath).child("mobile").setValue(checkNumber)
    }

    /**
     * One-time read that keeps only the child keys. It is skipped when the view is gone, and a
     * cancelled read leaves the list unchanged.
     */
    private fun loadCctvRegions() {
        databaseReference.child("cctv_region").addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {}

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if(this@HomeFragment.view?.context == null) return
                for (snapshot in dataSnapshot.children) {
                    snapshot.key?.let { this@HomeFragment.cctvRegions.add(it) }
                }
            }
        })

    }

    /**
     * Persistent listener on users/<uid>/image_url. An empty value loads googlePhotoUrl directly.
     * Otherwise Google users get the stored value and other users get facebookPictureUrl. When
     * that is "null" or empty, the code saves and loads a non-empty googlePhotoUrl, or shows the
     * default drawable. Example: a missing node has a null value, whose toString is "null", not
     * empty; for a Google user this reaches the fallback.
     */
    private fun loadProfileImage() {
        val userPath = this.userId ?: return

        // This is a persistent listener until the view is destroyed, so the image is reloaded on
        // every change to image_url.
        databaseReference.child("users").child(userPath).child("image_url").addValueEventListener(object: ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {}

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if(this@HomeFragment.view?.context == null) return
                if(TextUtils.isEmpty(dataSnapshot.value.toString())) {
                    Picasso.get()
                            .load(googlePhotoUrl.toString())
                            .transform(ImageTransform())
                            .into(binding.toegleHomeProfileImage)
                } else {
                    val imageUrl = if (this@HomeFragment.isGoogleLogin) dataSnapshot.value.toString() else this@HomeFragment.facebookPictureUrl!!
                    if(imageUrl != "null" && !imageUrl.isEmpty()) {
                        Picasso.get()
                                .load(imageUrl)
                                .transform(ImageTransform())
                                .into(binding.toegleHomeProfileImage)
                    } else {
                        if (googlePhotoUrl.isNullOrEmpty() == false){
                            AppPreferences.setProfileImageUrl(googlePhotoUrl!!)
                            Picasso.get()
                                    .load(googlePhotoUrl)
                                    .transform(ImageTransform())
                                    .into(binding.toegleHomeProfileImage)
                        }else{
                            binding.toegleHomeProfileImage.setImageResource(R.drawable.default_profile_image)
                        }
                    }
                }
            }

        }).let { listener -> Disposables.fromAction { databaseReference.child("users").child(userPath).child("image_url").removeEventListener(listener) } }
            .addTo(viewDisposables)
    }

    /**
     * Observes the protector node for as long as the view exists. A null value marks the protector
     * as unregistered, shows the first-run notice and puts the placeholder text in both labels.
     * Otherwise each empty name or mobile shows the placeholder on its own, and the install state
     * follows the uid.
     */
    private fun loadProtectorInfo() {
        val userPath = this.userId

        if(userPath != null) {
            DatabasePaths
                .protectorRef(userPath)
                .observeValue(ProtectorInfo::class.java)
                .doOnNext{
                    val protectorInfo = it.getOrNull()

                    if(protectorInfo == null) {
                        AppPreferences.setProtectorRegistered(false)
                        showFirstRunNotice()
                        binding.toegleHomeProtectorName.text =  resources.getText(R.string.protector_not_registered)
                        binding.toegleHomeProtectorPhoneNo.text = resources.getText(R.string.protector_not_registered)

                    } else
                    {
                        AppPreferences.setProtectorRegistered(true)
                        if (protectorInfo.mobile == "")
                            binding.toegleHomeProtectorPhoneNo.text =  resources.getText(R.string.protector_not_registered)
                        else
                            binding.toegleHomeProtectorPhoneNo.text = protectorInfo.mobile

                        if (protectorInfo.name == "")
                            binding.toegleHomeProtectorName.text = resources.getText(R.string.protector_not_registered)
                        else
                            binding.toegleHomeProtectorName.text = protectorInfo.name
                        // True only for a non-null, non-blank uid; a null uid counts as not
                        // installed.
                        updateRegisteredState(protectorInfo.uid?.isBlank() == false)
                    }
                }
                .subscribeBy(onError = Logger.instance::e)
                .addTo(viewDisposables)
        }
    }

    /**
     * On every change under users/<uid>, updates the stored image URL and then uploads name, the
     * displayed phone text, operator name, email and an image URL through UserInfoUploader.
     * Because the phone value is read from the label, updatePhoneNumber runs before this in
     * onViewReady.
     */
    private fun loadUserInfo() {
        val userPath = this.userId ?: return
        databaseReference
            .child("users")
            .child(userPath)
            .addValueEventListener(
                object : ValueEventListener {
                    override fun onCancelled(databaseError: DatabaseError) {}

                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Skips the whole update once the view is gone.
                        val context = this@HomeFragment.view?.context ?: return
                        val user = dataSnapshot.getValue(ToegleUserData::class.java)
                        // A Google user keeps the database image_url only when it is non-empty,
                        // otherwise the stored URL is left as is; any other user gets the Facebook
                        // picture URL stored, even when it is null.
                        if(isGoogleLogin == true) {
                            if(TextUtils.isEmpty(user?.image_url)) {
                            } else {
                                AppPreferences.setProfileImageUrl(user?.image_url.toString())
                            }
                        } else {
                            AppPreferences.setProfileImageUrl(this@HomeFragment.facebookPictureUrl)
                        }

                        UserInfoUploader.uploadUserInfo(
                            userPath,
                            userName.orEmpty(),
                            binding.toegleHomeProfilePhoneNumber.text.toString(),
                            context.telephonyManager.getOperatorName().orEmpty(),
                            userEmail.orEmpty(),
                            if (AppPreferences.profileImageUrl().isNullOrEmpty() == true || AppPreferences.profileImageUrl() == "null"){
                                // Used when the stored URL is missing or the literal "null":
                                // googlePhotoUrl is uploaded and also saved, so later updates take
                                // the other branch.
                                run {
                                    val imageUrl = googlePhotoUrl.toString()
                                    AppPreferences.setProfileImageUrl(googlePhotoUrl!!)
                                    imageUrl
                                }
                            }else{
                                AppPreferences.profileImageUrl().toString()
                            }
                        )
                                .subscribe {
                                    Logger.instance.debug("Firebase Database Upload setToegleUserInfo : $it")
                                }
                    }
                }
            )
            // Removed with the view, so a recreated view adds no second uploader.
            .let { listener -> Disposables.fromAction { databaseReference.child("users").child(userPath).removeEventListener(listener) } }
            .addTo(viewDisposables)
    }

   /**
    * Keeps icon, tint, text and the stored installed flag in step; it is called only from
    * loadProtectorInfo when a protector exists.
    */
   private fun updateRegisteredState(registered: Boolean) {
        if (registered) {
            binding.toegleeInstallImage.setImageResource(R.drawable.baseline_phonelink_ring_white_18)
            binding.toegleeInstallImage.setColorFilter(Color.parseColor("#ffffff"))
            binding.toegleeInstallCheck.setText(R.string.main_toeglee_installed)
            binding.toegleeInstallCheck.setTextColor(Color.parseColor("#ffffff"))
            AppPreferences.setToegleeInstalled(true)
        } else {
            binding.toegleeInstallImage.setImageResource(R.drawable.baseline_phonelink_erase_white_18)
            binding.toegleeInstallImage.setColorFilter(Color.parseColor("#fd9100"))
            binding.toegleeInstallCheck.setText(R.string.main_toeglee_not_installed)
            binding.toegleeInstallCheck.setTextColor(Color.parseColor("#fd9100"))
            AppPreferences.setToegleeInstalled(false)
        }
    }


    /**
     * binding is assigned here, and every other method that touches views relies on it.
     */
    override fun createView(layoutInflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HomeMainFragBinding.inflate(layoutInflater, parent, false)
        return binding.root
    }
    /**
     * Runs on each return to the home screen, so the address, CCTV state and device rows reflect
     * the current location and connections.
     */
    override fun onResumeHome()
    {
        super.onResumeHome()

        requestCurrentLocation()
        showDeviceList()
    }
    /**
     * Order matters: dialog, phone number, geocoder and user fields are set first, because
     * uploadPhoneNumber, the loaders and the analytics event read them.
     */
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        Logger.instance.debug("ToegleMainHomeFragment onCreateView")

        dialog = Dialog(view.context).apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.setContentView(R.layout.error_dialog)
            this.setCancelable(true)
        }

        // Saves the SIM number when it can be read; otherwise the previously stored number stays
        // in use.
        context?.telephonyManager?.getPhoneNumber()?.also {
            AppPreferences.setPhoneNumber(it)
        }

        geocoder =
            Geocoder(requireContext(), Locale.getDefault())

        // With no signed-in user every profile field stays null and the user-based loaders return
        // early.
        FirebaseAuth.getInstance().currentUser?.let { curUser ->
            val providerIds = curUser.getProviderIds()

            val googleProvider = providerIds.firstOrNull { it.contains("google") }
            if(!googleProvider.isNullOrEmpty()) {
                Logger.instance.debug("Current User Accout from Google : " + googleProvider);
                isGoogleLogin = true
            }
            val facebookProvider = providerIds.firstOrNull { it.contains("facebook") }
            if(!facebookProvider.isNullOrEmpty()) {
                Logger.instance.debug("Current User Accout from Facebook : " + facebookProvider);
                isGoogleLogin = false
                // Takes the uid of the facebook.com provider entry and builds the picture URL from
                // it with a height of 500.
                for (facebook in curUser.providerData) {
                    if ("facebook.com" == facebook.providerId) {
                        facebookId = facebook.uid
                        facebookPictureUrl = "https://graph.facebook.com/" + facebookId + "/picture?height=500"
                    }
                }
            }


                userName = curUser.displayName
                userEmail = curUser.email
                // The Firebase uid is the key for every users/<uid> path used below.
                userId = curUser.uid
                binding.toegleHomeProfileName.text = userName

                AppPreferences.setUserName(userName)
                AppPreferences.setUserEmail(userEmail)
        }


        // When the account has no photo, toString() turns the null into the literal "null", which
        // is why the loaders compare against that string.
        val mGoogleAccount = GoogleSignIn.getLastSignedInAccount(requireContext())
        if(mGoogleAccount != null)
            googlePhotoUrl = mGoogleAccount.photoUrl.toString()


        firebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }!!

        Logger.instance.debug("CommonPreferenceManager.getTouchRegisterd() : " + AppPreferences.isTouchRegistered())

        // Runs after userId is set, since it returns early without it.
        uploadPhoneNumber()


        updatePhoneNumber()
        loadUserInfo()
        loadCctvRegions()
        loadProfileImage()

        // The logo's clicks are throttled and ignored; only errors are logged.
        binding.toegleLogo
            .clicksThrottled()
            .doOnNext(::ignoreValue)
            .subscribeBy(onError = Logger.instance::e)
            .addTo(viewDisposables)
        loadProtectorInfo()


        // userId is null here when nobody is signed in, and the event is still logged.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, userId)
        firebaseAnalytics.logEvent("LOGIN_HOME", bundle)
    }
}
