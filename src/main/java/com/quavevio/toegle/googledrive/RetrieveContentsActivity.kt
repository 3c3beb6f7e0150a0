/*
 * Plays one media file from the user's Google Drive on a full-screen surface, with on-screen
 * controls for play/pause, seek, back and delete. On creation the activity builds a Drive client
 * for the last signed-in account, downloads the clip into app storage and hands the local copy to
 * a MediaPlayer that prepares asynchronously. Playback starts only once both the prepared callback
 * and a nonzero video size have arrived, tracked by two shared flags. The player is dropped in
 * onPause and rebuilt from the downloaded copy in onResume. Two inner tasks offer an older path
 * that opens or deletes a file by DriveId.
 */
package com.quavevio.toegle.googledrive

import android.app.FragmentTransaction
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceHolder
import app.databinding.ActivityRetrieveBinding
import app.drive.DriveConnectedTask
import app.drive.DriveFilesClient
import app.ui.BaseActivity
import com.quavevio.toegle.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.drive.DriveApi
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveId
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException

/**
 * Acts as its own MediaPlayer and surface listener and as the callback target for PlayerFragment's
 * buttons, so the player, the control fragment and the Drive client all report back to this one
 * object.
 */
class RetrieveContentsActivity : BaseActivity(),
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        PlayerFragment.PlayerCallback {

    private lateinit var binding: ActivityRetrieveBinding

    /**
     * Seek distance in milliseconds for one rewind or forward press.
     */
    private val seekStep = 1500
    private val logTag = "MediaPlayer"

    /**
     * Set from the player once it reports a nonzero size, then used as the fixed surface size when
     * playback starts.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var player: MediaPlayer? = null
    /**
     * Both this and prepared must be true before startPlayback runs, because the two callbacks can
     * arrive in either order.
     */
    private var videoReady = false
    private var prepared = false

    /**
     * Index into fileIds of the clip being shown; both download and delete use
     * fileIds[filePosition].
     */
    private var filePosition = 0
    private var fileIds = ArrayList<String>()
    private var fileName: String? = null
    /**
     * Kept after a successful download so onResume can rebuild the player without fetching the
     * file again.
     */
    private var downloadedFile: File? = null

    private var controlFragment: PlayerFragment? = null
    /**
     * DriveId of file to read
     */
    private var driveId: DriveId? = null
    private var driveClient: DriveFilesClient? = null

    companion object Launcher {
        private val extraFileIdsKey = "extra_file_ids"
        private val extraFilePositionKey = "extra_file_position"
        private val extraFileNameKey = "extra_file_name"

        /**
         * Packs the id list, the index and the title into the intent extras that onCreate reads
         * back; the whole extras bundle is also passed on to PlayerFragment.
         */
        fun start(context: Context, fileIds: ArrayList<String>, position: Int, title: String) {
            val intent = Intent(context, RetrieveContentsActivity::class.java)
            intent.putExtra(extraFileIdsKey, fileIds)
            intent.putExtra(extraFilePositionKey, position)
            intent.putExtra(extraFileNameKey, title)
            context.startActivity(intent)
        }
    }

    /**
     * Opens the file the result points to, or closes the screen when it carries no DriveId.
     */
    private val driveIdCallback = ResultCallback<DriveApi.DriveIdResult> { result ->
        val driveId = result.getDriveId()
        this.driveId = driveId;
        if (driveId == null) {
            finish()
        } else {
            OpenTask(this).execute(driveId)
        }
    }

    /**
     * Clears the size and readiness flags, so a rebuilt player waits again for both onPrepared and
     * onVideoSizeChanged before it starts.
     */
    private fun resetState() {
        videoWidth = 0
        videoHeight = 0
        prepared = false;
        videoReady = false;
    }

    private fun obtainSurfaceHolder(): SurfaceHolder {
        return binding.surfaceView.holder
    }

    /**
     * Sizes the surface to the video's own dimensions, starts playback, shows the total duration
     * and starts the once-per-second progress loop.
     */
    private fun startPlayback() {
        obtainSurfaceHolder().setFixedSize(videoWidth, videoHeight)
        player?.start()

        // Show video player time
        binding.playTotalTime.setText("" + formatTime(player!!.duration.toLong()))
        binding.playTime.post(progressUpdater)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * Reposts itself every 1000 ms while the player is playing; once it is not playing it shows
     * the position one last time and stops reposting, so each resume must post it again.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            player?.let {
                if (it.isPlaying) {
                    showCurrentTime(it.currentPosition)
                    binding.playTime.postDelayed(this, 1000)
                } else {
                    showCurrentTime(it.currentPosition + 1)
                }
            }
        }
    }

    private fun showCurrentTime(currentDuration: Int) {
        binding.playTime.setText("" + formatTime(currentDuration.toLong()))
    }

    /**
     * Delete action on player view
     */
    override fun onDeleteClicked() {
        // Deletes the current clip on Drive and closes the screen only on success; on failure the
        // screen stays open.
        driveClient?.deleteFile(fileIds[filePosition])?.addOnSuccessListener { finish() }
    }

    override fun onPlayPauseClicked() {
        // Posted before the toggle, but it runs on the UI thread after this method returns, so it
        // sees the new playing state and keeps looping only if playback resumed.
        binding.playTime.post(progressUpdater)
        player?.let {
            // Already playing
            if (it.isPlaying) {
                it.pause()
                controlFragment?.showPaused()
            } else {
                it.start()
                controlFragment?.showPlaying()
            }
        }
    }

    override fun onBackClicked() {
        player?.stop()
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Removes the control fragment before the activity finishes.
        fragmentTransaction.remove(controlFragment)
        fragmentTransaction.commit()
        finish()
    }

    override fun onRewindClicked() {
        player?.let { mediaPlayer ->
            var currentPosition = mediaPlayer.currentPosition
            Log.d(logTag, "seekTo : " + (currentPosition - seekStep))
            // Moves back by seekStep; at 4000 ms this seeks to 2500 ms.
            mediaPlayer.seekTo(currentPosition - seekStep)
        }

    }

    override fun onForwardClicked() {
        player?.let { mediaPlayer ->
            var currentPosition = mediaPlayer.currentPosition
            Log.d(logTag, "seekTo : " + (currentPosition + seekStep))
            // Moves ahead by seekStep; at 4000 ms this seeks to 5500 ms.
            mediaPlayer.seekTo(currentPosition + seekStep)
        }
    }

    /**
     * Modularize the time display for playing media
     */
    fun formatTime(mss: Long): String {
        // Milliseconds in a minute; hours are counted in units of 60 of these.
        var minuteGap = 60 * 1000

        val hours: Long = mss / (60 * minuteGap)
        val minutes: Long = mss % (60 * minuteGap) / minuteGap
        val seconds: Long = mss % minuteGap / 1000;
        // Hours appear only when nonzero and seconds are zero-padded, minutes are not: 3,725,000
        // ms gives 1 hour, 2 minutes, 5 seconds and shows "1:2:05", while 65,000 ms shows "1:05".
        return ((if (hours > 0) "$hours:" else "") + minutes + ":" + if (seconds < 10) "0$seconds" else "" + seconds)
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    /**
     * Switches the controls back to the paused look when the clip ends; the progress loop has
     * already stopped because the player no longer reports playing.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        controlFragment?.showPaused()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRetrieveBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Last signed-in Google account
        val googleAccount = GoogleSignIn.getLastSignedInAccount(this)
        // Set the login user to use this application to access Google Drive
        val credential = GoogleAccountCredential.usingOAuth2(this, setOf(DriveScopes.DRIVE_FILE))
        credential.setSelectedAccount(googleAccount?.account)
        val client = Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential)
                .setApplicationName("Toegle")
                .build()
        driveClient = DriveFilesClient(client)

        obtainSurfaceHolder().addCallback(this)

        // Fetch location and file id from the intent
        filePosition = intent.getIntExtra(extraFilePositionKey, 0)
        // The id list is required; without it this line throws and the activity fails to start.
        fileIds = intent?.getStringArrayListExtra(extraFileIdsKey)!!
        fileName = intent.getStringExtra(extraFileNameKey)

        controlFragment = PlayerFragment()
        controlFragment?.let {
            it.arguments = intent.extras
            // Adding and showing are two separate transactions, the second with a fade transition.
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.player_control_fragment_container, it)
            fragmentTransaction.commit()

            val showTransaction = fragmentManager.beginTransaction()
            showTransaction.show(it)
            showTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            showTransaction.commit()
        }

        val cancellationTokenSource = CancellationTokenSource();
        // The success result is a pair: the first value is used as the local file name and the
        // second as the bytes written to it.
        driveClient?.downloadFile(fileIds[filePosition], cancellationTokenSource.token)?.addOnSuccessListener {
            // Create local file reference
            val localFile = File(filesDir, it.first)
            // Resolving to a canonical path and requiring it to lie under filesDir skips any name
            // that escapes the directory, such as one beginning with "../".
            if (!localFile.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
                Log.w(logTag, "Ignoring file name outside files directory")
                return@addOnSuccessListener
            }
            if (!localFile.exists()) {
                localFile.createNewFile()
            }
            // Write to local
            try {
                // The file is fully written and closed before the player is given its path, and
                // downloadedFile is set only after a successful write.
                FileOutputStream(localFile).use { fos -> fos.write(it.second) }

                downloadedFile = localFile
                preparePlayer(localFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }?.addOnFailureListener { it.printStackTrace() }
    }

    private fun preparePlayer(localFile: File) {
        val mediaPlayer = MediaPlayer()
        try {
            // Any failure here is rethrown, so callers decide how to handle it: onCreate's handler
            // catches every Exception, while onResume catches only IOException.
            mediaPlayer.setDataSource(this, Uri.fromFile(localFile))
        } catch (e: Exception) {
            // A clip that can't be opened leaves no player behind.
            mediaPlayer.release()
            throw e
        }
        mediaPlayer.setDisplay(obtainSurfaceHolder())
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
        )
        // Preparation starts once the listeners and audio attributes are in place.
        mediaPlayer.prepareAsync()
        // Stored only after prepareAsync was called, so a failed setDataSource leaves player null.
        player = mediaPlayer
    }

    /** onPause released the player, so a downloaded clip is prepared again. */
    override fun onResume() {
        super.onResume()
        val file = downloadedFile
        if (player == null && file != null) {
            try {
                preparePlayer(file)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removing the posted updater stops it from running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        resetState()
        binding.playTime.removeCallbacks(progressUpdater);
    }

    override fun onPause() {
        super.onPause()
        // The player is released whenever the screen leaves the foreground, so its playback
        // position is not kept; onResume prepares the clip again.
        releasePlayer()
        resetState()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        prepared = true
        // If the size has not arrived yet, onVideoSizeChanged starts playback later; the progress
        // dialog is dismissed only on this path.
        if (videoReady) {
            startPlayback()
            dismissProgress()
        }
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        // A zero width or height means the size is not known yet, so readiness stays false.
        if (width == 0 || height == 0) {
            return;
        }
        val newHeight = mp?.videoHeight
        val newWidth = mp?.videoWidth
        videoReady = true
        videoWidth = newWidth!!
        videoHeight = newHeight!!
        if (prepared && videoReady) {
            startPlayback()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    private inner class DeleteTask(context: Context) : DriveConnectedTask<Boolean>(context) {

        /**
         * Runs on a background thread and blocks on await until Drive answers.
         */
        override fun runInBackground(vararg args: DriveId?): Boolean {
            return deleteFile(*args)
        }

        override fun onPostExecute(result: Boolean) {
            handleDeleteResult(result)
        }

        protected fun deleteFile(vararg args: DriveId?): Boolean {
            // Uses only the first DriveId passed in.
            val status = args[0]!!.asDriveFile().delete(client).await()

            return status.getStatus().isSuccess()
        }

        protected fun handleDeleteResult(deleted: Boolean) {
            super.onPostExecute(deleted)
            // A result that arrives after the screen began closing is ignored.
            if (this@RetrieveContentsActivity.isFinishing) {
                return
            }
            if (deleted) {
                finish()
            }
        }
    }

    private inner class OpenTask(context: Context) : DriveConnectedTask<FileDescriptor?>(context) {
        override fun runInBackground(vararg args: DriveId?): FileDescriptor? {
            return openFileDescriptor(*args)
        }

        override fun onPostExecute(result: FileDescriptor?) {
            onDescriptorReady(result)
        }

        protected fun openFileDescriptor(vararg args: DriveId?): FileDescriptor? {
            // Opens the file read-only with no progress listener and returns null when the open
            // status is not a success.
            val descriptor = (args[0]!!.asDriveFile().open(client, DriveFile.MODE_READ_ONLY, /*progressListener*/ null).await().let {
                if (!it.getStatus().isSuccess()) {
                    return null
                }
                it.getDriveContents().getParcelFileDescriptor().getFileDescriptor()
            })
            return descriptor
        }

        protected fun onDescriptorReady(fileDescriptor: FileDescriptor?) {
            super.onPostExecute(fileDescriptor)
            // A null descriptor means the open failed, so no player is built.
            if (fileDescriptor === null) {
                // null lets us know if we can keep going
                return
            }
            if (this@RetrieveContentsActivity.isFinishing) {
                return
            }
            try {
                val display: DisplayMetrics = DisplayMetrics()
                this@RetrieveContentsActivity.windowManager.defaultDisplay.getMetrics(display)
                val height = display.heightPixels
                val width = display.widthPixels
                // The surface is always sized with the larger screen dimension as width: a
                // 1080×1920 portrait screen gives setFixedSize(1920, 1080).
                if (width > height) {
                    this@RetrieveContentsActivity.obtainSurfaceHolder().setFixedSize(width, height)
                } else {
                    this@RetrieveContentsActivity.obtainSurfaceHolder().setFixedSize(height, width)
                }
                val mediaPlayer = MediaPlayer()
                mediaPlayer.setDataSource(fileDescriptor)
                mediaPlayer.setDisplay(obtainSurfaceHolder())
                mediaPlayer.setOnBufferingUpdateListener(this@RetrieveContentsActivity);
                mediaPlayer.setOnCompletionListener(this@RetrieveContentsActivity);
                mediaPlayer.setOnPreparedListener(this@RetrieveContentsActivity);
                mediaPlayer.setOnVideoSizeChangedListener(this@RetrieveContentsActivity);
                // This path still selects the audio stream type, while preparePlayer uses
                // AudioAttributes with the music content type.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer.prepareAsync()
                // As in preparePlayer, the onPrepared and onVideoSizeChanged callbacks of the
                // activity decide when this player actually starts.
                this@RetrieveContentsActivity.player = mediaPlayer
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
