/*
 * Shows Drive metadata records as video clip rows grouped under date headers. getView binds a row,
 * either inflated or reused, and shows the date header only when the clip's creation day differs
 * from the previous row's. It labels the clip by whether its custom property keys include the
 * front-camera key, shows its creation time, and replaces the default icon with a thumbnail
 * decoded from the description. lastDate lives in the companion, so every adapter instance shares
 * it.
 */
package app.drive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavevio.toegle.R
import app.databinding.VideoListItemBinding
import com.google.android.gms.drive.Metadata
import com.google.android.gms.drive.widget.DataBufferAdapter
import session.VideoTarget
import java.text.SimpleDateFormat

class VideoClipAdapter(context:Context) : DataBufferAdapter<Metadata>(context, R.layout.video_list_item) {

    /**
     * Treats the string as Base64 image bytes. It returns null when the Base64 is malformed and
     * decode throws, or when BitmapFactory cannot decode the bytes.
     */
    private fun decodeThumbnail(thumbnail:String) : Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bitmapBytes = Base64.decode(thumbnail, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.size)
        }catch (ex:Exception){
            ex.message
        }

        return bitmap
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var binding : VideoListItemBinding? = null

        // A new row is inflated; a recycled row is bound again, so every view below must be reset
        // for this position.
        if(convertView == null){
            binding = VideoListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        }else{
            binding = VideoListItemBinding.bind(convertView)
        }

        val videoClip = (getItem(position)) as Metadata
        val dateDivideFormatter = SimpleDateFormat("yyyy.MM.dd")
        // "hh" is a 12-hour clock with an AM/PM marker, so a clip created at 13:05:09 shows
        // "01:05:09 PM".
        val timeFormatter = SimpleDateFormat("hh:mm:ss a")
        binding!!.dateDevideText!!.text = dateDivideFormatter.format(videoClip.createdDate)
        // The first row always shows the date header. Other rows show it only when their date
        // differs from lastDate, the date of the row above.
        if(position == 0) {
            binding!!.listDateTitleArea.visibility = View.VISIBLE
        }else{
            // lastDate is set from the row above just before it is compared, so the header shows
            // exactly when the two formatted days differ.
            lastDate = dateDivideFormatter.format((getItem(position - 1) as Metadata).createdDate)
            if(lastDate != null){
                binding!!.listDateTitleArea .visibility =
                        if(!lastDate!!.equals(dateDivideFormatter.format(videoClip.createdDate)))
                        { View.VISIBLE}else{View.GONE}
            }else{
                binding!!.listDateTitleArea.visibility = View.VISIBLE
            }
        }

        val toeglePreviewImage = binding!!.clipVideoImage!!
        // This resets the icon first, so a recycled row does not keep the previous clip's
        // thumbnail when this clip has none.
        toeglePreviewImage.setImageResource(R.drawable.video_clip_icon)

        val toegleTitle = binding!!.clipVideoTitle!!
        // The key set is turned into one string and searched case-insensitively for the front
        // key's text. Any key whose text contains it counts as motion.
        val propertyKeys = videoClip.customProperties.keys.toString()
        val frontKey:String = VideoTarget.FRONT.propertyKey().toString()
        if(propertyKeys.contains(frontKey,true)){
            toegleTitle?.text = "Motion was detected"
        }else{
            toegleTitle?.text = "User made Recorded"
        }


        val toegleDateTime = binding!!.clipVideoInfo!!
        toegleDateTime?.text = timeFormatter.format(videoClip.createdDate)

        // The description holds the encoded thumbnail. If it is null or fails to decode, the
        // default icon stays.
        if(videoClip.description != null) {
            val decodedBitmap = decodeThumbnail(videoClip.description)
            if (decodedBitmap != null)
                toeglePreviewImage?.setImageBitmap(decodedBitmap)
        }

        // The date of the row handled last; each row reads the row above itself.
        lastDate = dateDivideFormatter.format(videoClip.createdDate)

        return binding!!.root
    }

    companion object {
        /**
         * This is shared by every VideoClipAdapter. Each row overwrites it with its own date after
         * reading the row above.
         */
        private var lastDate:String? = null
    }
}
