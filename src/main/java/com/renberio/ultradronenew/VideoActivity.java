/*
 * Shows a grid of recorded videos, each shown by an image file sharing its base name, and lets the
 * user play one or select and delete several. onCreate starts AsyncLoadedImage, which scans the
 * record folder off the main thread and pairs videos with thumbnails. For each pair it appends the
 * video path to gridVideoList and feeds the thumbnail to the VideoAdapter, so grid position i maps
 * to gridVideoList entry i. Select toggles a mode in which taps mark cells and fill selectFileLs
 * and selectedVideoPaths; Delete then confirms and removes both files of each pair. Outside that
 * mode a tap opens the player chosen by the 3D toggle.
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
import android.util.Log;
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

public class VideoActivity extends BaseActivity {
	private ImageView photoicon;
	/**
	 * Static, so the last tapped path stays readable outside this activity once the click handler
	 * sets it.
	 */
	public static String selectedVideo;
	private Button fileback,delete ,select, play3d;
	private GridView grid;
	RelativeLayout layout;
	LoadVideo clickedImage;
	/**
	 * Read from MainActivity when this activity is constructed; initlayout derives every size and
	 * margin from these two values.
	 */
	private int screenWidth=MainActivity.width;
	private int screenHeight=MainActivity.height;
	
	private boolean isSelect = false;
	/**
	 * Thumbnail entries the user has marked, kept in step with selectedVideoPaths, which holds the
	 * matching video paths.
	 */
	private List<LoadVideo> selectFileLs = new ArrayList<LoadVideo>();	
	private List<LoadVideo> photolist = new ArrayList<LoadVideo>();
	private List<String> videolist = new ArrayList<String>();
	/**
	 * Video paths in the order their thumbnails were handed to the adapter, so an index here
	 * equals a grid position.
	 */
	private List<String> gridVideoList = new ArrayList<String>();
	private List<String> selectedVideoPaths = new ArrayList<String>();

	
	public VideoAdapter adapter;
	/**
	 * Folder scanned for videos and thumbnails; the loader creates it if it does not exist.
	 */
	String path =FileManageSys.get_record_path();
	
	/**
	 * One Intent is reused for every play request; setClass and putExtra overwrite the previous
	 * target and path.
	 */
	Intent intent = new Intent();
	
	private boolean isPlay3d = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		fileback=findViewById(R.id.back);
		delete=findViewById(R.id.delete);
		select=findViewById(R.id.select);
		play3d = findViewById(R.id.play3d);
		photoicon = findViewById(R.id.photoicon);
		
		grid=findViewById(R.id.photo_files_grid_view);
		initlayout();
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		play3d.setOnClickListener(new Play3dClick());
		
		// The task starts before adapter is assigned. This works because onProgressUpdate runs on
		// the main thread, which cannot handle it until onCreate has returned.
		AsyncLoadedImage loadedImage = new AsyncLoadedImage();
		loadedImage.execute();
		adapter = new VideoAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickedImage=adapter.getItemL(position);
				// Cells carry the holder set in getView, so the check mark can be toggled directly
				// on the tapped view.
				VideoAdapter.ViewHolder holder=(VideoAdapter.ViewHolder) view.getTag();
				selectedVideo=gridVideoList.get(position);
				Log.e("******* viding******", "******"+VideoActivity.selectedVideo);
				// In selection mode a tap toggles membership. Both lists and the adapter's marked
				// positions change together, so the mark survives rebinding.
				if (isSelect){
					if (selectFileLs.contains(clickedImage)) {
						holder.checkImage.setVisibility(View.GONE);
						adapter.delNumber(""+position);
						selectFileLs.remove(clickedImage);
						selectedVideoPaths.remove(selectedVideo);
						
					} else{
						holder.checkImage.setVisibility(View.VISIBLE);
						adapter.addNumber(""+position);
						selectFileLs.add(clickedImage);
						selectedVideoPaths.add(selectedVideo);
					}
				}else{
					// The 3D toggle picks the player, and the path travels under the PlayPathKey
					// extra.
					intent.setClass(VideoActivity.this, isPlay3d ? Play3DActivity.class : MyVideoActivity.class);
					intent.putExtra("PlayPathKey", selectedVideo);
					startActivity(intent);
					VideoActivity.this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
				}
			}
			
		});
		
		
	}
	/**
	 * 布局适配方法
	 */
	private void initlayout() {


		// 设置标题图标布局规则
		RelativeLayout.LayoutParams photoicon_LP = new RelativeLayout.LayoutParams(
				(int) (screenHeight/9*1.3979), screenHeight/9);
		// With screenHeight=1080, screenHeight/9 is 120 by integer division, so the icon is 167x120.
		photoicon_LP.setMargins((int) (screenWidth*0.89), (int) (screenHeight*0.03), 0, 0);
		photoicon.setBackgroundResource(R.drawable.recordicon);
		photoicon.setLayoutParams(photoicon_LP);
		
		//设置 CLOSE布局规则
		RelativeLayout.LayoutParams fileback_LP = new RelativeLayout.LayoutParams(
				(int) (screenHeight*0.1125*1.236), (int) (screenHeight*0.1125));
		// At 1920x1080 the close button is 150x121, with a left margin of 124 and a top margin of
		// 54.
		fileback_LP.setMargins((int)(screenWidth*0.065), (int)(screenHeight*0.05), 0, 0); 
		fileback.setLayoutParams(fileback_LP);
		
		//设置 delete布局规则
		RelativeLayout.LayoutParams delete_LP = new RelativeLayout.LayoutParams(
				(int) (screenHeight*0.114*2.3287),(int) (screenHeight*0.114));
		// With screenWidth=1920 and screenHeight=1080: 1795.2 - 200.19 - 2*247.47 gives a left margin of 1100. Select
		// sits one 247-pixel step further right.
		delete_LP.setMargins((int)(screenWidth*0.935-screenHeight*0.114*1.626-(screenHeight*0.114/2+screenHeight*0.114*1.51)*2),(int) (screenHeight*0.05), 0, 0);
		delete.setLayoutParams(delete_LP);
		
		RelativeLayout.LayoutParams play3d_LP = new RelativeLayout.LayoutParams((int) (screenHeight*0.114*2.3287), (int) (screenHeight*0.114));
		// At 1920x1080 this button is 286x123 and starts 864 pixels from the left.
		play3d_LP.setMargins((int)(screenWidth*0.45), (int) (screenHeight*0.05), 0, 0);
		play3d.setLayoutParams(play3d_LP);

		//设置 select布局规则
		RelativeLayout.LayoutParams select_LP = new RelativeLayout.LayoutParams(
				(int) (screenHeight*0.114*2.3287),(int) (screenHeight*0.114));
		// This subtracts one step less than delete does, giving a left margin of 1347 at
		// 1920x1080.
		select_LP.setMargins((int)(screenWidth*0.935-screenHeight*0.114*1.626-(screenHeight*0.114/2+screenHeight*0.114*1.51)),(int) (screenHeight*0.05), 0, 0);
		select.setLayoutParams(select_LP);
		
		//设置 列表布局规则
		RelativeLayout.LayoutParams grid_LP = new RelativeLayout.LayoutParams(
                (int) (screenWidth - screenWidth * 0.065 * 2.0), (int) ((screenHeight * 0.65)));
        // With screenHeight=1080 the top margin is 0.218*screenHeight = 235 and the grid height is 702. Spacing is
        // screenHeight*0.02 = 21.
        grid_LP.setMargins((int) (screenWidth * 0.065), 
        		(int)(screenHeight * 0.05 + screenHeight * 0.07 * 2.4),
        		0, 0);
        grid.setHorizontalSpacing((int) ((screenHeight * 0.6 / 30.0)));
        grid.setVerticalSpacing((int) ((screenHeight * 0.6 / 30.0)));
        // The grid width is the screen width minus 0.065 of it on each side, so 1670 at 1920 wide.
        grid.setLayoutParams(grid_LP);
		
	}
	
	
	/**
	 * 删除提示框
	 * @param builder
	 * @return
	 */
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		// The confirm action first has the adapter drop the marked thumbnails. It then deletes and
		// rescans each thumbnail file and each video file, and leaves selection mode.
		return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This must run before selectFileLs is emptied below, since the adapter matches
				// entries by these same instances.
				adapter.deletePhoto(selectFileLs);
				for (LoadVideo loadVideo : selectFileLs) {
					
					File file = new File(loadVideo.getFileName());
					file.delete();
					updateGallery(file.getAbsolutePath());
				}
				// removeAll called with the list itself empties it.
				selectFileLs.removeAll(selectFileLs);
				// Removing the deleted paths keeps gridVideoList aligned with the adapter's
				// positions.
				for (String videoPath : selectedVideoPaths) {
					   if(gridVideoList.contains(videoPath)) {
						   gridVideoList.remove(videoPath);	
					   }
					}
				for (String videoPath : selectedVideoPaths) {
					
					File mov = new File(videoPath);
					mov.delete();
					updateGallery(mov.getAbsolutePath());
				}
				selectedVideoPaths.removeAll(selectedVideoPaths);

				// Leaving selection mode mirrors SelectListener's off branch; deletePhoto has
				// already cleared the adapter's marks.
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				
			}
		});
	}
	
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					// Empty handler; the dialog closes by itself when a button is pressed.
					public void onClick(DialogInterface dialog,int which) { 
						} 
					});
	}
	
	private void updateGallery(String filename )//filename是我们的文件全名，包括后缀哦
	{

	  // Asks the media scanner to re-index the path so the media store matches the file's current
	  // state. The completion callback does nothing.
	  MediaScannerConnection.scanFile(this,
	                                    new String[] { filename }, null,
	                                    new MediaScannerConnection.OnScanCompletedListener() {
	                                        public void onScanCompleted(String path, Uri uri) {
	                                        }
	  });

	}
	
	

	/**
	 * 返回按键监听
	 * 
	 *
	 */
	class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// overridePendingTransition must come right after finish for the animation to apply to
			// this exit.
			finish();
			VideoActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			
		}
		
	}
	
	
	/**
	 * Pairs an image path with its decoded bitmap: the grid shows the bitmap, and deletion uses
	 * the path.
	 */
	public class LoadVideo {
		private String fileName;
		private Bitmap bitmap;
		
		public LoadVideo(){}
		public LoadVideo(String fileName,Bitmap bitmap){			
			this.fileName = fileName;
			this.bitmap = bitmap;
		}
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
		/**
		 * Hashes by file name, so getFileName must not be null. equals is inherited, so list
		 * lookups such as contains and remove match only the same instance.
		 */
		public int hashCode(){
			return getFileName().hashCode();
		}
	}
	
  /**
   * The folder scan runs off the main thread. onProgressUpdate and onPostExecute run on the main
   * thread, and only they touch the adapter or show a toast.
   */
  class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean> {
		
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean isLoaded = false;
			
			File file = new File(path);
			if (!file.exists()){	
				file.mkdirs();
			}
			File[] files = file.listFiles();
			// listFiles returns null when the path is not a listable folder, for instance if
			// mkdirs failed; the task then reports no videos.
			if (files == null) {
				return false;
			}
			Arrays.sort(files, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Sorts newest first. The long difference is reduced to its sign because
					// casting it to int could overflow and flip the order. If f2 was modified
					// later, diff > 0 returns 1 and f1 is placed after f2.
					long diff = f2.lastModified()-f1.lastModified();
					if ( diff > 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}
			});
			for (int i = 0; i < files.length; i++) {					
				if (files[i].isFile()) {
					String videoname = files[i].getName();
					
					if (videoname.endsWith(".mov")||videoname.endsWith(".mp4")
							||videoname.endsWith(".avi")) {//筛选视频
						  // Videos are only collected here; one is shown only if a thumbnail
						  // matches it below.
						  videolist.add(files[i].getAbsolutePath());
					}
					if (videoname.endsWith(".jpg")||videoname.endsWith(".png")) {//筛选图片
						String fileName = files[i].getAbsolutePath();
						BitmapFactory.Options opts = new BitmapFactory.Options();
				    	// Decodes at half width and height, a quarter of the pixels, to keep
				    	// thumbnail memory down.
				    	opts.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
						// An image that fails to decode is dropped, so its video never appears.
						if (bitmap!=null) {
							LoadVideo thumbnail = new LoadVideo(fileName,bitmap);
							photolist.add(thumbnail);
						}

					}
				}
			}
			
			// 视频与同名缩略图配对
			for (String videoPath : videolist) {
				   // Cutting the last four characters strips a dot and a three-letter extension.
				   // /r/a.mp4 and /r/a.jpg both become /r/a and pair.
				   String videobase = videoPath.substring(0, videoPath.length() -4);

				   for (LoadVideo thumb : photolist) {
					    String thumbBase =  thumb.getFileName();
				        thumbBase = thumbBase.substring(0, thumbBase.length() -4);

				   // The first matching thumbnail wins. Two videos sharing a base name, such as
				   // a.mov and a.mp4, both pair with the same thumbnail object.
				   if (videobase.equals(thumbBase)) {
					   gridVideoList.add(videoPath);
					   // The path is appended before publishing, so gridVideoList already holds
					   // index i when the adapter receives item i.
					   publishProgress(thumb);
					   isLoaded = true;
					   break;
				   }
				   
				   }

			}

			return isLoaded;
		}
		@Override
		public void onProgressUpdate(LoadVideo... values) {
			for (LoadVideo value : values) {
				adapter.addPhoto(value);
			}
		}
		@Override    
	    protected void onPostExecute(Boolean isLoaded){
			// isLoaded is false when the folder could not be listed or no video found a thumbnail.
			if (!isLoaded)
				Toast.makeText(VideoActivity.this, "No Video", Toast.LENGTH_SHORT).show();
	    }
		
	}
	
	/**
	 * 选择图片
	 * 
	 *
	 */
	class SelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Entering selection mode needs at least one item. Leaving it resets both button
			// images and, when items exist, clears all marks and both selection lists.
			if (!isSelect){
				int count = adapter.getCount();
				if (count!=0){
					isSelect = true;
					select.setBackgroundResource(R.drawable.selectpress);
				}
			}else{	
				isSelect = false;

				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				
				int count = adapter.getCount();
				if (count!=0){
					
					adapter.clear();
					selectFileLs.removeAll(selectFileLs);
					selectedVideoPaths.removeAll(selectedVideoPaths);
				}

			}
		}
		
	}
	
	
	private class Play3dClick implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {

			// This only changes which player the next tap opens; the button image shows the
			// current choice.
			isPlay3d = !isPlay3d;
			if (isPlay3d) {
				play3d.setBackgroundResource(R.drawable.playvr_sel);
			} else {
				play3d.setBackgroundResource(R.drawable.playvr_nor);
			}
		}

	}
	
	
	/**
	 * 删除图片
	 * 
	 *
	 */
	class DeleteListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Does nothing outside selection mode. With nothing marked it prompts the user to
			// select; otherwise it asks for confirmation before anything is removed.
			if (isSelect){
				delete.setBackgroundResource(R.drawable.delete_bg);
				if (selectFileLs.isEmpty()) {
					Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder builder =new AlertDialog.Builder(VideoActivity.this).setTitle("Tips");
	 				setPositiveButton(builder);
	 				setNegativeButton(builder);
	 				AlertDialog dialog = builder.create();
					dialog.show();	
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	    // super.onBackPressed finishes the activity, so the transition set after it applies to
	    // that exit, as in BackListener.
	    super.onBackPressed();
	    System.out.println("按下了back键   onBackPressed()");
	    VideoActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}
	
}
