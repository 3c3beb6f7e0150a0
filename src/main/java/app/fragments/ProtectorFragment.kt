/*
 * Shows the signed-in user's profile, their protector record and up to four SMS report numbers,
 * and lets the user invite contacts, add or delete extra protector numbers and open a file list
 * behind a biometric prompt. onViewCreated reads the Firebase user id, then starts a one-shot
 * profile read, a one-shot read of the user's sms node and a continuous protector observation.
 * protectorNumbers is the shared in-memory copy of the report numbers: the sms read and the
 * confirm button rebuild it, and each add or delete uploads it through GroupUploader as four slots
 * padded with empty strings and then rerenders the fields and delete rows from it. Contact picks
 * return through onActivityResult under request codes 101, 102 and 103.
 */
package app.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.quavevio.toegle.R
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.SendSmsData
import com.quavevio.toegle.firebase.data.ToegleUserData
import com.quavevio.toegle.googledrive.QueryFilesInFolderActivity
import com.quavevio.toegle.ui.ProfileEditActivity
import com.quavevio.toegle.utils.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import pub.devrel.easypermissions.EasyPermissions

import app.databinding.AddExtraProtectorNumberBinding
import app.databinding.MyFragmentBinding

import app.extensions.clicksThrottled
import app.extensions.createProgressDialog
import app.extensions.observeValue
import app.extensions.processCommonError
import app.extensions.showWhile

import app.firebase.paths.DatabasePaths
import app.firebase.sync.GroupUploader

import transform.ImageTransform

import preferences.AppPreferences

import app.ui.BaseFragment

import java.util.concurrent.Executor

class ProtectorFragment : BaseFragment() {

    private lateinit var binding: MyFragmentBinding
    private var savedState: Bundle? = null
    /**
     * Null when no user is signed in; every loader and upload path returns early on null, so
     * nothing is read or written.
     */
    private var userId: String? = null
    /**
     * Built once by showLoadingDialog and reused; only the confirm button's upload result
     * dismisses it.
     */
    private var loadingDialog: AppCompatDialog? = null
    private var errorDialog: Dialog? = null

    private val databaseRef: DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Holds the report numbers in slot order g1 to g4; addProtectorNumber keeps it at four or
     * fewer with no exact duplicates, and the loaders and confirm add only non-empty strings.
     */
    private val protectorNumbers = ArrayList<String>(4)

    /**
     * Built on first use, which is the first SMS or email invite result.
     */
    private val helper by lazy(::InviteSharer)

