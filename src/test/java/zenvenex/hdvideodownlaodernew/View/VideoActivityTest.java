/*
 * Fills the app's download folder with a short video and a text file, then opens VideoActivity and
 * works its cards: each tap opens a details dialog whose buttons play, delete or share the file.
 * Play, share and delete are checked through the intents and broadcasts Robolectric records, and
 * the list through the card views the RecyclerView holds.
 */
package zenvenex.hdvideodownlaodernew.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zenvenex.hdvideodownlaodernew.R;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private File video;
    private File notes;
    private VideoActivity screen;

    @Before
    public void setUp() throws IOException {
        // Files must exist before the activity opens, since the list is read only in onCreate.
        File folder = Utils.getDownloadFolder();
        folder.mkdirs();
        video = write(new File(folder, "clip.mp4"), 1536);
        notes = write(new File(folder, "notes.txt"), 10);
        // Gives the clip an 83000 ms duration, shown as "01:23"; the text file gets none, so its
        // duration shows as "".
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "83000");
        // setupActivity runs create through resume, so the cards exist when each test begins.
        screen = Robolectric.setupActivity(VideoActivity.class);
    }

    private static File write(File file, int length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }

    private ViewGroup list() {
        return screen.findViewById(R.id.recycler_view);
    }

    /**
     * Finds a card by its shown name rather than by index, since the folder's listing order is not
     * fixed.
     */
    private View card(String name) {
        for (int i = 0; i < list().getChildCount(); i++) {
            if (text(list().getChildAt(i), R.id.listview_path).equals(name)) {
                return list().getChildAt(i);
            }
        }
        // A missing card fails the test at once instead of giving null to the caller.
        throw new AssertionError("no card " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the details dialog the tap opened, the latest one shown.
     */
    private Dialog tap(String name) {
        card(name).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachFileOfTheDownloadFolder() {
        assertEquals(2, list().getChildCount());
        // 1536 bytes reads as "1.5 KB", 10 bytes as "10 B".
        assertEquals("1.5 KB", text(card("clip.mp4"), R.id.listview_size));
        assertEquals("10 B", text(card("notes.txt"), R.id.listview_size));
    }

    @Test
    public void tappingACardShowsItsDetails() {
        Dialog dialog = tap("clip.mp4");
        assertEquals("clip.mp4", text(dialog.getWindow().getDecorView(), R.id.textName));
        assertEquals("1.5 KB", text(dialog.getWindow().getDecorView(), R.id.textSize));
        assertEquals("01:23", text(dialog.getWindow().getDecorView(), R.id.textDuration));
        // The dialog's image shows for the clip, which has a duration, and is invisible for the
        // text file.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageDialog).getVisibility());
        // Back closes the details dialog once the looper runs.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());

        dialog = tap("notes.txt");
        assertEquals("", text(dialog.getWindow().getDecorView(), R.id.textDuration));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imageDialog).getVisibility());
    }

    @Test
    public void playOpensTheFileOrElseAChooserForVideo() {
        tap("clip.mp4").findViewById(R.id.fab_play).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());
        // Type comes from the extension, so clip.mp4 is opened as video/mp4.
        assertEquals("video/mp4", play.getType());

        // No app takes video/mp4; only the system's chooser is there.
        shadowOf(screen.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        tap("clip.mp4").findViewById(R.id.fab_play).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent fallback = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), fallback.getData());
        assertEquals("video/*", fallback.getType());
    }

    @Test
    public void deleteRemovesTheFileOnlyOnceConfirmed() {
        tap("clip.mp4").findViewById(R.id.fab_delete).performClick();
        // Negative keeps the file and both cards.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(video.exists());
        assertEquals(2, list().getChildCount());

        tap("clip.mp4").findViewById(R.id.fab_delete).performClick();
        // Positive deletes the file, redraws the list with only notes.txt left, and broadcasts a
        // media scan for the deleted file's URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(video.exists());
        assertEquals(1, list().getChildCount());
        assertEquals("notes.txt", text(list().getChildAt(0), R.id.listview_path));
        Intent scan = shadowOf(screen.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
    }

    @Test
    public void shareSendsTheFileWithTheAppsLink() {
        // Share starts a chooser around ACTION_SEND carrying the file as its stream and Glob's app
        // name and link as its text.
        tap("clip.mp4").findViewById(R.id.fab_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Glob.app_name + " Created By : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
