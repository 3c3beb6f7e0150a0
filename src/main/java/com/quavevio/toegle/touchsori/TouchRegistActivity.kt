/*
 * Collects a serial number for the TouchSori library, saves it, starts touch listening, and then
 * takes the user through the battery-optimization and overlay permissions before starting
 * background services and closing. onCreate initializes the library, shows a progress dialog and
 * calls loadSavedSerial, which fills the field from any stored serial. The confirm button or the
 * keyboard's Done action leads to registerSerial, then verifyGovSerial, then
 * checkBatteryOptimization. From there the system settings screens return to onActivityResult, and
 * every completed path ends in stopTouchSoriService. Progress is recorded in AppPreferences flags,
 * and dialog subscriptions are collected in disposables, which onDestroy disposes.
 */
package com.quavevio.toegle.touchsori

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import app.databinding.DrawOverlayErrorDialogBinding
import databinding.TouchRegistBinding
import app.extensions.clicksThrottled
import app.extensions.showResDialogWithNeutral
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.quavevio.toegle.service.PowerButtonService
import com.quavevio.toegle.service.ReportService
import com.quavevio.toegle.utils.HeadsetPreferences
import com.quavevio.toegle.utils.Logger
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kr.co.alravel.touchsorilibrary.classes.OnTouchSoriListener
import kr.co.alravel.touchsorilibrary.classes.TouchSori
import kr.co.alravel.touchsorilibrary.common.Config
import kr.co.alravel.touchsorilibrary.common.Error
import kr.co.alravel.touchsorilibrary.common.Status
import preferences.AppPreferences

class TouchRegistActivity : BaseActivity() {
    /**
     * Every library call uses ?., so a null instance turns each result into null; registerSerial
     * then lands in its else branch and toasts just "Error : ".
     */
    private var touchSori: TouchSori? = null

    /**
     * Set only by loadSavedSerial from the library's stored serial; registration reads the text
     * field instead.
     */
    private var serialNumber: String? = null

    private lateinit var binding: TouchRegistBinding

    private val disposables = CompositeDisposable()

    /**
     * Built in onCreate and shown by registerSerial only when the serial saved but startTouchSori
     * did not return NONE.
     */
    private var errorDialog: Dialog? = null

    /**
     * Created on first access in onCreate, and dismissed in loadSavedSerial as soon as the stored
     * serial has been read.
     */
    private val progressDialogLazy = lazy {
        val progressDialog = Dialog(this)
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.setContentView(
            progressDialog.layoutInflater.inflate(
                R.layout.grey_progress_dialog,
                null
            )
        )
        progressDialog
    }

    /**
     * Distinguishes the overlay settings result from request code 133, which onActivityResult
     * treats as the battery-optimization result.
     */
    private val OVERLAY_REQUEST_CODE = 1010
    /**
     * Cannot be dismissed by touching outside it. Its cancel button reopens overlay settings, and
     * its confirm button only closes it. The click handler reads overlayDialogLazy.value at click
     * time, after initialization has finished, so it does not recurse.
     */
    private val overlayDialogLazy: Lazy<Dialog> = lazy {
        val overlayDialog = Dialog(this)
        overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        overlayDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogView = DrawOverlayErrorDialogBinding.inflate(overlayDialog.layoutInflater)
        overlayDialog.setContentView(dialogView.root)
        overlayDialog.setCanceledOnTouchOutside(false)
        dialogView.cancelButton.clicksThrottled().subscribe {
            requestOverlayPermission()
        }.addTo(disposables)

        dialogView.confirmButton.clicksThrottled().subscribe {
            overlayDialogLazy.value.dismiss()
        }.addTo(disposables)

        overlayDialog
    }

