package zenvenex.hdvideodownlaodernew.View;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class Utils {
    /**
     * The MIME type of a file from its extension, or null when it has none or the type is unknown.
     */
    public static String getMimeType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
