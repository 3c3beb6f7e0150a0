/*
 * Keeps a plain text log on the device alongside the Android log. Each call opens the file in
 * append mode, writes one line in device local time and closes it again.
 */
package kr.co.alravel.touchsorilibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.alravel.touchsorilibrary.common.Define;

public class FileUtil {

    /**
     * Appends one timestamped line to Alravel/log.txt in the app's files folder.
     */
    public static void writeLog(Context context, String tag, String msg) {
        File directory = new File(context.getFilesDir(), Define.DEFAULT_DIRECTORY_NAME);
        // mkdirs returns false when the folder already exists, which does no harm here.
        directory.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(directory, Define.LOG_FILE_NAME), true)) {
            writer.write(time + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is only reported to the Android log, under the caller's tag.
            LogUtil.e(tag, e.getMessage());
        }
    }
}
