/*
 * Lists the files returned by a Drive query and opens a detail screen for the tapped file.
 * onCreate wires the list adapter, item clicks and the back button. Each onResume builds a Drive
 * service for the last signed-in Google account, wraps it in a DriveFilesClient and reloads the
 * list. Query results reach the adapter through ResultCallback, and failures are only logged.
 */
package com.quavevio.toegle.googledrive

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import app.databinding.ActivityVideoClipsBinding
import app.drive.DriveFilesClient
import app.drive.FileListAdapter
import app.drive.VideoClipAdapter
import app.extensions.clicksThrottled
import app.ui.AuthGuardActivity
import com.quavevio.toegle.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.FileList
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Collections

class QueryFilesInFolderActivity : AuthGuardActivity() {

    private lateinit var binding: ActivityVideoClipsBinding

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, QueryFilesInFolderActivity::class.java))
        }

        private val TAG = "QueryFileInFolder"
    }
    private val serviceProvider by lazy { VideoClipAdapter(this) }

    private var driveFilesClient: DriveFilesClient? = null
    private var fileListAdapter: FileListAdapter? = null
    private var folderPath: String? = null
    private var accountName: String? = null

    private val disposables = CompositeDisposable()
    private val progressDialog by lazy {
        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layout = layoutInflater.inflate(R.layout.grey_progress_dialog, null)
            setContentView(layout)
        }
    }

    /**
     * Does nothing while driveFilesClient is null, which holds until the first onResume. The
     * success listener hands the FileList to ResultCallback, and the failure listener sends the
     * exception to onRetrieveFailure.
     */
    private fun loadFileList() {
        driveFilesClient?.queryFiles()?.apply {
            ResultCallback().let {
                addOnSuccessListener(it)
            }?.addOnFailureListener {
                onRetrieveFailure(it)
            }
        }
    }

    private fun onRetrieveFailure(it: Exception) {
        Log.e(TAG, "retrieve data failure : $it")
    }

    /**
     * Implements the function type so an instance can be passed straight in as the success
     * listener. handleResult forwards the list's files, or null when the result or its files are
     * null, to the adapter.
     */
    private inner class ResultCallback : (FileList) -> Unit {

        override fun invoke(result: FileList) {
            handleResult(result)
        }

        fun handleResult(it: FileList?) {
            fileListAdapter?.setFiles(it?.files)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoClipsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Falls back to "root" when the launching intent carries no "path" extra.
        folderPath = intent.getStringExtra("path") ?: "root"

        fileListAdapter = FileListAdapter().also {
            binding.clipsListView.adapter = it
        }

        // Sends a copy of every file in the adapter, the tapped position and the tapped file. For
        // example, tapping the third of five files sends all five with position 2.
        binding.clipsListView.setOnItemClickListener { _, _, position, _ ->
            fileListAdapter!!.let {
                RetrieveContentsActivity.start(
                    this@QueryFilesInFolderActivity,
                    ArrayList(List(it.count) { index -> it.getFileAt(index) }),
                    position,
                    it.getItem(position)!!
                )
            }
        }

        // The subscription goes into disposables so that onDestroy releases it.
        binding.videoClipsBackBtn.clicksThrottled().subscribe {
            finish()
        }.addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog.dismiss()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the client and the list are rebuilt for whichever account is
        // signed in when the screen returns. The credential asks only for the DRIVE_FILE scope.
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this)
        val credential = GoogleAccountCredential.usingOAuth2(
            this, Collections.singleton(DriveScopes.DRIVE_FILE)
        )
        credential.setSelectedAccount(lastSignedInAccount?.account)

        val driveService = Drive.Builder(
            AndroidHttp.newCompatibleTransport(),
            GsonFactory(),
            credential
        ).setApplicationName("Toegle")
            .build()

        driveFilesClient = (DriveFilesClient(driveService))
        accountName = lastSignedInAccount?.displayName

        loadFileList()
    }
}
