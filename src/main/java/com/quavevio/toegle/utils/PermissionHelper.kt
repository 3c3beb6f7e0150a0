/*
 * Checks runtime permissions and runs one gallery pick at a time. selectImage stores the caller's
 * from value and starts ACTION_PICK with request code 2001 through the fragment or the activity.
 * The host must forward its onActivityResult here, which filters for that code, decodes the image
 * through the activity's content resolver and calls onImageResult with the stored from.
 */
package com.quavevio.toegle.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Permission checks, and picking an image from the gallery for a host that implements Callback.
 * With fromFragment the picker is started through the host fragment, so its onActivityResult
 * receives the result and hands it back here.
 */
class PermissionHelper(
    private val activity: Activity?,
    private val host: Callback?,
    private val fromFragment: Boolean
) {
    interface Callback {
        fun onImageResult(from: Int, filename: String?, bmp: Bitmap?, uri: Uri?)
    }

    /**
     * Remembered between selectImage and onActivityResult. A second pick started before the first
     * returns overwrites it.
     */
    private var from = 0

    /**
     * An empty array counts as all granted.
     */
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Opens the gallery; the picked image comes back through Callback.onImageResult with this from.
     */
    fun selectImage(from: Int) {
        this.from = from
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Falls back to the activity when fromFragment is set but the host is not a Fragment. With
        // neither a fragment host nor an activity, no picker opens.
        if (fromFragment && host is Fragment) host.startActivityForResult(intent, PICK_IMAGE_REQUEST)
        else activity?.startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || uri == null) return
        // The activity's content resolver is needed even when a fragment started the pick. Without
        // an activity the result is dropped.
        val context = activity ?: return
        // A stream that cannot be opened or decoded gives a null bitmap, but the callback still
        // receives the uri and its last path segment.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        host?.onImageResult(from, uri.lastPathSegment, bitmap, uri)
    }

    companion object {
        /** Not 1: SettingsFragment keeps request code 1 for itself. */
        private const val PICK_IMAGE_REQUEST = 2001

        /**
         * With no activity and no host this instance can only check permissions: selectImage opens
         * nothing and results are dropped.
         */
        val instance = PermissionHelper(null, null, false)
    }
}
