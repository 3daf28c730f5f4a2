package zenvenex.hdvideodownlaodernew.View;

import android.app.Activity;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import zenvenex.hdvideodownlaodernew.Adpter.CustomListAdapter;
import zenvenex.hdvideodownlaodernew.Model.FileInfo;
import zenvenex.hdvideodownlaodernew.R;

import java.io.File;

/**
 * Downloads screen: opened with a video link, it enqueues that link with DownloadManager into the
 * app's download folder and lists every download through CustomListAdapter.
 */
public class DownloadActivity extends Activity {
    private CustomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // wrap_content height: each layout then measures the rows through getView, which starts
        // the next poll of a pending download.
        ListView listView = findViewById(R.id.list);

        // A screen made anew (after a rotation, say) does not enqueue its link a second time.
        Uri link = getIntent().getData();
        if (link != null && savedInstanceState == null) {
            File folder = Utils.getDownloadFolder();
            // DownloadManager writes into this folder, so it must exist. mkdirs does no harm when
            // the folder is already there.
            folder.mkdirs();
            String name = link.getLastPathSegment();
            DownloadManager.Request request = new DownloadManager.Request(link)
                    .setDestinationUri(Uri.fromFile(new File(folder, name)));
            long id = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
            // Appended last, so its index in gFileList is its row. The '/' keeps path + name a
            // full path.
            Glob.gFileList.add(new FileInfo(String.valueOf(id), name, folder.getPath() + "/"));
        }

        CustomListAdapter.parentActivity = this;
        CustomListAdapter.parentListView = listView;
        adapter = new CustomListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setData(Glob.gFileList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every poll. Rows stay pending until onResume hands the list back.
        adapter.stopDownload();
    }
}
