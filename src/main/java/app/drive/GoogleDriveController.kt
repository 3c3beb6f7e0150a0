package app.drive

import android.app.Activity
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import i5.d_2
import i5.g_2
import i5.h_2
import i5.i_2
import i5.l_2
import i5.q_2
import java.io.File
import java.io.FileInputStream

class GoogleDriveController(mActivity: Activity) {

    private val activity: Activity = mActivity
    private var fileName: String = ""

    /**
     * Resolved once, on first use. It is null when no account has signed in, and then uploadFile
     * does nothing.
     */
    private val driveClient by lazy {
        GoogleSignIn.getLastSignedInAccount(activity)?.let {
            d_2.b(activity, it)
        }
    }

    private fun createAppFolder(driveResourceClient: l_2): Task<i_2> =
            driveResourceClient.rootFolder.continueWithTask {
                val parentFolder = it.result!!
                driveResourceClient.createFolder(parentFolder,
                        q_2.a_2()
                                .e("TOEGLE")
                                .c("application/vnd.google-apps.folder")
                                .d(true)
                                .a())
            }

    /**
     * Searches by the folder name "TOEGLE". The first folder in the results is reused; if none is
     * found, a new one is created, so later uploads land in the same folder.
     */
    private fun findAppFolder(driveClient: l_2): Task<i_2> =
            driveClient.query(
                    k5.c_2.a_2().a(k5.b_2.a(k5.d_2.a, "TOEGLE"))
                    .a(k5.b_2.a(k5.d_2.c, false)).b()
            ).continueWithTask { task ->
                val result = task.result?.find { it.isFolder }?.let {
                    // Wraps the existing id in a Task so both branches yield Task<i_2>.
                    Tasks.call { it.driveId.t1() }
                } ?: createAppFolder(driveClient)
                return@continueWithTask result
            }.addOnSuccessListener {
                Log.e("GoogleDriveController", "Create file success " + it)
            }.addOnFailureListener {
                Log.e("GoogleDriveController", "Failed to getAppFolder ", it)
            }

    private fun createFileTask(appFolderTask: Task<i_2>,
                               driveContentsTask:Task<g_2>,
                               videoFile: File,
                               videoThumbKey: com.google.android.gms.drive.metadata.a_2,
                               driveResourceClient:l_2,
                               task: Task<*>): Task<h_2> {
        // Runs inside the whenAll continuation. If either task failed, result throws here and the
        // returned task fails.
        val parent = appFolderTask.result!!
        val contents = driveContentsTask.result!!
        val outStream = contents.outputStream

        // The whole file is copied into the contents stream before createFile is called. use
        // closes the input stream, even on error.
        return FileInputStream(videoFile)
                .use { inputStream -> inputStream.copyTo(outStream!!) }
                .let {
                    val changeSet = q_2.a_2()
                            .c("video/mpeg")
                            .e(videoFile.name)
                            .b(videoThumbKey, "true")
                            .a()
                    driveResourceClient.createFile(parent, changeSet, contents)
                }
    }
    
    fun uploadFile(file: File, customProperty: com.google.android.gms.drive.metadata.a_2) {
        try {
            // Holds the name of the most recently requested upload.
            fileName = file.name
            Log.i("GoogleDriveController", "Creating new contents.")

            driveClient?.let { driveClient ->
                val appFolderTask:Task<i_2> = findAppFolder(driveClient)
                val fileContentsTask = driveClient.createContents()

                // Both tasks start at once; the file is created only after both complete.
                Tasks.whenAll(appFolderTask, fileContentsTask)
                        .continueWithTask {
                            createFileTask(appFolderTask,
                                    fileContentsTask,
                                    file,
                                    customProperty,
                                    driveClient,
                                    it)
                        }.addOnSuccessListener {
                    Log.e("GoogleDriveController", "Create file success " + it.driveId)
                }.addOnFailureListener {
                    Log.e("GoogleDriveController", "Unable to create file", it)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    companion object
}
