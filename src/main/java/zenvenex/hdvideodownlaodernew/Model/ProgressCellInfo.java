package zenvenex.hdvideodownlaodernew.Model;

import android.os.AsyncTask;

/**
 * State of one download row, kept apart from its view: percent, status (a CustomListAdapter
 * DIALOG_* code), size and speed as text, the running poll (or null) and that poll's start time.
 */
public class ProgressCellInfo {
    private int position;
    /**
     * Percent done: 512000 of 2048000 bytes gives 25.
     */
    private int value;
    private int status;
    /**
     * Size and speed start empty, not null, so a row can show them before its first poll.
     */
    private String size = "";
    private String speed = "";
    private FileInfo fileInfo;
    /**
     * Null while no poll runs; pausing the screen leaves it null.
     */
    private AsyncTask<?, ?, ?> threadHandler;
    private long startTime;

    public ProgressCellInfo(int position) {
        this.position = position;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public AsyncTask<?, ?, ?> getThreadHandler() {
        return threadHandler;
    }

    public void setThreadHandler(AsyncTask<?, ?, ?> threadHandler) {
        this.threadHandler = threadHandler;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
