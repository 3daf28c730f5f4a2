package zenvenex.hdvideodownlaodernew.Model;

/**
 * One download: its DownloadManager id as text, the file's name, and its folder (ending in '/',
 * so path + name is the file).
 */
public class FileInfo {
    private String fileId;
    private String fileName;
    /**
     * Ends in '/', so getFilePath() + getFileName() is the file's full path.
     */
    private String filePath;

    public FileInfo(String fileId, String fileName, String filePath) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
