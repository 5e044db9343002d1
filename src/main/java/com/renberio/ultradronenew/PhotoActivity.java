/*
 * Lists the photos in the snapshot directory as a grid and lets the user select and delete them.
 * AsyncLoadedImage scans the directory off the main thread, newest first, decodes each .jpg or
 * .png at half size and hands each one to PhotoAdapter through onProgressUpdate. The Select button
 * toggles isSelect. Outside selection mode a tap opens ImagePagerActivity2 at that position;
 * inside it, a tap adds or removes the photo in selectFileLs and the adapter's check marks.
 * Delete, after a confirm dialog, removes the chosen photos from the grid and from disk and leaves
 * selection mode, while onDestroy stops the loader and empties the static photo list.
 */
package com.renberio.ultradronenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class  PhotoActivity extends BaseActivity {

    RelativeLayout layout;
    private GridView grid; //照片显示的GridView
    private Button fileback; //fileback按钮对象
    private Button delete; //delete按钮对象
    private Button select; //select按钮对象
    /**
     * The screen size is read once from MainActivity when the activity is constructed, and
     * initLayout derives every size and margin from these values.
     */
    private int screenWidth = MainActivity.width;
    private int screenHeight = MainActivity.height;
    private Button play3d;
    /**
     * This is the selection mode flag: SelectListener flips it, grid taps and DeleteListener read
     * it, and a confirmed delete resets it.
     */
    private boolean isSelect = false;
    /**
     * Filled on the loader thread with each decoded photo, in the order they are published to the
     * adapter.
     */
    private List<LoadImage> fileNameList = new ArrayList<>();
    private ImageView photoicon;
    private List<LoadImage> selectFileLs = new ArrayList<>();  //用来存放选中待删除的图片
    public PhotoAdapter adapter;
    /**
     * The path is read once, when the activity is constructed, and AsyncLoadedImage scans it.
     */
    String path = FileManageSys.get_snapshot_path();

    LoadImage clickedImage;
    private AsyncLoadedImage loadedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filesphoto);

        fileback = findViewById(R.id.back);
        delete = findViewById(R.id.delete);
        select = findViewById(R.id.select);
        play3d = findViewById(R.id.play3d);
        play3d.setVisibility(View.GONE);
        photoicon = findViewById(R.id.photoicon);
        grid = findViewById(R.id.photo_files_grid_view);

        initLayout();
        fileback.setOnClickListener(new BackListener());
        delete.setOnClickListener(new DeleteListener());
        select.setOnClickListener(new SelectListener());
        //异步加载照片目录中的图片
        loadedImage = new AsyncLoadedImage();
        loadedImage.execute();
        // The task has already started, but its progress updates reach the main thread only after
        // onCreate returns, and by then adapter is set.
        adapter = new PhotoAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedImage = adapter.getItemL(position);
                // The holder comes from the tapped cell's tag. Changing its check icon gives
                // instant feedback, while addNumber/delNumber record the position as a string such
                // as "3" so getView keeps the mark when cells are rebound.
                PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();
                if (isSelect == false) {
                    Intent intent = new Intent(PhotoActivity.this, ImagePagerActivity2.class);
                    // The viewer gets both the position and the absolute file path of the tapped
                    // photo.
                    intent.putExtra("image_index", position);
                    intent.putExtra("filename", adapter.getItem(position));
                    intent.putExtra("modechose", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                } else {
                    // LoadImage overrides only hashCode, so this match is by identity. That works
                    // because clickedImage is taken from the adapter's own list.
                    if (selectFileLs.contains(clickedImage)) {
                        //若selectFileLs已含有该图片，则隐藏选中图标并将其从selectFileLs中删除
                        holder.checkImage.setVisibility(View.GONE);
                        adapter.delNumber("" + position);
                        selectFileLs.remove(clickedImage);
                    } else {
                        //若selectFileLs不含有该图片，则显示选中图标并将其添加到selectFileLs中
                        holder.checkImage.setVisibility(View.VISIBLE);
                        adapter.addNumber("" + position);
                        selectFileLs.add(clickedImage);
                    }

                }
            }
        });
    }

    /**
     * All sizes scale from the screen size. With screenHeight=1080 the icon is 1080/9 = 120 px high and
     * (int)(120*1.3979) = 167 px wide.
     */
    private void initLayout() {
        //照片图标布局
        RelativeLayout.LayoutParams photoicon_LP = new RelativeLayout.LayoutParams((int) (screenHeight / 9 * 1.3979), screenHeight / 9);
        // With 1920x1080, the icon's left margin is (int)(1920*0.89) = 1708 and its top margin is
        // (int)32.4 = 32.
        photoicon_LP.setMargins((int) (screenWidth * 0.89), (int) (screenHeight * 0.03), 0, 0);
        photoicon.setBackgroundResource(R.drawable.photoicon);
        photoicon.setLayoutParams(photoicon_LP);

        //返回按钮布局
        RelativeLayout.LayoutParams fileback_LP = new RelativeLayout.LayoutParams((int) (screenHeight * 0.1125 * 1.236), (int) (screenHeight * 0.1125));
        // The back button is (int)(1080*0.1125) = 121 px high and (int)(121.5*1.236) = 150 px
        // wide, placed at (124, 54) for 1920x1080.
        fileback_LP.setMargins((int) (screenWidth * 0.065), (int) (screenHeight * 0.05), 0, 0);
        fileback.setLayoutParams(fileback_LP);

        //删除按钮布局
        RelativeLayout.LayoutParams delete_LP = new RelativeLayout.LayoutParams((int) (screenHeight * 0.114 * 2.3287), (int) (screenHeight * 0.114));
        // Delete sits one button step left of select. Each step is screenHeight*0.114/2 + screenHeight*0.114*1.51, which
        // is about 247 px when screenHeight=1080.
        delete_LP.setMargins((int) (screenWidth * 0.935 - screenHeight * 0.114 * 1.626 - (screenHeight * 0.114 / 2 + screenHeight * 0.114 * 1.51) * 2), (int) (screenHeight * 0.05), 0, 0);
        // With 1920x1080, the delete button is 286x123 and its left margin is (int)(1795.2 - 200.2
        // - 2*247.5) = 1100.
        delete.setLayoutParams(delete_LP);
        //选择按钮布局
        RelativeLayout.LayoutParams select_LP = new RelativeLayout.LayoutParams((int) (screenHeight * 0.114 * 2.3287), (int) (screenHeight * 0.114));
        // With screenWidth=1920 and screenHeight=1080, the left edge is 1795.2 - 200.2 - 247.5, giving a margin of
        // 1347.
        select_LP.setMargins((int) (screenWidth * 0.935 - screenHeight * 0.114 * 1.626 - (screenHeight * 0.114 / 2 + screenHeight * 0.114 * 1.51)), (int) (screenHeight * 0.05), 0, 0);
        select.setLayoutParams(select_LP);

        //GridView布局
        RelativeLayout.LayoutParams grid_LP = new RelativeLayout.LayoutParams((int) (screenWidth - screenWidth * 0.065 * 2), (int) (screenHeight * 0.65));
        // The grid starts below the button row. Its height (screenHeight*0.65) and its spacing (screenHeight*0.6/30) are
        // the same figures PhotoAdapter uses to size each row.
        grid_LP.setMargins((int) (screenWidth * 0.065), (int) (screenHeight * 0.05 + screenHeight * 0.07 * 2.4), 0, 0);
        // With 1920x1080, the grid is 1670x702 px, starts at (124, 235) and spaces cells 21 px
        // apart.
        grid.setHorizontalSpacing((int) (screenHeight * 0.6 / 30));
        grid.setVerticalSpacing((int) (screenHeight * 0.6 / 30));
        grid.setLayoutParams(grid_LP);
    }

    /**
     * 保存图片文件名及其缩略图
     */

    public class LoadImage {
        /**
         * This is the absolute path of the photo. It is also the grid item the viewer receives and
         * the input to hashCode, so it must be set before the object is hashed.
         */
        private String fileName;
        /**
         * The half-size thumbnail decoded by AsyncLoadedImage, which the grid shows directly.
         */
        private Bitmap bitmap;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public LoadImage() {
        }

        public LoadImage(String fileName, Bitmap bitmap) {
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        /**
         * It hashes by file name while equality stays the inherited identity check, so two objects
         * for the same file are still different list entries.
         */
        @Override
        public int hashCode() {
            return getFileName().hashCode();
        }
    }

    /**
     * 异步加载图片，泛型参数有三个：A,B,C
     * A:传入后台任务的参数类型
     * B:后台任务发布的进度类型，这里为LoadImage
     * C:后台任务的结果类型，表示是否加载到图片
     */
    class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {

        /**
         * 模板方法，重写该函数编写线程任务
         *
         * @param params
         * @return
         */
        @Override
        protected Boolean doInBackground(Object... params) {

            File file = new File(path);
            // Creating the directory when it is absent lets a first visit end with an empty
            // listing instead of a failed one.
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            // listFiles gives null when the path is not a readable directory; returning false
            // leads onPostExecute to show "No Picture".
            if (files == null) {
                return false;
            }

            //按修改时间从新到旧排序
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Newest first: if o2 was modified at 2000 and o1 at 1000, diff is 1000 and
                    // the result 1 puts o1 after o2. Returning the sign, rather than casting the
                    // long difference, keeps large gaps from overflowing int.
                    long diff = o2.lastModified() - o1.lastModified();
                    if (diff > 0) {
                        return 1;
                    }
                    if (diff == 0) {
                        return 0;
                    }
                    return -1;
                }
            });

            boolean result = false;
            // Checking isCancelled on each pass lets onDestroy's cancel(true) stop the scan
            // between files.
            for (int i = 0; i < files.length && !isCancelled(); i++) {
                if (files[i].isFile()) {
                    String photoName = files[i].getName();
                    // The extension test is case-sensitive, so a name ending in ".JPG" is skipped.
                    if (photoName.endsWith(".jpg") || photoName.endsWith(".png")) {
                        String fileName = files[i].getAbsolutePath();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes as
                        // 2000x1500 with a quarter of the pixels.
                        options.inSampleSize = 2;
                        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
                        // decodeFile returns null for files it cannot decode. Those are left out
                        // and do not count toward result.
                        if (bitmap != null) {
                            LoadImage loadImage = new LoadImage(fileName, bitmap);
                            fileNameList.add(loadImage);
                            // publishProgress() 方法的调⽤会导致 onProgressUpdate() ⽅法的调⽤。
                            publishProgress(loadImage);
                            // result becomes true once at least one photo has been decoded; with
                            // none, the "No Picture" toast appears.
                            result = true;
                        }
                    }

                }
            }
            return result;
        }

        /**
         * This runs on the main thread, so the adapter is changed only there. Each call adds one
         * photo and redraws the grid.
         */
        @Override
        public void onProgressUpdate(LoadImage... values) {
            // Photos still on their way when the screen closed are not listed.
            if (isCancelled()) return;
            for (LoadImage loadImage : values) {
                adapter.addPhoto(loadImage);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // AsyncTask skips onPostExecute for a cancelled task, so closing the screen mid-load
            // shows no toast.
            if (!result) {
                Toast.makeText(PhotoActivity.this, "No Picture", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 设置弹窗 positiveButton(delete)事件：
     * 1、删除用户选中的文件
     * 2、从PhotoAdapter中移除这些图片，更新相应的Grid
     * 3、恢复Select按钮状态，切断选择控件显示
     *
     * @param builder
     * @return
     */
    private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {

        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Photos leave the adapter first, which also drops every check mark. Then each
                // file is handed to the media scanner and removed from disk.
                adapter.deletePhoto(selectFileLs);

                for (LoadImage loadImage : selectFileLs) {
                    File file = new File(loadImage.getFileName());
                    updateGallery(file.getAbsolutePath());
                    file.delete();
                }

                //清空selectFileLs，恢复Select按钮状态，取消选择控件显示
                selectFileLs.removeAll(selectFileLs);
                // Selection mode ends after a delete, with both buttons back to their off images.
                isSelect = false;
                select.setBackgroundResource(R.drawable.selectoff);
                delete.setBackgroundResource(R.drawable.deleteoff);
            }
        });

        return builder;
    }

    /**
     * 设置弹窗 NegativeButton(cancel) 取消事件
     *
     * @param builder
     * @return
     */
    private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
        // Cancel only closes the dialog. selectFileLs and the marks stay, so the user can adjust
        // the selection and press Delete again.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder;
    }

    private void updateGallery(String filename) {
        // Null MIME types let the scanner infer the type from the file; the completion callback
        // does nothing.
        MediaScannerConnection.scanFile(this, new String[]{filename}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // overridePendingTransition is called right after finish, so the exit uses the
            // slide-up/slide-down pair instead of the default transition.
            finish();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }
    }

    class SelectListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selection mode turns on only when the grid has photos.
            if (isSelect == false) {
                if (adapter.getCount() != 0) {
                    isSelect = true;
                    select.setBackgroundResource(R.drawable.selectpress);
                }
            } else {
                // Leaving selection mode drops every mark and empties selectFileLs. adapter.clear
                // clears only the marks; the photos stay.
                isSelect = false;
                select.setBackgroundResource(R.drawable.selectoff);
                delete.setBackgroundResource(R.drawable.deleteoff);
                if (adapter.getCount() != 0) {
                    adapter.clear();
                    selectFileLs.removeAll(selectFileLs);

                }
            }
        }
    }

    class DeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Outside selection mode, Delete does nothing.
            if (isSelect == true) {
                delete.setBackgroundResource(R.drawable.delete_bg);
                // With nothing chosen, a toast asks for a selection instead of opening the dialog.
                if (selectFileLs.isEmpty()) {
                    Toast.makeText(PhotoActivity.this, "Select Picture", Toast.LENGTH_SHORT).show();
                } else {

                    //实例化Builder对象，弹出删除确认框
                    AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this).setTitle("Tips");

                    //直接点击删除选中的数据
                    setPositiveButton(builder);

                    //设置取消按钮
                    setNegativeButton(builder);

                    //builder.create() 构造用户指定的AlertDialog
                    AlertDialog deleteFileDialog = builder.create();

                    deleteFileDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // picList is static and outlives this activity. Stopping the loader and clearing the list
        // here keeps the next visit from listing the same photos twice.
        loadedImage.cancel(true);
        PhotoAdapter.picList.clear();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the transition call after it sets the exit animation,
        // the same as the back button.
        super.onBackPressed();
        System.out.println("按下了back键   onBackPressed()");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }
}
