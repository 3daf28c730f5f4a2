package zenvenex.hdvideodownlaodernew.Model;

/**
 * One saved file: its name (shown as the path), its readable size, its full path (which
 * VideoAdapter plays, deletes and shares as the thumbnail) and its play length as mm:ss.
 */
public class Video {
    /**
     * Holds only the file's name, not its path.
     */
    private String path;
    private String size;
    /**
     * Holds the file's full path, not an image.
     */
    private String thumbnail;
    /**
     * Empty when the file has no play length.
     */
    private String duration;

    public Video(String path, String size, String thumbnail, String duration) {
        this.path = path;
        this.size = size;
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }
}
