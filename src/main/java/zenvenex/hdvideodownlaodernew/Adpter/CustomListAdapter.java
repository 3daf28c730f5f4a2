/*
 * Shows one ListView row per download and keeps each row in step with Android's DownloadManager.
 * getView builds a new row and pairs it with the ProgressCellInfo at the same index of
 * Glob.gCellList. On a row's first display it appends that cell and starts a DownloadFileAsync
 * poll for the file's download id. Each poll queries DownloadManager once and reports percent and
 * sizes through onProgressUpdate. It then returns a status code that onPostExecute stores in the
 * cell. The static parentActivity and parentListView must be set before the first getView.
 */
package zenvenex.hdvideodownlaodernew.Adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zenvenex.hdvideodownlaodernew.Model.FileInfo;
import zenvenex.hdvideodownlaodernew.Model.ProgressCellInfo;
import zenvenex.hdvideodownlaodernew.R;
import zenvenex.hdvideodownlaodernew.View.Glob;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomListAdapter extends BaseAdapter implements
        View.OnClickListener
{
    /**
     * Status codes kept in ProgressCellInfo and returned by DownloadFileAsync; getView, the task
     * callbacks, stopDownload and getTotalProgress branch on them.
     */
    public final static int DIALOG_DOWNLOAD_STARTED = 1000;
    public final static int DIALOG_DOWNLOAD_COMPLETE = 1001;
    public final static int DIALOG_UPDATE_PROGRESS_BAR = 1002;
    public final static int DIALOG_DOWNLOAD_CANCELED = 1003;
    public final static int DIALOG_CONNECTING_STARTED = 1004;
    public final static int DIALOG_ENCOUNTERED_ERROR = 1005;
    public final static int DIALOG_DOWNLOAD_PENDING = 1006;

    private LayoutInflater	inflater;
    /**
     * Private copy filled by the constructor and setData; it drives getCount and getItem, while
     * getView reads each row's FileInfo from Glob.gFileList at the same position.
     */
    private ArrayList<FileInfo> data = new ArrayList<>();

    private DownloadManager downloadManager;

    /**
     * Must be set from outside before rows are built: getView gets DownloadManager and the dialog
     * context from parentActivity, and every callback maps a position to its on-screen child
     * through parentListView.
     */
    public static ListView parentListView;
    public static Activity	parentActivity;
    /**
     * Reassigned by every getView call, so these hold the views of whichever row was built last.
     */
    RelativeLayout layout;
    TextView textStatus;
    ProgressBar progress;
    TextView textSize;

    public CustomListAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public CustomListAdapter(Context context, ArrayList<FileInfo> aData)
    {
        inflater = LayoutInflater.from(context);

        for (int i = 0; i < aData.size(); i++)
            data.add(aData.get(i));

    }

    /**
     * Replaces the contents with a copy of aData and asks the list to rebuild; an empty aData
     * leaves zero rows.
     */
    public void setData(ArrayList<FileInfo> aData)
    {
        data.clear();
        for (int i = 0; i < aData.size(); i++)
            data.add(aData.get(i));

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return data.get(pos);
    }

    /**
     * Returns the position itself for a valid index and 0 otherwise; nothing in the body throws.
     */
    @Override
    public long getItemId(int pos) throws IndexOutOfBoundsException
    {
        if (pos < getCount() && pos >= 0)
            return pos;

        return 0;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileInfo file = Glob.gFileList.get(position);

        downloadManager = (DownloadManager) parentActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // convertView is not reused: every call inflates a fresh row, and the cell's stored state
        // is reapplied to it below.
        View view = inflater.inflate(R.layout.item_app, null);

        layout = view.findViewById(R.id.layout);
        progress = view.findViewById(R.id.progress);
        TextView textName = view.findViewById(R.id.id_text_filename);
        textStatus = view.findViewById(R.id.id_text_status);
        textSize = view.findViewById(R.id.id_text_size);

        // The cell carries state across rebuilds, so a row scrolled back into view shows its last
        // progress and status.
        ProgressCellInfo cell = findCell(position);

        if (cell != null) {
            progress.setProgress(cell.getValue());
            switch (cell.getStatus()){

                case CustomListAdapter.DIALOG_DOWNLOAD_COMPLETE:
                    textStatus.setText("Complate");
                    textSize.setText("");

                    break;
                case CustomListAdapter.DIALOG_UPDATE_PROGRESS_BAR:
                    textStatus.setText("downloading");
                    textSize.setText(cell.getSize());
                    break;
                case CustomListAdapter.DIALOG_DOWNLOAD_CANCELED:
                    // A cancelled row hides its content but its cell stays in gCellList, so later
                    // cells keep their indexes.
                    layout.setVisibility(View.GONE);
                    break;
                case CustomListAdapter.DIALOG_ENCOUNTERED_ERROR:
                    textStatus.setText("failed");
                    textSize.setText("");
                    break;
                case CustomListAdapter.DIALOG_DOWNLOAD_PENDING:
                    // resume a download that was paused by stopDownload()
                    String location = file.getFileId();
                    // Marking the cell as downloading before starting the task means a repeat
                    // getView during this poll goes to the downloading case and starts no second
                    // task.
                    cell.setStatus(CustomListAdapter.DIALOG_UPDATE_PROGRESS_BAR);
                    // On Honeycomb and later the thread pool lets several rows poll at once
                    // instead of queueing behind one another's two-second sleeps.
                    cell.setThreadHandler(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                            new DownloadFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, position) :
                            new DownloadFileAsync().execute(location, position));
                    break;

            }

       }


        textName.setText(file.getFileName());

        Button btnCancel = view.findViewById(R.id.btnCancel);
        // The tag carries the row position to the click handler, which looks up both the FileInfo
        // and the cell by it.
        btnCancel.setTag(position);
        if(cell == null){
            cell = new ProgressCellInfo(position);
            cell.setFileInfo(file);
            // findCell matches by list index, so this appended cell is found later only if it
            // landed at the index equal to position, as happens when rows are first shown in
            // order.
            Glob.gCellList.add(cell);
            final File targetFile = new File(file.getFilePath() + file.getFileName());

            // Any file already at the target path is deleted before polling begins.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            String location = file.getFileId();
            // DIALOG_DOWNLOAD_STARTED has no case in the switch above, so until the first progress
            // report the row keeps its layout defaults.
            cell.setStatus(DIALOG_DOWNLOAD_STARTED);
            cell.setThreadHandler(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                    new DownloadFileAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, position) :
                    new DownloadFileAsync().execute(location, position));
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final FileInfo info = Glob.gFileList.get((Integer) v.getTag());

                AlertDialog.Builder alert = new AlertDialog.Builder(parentActivity);
                alert.setTitle(R.string.confirm_label).setMessage(R.string.download_cancel)
                        .setPositiveButton(R.string.confirm_label,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        ProgressCellInfo cell = findCell((Integer) v.getTag());

                                        // Stopping the task first keeps a poll that is still
                                        // running from reporting after the cancel.
                                        if (cell.getThreadHandler() != null) {
                                            cell.getThreadHandler().cancel(true);
                                            cell.setThreadHandler(null);
                                        }

                                        // The file id holds the DownloadManager id as a decimal
                                        // string; removing it cancels the system download as well
                                        // as the poll.
                                        downloadManager.remove(Long.parseLong(info.getFileId()));

                                        // Adapter position minus first visible position gives the
                                        // child index: row 7 with row 5 at the top is child 2, and
                                        // off-screen rows give null.
                                        View viewCell = parentListView.getChildAt((Integer) v.getTag() - parentListView.getFirstVisiblePosition());
                                        // The cancelled status makes later getView calls hide the
                                        // row and makes onProgressUpdate drop late reports.
                                        cell.setStatus(DIALOG_DOWNLOAD_CANCELED);
                                        if(viewCell != null){
                                            RelativeLayout layout = viewCell.findViewById(R.id.layout);
                                            layout.setVisibility(View.GONE);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.cancel_label,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.dismiss();
                                    }
                                });

                AlertDialog	dialog = alert.create();

                dialog.show();
            }
        });

        return view;
    }

    /**
     * Returns the cell at list index position, or null when gCellList is shorter or position is
     * negative.
     */
    public static ProgressCellInfo findCell(int position) {

        for (int i = 0; i < Glob.gCellList.size(); i++) {
            ProgressCellInfo cell = Glob.gCellList.get(i);

            if (i == position)
                return cell;
        }

        return null;
    }

    /**
     * Cancels every running task. Cells that were downloading, or whose first poll had not yet
     * reported, become DIALOG_DOWNLOAD_PENDING, so the next getView of that row starts a new poll.
     */
    public void stopDownload() {
        for(int i =0; i < Glob.gCellList.size(); i++){
            ProgressCellInfo cell = Glob.gCellList.get(i);
            if (cell.getThreadHandler() != null) {
                cell.getThreadHandler().cancel(true);
                cell.setThreadHandler(null);
            }
            // Complete, failed and cancelled cells keep their status, so getView does not poll
            // them again.
            if (cell.getStatus() == CustomListAdapter.DIALOG_UPDATE_PROGRESS_BAR
                    || cell.getStatus() == CustomListAdapter.DIALOG_DOWNLOAD_STARTED) {
                cell.setStatus(CustomListAdapter.DIALOG_DOWNLOAD_PENDING);
            }
        }

    }

    /**
     * Runs one DownloadManager query per execution; its result code decides whether the row is
     * polled again, and index keeps the row position for the callbacks that run on the UI thread.
     */
    class DownloadFileAsync extends AsyncTask<Object, String, Integer> {
        String index;
        long downloadSize = 0;
        long downloadedSize = 0;
        boolean downloading = true;
        long fileAlreadyDownloaded = 0;
        long filesize = 0;
        long speed = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... param) {

            Cursor cur = null;
            try {

                // param[0] is the download id string and param[1] the row position, in the order
                // getView passes them.
                index = param[1].toString();
                String location = param[0].toString();
                ProgressCellInfo cell = findCell(Integer.parseInt(index));
                // The start time is reset on each poll and is the base for the speed figure in
                // onProgressUpdate.
                cell.setStartTime(new Date().getTime());

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(Long.parseLong(location));
                cur = downloadManager.query(query);

                // No row for the id, for example after the download was removed, falls through to
                // DIALOG_DOWNLOAD_PENDING.
                if (cur.moveToFirst()) {
                    int columnIndex = cur
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = cur
                            .getColumnIndex(DownloadManager.COLUMN_REASON);

                    final int status = cur.getInt(columnIndex);
                    final int reason = cur.getInt(columnReason);
                    final long currentSize = cur.getLong(cur
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    final long totalSize = cur
                            .getLong(cur
                                    .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    fileAlreadyDownloaded = currentSize;

                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            downloading = false;
                            return DIALOG_ENCOUNTERED_ERROR;
                        case DownloadManager.STATUS_RUNNING: {
                            downloading = true;
                            // Percent uses long arithmetic before the cast: 5,242,880 of
                            // 20,971,520 bytes gives 524,288,000 / 20,971,520 = 25. With totalSize
                            // 0 the division throws ArithmeticException, which the catch turns
                            // into DIALOG_ENCOUNTERED_ERROR.
                            publishProgress("" + (int) ((currentSize * 100) / totalSize), Long.toString(currentSize), Long.toString(totalSize));
                            // The sleep spaces polls about two seconds apart, because the next
                            // poll starts only after this one returns DIALOG_DOWNLOAD_PENDING and
                            // the row is built again.
                            SystemClock.sleep(2000);

                        }
                        break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloading = false;
                            return DIALOG_DOWNLOAD_COMPLETE;
                        // Pending and paused downloads report and return at once, without the
                        // sleep.
                        default:
                            downloading = true;
                            publishProgress("" + (int) ((currentSize * 100) / totalSize), Long.toString(totalSize), Long.toString(totalSize));
                            break;
                    }
                }

            } catch (Exception e) {
                // Any failure here, including a bad id string or a missing cell, ends the poll as
                // an error.
                e.printStackTrace();
                return DIALOG_ENCOUNTERED_ERROR;
            } finally {
                // Closed on every path, the early returns included, so no poll leaks its cursor.
                if (cur != null)
                    cur.close();
            }

            return DIALOG_DOWNLOAD_PENDING;
        }


        protected void onProgressUpdate(String... progress) {

            View viewCell = parentListView.getChildAt(Integer.parseInt(index) - parentListView.getFirstVisiblePosition());

            ProgressCellInfo cell = findCell(Integer
                    .parseInt(index));

            // A cancel made while this poll ran wins: the report is dropped, so the hidden row and
            // its status stay as the cancel left them.
            if (cell.getStatus() == DIALOG_DOWNLOAD_CANCELED)
                return;

            downloadSize = Long.parseLong(progress[1]);
            filesize = Long.parseLong(progress[2]);
            double diff = downloadSize - fileAlreadyDownloaded;
            double duration = new Date().getTime() - cell
                    .getStartTime();
            speed = (long) (diff / duration * 1000);

            // Storing the values in the cell lets getView redraw the same state when the row is
            // rebuilt.
            cell.setStatus(DIALOG_UPDATE_PROGRESS_BAR);
            cell.setValue(Integer.parseInt(progress[0]));
            cell.setSpeed(readableFileSize(speed) + "/s");
            cell.setSize(readableFileSize(downloadSize) + "/"
                    + readableFileSize(filesize));

            // Only a visible row is updated directly; an off-screen row picks up the cell values
            // when it is next built.
            if (viewCell != null) {
                ProgressBar progressBar = viewCell
                        .findViewById(R.id.progress);

                progressBar.setProgress(Integer.parseInt(progress[0]));
                TextView textStatus = viewCell
                        .findViewById(R.id.id_text_status);
                TextView textSize = viewCell.findViewById(R.id.id_text_size);

                textStatus.setText("downloading");
                textSize.setText(readableFileSize(downloadSize) + "/"
                        + readableFileSize(filesize));
            }

        }

        @Override
        protected void onPostExecute(Integer result) {

            Log.v("ListAdapter", "onPostExecute");

            View viewCell = parentListView.getChildAt(Integer.parseInt(index)
                    - parentListView.getFirstVisiblePosition());
            ProgressCellInfo cell = findCell(Integer.parseInt(index));
            // Storing DIALOG_DOWNLOAD_PENDING here is what lets the next getView of this row start
            // another poll.
            cell.setStatus(result);

            if (viewCell != null) {
                TextView textStatus = viewCell
                        .findViewById(R.id.id_text_status);

                // Only error and complete change the label; other results leave the status text as
                // it was, though the size text is still cleared below.
                switch (cell.getStatus()) {

                    case DIALOG_ENCOUNTERED_ERROR:
                        textStatus.setText("failed");
                        break;
                    case DIALOG_DOWNLOAD_COMPLETE:
                        textStatus.setText("Complate");
                        break;
                }

                TextView textSize = viewCell.findViewById(R.id.id_text_size);
                textSize.setText("");
            }

        }

    }

    /**
     * Picks the unit from the base-1024 logarithm: 1,572,864 gives 2.06, so group 2, and 1,572,864
     * / 1024² = 1.5, shown as 1.5 MB; 500 gives group 0 and 500 B. Zero and negative sizes give 0.
     */
    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size
                / Math.pow(1024, digitGroups))
                + " " + units[digitGroups];
    }

    /**
     * Averages the percent of cells still in play, leaving out cancelled and completed ones while
     * failed cells still count. Active values 40 and 70 give 110 / 2 = 55, rounded down by integer
     * division. No cells gives 0, and cells that are all cancelled or complete give 100.
     */
    public static int getTotalProgress() {
        int value = 0;

        if (Glob.gCellList.size() == 0)
            return 0;

        int count = 0;
        for (int i = 0; i < Glob.gCellList.size(); i++) {
            ProgressCellInfo cell = Glob.gCellList.get(i);
            if (cell.getStatus() != CustomListAdapter.DIALOG_DOWNLOAD_CANCELED &&
                    cell.getStatus() != CustomListAdapter.DIALOG_DOWNLOAD_COMPLETE) {
                value += cell.getValue();
                count++;
            }

        }

        if (count == 0)
            return 100;

        return (value / count);
    }

    @Override
    public void onClick(View v) {

    }
}
