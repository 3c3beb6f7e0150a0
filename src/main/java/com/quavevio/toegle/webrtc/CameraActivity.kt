/*
 * Runs the SOS camera screen and the report that goes with it. onCreate registers the SOS
 * broadcast receiver, makes a room id and checks the four permissions. PermissionCallback then
 * gets the room and the outcome, and joinRoom starts capture, optional recording and reportSos.
 * reportSos chains a one-time location fix, the protector record and the cctv_region read into
 * LocationValueListener, which holds this activity. Frames reach the full-screen renderer, whose
 * one-shot frame listeners drive motion detection and recording. onDestroy undoes the receiver,
 * recording, capture and subscriptions, and clears the SOS-sent mark.
 */
package com.quavevio.toegle.webrtc

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.camera2.CameraManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.databinding.ActivityCameraBinding
import app.drive.GoogleDriveController
import app.firebase.paths.DatabasePaths
import app.firebase.sync.SosReporter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.quavevio.toegle.R
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.utils.BitlyShortener
import com.quavevio.toegle.utils.Logger
import com.quavevio.toegle.utils.UniqueIdGenerator
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import motiondetect.GrayscaleConverter
import motiondetect.MotionDetector
import org.webrtc.Camera2Capturer
import org.webrtc.CameraVideoCapturer
import org.webrtc.CapturerObserver
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import preferences.AppPreferences
import session.VideoTarget
import java.io.File
import java.util.Locale

/**
 * The SOS screen. Opening it starts the camera, uploads an SOS record for the user's location,
 * notifies the protector and texts the protector and the g1..g4 numbers a map link. The overlay
 * records, switches camera, watches for motion and opens the resolution settings. Another SOS
 * while it runs (the sos.event_received broadcast) reports again.
 */
