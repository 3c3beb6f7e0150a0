/*
 * Feeds a list view from a list of Drive API model files. setFiles replaces the list and notifies
 * the view, getView fills each row with a fixed icon and the file's name, and getFileAt maps a row
 * position back to that file's id.
 */
package app.drive

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.quavevio.toegle.R
import com.google.api.services.drive.model.File

class FileListAdapter : BaseAdapter() {

    private val tag = "FileListAdapter"

    /**
     * While files is null, getCount reports 0, so getView is not asked for any row. setFiles fills it
     * with the query's result.
     */
    private var files: List<File>? = null

    /**
     * Throws if called before setFiles has supplied a non-null list, or with a position outside
     * it.
     */
    fun getFileAt(index: Int): String = files!![index].id

    fun setFiles(files: List<File>?) {
        this.files = files
        notifyDataSetChanged()
    }

    /**
     * Returns null while no list has been set.
     */
    override fun getItem(position: Int): String? = files?.get(position)?.name

    override fun getCount(): Int = files?.size ?: 0

    override fun getItemId(position: Int): Long {
        // The row position doubles as the id, so ids follow positions rather than files.
        return position.toLong()
    }

    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        var convertView = recycledView
        // Only new rows are inflated; a recycled row is reused and its icon and title are
        // overwritten below.
        if (convertView == null) {
            convertView = View.inflate(parent.context, R.layout.video_list_item, null)
        }
        getItem(position)
        val toeglePreviewImage = convertView!!.findViewById<View>(R.id.clip_video_image) as ImageView
        toeglePreviewImage.setImageResource(R.drawable.video_clip_icon)

        val toegleTitle = convertView.findViewById<View>(R.id.clip_video_title) as TextView
        toegleTitle.text = files!!.get(position).name

        return convertView
    }
}
