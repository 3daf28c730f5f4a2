/*
 * Drives DownloadActivity under Robolectric against its shadow DownloadManager. Each test opens
 * the screen with a link, sets the shadow request's status and byte counts, then runs the waiting
 * AsyncTask polls and the main looper, and checks the rows the adapter drew or the cells kept in
 * Glob. Polls run only when poll() is called, so each step of a test sees one refresh at a known
 * point.
 */
package zenvenex.hdvideodownlaodernew.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zenvenex.hdvideodownlaodernew.Adpter.CustomListAdapter;
import zenvenex.hdvideodownlaodernew.Model.ProgressCellInfo;
import zenvenex.hdvideodownlaodernew.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Holds every AsyncTask's background work until runAll, so a poll never runs between a test's
     * steps on its own.
     */
    private final PausedExecutorService polls = new PausedExecutorService();
    private DownloadManager downloadManager;

    @Before
    public void setUp() {
        // Glob's lists are static and outlive a test; cleared so each test starts with no
        // downloads and no row states.
        Glob.gFileList.clear();
        Glob.gCellList.clear();
        ShadowPausedAsyncTask.overrideExecutor(polls);
        downloadManager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * ACTION_VIEW with the link as data is what DownloadActivity enqueues; setup runs create,
     * start and resume, and idle lets the list lay out its rows.
     */
    private ActivityController<DownloadActivity> open(String link) {
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        idle();
        return screen;
    }

    /**
     * Total size is fixed at 2048000 bytes, so bytesSoFar 512000 is 25% and 1024000 is 50%.
     */
    private void setRequest(long id, int status, long bytesSoFar) {
        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(status);
        shadowOf(shadowOf(downloadManager).getRequest(id)).setTotalSize(2048000);
        shadowOf(shadowOf(downloadManager).getRequest(id)).setBytesSoFar(bytesSoFar);
    }

    /** Runs the polls that are waiting, then what they post to the screen. */
    private void poll() {
        polls.runAll();
        idle();
    }

    private static void idle() {
        // idleFor also moves the looper clock on 100 ms, so work the screen posts with a short
        // delay runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(ActivityController<DownloadActivity> screen, int position) {
        return ((ListView) screen.get().findViewById(R.id.list)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.progress)).getProgress();
    }

    @Test
    public void openedLinksArePolledUntilTheyEnd() {
        // The shadow gives the first enqueued request id 0, which the later setRequest calls rely
        // on.
        ActivityController<DownloadActivity> first = open("http://127.0.0.1/films/clip.mp4");
        assertEquals("clip.mp4", text(row(first, 0), R.id.id_text_filename));
        assertNotNull(shadowOf(downloadManager).getRequest(0));

        setRequest(0, DownloadManager.STATUS_RUNNING, 512000);
        poll();
        assertEquals("downloading", text(row(first, 0), R.id.id_text_status));
        assertEquals(25, progress(row(first, 0)));
        // 512000 bytes of 2048000 is expected as "500 KB/2 MB" in the cell's size text.
        assertEquals("500 KB/2 MB", CustomListAdapter.findCell(0).getSize());

        setRequest(0, DownloadManager.STATUS_RUNNING, 1024000);
        poll();
        assertEquals(50, progress(row(first, 0)));

        setRequest(0, DownloadManager.STATUS_SUCCESSFUL, 2048000);
        poll();
        assertEquals("Complate", text(row(first, 0), R.id.id_text_status));

        // The first screen pauses before the second opens; gFileList keeps its entry, so the
        // second screen lists both downloads in opening order, the new one with id 1.
        first.pause();
        ActivityController<DownloadActivity> second = open("https://127.0.0.1/other.mp4");
        setRequest(1, DownloadManager.STATUS_FAILED, 0);
        poll();
        assertEquals(2, ((ListView) second.get().findViewById(R.id.list)).getChildCount());
        assertEquals("clip.mp4", text(row(second, 0), R.id.id_text_filename));
        assertEquals("other.mp4", text(row(second, 1), R.id.id_text_filename));
        assertEquals("failed", text(row(second, 1), R.id.id_text_status));
    }

    @Test
    public void everyPollClosesItsCursor() {
        // Built without setup so the counting DownloadManager is in place before onCreate enqueues
        // the link.
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/clip.mp4")));
        List<Cursor> cursors = new ArrayList<>();
        DownloadManager counting = new DownloadManager(screen.get()) {
            @Override
            public Cursor query(Query query) {
                Cursor cursor = super.query(query);
                cursors.add(cursor);
                return cursor;
            }
        };
        Shadow.<ShadowContextImpl>extract(screen.get().getBaseContext()).setSystemService(Context.DOWNLOAD_SERVICE, counting);
        screen.setup();
        idle();
        setRequest(0, DownloadManager.STATUS_RUNNING, 512000);
        poll();
        setRequest(0, DownloadManager.STATUS_SUCCESSFUL, 2048000);
        poll();

        // Two polls, two queries: each poll opens one cursor, and both must be closed once the
        // poll has posted its result.
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed());
        assertTrue(cursors.get(1).isClosed());
    }

    @Test
    public void cancelRemovesTheDownloadOnlyOnceConfirmed() {
        ActivityController<DownloadActivity> screen = open("http://127.0.0.1/clip.mp4");
        setRequest(0, DownloadManager.STATUS_RUNNING, 512000);

        // Cancel first shows a confirmation; the negative button must leave the request and the
        // row untouched.
        row(screen, 0).findViewById(R.id.btnCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.layout).getVisibility());

        row(screen, 0).findViewById(R.id.btnCancel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button removes the request from DownloadManager, hides the row's
        // layout and marks the cell canceled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.layout).getVisibility());
        assertEquals(CustomListAdapter.DIALOG_DOWNLOAD_CANCELED, CustomListAdapter.findCell(0).getStatus());
    }

    @Test
    public void pauseStopsThePollsAndResumeStartsThemAgain() {
        ActivityController<DownloadActivity> screen = open("http://127.0.0.1/clip.mp4");
        setRequest(0, DownloadManager.STATUS_RUNNING, 512000);
        poll();

        // Pausing drops the cell's poll and sets it back to pending, so the poll() that follows
        // finds nothing to run and the value stays at 25.
        screen.pause();
        assertNull(CustomListAdapter.findCell(0).getThreadHandler());
        assertEquals(CustomListAdapter.DIALOG_DOWNLOAD_PENDING, CustomListAdapter.findCell(0).getStatus());
        setRequest(0, DownloadManager.STATUS_RUNNING, 1024000);
        poll();
        assertEquals(25, CustomListAdapter.findCell(0).getValue());

        // Resume redraws the list; getView then starts a new poll, which the next poll() runs,
        // reaching 50.
        screen.resume();
        idle();
        poll();
        assertEquals(50, progress(row(screen, 0)));
        assertEquals("downloading", text(row(screen, 0), R.id.id_text_status));
    }

    @Test
    public void totalProgressAveragesTheRowsStillRunning() {
        // Empty list gives 0. Only finished rows (complete 100, canceled 10) give 100. Adding
        // running 50 and pending 25 gives (50 + 25) / 2 = 37 in integer division, so finished rows
        // leave the average once some are still running.
        assertEquals(0, CustomListAdapter.getTotalProgress());

        Glob.gCellList.add(cell(CustomListAdapter.DIALOG_DOWNLOAD_COMPLETE, 100));
        Glob.gCellList.add(cell(CustomListAdapter.DIALOG_DOWNLOAD_CANCELED, 10));
        assertEquals(100, CustomListAdapter.getTotalProgress());

        Glob.gCellList.add(cell(CustomListAdapter.DIALOG_UPDATE_PROGRESS_BAR, 50));
        Glob.gCellList.add(cell(CustomListAdapter.DIALOG_DOWNLOAD_PENDING, 25));
        assertEquals(37, CustomListAdapter.getTotalProgress());
    }

    private static ProgressCellInfo cell(int status, int value) {
        // Position is the index the cell will take in gCellList.
        ProgressCellInfo cell = new ProgressCellInfo(Glob.gCellList.size());
        cell.setStatus(status);
        cell.setValue(value);
        return cell;
    }

    @Test
    public void readableFileSize() {
        assertEquals("0", CustomListAdapter.readableFileSize(0));
        // 1536 bytes is 1536 / 1024 = 1.5 KB; zero bytes gives just "0".
        assertEquals("1.5 KB", CustomListAdapter.readableFileSize(1536));
    }
}