class CameraActivity : AppCompatActivity(), CameraFragment.CameraActionListener,
    CameraSettingsFragment.SettingsCloseListener {

    private lateinit var binding: ActivityCameraBinding
    /**
     * Holds the location, SOS upload and delay subscriptions. Disposing it in onDestroy cancels
     * any that are still pending.
     */
    private val mainDisposables = CompositeDisposable()
    private val urlShortener = BitlyShortener()
    private val cameraFragment = CameraFragment()
    private val settingsFragment = CameraSettingsFragment()
    private val motionDetector = MotionDetector()
    /**
     * Gates onMotionFrame. Clearing it ends the chain of motion frame listeners at the next frame.
     */
    private var motionDetectEnabled = false
    /**
     * Stays null when the device lists no camera, which leaves onRotate and onSettingsClosed doing
     * nothing.
     */
    private var capturer: CameraVideoCapturer? = null
    /**
     * Non-null exactly while a recording runs. onRecord, onDestroy and the record listener all
     * test it.
     */
    private var recorder: VideoFileRenderer? = null
    /**
     * Kept after stopRecording so that its path can be handed to FileSaveCallback.
     */
    private var recordingFile: File? = null
    /**
     * Set and read only through setDeviceLabel and getDeviceLabel.
     */
    private var deviceLabel: String? = null
    /**
     * The room the protector is sent to join. It is stored before a permission request so that
     * onRequestPermissionsResult can reuse it.
     */
    private var roomId: String? = null
    /**
     * Replaced on each reportSos by the protector read from the database. sendSmsLocation texts
     * whoever it holds at that moment.
     */
    private var protectorInfo = ProtectorInfo()

    /** Set once motion is seen; the next saved clip is then a motion clip. */
    private var motionDetected = false

    /**
     * Each broadcast starts a separate report, with its own location fix.
     */
    private val sosEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = reportSos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Static flag read through isRunning; onDestroy clears it.
        running = true
        binding = ActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The overlay fragment calls back through CameraActionListener.
        supportFragmentManager.beginTransaction().replace(R.id.call_fragment_container, cameraFragment).commit()
        binding.toegleCameraCloseBtn.setOnClickListener { onClose() }
        val filter = IntentFilter(SOS_EVENT_RECEIVED)
        // From Android 13 a runtime receiver must say whether other apps may send to it.
        // Registered as not exported, it receives only this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sosEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(sosEventReceiver, filter)
        }

        // A new room is made every time the screen opens.
        val room = UniqueIdGenerator.INSTANCE.nextId()
        val missing = PERMISSIONS.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        // With everything granted the callback runs at once. Otherwise the room waits in roomId
        // until the permission result arrives.
        if (missing.isEmpty()) PermissionCallback(this, room)(true)
        else {
            roomId = room
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // Passes true only when every requested permission came back granted.
            PermissionCallback(this, roomId!!)(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        // Pairs with the registration in onCreate.
        unregisterReceiver(sosEventReceiver)
        // A recording in progress is stopped first, so its file is handed on before the camera is
        // disposed.
        if (recorder != null) stopRecording()
        capturer?.dispose()
        binding.fullscreenVideoView.release()
        // Cancels the Rx subscriptions still pending, such as a location fix not yet delivered.
        mainDisposables.dispose()
        // The next SOS screen reports again.
        AppPreferences.setSosSent(false)
    }

    /**
     * Starts the camera, and with auto record on the recording; shows the screen as on air and
     * reports the SOS.
     */
    private fun joinRoom(roomId: String) {
        // Set before reportSos so that notifyProtector finds a room.
        this.roomId = roomId
        startCamera()
        if (AppPreferences.isCameraRecordingEnabled()) startRecording()
        binding.cameraOnairNoti.visibility = View.VISIBLE
        reportSos()
    }

    private fun startCamera() {
        // Uses the first id the camera service lists. If there is none, capturer stays null and
        // the screen shows no video.
        val cameraName = (getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList.firstOrNull() ?: return
        val (width, height) = resolution()
        capturer = Camera2Capturer(this, cameraName, CameraEventsLogger()).apply {
            initialize(null, applicationContext, object : CapturerObserver {
                override fun onCapturerStarted(success: Boolean) {}
                override fun onCapturerStopped() {}
                // Frames go straight to the full-screen renderer, which also feeds the motion and
                // record listeners.
                override fun onFrameCaptured(frame: VideoFrame) = binding.fullscreenVideoView.onFrame(frame)
            })
            startCapture(width, height, FRAME_RATE)
        }
    }

    /** The resolution chosen in the settings panel, as width and height. */
    private fun resolution(): Pair<Int, Int> {
        val chosen = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("resolution_preference", getString(R.string.pref_resolution_default))!!
        // A value such as "1280 x 720" splits into 1280 and 720. Text that does not split into two
        // integers throws.
        val (width, height) = chosen.split(" x ").map { it.trim().toInt() }
        return width to height
    }

    /**
     * Reads the protector, then the CCTV regions with the user's location: LocationValueListener
     * notifies the protector, uploads the SOS and sends the texts.
     */
    private fun reportSos() {
        // Without a signed-in user nothing is reported.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        ClientFactory().getLocationOnce(this)
            .subscribe({ location ->
                DatabasePaths.protectorRef(uid).addListenerForSingleValueEvent(object : ValueEventListener {
                    // A cancelled read ends this report silently.
                    override fun onCancelled(databaseError: DatabaseError) {}
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // A missing protector record becomes an empty ProtectorInfo. Its null uid
                        // is passed on as an empty id, which notifyProtector skips.
                        protectorInfo = dataSnapshot.getValue(ProtectorInfo::class.java) ?: ProtectorInfo()
                        FirebaseDatabase.getInstance().reference.child("cctv_region")
                            .addListenerForSingleValueEvent(LocationValueListener(this@CameraActivity, location, protectorInfo.uid ?: ""))
                    }
                })
            }, CommonErrorHandler(this))
            .addTo(mainDisposables)
    }

    /** Gives the protector's app the room to join. */
    private fun notifyProtector(protectorId: String) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Needs both a user and a room.
        val room = roomId ?: return
        // An empty protector id means there is no protector, so nothing is written. Otherwise the
        // room id is written under the protector's channel for this user.
        if (protectorId.isNotEmpty()) DatabasePaths.protectedChannelRef(protectorId, uid).setValue(room)
    }

    private fun uploadSos(label: String, location: Location) {
        // Success marks the SOS as sent, and onDestroy clears the mark again.
        SosReporter.reportSos(AppPreferences.phoneNumber(), label, location)
            .subscribe({ AppPreferences.setSosSent(true) }, ErrorLogger(Logger))
            .addTo(mainDisposables)
    }

    /** Texts a map link to the protector and to the g1..g4 numbers. */
    private fun sendSmsLocation(latitude: Double, longitude: Double) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Shortening and the read of extra numbers run independently. SendSmsCallback gets the
        // protector held at this moment, and a failed shortening passes it null.
        urlShortener.shorten("http://maps.google.com/maps?q=$latitude,$longitude", SendSmsCallback(this, protectorInfo))
        // FirebaseSnapshotListener receives the coordinates used to text each stored number.
        DatabasePaths.smsRef(uid).addListenerForSingleValueEvent(FirebaseSnapshotListener(latitude, longitude, this))
    }

    private fun attachFrameListener() {
        // The renderer calls a frame listener for one frame only, so each onMotionFrame attaches
        // the next. At scale 0.25, a 1280 x 720 feed gives 320 x 180 bitmaps.
        binding.fullscreenVideoView.addFrameListener({ frame -> onMotionFrame(frame) }, MOTION_FRAME_SCALE)
    }

    /** Compares each frame with the last one while motion detection is on. */
    private fun onMotionFrame(frame: Bitmap) {
        // Returning here without reattaching ends the chain once detection is turned off.
        if (!motionDetectEnabled) return
        // Only the first detection since the screen opened shows the toast, because nothing in
        // this class clears motionDetected.
        if (motionDetector.detect(GrayscaleConverter.toGrayscale(frame), frame.width, frame.height) && !motionDetected) {
            motionDetected = true
            Toast.makeText(this, R.string.camera_motion_detected, Toast.LENGTH_SHORT).show()
        }
        // Keeps the chain going for the next frame.
        attachFrameListener()
    }

    private fun startRecording() {
        val (width, height) = resolution()
        // A raw y4m file in the cache folder, named by the start time in milliseconds.
        val file = File(cacheDir, "record_${System.currentTimeMillis()}.y4m")
        recordingFile = file
        // The recorder keeps this size even if the capture resolution changes later.
        recorder = VideoFileRenderer(file.path, width, height, null)
        binding.cameraRecordNoti.visibility = View.VISIBLE
        attachRecordListener()
    }

    private fun attachRecordListener() {
        binding.fullscreenVideoView.addFrameListener({ frame ->
            val recorder = recorder ?: return@addFrameListener
            recorder.onFrame(VideoFrame(frame, 0, System.nanoTime()))
            // One frame per listener, as with motion, but at full scale.
            attachRecordListener()
        }, 1f)
    }

    private fun stopRecording() {
        // Release finishes the file before its path is handed on.
        recorder?.release()
        recorder = null
        binding.cameraRecordNoti.visibility = View.GONE
        // FileSaveCallback receives the path of the last recording, or null if none was ever
        // started.
        FileSaveCallback(this)(recordingFile?.path)
    }

    /**
     * Keeps a finished recording in the app's videos folder; motion clips are named so. With Drive
     * upload on, the clip also goes to the user's Drive, where the clip list finds it.
     */
    private fun saveVideo(file: File) {
        // mkdirs does nothing when the folder already exists.
        val folder = File(filesDir, "videos").apply { mkdirs() }
        // For example, record_123.y4m becomes motion_record_123.y4m once motion has been seen.
        val saved = File(folder, (if (motionDetected) "motion_" else "") + file.name)
        // A failed move leaves the clip in the cache folder, with no toast and no upload.
        if (!file.renameTo(saved)) return
        Toast.makeText(this, R.string.camera_video_saved, Toast.LENGTH_SHORT).show()
        if (AppPreferences.isDriveUploadEnabled()) GoogleDriveController(this).uploadFile(saved, VideoTarget.FRONT.propertyKey())
    }

    override fun onMotionDetectChanged(isEnabled: Boolean) {
        // Disabling only clears the flag, and the motion listener chain ends at its next frame.
        motionDetectEnabled = isEnabled
        cameraFragment.setMotionDetectSelected(isEnabled)
        if (isEnabled) {
            // Each enabled run starts from a reset detector.
            motionDetector.reset()
            // The camera settles for a second before frames are compared.
            Single.wrap(DelayedTrueFactory(1)).subscribe(EnableCallback(this), ErrorLogger(Logger)).addTo(mainDisposables)
        }
    }

    override fun onRotate() {
        // Does nothing when no camera was found.
        capturer?.switchCamera()
    }

    override fun onRecord() {
        // Toggles on whether a recorder exists.
        if (recorder == null) startRecording() else stopRecording()
    }

    /**
     * Finishing leads to onDestroy, which stops any recording and clears the SOS mark.
     */
    override fun onClose() = finish()

    override fun onSettings() {
        binding.settingsFragmentContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().replace(R.id.settings_fragment_container, settingsFragment).commit()
    }

    /** Back to the camera, which restarts at the chosen resolution. */
    override fun onSettingsClosed() {
        supportFragmentManager.beginTransaction().remove(settingsFragment).commit()
        binding.settingsFragmentContainer.visibility = View.GONE
        // Only the capture restarts; a running recording keeps the size it was created with.
        capturer?.run {
            stopCapture()
            val (width, height) = resolution()
            startCapture(width, height, FRAME_RATE)
        }
    }

    /**
     * These accessors and call methods are public doors onto this screen's private state and
     * steps.
     */
    fun getUrlShortener() = urlShortener

    fun getMainDisposables() = mainDisposables

    fun setDeviceLabel(label: String) {
        deviceLabel = label
    }

    fun getDeviceLabel() = deviceLabel

    fun callNotifyProtector(protectorId: String) = notifyProtector(protectorId)

    fun callUploadSos(protectorId: String, label: String, location: Location) = uploadSos(label, location)

    fun callSendSmsLocation(latitude: Double, longitude: Double) = sendSmsLocation(latitude, longitude)

    companion object {
        // Action of the broadcast that sosEventReceiver listens for.
        const val SOS_EVENT_RECEIVED = "com.quavevio.toegle.sos.event_received"
        // Request code matched in onRequestPermissionsResult.
        private const val PERMISSION_REQUEST = 3001
        private const val FRAME_RATE = 30
        private const val MOTION_FRAME_SCALE = 0.25f
        // All four must be granted before PermissionCallback is told true.
        private val PERMISSIONS = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS)

        // Shared by every instance, so the last onCreate or onDestroy decides its value.
        private var running = false

        fun isRunning() = running

        // Compares the country of the first configured locale with Korea's, so en-KR also counts.
        fun isKoreanLocaleOf(activity: Activity): Boolean =
            activity.resources.configuration.locales[0].country == Locale.KOREA.country

        // Static entry points into private steps, taking the activity explicitly.
        fun callJoinRoom(activity: CameraActivity, roomId: String) = activity.joinRoom(roomId)

        fun callAttachFrameListener(activity: CameraActivity) = activity.attachFrameListener()

        fun callSaveVideo(activity: CameraActivity, file: File) = activity.saveVideo(file)

        /** The same text as the protector's, to one of the g1..g4 numbers. */
        fun callSendSmsToNumber(activity: CameraActivity, latitude: Double?, longitude: Double?, number: String, url: String) =
            SendSmsCallback(activity, ProtectorInfo(mobile = number))(url)
    }
}
