package zenvenex.hdvideodownlaodernew.View;

import zenvenex.hdvideodownlaodernew.Model.FileInfo;
import zenvenex.hdvideodownlaodernew.Model.ProgressCellInfo;

import java.util.ArrayList;

/**
 * App-wide state: the downloads in the order they were opened, and their row states at the same
 * indexes; the app's name (also its download folder) and store link for the share text.
 */
public class Glob {
    /**
     * Static, so downloads opened on one screen still show on the next.
     */
    public static ArrayList<FileInfo> gFileList = new ArrayList<>();
    public static ArrayList<ProgressCellInfo> gCellList = new ArrayList<>();
    /**
     * Also names the download folder, so changing it moves where files go and what is listed.
     */
    public static String app_name = "Video Downloader";
    public static String app_link = "https://play.google.com/store/apps/details?id=zenvenex.hdvideodownlaodernew";
}
