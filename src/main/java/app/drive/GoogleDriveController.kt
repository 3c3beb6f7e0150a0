/*
 * Uploads a local video into a Drive folder titled "TOEGLE", using the Drive resource client of
 * the last signed-in Google account. uploadFile starts two tasks side by side: one finds the
 * folder (or creates it when no untrashed folder of that title exists) and one creates new empty
 * contents. When both finish, createFileTask copies the file's bytes into the contents and creates
 * the file with video metadata. Outcomes are only logged, and nothing is returned to the caller.
 */
package app.drive

import android.app.Activity
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.DriveContents
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.drive.MetadataChangeSet
import com.google.android.gms.drive.metadata.CustomPropertyKey
import com.google.android.gms.drive.query.Filters
import com.google.android.gms.drive.query.Query
import com.google.android.gms.drive.query.SearchableField
import java.io.File
import java.io.FileInputStream

class GoogleDriveController(private val activity: Activity) {

    private var fileName: String = ""

    /**
     * This is resolved on first use and then kept. If no account was signed in at that moment, it
     * stays null and every later upload does nothing.
     */
    private val driveClient by lazy {
        GoogleSignIn.getLastSignedInAccount(activity)?.let {
            Drive.getDriveResourceClient(activity, it)
        }
    }

    /**
     * Looks up the root folder, then creates a starred folder titled "TOEGLE" under it. If the
     * root lookup failed, reading its result throws, and that fails the returned task.
     */
    private fun createAppFolder(driveResourceClient: DriveResourceClient): Task<DriveFolder> =
            driveResourceClient.rootFolder.continueWithTask {
                val parentFolder = it.result!!
                driveResourceClient.createFolder(parentFolder,
                        MetadataChangeSet.Builder()
                                .setTitle("TOEGLE")
                                .setMimeType("application/vnd.google-apps.folder")
                                .setStarred(true)
                                .build())
            }

    /**
     * Queries for untrashed items titled "TOEGLE" and uses the first one that is a folder. Files
     * with that title are skipped. When no folder matches, or the query yields no result, a new
     * folder is created.
     */
    private fun findAppFolder(driveClient: DriveResourceClient): Task<DriveFolder> =
            driveClient.query(
                    Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "TOEGLE"))
                    .addFilter(Filters.eq(SearchableField.TRASHED, false)).build()
            ).continueWithTask { task ->
                val result = task.result?.find { it.isFolder }?.let {
                    // Wraps the existing id in a Task so both branches yield Task<DriveFolder>.
                    Tasks.call { it.driveId.asDriveFolder() }
                } ?: createAppFolder(driveClient)
                return@continueWithTask result
            }.addOnSuccessListener {
                // These listeners only log; the task returned to uploadFile is the same task they
                // are attached to.
                Log.e("GoogleDriveController", "Create file success " + it)
            }.addOnFailureListener {
                Log.e("GoogleDriveController", "Failed to getAppFolder ", it)
            }

    /**
     * This runs as the continuation of whenAll. Reading the result of either input task throws if
     * that task failed, and the exception fails the returned upload task.
     */
    private fun createFileTask(appFolderTask: Task<DriveFolder>,
                               driveContentsTask:Task<DriveContents>,
                               videoFile: File,
                               videoThumbKey: CustomPropertyKey,
                               driveResourceClient:DriveResourceClient,
                               task: Task<*>): Task<DriveFile> {
        val parent = appFolderTask.result!!
        val contents = driveContentsTask.result!!
        val outStream = contents.outputStream

        // use closes the file's input stream after the copy. The Drive output stream is left open
        // and passed, inside contents, to createFile.
        return FileInputStream(videoFile)
                .use { inputStream -> inputStream.copyTo(outStream!!) }
                .let {
                    val changeSet = MetadataChangeSet.Builder()
                            .setMimeType("video/mpeg")
                            .setTitle(videoFile.name)
                            .setCustomProperty(videoThumbKey, "true")
                            .build()
                    driveResourceClient.createFile(parent, changeSet, contents)
                }
    }
    
    /**
     * Returns at once; the upload finishes asynchronously. When no account is signed in, nothing
     * happens and nothing is logged.
     */
    fun uploadFile(file: File, customProperty: CustomPropertyKey) {
        try {
            fileName = file.name
            Log.i("GoogleDriveController", "Creating new contents.")

            driveClient?.let { driveClient ->
                val appFolderTask:Task<DriveFolder> = findAppFolder(driveClient)
                val fileContentsTask = driveClient.createContents()

                // whenAll completes when both tasks have finished, and its continuation runs even
                // if one of them failed.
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
            // This catches only exceptions thrown while the tasks are being started. Failures
            // inside the tasks reach the failure listener.
            e.printStackTrace()
        }
    }


    companion object
}