    /** Firebase Analytics */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var executor: Executor
    /**
     * Assigned only when the device reports it can authenticate, so it may stay uninitialized for
     * the fragment's whole life.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = MyFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to EasyPermissions so its callbacks on this fragment receive them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedState = savedInstanceState

        // A titleless dialog with a transparent window, so only the custom error layout's own
        // shape is visible.
        errorDialog = Dialog(view.context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.error_dialog)
            setCancelable(true)
        }

        errorDialog?.run {
            // If the layout has no confirmButton, the safe calls skip wiring the dismiss handler.
            findViewById<TextView>(R.id.confirmButton)
                ?.clicksThrottled()
                ?.subscribe { errorDialog?.dismiss() }
        }

        userId = FirebaseAuth.getInstance().currentUser?.uid
        // Throws NullPointerException when the fragment has no context at this point.
        firebaseAnalytics = context?.let { FirebaseAnalytics.getInstance(it) }!!

        loadUserProfile()

        Logger.debug("CommonPreferenceManager.getTouchRegisterd() : ${AppPreferences.isTouchRegistered()}")

        with(binding) {
            toegleMyProtectorEditBtn.clicksThrottled()
                .subscribe { openProfileEditActivity() }
                .addTo(viewDisposables)

            confirmNumberRegist.clicksThrottled()
                .subscribe {
                    // Without a user id the tap does nothing, not even showing the loading dialog.
                    val id = userId ?: return@subscribe
                    showLoadingDialog()
                    // Field-to-slot mapping matches loadSmsReportNumbers: protectorTwo is g1,
                    // protectorThree g2, protectorFour g3, protectorFive g4.
                    val number1 = binding.protectorTwo.text.toString()
                    val number2 = binding.protectorThree.text.toString()
                    val number3 = binding.protectorFour.text.toString()
                    val number4 = binding.protectorFive.text.toString()
                    // The list follows what is uploaded, so later adds and deletes keep it.
                    protectorNumbers.clear()
                    // The upload gets the raw fields, empty ones included, while the list drops
                    // empties. Example: fields "", "010", "", "020" upload as slots ("", "010",
                    // "", "020") but the list becomes ["010", "020"], so the next add or delete
                    // re-uploads them compacted into slots one and two.
                    protectorNumbers.addAll(listOf(number1, number2, number3, number4).filter { it.isNotEmpty() })

                    // The loading dialog closes when the upload answers.
                    GroupUploader.uploadGroups(id, number1, number2, number3, number4)
                        .subscribe { result ->
                            loadingDialog?.dismiss()
                            Logger.debug("Firebase Database Upload SOS Info : $result")
                        }
                        .addTo(viewDisposables)
                }

            cancelNumberRegist.clicksThrottled()
                .subscribe { }
                .addTo(viewDisposables)
        }

        //UI update for Extra Protector information
        loadProtectorInfo()
        // The three reads run independently; their answers can arrive in any order.
        loadSmsReportNumbers()

        binding.toegleInviteBtn.clicksThrottled()
            .subscribe {
                // The item labels are also used to tell the choices apart in the click handler
                // below.
                val shareOptionList: Array<CharSequence> = arrayOf(
                    resources.getString(R.string.toegle_common_email),
                    resources.getString(R.string.toegle_common_phone_number)
                )

                val alertBuilder = AlertDialog.Builder(context)
                alertBuilder.setTitle(resources.getString(R.string.protector_not_registered))
                // The dialog reports only a position, so the handler compares the label at that
                // position with each string resource.
                alertBuilder.setItems(shareOptionList) { _, position ->
                    when {
                        shareOptionList[position] == resources.getString(R.string.toegle_common_email) -> {
                            val intent = Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI
                            ).apply {
                                type = ContactsContract.CommonDataKinds.Email.CONTENT_TYPE
                            }
                            // Comes back in onActivityResult as request 103, the email invite
                            // branch.
                            startActivityForResult(intent, 103)
                        }
                        shareOptionList[position] == resources.getString(R.string.toegle_common_phone_number) -> {
                            val intent = Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                            ).apply {
                                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                            }
                            // Comes back in onActivityResult as request 101, the SMS invite
                            // branch.
                            startActivityForResult(intent, 101)
                        }
                    }
                }

                alertBuilder.show()

                val inviteButtonParams = Bundle().apply { putString(FirebaseAnalytics.Param.ITEM_ID, userId) }
                // Logged on every tap, before and regardless of which option the user picks.
                firebaseAnalytics.logEvent("INVITE_BOTTON", inviteButtonParams)
            }
            .addTo(viewDisposables)

        binding.toegleExtraInviteBtn.clicksThrottled()
            .subscribe { pickPhoneContact() }
            .addTo(viewDisposables)

        val myInfoParams = Bundle().apply { putString(FirebaseAnalytics.Param.ITEM_ID, userId) }
        // Logged each time the view is created.
        firebaseAnalytics.logEvent("MY_INFO", myInfoParams)

        // Callbacks from the biometric prompt run on the main thread through this executor.
        executor = ContextCompat.getMainExecutor(requireContext())

        binding.myVideoclipLayout.clicksThrottled().subscribe {
            // A detached fragment has no context, and requireContext below would throw.
            if (context == null) return@subscribe

            val biometricManager = BiometricManager.from(requireContext())
            // Any result other than BIOMETRIC_SUCCESS skips building a prompt, so the tap ends
            // without opening anything.
            val biometricResult = biometricManager.canAuthenticate()
            if (biometricResult == BiometricManager.BIOMETRIC_SUCCESS) {
                // A fresh prompt with this fragment as host is built on every successful check.
                biometricPrompt = BiometricPrompt(
                    this@ProtectorFragment, executor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        // Errors, including the user cancelling, are only logged; the file list is
                        // not opened.
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            super.onAuthenticationError(errorCode, errString)
                            Logger.debug("Biometric Authentication error: $errString")
                        }

                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                            super.onAuthenticationSucceeded(result)
                            Logger.debug("Biometric Authentication succeeded!")
                            // Only a successful authentication opens the Drive folder listing, and
                            // only while a context exists.
                            context?.run { QueryFilesInFolderActivity.start(this) }
                        }

                        // Called for a readable but unrecognized biometric; the library keeps the
                        // prompt open for another try.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            Logger.debug("Biometric Authentication failed")
                        }
                    })

            }

            // The library's builder throws when no negative button text is set and device
            // credentials are not allowed, so this text is required.
            promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(resources.getString(R.string.biometric_access_title))
                .setSubtitle(resources.getString(R.string.biometric_access_subtitle))
                .setNegativeButtonText(resources.getString(R.string.biometric_access_navi_text))
                .build()
            // no prompt exists when the device cannot authenticate
            if (!::biometricPrompt.isInitialized) return@subscribe
            biometricPrompt.authenticate(promptInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes 101, 102 and 103 are the ones started in this class; any other code goes
        // to super.
        when (requestCode) {
            // phone contact picked for an SMS invite
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    val context = view?.context

                    // The view is null once it has been destroyed, so a result arriving then is
                    // dropped.
                    if (uri != null && context != null) {
                        // The helper turns the picked contact into an Intent; the progress dialog
                        // shows until it answers, the Intent is started on the main thread, and
                        // errors go to processCommonError; the disposable goes to
                        // destroyDisposables rather than viewDisposables.
                        helper.shareSmsInvite(uri)
                            .showWhile(context.createProgressDialog())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { startActivity(it) }
                            .subscribeBy(onError = context::processCommonError)
                            .addTo(destroyDisposables)
                    }
                }
            }

            // phone contact picked as an extra protector
            102 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    val context = view?.context
                    if (uri != null && context != null) {
                        val contentResolver = context.contentResolver
                        // Queries the picked contact's row, all columns, to read its phone number.
                        val cursor = contentResolver?.query(uri, null, null, null, null)
                        // A query that returns no row makes the getString below throw, which the
                        // catch absorbs.
                        cursor?.moveToFirst()
                        try {
                            // A null cursor makes the !! throw, and a missing NUMBER column gives
                            // index -1 and throws; both are caught, and no number is added.
                            val num = cursor?.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))!!
                            addProtectorNumber(num)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on every path, so the cursor is closed whether or not the add
                            // succeeded.
                            cursor?.close()
                        }
                    }
                }
            }

            // email contact picked for an email invite
            103 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    val context = view?.context

                    if (uri != null && context != null) {
                        // Same flow as the SMS branch, with the helper building an email invite
                        // from the picked address.
                        helper.shareEmailInvite(uri)
                            .showWhile(context.createProgressDialog())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess { startActivity(it) }
                            .subscribeBy(onError = context::processCommonError)
                            .addTo(destroyDisposables)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // protector information to SMS report protector phone number
    private fun loadSmsReportNumbers() {
        val id = userId ?: return
        databaseRef.child("users")
            .child(id)
            .child("sms")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapShot: DataSnapshot) {
                    // An answer after the view is gone is ignored, because the binding would no
                    // longer be on screen.
                    view?.context ?: return
                    // A missing sms node leaves both the fields and the list untouched.
                    if (snapShot.value != null) {
                        val sendSmsData = snapShot.getValue(SendSmsData::class.java)
                        // Rebuilt from this read: the set numbers in g1 to g4 order. An empty slot
                        // shows the layout's "unregistered" hint.
                        protectorNumbers.clear()

                        // load information for SMS send user
                        binding.protectorTwo.setText(sendSmsData?.g1)

                        // If there are no protector information, don't add extra protector list
                        if (sendSmsData?.g1 != null && sendSmsData?.g1 != "") {
                            protectorNumbers.add(sendSmsData?.g1.toString())
                        }

                        // Diagnostic only: logs whether the text passes
                        // PhoneNumberUtils.isGlobalPhoneNumber; the result changes nothing.
                        Logger.debug("valid phone number is two: ${isGlobalPhoneNumber(binding.protectorTwo.text.toString())}")

                        binding.protectorThree.setText(sendSmsData?.g2)

                        // If there are no protector information, don't add extra protector list
                        if (sendSmsData?.g2 != null && sendSmsData?.g2 != "") {
                            protectorNumbers.add(sendSmsData?.g2.toString())
                        }

                        Logger.debug("valid phone number is three : ${isGlobalPhoneNumber(binding.protectorThree.text.toString())}")

                        binding.protectorFour.setText(sendSmsData?.g3)

                        // If there are no protector information, don't add extra protector list
                        if (sendSmsData?.g3 != null && sendSmsData?.g3 != "") {
                            protectorNumbers.add(sendSmsData?.g3.toString())
                        }

                        Logger.debug("valid phone number is four : ${isGlobalPhoneNumber(binding.protectorFour.text.toString())}")
                        Logger.debug("valid phone number is five : ${isGlobalPhoneNumber(binding.protectorFive.text.toString())}")

                        binding.protectorFive.setText(sendSmsData?.g4)

                        // If there are no protector information, don't add extra protector list
                        if (sendSmsData?.g4 != null && sendSmsData?.g4 != "") {
                            protectorNumbers.add(sendSmsData?.g4.toString())
                        }

                        // The renderer rewrites the four fields from the compacted list. Example:
                        // g1 "" and g2 "010" give the list ["010"], so "010" moves from
                        // protectorThree into protectorTwo.
                        renderExtraProtectorViews()
                    }
                }

                // A cancelled read is ignored, and the fields keep their layout defaults.
                override fun onCancelled(dataError: DatabaseError) {}
            })

    }

    // load Extra info to Protector Fragment
    private fun loadProtectorInfo() {

        // Without a signed-in user nothing is observed.
        val ref = DatabasePaths.protectorRef(userId ?: return)
        // Unlike the single reads, this keeps observing until the view is destroyed, so the
        // layouts follow server changes.
        ref.observeValue(ProtectorInfo::class.java)
            .doOnNext { result ->
                val protector = result.getOrNull()
                // Two separate flags: a stored protector with an empty uid sets info present but
                // not registered.
                AppPreferences.setProtectorRegistered(!protector?.uid.isNullOrEmpty())
                if (protector == null) {
                    AppPreferences.setHasProtectorInfo(false)
                    binding.toegleMyProtectorInfoLayout.visibility = View.GONE
                    binding.toegleMyExtraProtectorLayout.visibility = View.GONE
                    // The name, phone and email texts keep whatever they last showed; only the
                    // layouts are hidden.
                    return@doOnNext
                }
                AppPreferences.setHasProtectorInfo(true)
                binding.toegleMyProtectorName.text = protector.name
                binding.toegleMyProtectorPhoneNo.text = protector.mobile
                binding.toegleMyProtectorEmail.text = protector.email
                binding.toegleMyProtectorInfoLayout.visibility = View.VISIBLE
                binding.toegleMyExtraProtectorLayout.visibility = View.VISIBLE
            }
            .subscribeBy(onError = Logger::e)
            .addTo(viewDisposables)

    }

    private fun loadUserProfile() {

        val id = userId ?: return
        // Reads the whole user node once; later server changes are not reflected until the view is
        // created again.
        databaseRef.child("users").child(id).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapShot: DataSnapshot) {
                view?.context ?: return

                // Null when the node is missing, and every field below then falls back.
                val user = snapShot.getValue(ToegleUserData::class.java)

                // image
                val profileUrl = user?.image_url
                // The literal string "null" is treated as missing, the same as null or empty.
                if (profileUrl != null && profileUrl != "null" && profileUrl.isNotEmpty()) {
                    Picasso.get()
                        .load(profileUrl)
                        .transform(ImageTransform())
                        .into(binding.toegleMyProfileImage)
                } else {
                    binding.toegleMyProfileImage.setImageResource(R.drawable.default_profile_image)
                }

                // name
                val name = user?.name
                if (name != null && name != "null" && name.isNotEmpty()) {
                    binding.toegleMyProfileName.text = name
                } else {
                    // Falls back to the name held in AppPreferences.
                    binding.toegleMyProfileName.text = AppPreferences.getUserName()
                }

                // phone number
                if (user?.mobile != null) {
                    // Only null is checked here, so an empty mobile string is shown as it is.
                    binding.toegleMyProfilePhoneNumber.text = user.mobile
                } else {
                    // A null mobile shows the no-SIM message instead.
                    binding.toegleMyProfilePhoneNumber.text = resources.getText(R.string.main_user_no_simcard)
                }

                // email
                val email = user?.email
                if (email != null && email != "null" && email.isNotEmpty()) {
                    binding.toegleMyProfileEmail.text = email
                } else {
                    binding.toegleMyProfileEmail.text = AppPreferences.getUserEmail()
                }
            }

            override fun onCancelled(dataError: DatabaseError) {}
        })
    }

    private fun isGlobalPhoneNumber(phoneNumber: String): Boolean = PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = AppCompatDialog(requireContext()).apply {
                // Not cancellable, so it stays until the confirm upload answers.
                setCancelable(false)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(R.layout.progress_loading)
            }
        }
        loadingDialog?.show()
        // Looked up after show so the content view exists; the cast requires an AnimationDrawable
        // background, and a null or other background throws.
        val loadingIcon = loadingDialog?.findViewById<View>(R.id.iv_frame_loading)
        val loadingDrawable = loadingIcon?.background as AnimationDrawable
        // Posted to the view's queue so the animation starts after the dialog has been shown.
        loadingIcon?.post { loadingDrawable.start() }
    }

    private fun openProfileEditActivity() {
        startActivity(Intent(context, ProfileEditActivity::class.java))
    }

    private fun updateProtectorNumbers() {

        // Without a user neither an upload nor a rerender happens.
        val id: String = userId ?: return

        // update for Extra Protector information; deleting the last number clears all four slots
        if (protectorNumbers.isEmpty()) {
            // Each branch pads the unused slots with empty strings. Example: ["010", "020"]
            // uploads as ("010", "020", "", "").
            GroupUploader.uploadGroups(id, "", "", "", "")
                .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
        } else if (protectorNumbers.size == 1) {
            GroupUploader.uploadGroups(id, protectorNumbers[0], "", "", "")
                .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
        } else if (protectorNumbers.size == 2) {
            GroupUploader.uploadGroups(id, protectorNumbers[0], protectorNumbers[1], "", "")
                .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
        } else if (protectorNumbers.size == 3) {
            GroupUploader.uploadGroups(id, protectorNumbers[0], protectorNumbers[1], protectorNumbers[2], "")
                .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
        } else if (protectorNumbers.size == 4) {
            GroupUploader
                .uploadGroups(
                    id,
                    protectorNumbers[0],
                    protectorNumbers[1],
                    protectorNumbers[2],
                    protectorNumbers[3]
                )
                .subscribe { result ->
                    Logger.debug("Firebase Database Upload SOS Info : $result")
                }
        }

        // Runs right after the upload is started, without waiting for its answer.
        renderExtraProtectorViews()
    }

    private fun renderExtraProtectorViews() {
        // The four report fields follow the list, so confirm uploads what is shown.
        listOf(binding.protectorTwo, binding.protectorThree, binding.protectorFour, binding.protectorFive)
            .forEachIndexed { i, field -> field.setText(protectorNumbers.getOrNull(i)) }
        // Clears the previous rows before rebuilding one row per list entry.
        binding.toegleAddExtraProtectorLayout.removeAllViews()
        for (number in protectorNumbers) {
            if (number == "") return

            val layout = binding.toegleAddExtraProtectorLayout
            // Inflated with attachToRoot false and added explicitly at the end of each pass.
            val view = LayoutInflater.from(layout.context).inflate(
                R.layout.toegle_add_extra_protector_number, layout, false
            )

            val addBinding = AddExtraProtectorNumberBinding.bind(view)
            addBinding.toegleExtraProtectorNumber.text = number

            addBinding.toegleExtraProtectorNumberDelete.clicksThrottled()
                .subscribe {
                    // Removes by the row's displayed text; since adds reject exact duplicates, at
                    // most one entry matches.
                    protectorNumbers.remove(addBinding.toegleExtraProtectorNumber.text.toString())
                    updateProtectorNumbers()

                    Logger.debug("delete button clicked : $it")
                }
                .addTo(viewDisposables)

            layout.addView(view)
        }
    }

    private fun addProtectorNumber(number: String) {
        // Duplicates are matched by exact string, so "010-1234" and "0101234" count as different
        // numbers.
        val existingOne = protectorNumbers.firstOrNull { input ->
            input == number
        }
        // A duplicate or a fifth number is ignored silently, with no upload and no rerender.
        if (existingOne == null && protectorNumbers.size < 4) {
            // Added before the user check, so without a user the list grows but nothing is
            // uploaded or rendered.
            protectorNumbers.add(number)

            val id: String = userId ?: return

            // After the add the size is one to four, so these branches cover every case and pad
            // the unused slots.
            if (protectorNumbers.size == 1) {
                GroupUploader.uploadGroups(id, protectorNumbers[0], "", "", "")
                    .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
            } else if (protectorNumbers.size == 2) {
                GroupUploader.uploadGroups(id, protectorNumbers[0], protectorNumbers[1], "", "")
                    .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
            } else if (protectorNumbers.size == 3) {
                GroupUploader.uploadGroups(id, protectorNumbers[0], protectorNumbers[1], protectorNumbers[2], "")
                    .subscribe { result -> Logger.debug("Firebase Database Upload SOS Info : $result") }
            } else if (protectorNumbers.size == 4) {
                GroupUploader.uploadGroups(
                    id,
                    protectorNumbers[0],
                    protectorNumbers[1],
                    protectorNumbers[2],
                    protectorNumbers[3]
                )
                    .subscribe { result ->
                        Logger.debug("Firebase Database Upload SOS Info : $result")
                    }
            }

            // Re-rendering gives the new row its working delete button.
            renderExtraProtectorViews()
        }
    }

    private fun pickPhoneContact() {
        val intent =
            Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        // Comes back in onActivityResult as request 102, which reads the number and passes it to
        // addProtectorNumber.
        startActivityForResult(intent, 102)
    }
}