    /**
     * The settings result returns through onActivityResult with OVERLAY_REQUEST_CODE. If overlays
     * are already allowed, this only logs, and nothing here moves the flow forward.
     */
    fun requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this@TouchRegistActivity)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:${applicationContext.packageName}")
            )

            this@TouchRegistActivity.startActivityForResult(intent, OVERLAY_REQUEST_CODE)
        } else {
            Log.d("LoginActivity", "We already have permission for it.")
        }
    }

    /**
     * A NONE result from requestSaveSerialNumber is followed by a start attempt that uses the
     * current headset state. Other error values map to a string resource shown in a toast.
     */
    private fun registerSerial(serialNum: String) {
        val error = touchSori?.requestSaveSerialNumber(serialNum)
        var errorMessage = ""
        when (error) {
            Error.NONE -> {
                // Set before the start attempt, so it stays set even when startTouchSori fails.
                AppPreferences.ADMIN_SERIAL_NUMBER = serialNum
                if (Error.NONE == touchSori?.startTouchSori(
                        HeadsetPreferences.getInstance(
                            applicationContext
                        ).isHeadsetPlugged()
                    )
                ) {
                    AppPreferences.TOUCH_LISTEN_ENABELED = true
                    // Must be set before verifyGovSerial, which reads it with !! and would throw
                    // on null.
                    AppPreferences.SAVED_SERIAL_NUMBER = serialNum
                    verifyGovSerial()
                } else {
                    val message = resources.getString(R.string.touch_start_failed)
                    Toast.makeText(this, "Touchsori : ${message} ", Toast.LENGTH_SHORT).show()
                    errorDialog?.run {
                        setTitle(message)
                        show()
                    }
                }
            }

            else -> {
                // Unmapped errors leave errorMessage empty, so the one toast below reads just
                // "Error : ".
                when (error) {
                    Error.PERMISSION_DENIED -> {
                        errorMessage = resources.getText(R.string.touch_permission_error).toString()
                    }

                    Error.EMPTY_SERIAL_NUMBER -> {
                        errorMessage = resources.getText(R.string.touch_no_serial_in_server_error).toString()
                    }

                    Error.EMPTY_PHONE_NUMBER -> {
                        errorMessage = resources.getText(R.string.touch_no_number_in_phone).toString()
                    }

                    Error.INVALID_SERIAL_NUMBER_LENGTH -> {
                        errorMessage = resources.getText(R.string.touch_serial_length_not_valid).toString()
                    }

                    Error.INVALID_SERIAL_NUMBER -> {
                        errorMessage = resources.getText(R.string.touch_serial_not_valid).toString()
                    }

                    else -> {}
                }
                Toast.makeText(this, "Error : $errorMessage", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Reads one Firestore document and checks for a field named by the saved serial. For example,
     * if the serial is "AB12" and the document has an "AB12" field, GOV_SERIAL_VERIFIED becomes
     * true. If the field is absent, the flag is left as it was and the flow still continues. If
     * the fetch fails or ADMIN_SERIAL_NUMBER is null, the activity stays open with no next step.
     */
    private fun verifyGovSerial() {
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("touchsori_serial")
            .document("gov_serial")
            .get().addOnCompleteListener {
                if (it.isSuccessful) {
                    val snapshot = it.result
                    AppPreferences.ADMIN_SERIAL_NUMBER?.run {
                        // DocumentSnapshot.get returns null for a missing field or document. This
                        // code never sets the flag to false.
                        val doc = snapshot?.get(AppPreferences.SAVED_SERIAL_NUMBER!!)
                        if (doc != null) {
                            AppPreferences.GOV_SERIAL_VERIFIED = true
                        }

                        checkBatteryOptimization()
                    }
                }
            }
    }

    private fun isBatteryOptimizationIgnored(): Boolean {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }


    /**
     * When the app is not exempt, a prompt asks the user. A true answer opens the system exemption
     * request with code 133. A false answer closes the activity without starting any service. When
     * the app is already exempt, the flow goes straight to stopTouchSoriService.
     */
    private fun checkBatteryOptimization() {
        if (!isBatteryOptimizationIgnored()) {
            val dialog = showResDialogWithNeutral(
                R.string.need_ignore_battery,
                R.string.cancel,
                R.string.confirm
            )

            dialog.doOnSuccess {
                if (it) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.setData(Uri.parse("package:" + this@TouchRegistActivity.packageName))
                    startActivityForResult(intent, 133)
                } else {
                    finish()
                }
            }.subscribeBy(onError = Logger.instance::e).addTo(disposables)
        } else {
            stopTouchSoriService()
            finish()
        }
    }

    /**
     * For 133, on Q and above the overlay prompt appears only while overlays are still denied. If
     * they are already granted, or below Q, the flow ends through stopTouchSoriService.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is ignored, so the overlay steps follow whether or not the user granted the
        // exemption.
        if (requestCode == 133) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this@TouchRegistActivity)) {
                    val dialog = showResDialogWithNeutral(
                        R.string.need_draw_overlays_guide,
                        R.string.cancel,
                        R.string.permit
                    )

                    dialog.doOnSuccess {
                        if (it) {
                            requestOverlayPermission()
                        } else {
                            // Declining the guide shows overlayDialog, whose cancel button offers
                            // the settings screen again.
                            overlayDialogLazy.value.show()
                        }
                    }.subscribeBy(onError = Logger.instance::e).addTo(disposables)
                } else {
                    stopTouchSoriService()
                }
            } else {
                stopTouchSoriService()
                Log.d("LoginActivity", "OS Version as less then M OS")
            }
        } else if (requestCode == OVERLAY_REQUEST_CODE) {
            // Below Q, returning from overlay settings does nothing, and the activity stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this)) {
                    // Returning without granting overlays reopens the settings screen each time
                    // until the permission is granted.
                    requestOverlayPermission()
                } else {
                    stopTouchSoriService()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The order is stop listening, start ReportService (and PowerButtonService once overlays are
     * allowed), then close the activity.
     */
    private fun stopTouchSoriService() {
        touchSori?.stopTouchSori()
        startService(Intent(this, ReportService::class.java))
        // Overlay permission is checked again at this point, so on a path that reaches here
        // without it, only ReportService starts.
        if (Settings.canDrawOverlays(this)) startService(Intent(this, PowerButtonService::class.java))
        finish()
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the hint. Only
     * INITIALIZATION_FAILURE clears TOUCH_LISTEN_ENABELED. Any other result, including other
     * errors or null from a missing instance, marks listening enabled and copies the serial into
     * ADMIN_SERIAL_NUMBER.
     */
    private fun loadSavedSerial() {
        serialNumber = touchSori?.getSerialNumber()
        progressDialogLazy.value.dismiss()
        if (!TextUtils.isEmpty(serialNumber)) {
            binding.serialText.setText(serialNumber)
            if (Error.INITIALIZATION_FAILURE == touchSori?.startTouchSori(
                    HeadsetPreferences.getInstance(
                        applicationContext
                    ).isHeadsetPlugged()
                )
            ) {
                AppPreferences.TOUCH_LISTEN_ENABELED = false
            } else {
                AppPreferences.TOUCH_LISTEN_ENABELED = true
                AppPreferences.ADMIN_SERIAL_NUMBER = serialNumber
            }
        } else {
            binding.serialText.setHint(R.string.touch_regist_enter_serial_notice)
        }
    }


    // ------------------------------------------
    // ---------------- Override --------------
    // ------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TouchRegistBinding.inflate(layoutInflater)
        setContentView(binding.root)

        touchSori = TouchSori.getInstance(
            applicationContext,
            1000
        )
        // Callbacks here only log. registerSerial acts on the return values of the library calls,
        // not on these events.
        touchSori?.setOnTouchSoriListener(object : OnTouchSoriListener {
            override fun onPressedButton(isDetected: Boolean, description: String) {
                Logger.instance.debug("onCreate() -> onPressedButton : ${isDetected}")
            }

            override fun onServiceStatus(status: Status, description: String) {
                Logger.instance.debug("onCreate() -> onServiceConnected : ${status}")

            }

            override fun onRegistrSerialNumber(error: Error, description: String) {
                Logger.instance.debug("onCreate() -> onRegistrSerialNumber : ${error}")
            }
        })
        // An INVALID_SERIAL_NUMBER result clears the stored serial in both AppPreferences and the
        // library's Config.
        val result: Error? = touchSori?.initialization()
        result?.run {
            if (equals(Error.INVALID_SERIAL_NUMBER)) {
                AppPreferences.SAVED_SERIAL_NUMBER = null
                val config = Config.getInstance(this@TouchRegistActivity)
                config.setSerialNumber(null)
            }
        }

        // 초기화
        errorDialog = Dialog(this).apply {
            // Cancelable by back or outside touch. registerSerial sets its title before showing
            // it. findViewById works here only because setContentView ran first.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(this@TouchRegistActivity.layoutInflater.inflate(R.layout.error_dialog, null))
            setCancelable(true)

            findViewById<TextView>(R.id.confirmButton)?.clicksThrottled()?.subscribe {
                errorDialog?.dismiss()
            }
        }

        // Shown before loadSavedSerial, which dismisses it synchronously later in this method.
        progressDialogLazy.value.show()

        binding.cancelTouchRegist.clicksThrottled().subscribe { finish() }
        // An empty field gets a toast. Otherwise the text is trimmed and uppercased, so " ab12 "
        // becomes "AB12". Input of only spaces passes the first check but becomes "" after
        // trimming, and gets the same toast.
        binding.confirmTouchRegist.clicksThrottled().subscribe {
            if (binding.serialText.text.isNullOrEmpty()) {
                Toast.makeText(
                    this,
                    getString(R.string.touch_serial_not_valid),
                    Toast.LENGTH_SHORT
                ).show()

                return@subscribe
            }

            val serialNum = binding.serialText.text.toString().trim().uppercase()

            if (serialNum.isNotBlank() && serialNum.isNotEmpty()) {
                registerSerial(serialNum)
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.touch_serial_not_valid),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        binding.guidanceBtnBack.clicksThrottled().subscribe {
            finish()
        }

        loadSavedSerial()

        // Applies the same validation as the confirm button. It returns true, consuming the Done
        // action, only when registerSerial was called. Returning false leaves the action to the
        // default keyboard handling, and every other action id also returns false.
        binding.serialText.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    if (binding.serialText.text.isNullOrEmpty()) {
                        Toast.makeText(
                            this,
                            getString(R.string.touch_serial_not_valid),
                            Toast.LENGTH_SHORT
                        ).show()

                        return@setOnEditorActionListener false
                    }

                    val serialNum = binding.serialText.text.toString().trim().uppercase()

                    if (serialNum.isNotBlank() && serialNum.isNotEmpty()) {
                        registerSerial(serialNum)
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.touch_serial_not_valid),
                            Toast.LENGTH_SHORT
                        ).show()

                        return@setOnEditorActionListener false
                    }

                    return@setOnEditorActionListener true
                }

                else -> {
                    return@setOnEditorActionListener false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the dialog and prompt subscriptions that were added to disposables.
        disposables.dispose()
    }
}
