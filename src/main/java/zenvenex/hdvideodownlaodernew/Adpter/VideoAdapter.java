/*
 * Lists Video items in a RecyclerView with path, size and an uncached Glide thumbnail. Tapping a
 * card opens a detail dialog. onBindViewHolder stores each holder as its card's tag, so one shared
 * listener can ask for the holder's current position at tap time. The dialog offers play, delete
 * and share. Play hands the file to a viewer through ACTION_VIEW, and share sends it with
 * ACTION_SEND. Delete removes the file, asks the media scanner to update, then drops the item from
 * videoItems with matching change notices.
 */
package zenvenex.hdvideodownlaodernew.Adpter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zenvenex.hdvideodownlaodernew.Model.Video;
import zenvenex.hdvideodownlaodernew.R;
import zenvenex.hdvideodownlaodernew.View.Glob;
import zenvenex.hdvideodownlaodernew.View.Utils;

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * The caller's list is held, not copied, so removals made here also show in that list.
     */
    private List<Video> videoItems;
    private Context mContext;
    private int sdkVersion;

    //Constructor
    public VideoAdapter(Context context,List<Video> videoItems) {
        this.videoItems = videoItems;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.path.setText(videoItems.get(position).getPath());
            holder.size.setText(videoItems.get(position).getSize());

            // Disk and memory caching are both off, so each bind decodes the thumbnail from its
            // file again.
            Glide.with(mContext).load(videoItems.get(position).getThumbnail()).asBitmap()
                    .placeholder(R.drawable.ic_insert_drive)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.thumbnail);


        // One listener serves every card; the holder in the tag gives the position at tap time,
        // which stays right after earlier items have been removed.
        holder.cardView.setOnClickListener(clickListener);
        holder.cardView.setTag(holder);

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = holder.getPosition();
            // No position while the item is being removed; there is nothing to open then.
            if (position == RecyclerView.NO_POSITION)
                return;

           final Video video = videoItems.get(position);
            // The item is read at tap time, and its position is passed on so the delete handler
            // can remove the same entry.
            selectedDialog(video, position);
        }

    };


    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    private void selectedDialog(Video video, final int position) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_video);

        final ImageView imageView = dialog.findViewById(R.id.imageDialog);

        final TextView textName = dialog.findViewById(R.id.textName);
        final TextView textSize = dialog.findViewById(R.id.textSize);
        TextView textDuration = dialog.findViewById(R.id.textDuration);

        // The path from getThumbnail serves as the video file for playing, deleting and sharing,
        // and the mime type is derived from that same path.
        final File selectedFile = new File(video.getThumbnail());
        final String mime = Utils.getMimeType(video.getThumbnail());

        FloatingActionButton buttonPlay = dialog.findViewById(R.id.fab_play);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(selectedFile), mime);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    try {
                        intent.setDataAndType(Uri.fromFile(selectedFile), "video/*");
                        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.play)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dialog.cancel();
                    }
                }
                dialog.cancel();
            }
        });


        FloatingActionButton buttonDelete = dialog.findViewById(R.id.fab_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation is a separate dialog: the detail dialog is dismissed right
                // after it is shown, and position stays the one captured when the detail dialog
                // opened.
                new AlertDialog.Builder(mContext)
                        .setMessage(mContext.getText(R.string.confirmDelete))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The file is deleted before the scan, so the scan finds it gone.
                                // A file that is still there keeps its place in the list.
                                if (!selectedFile.delete() && selectedFile.exists())
                                    return;
                                // From KitKat on only this file is scanned; older versions get a
                                // media-mounted broadcast for all external storage, so the whole
                                // volume is rescanned.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(selectedFile);
                                    mediaScanIntent.setData(contentUri);
                                    mContext.sendBroadcast(mediaScanIntent);
                                } else {
                                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                }
                                videoItems.remove(position);
                                notifyItemRemoved(position);
                                // Rows after the removed one are rebound so their positions are
                                // current: with five items, removing position 1 leaves four and
                                // refreshes positions 1 to 3.
                                notifyItemRangeChanged(position, videoItems.size() - position);
                            }
                        })
                        .setNegativeButton(mContext.getText(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
                dialog.dismiss();

            }
        });

        try {
            // Only video types get a thumbnail in the dialog; a null mime makes contains throw,
            // and the catch hides the image the same way.
            if (mime.contains("video")) {
                Glide.with(mContext).load(videoItems.get(position).getThumbnail()).asBitmap()
                        .placeholder(R.drawable.ic_insert_drive).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);

            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            imageView.setVisibility(View.INVISIBLE);
        }

        textSize.setText(video.getSize());
        textName.setText(video.getPath());
        textDuration.setText(video.getDuration());

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the dialog and consumes the key; any other key returns false so
                // default handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                } else {
                    return false;
                }
                return true;
            }
        });

        FloatingActionButton buttonShare = dialog.findViewById(R.id.fab_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                Uri uri = Uri.fromFile(selectedFile);
                shareIntent.setType(mime);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                // The shared text adds the app name and link from Glob to the file stream.
                String shareBody = Glob.app_name + " Created By : " + Glob.app_link;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.shareVideo)));

                dialog.cancel();
            }
        });

        dialog.show();

    }


    /**
     * Looks up the row's four views once per inflated row, so each bind only sets their contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView path;
        public TextView size;
        public CardView cardView;

        public ViewHolder(View itemView) {

            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            path = itemView.findViewById(R.id.listview_path);
            size = itemView.findViewById(R.id.listview_size);
            thumbnail = itemView.findViewById(R.id.listview_thumbnail);
        }

    }
}
