/*
 * Lists the photos or recorded videos saved on the device in a grid, and lets the user view, play,
 * delete or rescan them. onCreate picks a folder by mode and Android version, then starts
 * AsyncLoadedVideo, which reads it off the main thread and feeds thumbnails to the adapter one at
 * a time. In video mode, gridVideoList keeps the video path for each grid position, because the
 * grid only shows thumbnail images. Select mode builds selectFileLs, and in video mode
 * selectedVideoPaths beside it. Delete and the copy button work on those lists, and cancelSelect
 * clears them.
 */
package com.renberio.ultradronenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevan.utils.MediaScannerNotifier;
import com.renberio.adapter.LocalScanAdapter;
import com.renberio.symasdcard.ScanImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalScanImageActivity extends BaseActivity {
    /**
     * Read from MainActivity's static fields when this instance is built, so every size in
     * initLayout scales from whatever those fields hold at that moment.
     */
    private int screenWidth = MainActivity.width;
    private int screenHeight = MainActivity.height;
    private GridView grid;
    private Button select;
    private Button delete;
    private Button fileback;
    private Button addSnapot;
    private Button playvr;
    private LocalScanAdapter adapter;
    private boolean isSelect = false;
    private ImageView photoicon;
    /**
     * Grid items the user has ticked in select mode. In video mode these are the thumbnails, not
     * the videos.
     */
    private List<ScanImage> selectFileLs = new ArrayList<ScanImage>();
    private List<ScanImage> photolist = new ArrayList<ScanImage>();
    /**
     * Every video file found in the folder, whether or not a thumbnail matches it.
     */
    private List<String> videolist = new ArrayList<String>();
    /**
     * Video paths for only those videos that got a grid tile, in the same order as the tiles.
     */
    private List<String> gridVideoList = new ArrayList<String>();
    private List<String> selectedVideoPaths = new ArrayList<String>();
    String path = "";
    /**
     * Path of the video most recently tapped in video mode; it is public and static, so it
     * outlives this instance.
     */
    public static String selectedVideo;
    /**
     * One Intent reused for every tap, so extras from an earlier tap stay on it unless the same
     * key is written again.
     */
    Intent intent = new Intent();
    private ScanImage clickedImage;
    public static final String VIDEO_URL = "video path";
    private boolean isLocalPhoto = false;
    private boolean play3dBool = false;
    private boolean isCopy = false;
    private static final int UPDATE = 0X111;


    /**
     * Created during construction on the main thread, so its messages run on the UI thread. With
     * several files selected, UPDATE can arrive once per file, and this block runs each time.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE) {
                addSnapot.setBackgroundResource(R.drawable.down_nor);
                adapter.isDownloadStatus = true;
                adapter.notifyDataSetChanged();
                Toast.makeText(LocalScanImageActivity.this, "Copied successfully", Toast.LENGTH_SHORT).show();
                cancelSelect();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filesphoto);
        playvr = findViewById(R.id.play3d);
        fileback = findViewById(R.id.back);
        delete = findViewById(R.id.delete);
        select = findViewById(R.id.select);
        addSnapot = findViewById(R.id.addSnapot);
        photoicon = findViewById(R.id.photoicon);
        grid = findViewById(R.id.photo_files_grid_view);

        initLayout();
        // The mode defaults to photos when the caller passes no "isPhoto" extra.
        isLocalPhoto = getIntent().getBooleanExtra("isPhoto", true);
        if (isLocalPhoto) {
            photoicon.setBackgroundResource(R.drawable.photoicon);
            // Up to Android 9 the folder comes from FileManageSys. From Android 10 it is the app's
            // own external Pictures or Movies folder with a trailing "/". If getExternalFilesDir
            // returns null, path stays empty.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) path = FileManageSys.get_snapshot_path();
            else {
                File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (file != null) path = file.getAbsolutePath() + "/";
            }
            playvr.setVisibility(View.GONE);
        } else {
            photoicon.setBackgroundResource(R.drawable.recordicon);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) path = FileManageSys.get_record_path();
            else {
                File file = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if (file != null) path = file.getAbsolutePath() + "/";
            }
            playvr.setVisibility(View.VISIBLE);
        }
        // The task starts before the adapter is created below. This works because onProgressUpdate
        // is posted to the main thread, which is busy in onCreate until it returns, so adapter is
        // set before any thumbnail reaches it.
        new AsyncLoadedVideo().execute();

        fileback.setOnClickListener(new BackListener());
        delete.setOnClickListener(new DeleteListener());
        select.setOnClickListener(new SelectListener());
        addSnapot.setOnClickListener(new CopyClickListener());
        // Toggles which player a later video tap opens: Play3DActivity when play3dBool is true,
        // otherwise MyVideoActivity.
        playvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!play3dBool) {
                    play3dBool = true;
                    playvr.setBackgroundResource(R.drawable.playvr_sel);
                } else {
                    play3dBool = false;
                    playvr.setBackgroundResource(R.drawable.playvr_nor);
                }
            }
        });
        adapter = new LocalScanAdapter(LocalScanImageActivity.this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new MyItemClick());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid when the user returns, for example from a viewer or player.
        adapter.notifyDataSetChanged();
    }

    class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LocalScanImageActivity.this.finish();
            LocalScanImageActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }
    }

    class SelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Select mode can only be entered while the grid has items. A second tap leaves it
            // through cancelSelect.
            if (!isSelect) {
                if (adapter.getCount() != 0) {
                    isSelect = true;
                    select.setBackgroundResource(R.drawable.selectpress);
                }
            } else {
                cancelSelect();

            }
        }
    }

    class DeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Does nothing outside select mode. With nothing ticked it only shows a hint, and the
            // confirm dialog appears only for a non-empty selection.
            if (isSelect) {
                delete.setBackgroundResource(R.drawable.delete_bg);
                if (selectFileLs.isEmpty()) {
                    if (isLocalPhoto)
                        Toast.makeText(LocalScanImageActivity.this, "Select Photo", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(LocalScanImageActivity.this, "Select Video", Toast.LENGTH_SHORT).show();
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(LocalScanImageActivity.this)
                            .setTitle("Are you sure to delete the selected file?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In video mode selectFileLs holds thumbnails and selectedVideoPaths holds
                                    // the matching video paths. Both sets of files are deleted
                                    // below.
                                    adapter.deletePhoto(selectFileLs);
                                    // Each ticked file is deleted from storage, and its path is
                                    // then handed to the media scanner.
                                    for (ScanImage s : selectFileLs) {
                                        File sdFile = new File(s.getFileName());
                                        sdFile.delete();
                                        updateGallery(sdFile.getAbsolutePath());
                                    }
                                    // Removing the list from itself empties it.
                                    selectFileLs.removeAll(selectFileLs);
                                    // Drop the deleted video paths so gridVideoList stays aligned
                                    // with the adapter after deletePhoto.
                                    for (String s : selectedVideoPaths) {
                                        if (gridVideoList.contains(s))
                                            gridVideoList.remove(s);
                                    }

                                    // Video mode only: deletes the actual video files behind the
                                    // ticked thumbnails. In photo mode this list is empty.
                                    for (String s : selectedVideoPaths) {
                                        File sdFile = new File(s);
                                        sdFile.delete();
                                        updateGallery(sdFile.getAbsolutePath());

                                    }
                                    selectedVideoPaths.removeAll(selectedVideoPaths);
                                    // Leaves select mode and resets the three buttons by hand,
                                    // without calling cancelSelect.
                                    isSelect = false;
                                    select.setBackgroundResource(R.drawable.selectoff);
                                    delete.setBackgroundResource(R.drawable.deleteoff);
                                    addSnapot.setBackgroundResource(R.drawable.down_nor);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete.setBackgroundResource(R.drawable.deletepress);
                                }
                            }).create();
                    dialog.show();

                    // AlertDialog creates its buttons when shown, so getButton must come after
                    // show() to return them.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Places a view inside the RelativeLayout by its left and top margins and a fixed size.
     */
    private void setLayout(int left, int top, int width, int height, View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(left, top, 0, 0);
        view.setLayoutParams(params);
    }

    private void initLayout() {
        // Sizes scale from screenHeight. With screenHeight = 1080, buttonHeight = 97 and buttonTop = 75, so the back
        // button is 119 x 97 with a top margin of 75.
        int buttonHeight = (int) (screenHeight * 0.09);
        int buttonTop = (int) (screenHeight * 0.07);
        // screenHeight / 10 is integer division before scaling, so screenHeight = 1080 gives a 151 x 108 icon.
        setLayout((int) (screenWidth * 0.9), buttonTop, (int) ((screenHeight / 10) * 1.4), screenHeight / 10, photoicon);
        setLayout((int) (screenWidth * 0.02), buttonTop, (int) (buttonHeight * 1.236), buttonHeight, fileback);
        // The four buttons sit right to left from 93.5% of the width. With screenWidth = 1920 and
        // buttonHeight = 97: delete starts at x = 1795.2 - 157.7 - 97 - 225.9 = 1314 and is 225
        // wide.
        setLayout((int) ((screenWidth * 0.935) - buttonHeight * 1.626F - buttonHeight - 2.3287 * buttonHeight), buttonTop, (int) (buttonHeight * 2.328767), buttonHeight, delete);
        // Same example: select starts at 1795.2 - 157.7 - 1.8 * 322.9 = 1056, which leaves a gap
        // of about 33 px before delete.
        setLayout((int) ((screenWidth * 0.935) - buttonHeight * 1.626F - 1.8 * (buttonHeight + buttonHeight * 2.3287)), buttonTop, (int) (buttonHeight * 2.328767), buttonHeight, select);
        // Same example: the copy button starts at 1795.2 - 157.7 - 968.6 = 668 and is 332 wide, so
        // it ends at 1000.
        setLayout((int) ((screenWidth * 0.935) - buttonHeight * 1.626F - 3 * (buttonHeight + buttonHeight * 2.3287)), buttonTop, (int) (buttonHeight * 3.4246), buttonHeight, addSnapot);
        // Same example: playvr starts at 1795.2 - 157.7 - 1194.7 = 442.
        setLayout((int) ((screenWidth * 0.935) - buttonHeight * 1.626F - 3.7 * (buttonHeight + buttonHeight * 2.3287)), buttonTop, (int) (buttonHeight * 2.328767), buttonHeight, playvr);
        // The grid spans the width minus a 6.5% margin on each side. Its top sits at 0.235 * screenHeight, about
        // 253 px for screenHeight = 1080, with spacing of 2% of screenHeight (21 px).
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams((int) (screenWidth - screenWidth * 0.065 * 2), (int) (screenHeight * 0.65));
        // The left margin matches the 6.5% side margin subtracted from the width, which centers
        // the grid horizontally.
        gridParams.setMargins((int) (screenWidth * 0.065), (int) (screenHeight * 0.13 + screenHeight * 0.07 * 1.5), 0, 0);
        grid.setHorizontalSpacing((int) (screenHeight * 0.6 / 30));
        grid.setVerticalSpacing((int) (screenHeight * 0.6 / 30));
        grid.setLayoutParams(gridParams);
    }


    /**
     * Scans the folder on a background thread, sends each tile to the UI thread through
     * publishProgress, and returns whether any tile was produced. It appends to photolist,
     * videolist and gridVideoList, so it must run only once per activity instance.
     */
    class AsyncLoadedVideo extends AsyncTask<Object, ScanImage, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            boolean hasData = false;
            File sdcard = new File(path);
            if (!sdcard.exists()) {
                // A folder that did not exist is created, then listed as empty.
                sdcard.mkdirs();
            }
            File[] files = sdcard.listFiles();
            // null when the folder cannot be listed: there is nothing to show.
            if (files == null) return hasData;
            // On Android 10+ the thumbnails live in the app's own Pictures directory
            File[] pictures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String picpath = null;
                if (file != null) picpath = file.getAbsolutePath() + "/";
                File pic = new File(picpath);
                if (!pic.exists()) {
                    pic.mkdirs();
                    // A Pictures folder that had to be created has no thumbnails yet, so loading
                    // ends with no data.
                    return hasData;
                }
                pictures = pic.listFiles();
                if (pictures == null) return hasData;

                // Newest first: for file at time 2000 and file2 at 3000, diff = 1000 > 0 returns
                // 1, so file sorts after file2. Mapping the long to -1, 0 or 1 avoids casting the
                // difference to int.
                Arrays.sort(pictures, new Comparator<File>() {
                    public int compare(File file, File file2) {
                        long diff = file2.lastModified() - file.lastModified();
                        if (diff > 0) return 1;
                        else if (diff == 0) return 0;
                        else return -1;
                    }
                });
            }

            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file, File file2) {
                    long diff = file2.lastModified() - file.lastModified();
                    if (diff > 0)
                        return 1;
                    else if (diff == 0)
                        return 0;
                    else
                        return -1;
                }
            });
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String filename = files[i].getName();
                    // Only these three extensions count as videos and only .jpg and .png as
                    // images. Matching is case-sensitive, so "A.MP4" is skipped.
                    if (filename.endsWith(".mov") || filename.endsWith(".mp4") || filename.endsWith(".avi")) {
                        videolist.add(files[i].getAbsolutePath());
                    } else if (filename.endsWith(".jpg") || filename.endsWith(".png")) {
                        // From Android 10 on, only the flight screen's "Picture" snapshots are
                        // listed; the "Video" thumbnails beside them are not photos.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || filename.startsWith("Picture")) {
                            String path = files[i].getAbsolutePath();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at half width and half height, a quarter of the pixels, to
                            // keep grid bitmaps small. A file that fails to decode gets no tile.
                            options.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            if (bitmap != null) {
                                ScanImage scanImage = new ScanImage(path, bitmap);
                                photolist.add(scanImage);
                            }
                        }
                    }
                }
            }
            // Photo mode publishes every decoded image in newest-first order and skips the video
            // pairing below.
            if (isLocalPhoto) {
                for (ScanImage se : photolist) publishProgress(se);
                return !photolist.isEmpty();
            }
            for (String s : videolist) {
                // Strips the 4-character extension: "/r/Video12.mp4" becomes "/r/Video12". It is
                // only used in the branch for Android 9 and below.
                String basePath = s.substring(0, s.length() - 4);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (pictures == null) return false;
                    File file = new File(s);
                    if (file.isFile()) {
                        String filename = file.getName();
                        for (int i = 0; i < pictures.length; i++) {
                            String picPath = pictures[i].getAbsolutePath();
                            String name = picPath.substring(picPath.lastIndexOf("/") + 1);
                            // A thumbnail matches when its name before the first "." equals the
                            // video name before its first ".": "Video123.jpg" pairs with
                            // "Video123.mp4". A video with no matching thumbnail is left out of
                            // the grid.
                            if (name.startsWith("Video") &&
                                    name.substring(0, name.indexOf("."))
                                            .equals(filename.substring(0, filename.indexOf(".")))) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
                                if (bitmap != null) {
                                    ScanImage scanImage = new ScanImage(picPath, bitmap);
                                    // Adding to gridVideoList in the same step that publishes the
                                    // thumbnail keeps it index-aligned with the adapter. Item
                                    // clicks rely on this through gridVideoList.get(position).
                                    gridVideoList.add(s);
                                    publishProgress(scanImage);
                                    hasData = true;
                                }
                                // The search stops at the first name match even if that bitmap
                                // failed to decode, so such a video gets no tile.
                                break;
                            }
                        }
                    }
                } else {
                    // Up to Android 9 the thumbnail sits in the same folder as the video, so
                    // "/r/Video12.jpg" in photolist pairs with "/r/Video12.mp4". The first match
                    // wins.
                    for (ScanImage se : photolist) {
                        if (basePath.equals(se.getFileName().substring(0, se.getFileName().length() - 4))) {
                            gridVideoList.add(s);
                            publishProgress(se);
                            hasData = true;
                            break;
                        }
                    }
                }
            }
            return hasData;
        }

        @Override
        public void onProgressUpdate(ScanImage... ss) {
            for (ScanImage s : ss)
                adapter.addPhoto(s);
        }

        /**
         * A false result shows "No Photo" or "No Video" and leaves the grid empty.
         */
        protected void onPostExecute(Boolean bool) {
            if (!bool) {
                if (isLocalPhoto)
                    Toast.makeText(LocalScanImageActivity.this, "No Photo", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LocalScanImageActivity.this, "No Video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands one path to the system media scanner. The completion callback is empty, so nothing
     * waits on the scan.
     */
    private void updateGallery(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    private class MyItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cleared on every tap and set back to true only by the UPDATE handler.
            adapter.isDownloadStatus = false;
            clickedImage = adapter.getItemL(position);
            // The tapped cell's ViewHolder, read from its tag, holds the check mark that is
            // toggled below.
            LocalScanAdapter.ViewHolder viewHolder = (LocalScanAdapter.ViewHolder) view.getTag();
            // In video mode the tapped position maps straight into gridVideoList. It is set before
            // the branch so both selection and playback use it.
            if (!isLocalPhoto) selectedVideo = gridVideoList.get(position);
            // In select mode a tap toggles membership: the check mark, the adapter's number list
            // and both selection lists change together.
            if (isSelect) {
                if (selectFileLs.contains(clickedImage)) {
                    viewHolder.checkImage.setVisibility(View.GONE);
                    // The adapter tracks selected cells by position as a string, so position 3 is
                    // "3".
                    adapter.delNumber(position + "");
                    selectFileLs.remove(clickedImage);
                    if (!isLocalPhoto) selectedVideoPaths.remove(selectedVideo);
                } else {
                    viewHolder.checkImage.setVisibility(View.VISIBLE);
                    adapter.addNumber(position + "");
                    selectFileLs.add(clickedImage);
                    if (!isLocalPhoto) selectedVideoPaths.add(selectedVideo);
                }
                // The copy and delete buttons are enabled only while at least one item is ticked.
                // Disabled, they ignore taps until the next selection.
                if (selectFileLs.size() != 0) {
                    addSnapot.setBackgroundResource(R.drawable.down_sel);
                    addSnapot.setEnabled(true);
                    delete.setBackgroundResource(R.drawable.deletepress);
                    delete.setEnabled(true);
                } else {
                    addSnapot.setBackgroundResource(R.drawable.down_nor);
                    addSnapot.setEnabled(false);
                    delete.setBackgroundResource(R.drawable.deleteoff);
                    delete.setEnabled(false);
                }
            } else {
                // Outside select mode a tap opens a viewer: photos open ImagePagerActivity at the
                // tapped index, and videos open the player chosen by play3dBool with the mapped
                // video path.
                if (isLocalPhoto) {
                    intent.setClass(LocalScanImageActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("filename", clickedImage.getFilename());
                    intent.putExtra("modechose", false);
                } else {
                    if (play3dBool)
                        intent.setClass(LocalScanImageActivity.this, Play3DActivity.class);
                    else
                        intent.setClass(LocalScanImageActivity.this, MyVideoActivity.class);
                    intent.putExtra("PlayPathKey", selectedVideo);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
            }
        }

    }

    /**
     * The adapter call and both list clears happen only when the grid has items. The buttons and
     * isSelect are reset in every case.
     */
    private void cancelSelect() {
        isSelect = false;
        select.setBackgroundResource(R.drawable.selectoff);
        delete.setBackgroundResource(R.drawable.deleteoff);
        if (adapter.getCount() != 0) {
            adapter.clear();
            selectFileLs.removeAll(selectFileLs);
            selectedVideoPaths.removeAll(selectedVideoPaths);
        }
    }

    /**
     * In select mode, starts one MediaScannerNotifier per ticked item: the photo file in photo
     * mode, the video path in video mode. Each finished scan posts UPDATE. The loop finishes
     * before any UPDATE runs on the main thread, so the cancelSelect in the handler cannot shrink
     * the lists while the loop is still using them.
     */
    class CopyClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (isSelect) {
                // In video mode selectedVideoPaths is filled in step with selectFileLs, so index i names the
                // same item in both.
                for (int i = 0; i < selectFileLs.size(); i++) {
                    if (isLocalPhoto) {
                        new MediaScannerNotifier(LocalScanImageActivity.this,
                                selectFileLs.get(i).getFileName(), new MediaScannerNotifier.ScanListener() {
                            @Override
                            public void onScanFinish() {
                                mHandler.sendEmptyMessage(UPDATE);
                            }
                        });
                    } else {
                        new MediaScannerNotifier(LocalScanImageActivity.this,
                                selectedVideoPaths.get(i), new MediaScannerNotifier.ScanListener() {
                            @Override
                            public void onScanFinish() {
                                mHandler.sendEmptyMessage(UPDATE);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // picList is static, so it outlives this activity unless it is cleared here.
        LocalScanAdapter.picList.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as the on-screen back button.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }
}
