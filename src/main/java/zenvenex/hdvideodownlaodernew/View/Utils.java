package zenvenex.hdvideodownlaodernew.View;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class Utils {
    /**
     * The MIME type of a file from its extension, or null when it has none or the type is unknown.
     */
    public static String getMimeType(String path) {
        // With no dot, lastIndexOf gives -1 and the whole path becomes the extension. Locale.ROOT
        // lowers "MP4" to "mp4" under any locale.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The app's download folder, which the downloads screen fills and the saved videos screen lists.
     */
    public static File getDownloadFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Glob.app_name);
    }
}
