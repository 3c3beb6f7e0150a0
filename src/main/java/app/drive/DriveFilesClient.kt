package app.drive

import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.FileList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The Drive REST calls of the clip screens. Each runs on a background thread and its task reports on
 * the main thread.
 */
class DriveFilesClient(private val drive: Drive) {

    /** The clips: every file the app can see in Drive that is neither a folder nor in the trash. */
    fun queryFiles(): Task<FileList> = Tasks.call(executor) {
        drive.files().list()
            .setQ("mimeType != 'application/vnd.google-apps.folder' and trashed = false")
            .execute()
    }

    /** The file's name and bytes. A download cancelled before it starts fails. */
    fun downloadFile(id: String, token: CancellationToken): Task<Pair<String, ByteArray>> = Tasks.call(executor) {
        if (token.isCancellationRequested) throw CancellationException()
        val name = drive.files().get(id).execute().name
        Pair(name, drive.files().get(id).executeMediaAsInputStream().use { it.readBytes() })
    }

    fun deleteFile(id: String): Task<Void?> = Tasks.call(executor) { drive.files().delete(id).execute() }

    private companion object {
        /** One thread for every client, so the calls run in the order they are made. */
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}
