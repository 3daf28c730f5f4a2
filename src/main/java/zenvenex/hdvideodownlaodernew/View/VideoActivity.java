/*
 * Builds the saved videos list once, in onCreate: each entry of the download folder becomes a
 * Video of name, readable size, full path and mm:ss length, and the list goes to a RecyclerView
 * through VideoAdapter.
 */
package zenvenex.hdvideodownlaodernew.View;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import zenvenex.hdvideodownlaodernew.Adpter.CustomListAdapter;
import zenvenex.hdvideodownlaodernew.Adpter.VideoAdapter;
import zenvenex.hdvideodownlaodernew.Model.Video;
import zenvenex.hdvideodownlaodernew.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Saved videos screen, the app's launcher: lists the files of the app's download folder through
 * VideoAdapter.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        List<Video> videos = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be read; the loop is then
        // skipped and the screen shows no rows.
        File[] files = Utils.getDownloadFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                // Constructor order puts the bare name in as the shown path and the full path in
                // as the thumbnail.
                videos.add(new Video(file.getName(), CustomListAdapter.readableFileSize(file.length()),
                        file.getPath(), getDuration(file)));
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter(this, videos));
    }

    /**
     * The file's play length as mm:ss, or "" when it has none (not a video).
     */
    private static String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // Duration metadata is in milliseconds: "83000" gives 83 s, shown as "01:23". A file
            // with no duration gives null, so parseLong throws NumberFormatException, and a file
            // the retriever can't open throws IllegalArgumentException; both are RuntimeExceptions
            // and end in "".
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                // Runs on both paths so each retriever is freed; the catch is there because
                // release declares IOException.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
