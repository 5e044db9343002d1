/*
 * Lists, downloads and manages media files on a drone's SD card over the LogicWiFi link, in photo
 * or video mode, and shows the local copies in a grid. onCreate registers the activity as the
 * LogicWiFi callback target and asks for the card listing. CallbackSdCarFileInFo then fills
 * SdFileList, a queue that CallbackSdCarDlState drains one file per completion event, recording
 * each in mLocalList and rescanning the local folder with an AsyncTask that adds tiles to the
 * ScanAdapter. Tapping a tile opens a download dialog or a viewer depending on its load mode (1
 * not downloaded, 2 downloading, 3 downloaded). In select mode the selection list drives batch
 * download (video only, queued in mediaList), media scanning and deletion, with UI updates posted
 * through mHandler.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.utils.MediaScannerNotifier;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renberio.adapter.ScanAdapter;
import com.renberio.symasdcard.ScanImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class NewLibSdCardActivity extends Activity implements LogicWiFi.LogicWiFiInterface ,
		AdapterView.OnItemClickListener{
	
	/**
	 * Message codes that mHandler.handleMessage dispatches on; UPDATE is sent when a
	 * MediaScannerNotifier scan finishes.
	 */
	private static final int REFRESH = 18;
	private static final int DOWNLOAD = 17;  //下载SD卡列表中的下一个文件
	private static final int PERCENT = 19;         //进度条刷新
	private static final int FINISHDOWNLOAD = 20;   //文件下载完成后刷新
	private static final int UPDATE = 0x1222;
	
	/**
	 * Last percent computed in CallbackSdCarDlState, kept as a float and also reused by the
	 * cancel-download dialog.
	 */
	private float downloadPercent = 0 ;    //文件下载进度
	private GridView scangrid ;   //照片媒体库
	private Button scanback ;     //返回按钮 
	private Button selectbtn ;    //选择按钮
	private Button deletebtn ;    //删除按钮
	private Button addSnapot ;    //下载按钮
	private ScanAdapter scanadapter ;//图片适配器
	/**
	 * Set on every grid tap; outside select mode, progress events are applied to it when the
	 * event's file name matches its name.
	 */
	private ScanImage currentfile ;//记录正在下载的文件
	private ScanImage mediaImage ;
	private int currentposition = 0 ;//当前下载文件的position
	
	public static final String SCAN_PHOTO = "photTag";
	/**
	 * Comes from the SCAN_PHOTO intent extra and picks the folder, the listing type and the async
	 * loader used throughout.
	 */
	private boolean isPhoto = false ; //记录进入照片还是视频模式
	private boolean isSelect = false ;//选择与非选择模式
	private ImageView photoicon ;
	
	/**
	 * Read from MainActivity's static fields once, when this activity object is constructed, and
	 * used by initlayout for all sizing.
	 */
	private int screenWidth = MainActivity.width;//获取屏幕的宽
	private int screenHeight = MainActivity.height;//获取屏幕的高
	
	/**
	 * The index of each entry is the `which` value that the downloading and downloaded listeners
	 * switch on.
	 */
	private final String[] clickfunc ={"Cancel Download","Return"};//下载界面功能
	private final String[] clickdownload ={"Download","Return"};//下载后的功能
	
	/**
	 * While true, onItemClick refuses taps with a toast, so a single-file download cannot be
	 * interrupted by another tap.
	 */
	private boolean isDownLoading = false; //初始的时候当前没有正在下载的录像
	private  LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
	public ImageLoader imageLoader =  ImageLoader.getInstance() ;
	private List<ScanImage> selectfilesList = new ArrayList<ScanImage>() ;//选择的文件集合
	private ArrayList<ScanImage> currentfileList = new ArrayList<ScanImage>() ;//当前文件集合，此集合一直递增，删除得用到ScanAdapter集合
	/**
	 * SdFileList holds card files still to fetch, and mLocalList holds those finished this
	 * session; the size of mLocalList caps how many local files the loaders show.
	 */
	private ArrayList<LogicWiFi.lgSdCarFileNode> SdFileList = new ArrayList<LogicWiFi.lgSdCarFileNode>(); //SD卡文件
	private ArrayList<LogicWiFi.lgSdCarFileNode> mLocalList   = new ArrayList<LogicWiFi.lgSdCarFileNode>() ;//本地的文件
	private List<ScanImage> filesList = new ArrayList<ScanImage>();
	/**
	 * Video download queue used in select mode; the head is the file in flight.
	 */
	private List<ScanImage> mediaList = new ArrayList<ScanImage>();
    private boolean isdownloaded = false ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//每次创建活动的时候保证进入系统的时候屏幕不会被锁定
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		setContentView(R.layout.filesphoto);
		selectbtn = this.findViewById(R.id.select);
		deletebtn = this.findViewById(R.id.delete);
		scanback = this.findViewById(R.id.back);
		photoicon = this.findViewById(R.id.photoicon);
		scangrid = this.findViewById(R.id.photo_files_grid_view);
		addSnapot = this.findViewById(R.id.addSnapot) ;
		
		initlayout() ;
		// The activity becomes the callback target and sets the download folders before the
		// listing request further down is sent.
		mLogicWiFi.Interface = NewLibSdCardActivity.this ;
		mLogicWiFi.SdPhotoDlPath = FileManageSys.get_sdsnapshot_path();
		mLogicWiFi.SdRecordDlPath = FileManageSys.get_sdrecord_path();
		
		// Missing extra defaults to photo mode.
		isPhoto = getIntent().getBooleanExtra(SCAN_PHOTO, true);
		
		if(isPhoto){
			photoicon.setBackgroundResource(R.drawable.photoicon);
		}else{
			photoicon.setBackgroundResource(R.drawable.recordicon);
		}
		
		// The listing is requested only when connected and either the protocol is below 3, or it
		// is 3 and this client holds control privilege.
		if (mLogicWiFi.IsConnect() == 1)
		{
			if (((mLogicWiFi.Protocol() == 3) && (mLogicWiFi.IsCtrlPrivilege())) || (mLogicWiFi.Protocol() < 3))
			{
				// 0 asks for the photo listing, 1 for recordings.
				mLogicWiFi.GetSdCarPathInfo(isPhoto ? 0 : 1);
			}
			
		}
		
		// The adapter starts empty; tiles arrive later from the async loaders via addFiles.
		scanadapter = new ScanAdapter(this);
	
		//添加监听事件
		selectbtn.setOnClickListener(new SelectListener());//选择按钮的监听事件
		deletebtn.setOnClickListener(new DeleteListener());//删除按钮的监听事件
		scangrid.setAdapter(scanadapter); //适配器
		scangrid.setOnItemClickListener(this);
		addSnapot.setOnClickListener(new MediaOnClickListener()) ;
	}
	
	/**
	 * 设置界面的位置
	 */
	private void setLayout(int l,int t,int width,int height,View v){
		// New RelativeLayout params replace whatever the view had, positioning it by absolute left
		// and top margins.
		LayoutParams p = new LayoutParams(width,height);
		p.setMargins(l, t, 0, 0);
		v.setLayoutParams(p);
	}

	private void initlayout(){
		
		
		// Everything is sized from screen height and placed from screen width. On a 1920x1080
		// screen buttonHeight=75, iconHeight=108 and buttonTop=140. The back button is about 122 wide at x≈1673, and each
		// further button steps left by 2.3287*buttonHeight+buttonHeight≈250, putting select at 1423, delete at 1173
		// and download at 924.
		int buttonHeight = (int)(screenHeight*0.07);
		int iconHeight = screenHeight/10;
		int buttonTop = (int)(screenHeight*0.13);
		
		// On a 1920x1080 screen the mode icon is 151x108 at (124, 118).
		setLayout((int)(screenWidth*0.065), (int)(screenHeight*0.11), (int)(iconHeight*1.4), iconHeight, photoicon);
		setLayout((int)(screenWidth*0.935-buttonHeight*1.626f), buttonTop, (int)(1.626*buttonHeight), buttonHeight, scanback);
		setLayout((int)(screenWidth*0.935-buttonHeight*1.626f-2*(buttonHeight*2.3287+buttonHeight)), buttonTop, (int)(2.3287*buttonHeight), buttonHeight, deletebtn);
		setLayout((int)(screenWidth*0.935-buttonHeight*1.626f-(buttonHeight*2.3287+buttonHeight)), buttonTop, (int)(2.3287*buttonHeight), buttonHeight, selectbtn);
		setLayout((int)(screenWidth*0.935-buttonHeight*1.626f-3*(buttonHeight*2.3287+buttonHeight)), buttonTop, (int)(2.3287*buttonHeight), buttonHeight, addSnapot);
		
		LayoutParams gridParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		// On 1920x1080 the grid is 1670x702, placed at (124, 253) just below the button row, with
		// 21 px spacing between cells.
		gridParams.height = (int)(screenHeight*0.65);
		gridParams.width = (int)(screenWidth-screenWidth*0.065*2);
		gridParams.setMargins((int)(screenWidth*0.065), (int)(screenHeight*0.13+screenHeight*0.07*1.5), 0, 0);
		scangrid.setHorizontalSpacing((int)(screenHeight*0.6/30));
		scangrid.setVerticalSpacing((int)(screenHeight*0.6/30));
		scangrid.setLayoutParams(gridParams);
		
	}
	
	//从资源列表中添加文件信息到views中
	private void updateLocalImage(){
			
		// Chooses the loader that matches the current mode; both rescan the whole folder.
		if(isPhoto){
			new AsyncLoadedPhotoImage().execute();
		}else{
			new AsyncLoadedVideoThumbImage().execute();
		}
	}
	
	     //添加文件到资源列表，更新视图
	   @Override
	   public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo parameter){
		
			// A null reply or an empty node list is ignored and leaves both queues untouched.
			if ( parameter != null && parameter.NodeList.length > 0)
			{
				// SdFileList is a queue whose head is the file currently being fetched. Locks are
				// taken SdFileList first, then mLocalList; keep that order everywhere.
				synchronized(SdFileList)
				{
					// Even 0 or 1 marks the start of a new listing, so the old queue and finished
					// list are cleared; other values append this batch to the queue.
					if (parameter.Even == 1 || parameter.Even == 0)
					{
						synchronized(mLocalList) { mLocalList.clear(); }
						SdFileList.clear();
					}
					for (int i = 0 ; i < parameter.NodeList.length ; i ++)
					{
						SdFileList.add(parameter.NodeList[i]);
					}
				}
				// Fetching starts when Even is 3 or 4, or when this batch alone holds every file,
				// e.g. AllCount 12 delivered as 12 nodes at once.
				if ((parameter.Even == 4) || (parameter.Even == 3) || (parameter.NodeList.length == parameter.AllCount))
				{
					synchronized(SdFileList)
					{
						if (SdFileList.size() > 0)
						{
							isdownloaded  = false ;
							LogicWiFi.lgSdCarFileNode file = SdFileList.get(0);
							// FileType 1 is fetched whole and FileType 2 only as a thumbnail; any
							// other type is left at the head with nothing requested.
							if (file.FileType == 1) mLogicWiFi.SdCarFileDownloadStart(file.FileName);
							else if (file.FileType == 2) mLogicWiFi.SdCarRecordThumbnail(file.FileName);
						}
					}
				}
			}
			
	   }
	
       //异步加载本地录像缩略图
	   class AsyncLoadedVideoThumbImage extends AsyncTask<Object, ScanImage, Boolean> {
			/**
			 * Runs off the UI thread: lists the recording folder, sorts it newest first and
			 * publishes a tile for each thumbnail image among the first mLocalList.size() entries.
			 */
			@Override
			protected Boolean doInBackground(Object... params) {
				
				File files[] = new File(mLogicWiFi.SdRecordDlPath).listFiles();
				
				// An empty folder returns false, which makes onPostExecute disable the select and
				// delete buttons.
				if(files.length == 0)
					return false ;
				
				// 按修改时间从新到旧排序
				Arrays.sort(files, new Comparator<File>() {
					public int compare(File f1, File f2) {
						// Comparing the sign of the long difference avoids casting it to int,
						// which could overflow and invert the order.
						long diff = f2.lastModified() - f1.lastModified();
						if (diff > 0)
							return 1;
						else if (diff == 0)
							return 0;
						else
							return -1;
					}
				});	
	            
				boolean isImageFile = false;
				// The loop reads only as many entries as files finished this session (mLocalList
				// size, which grows meanwhile), no more than were listed, from the newest end.
				for(int i=0;i<mLocalList.size() && i<files.length;i++){
					if (files[i].isFile()) {
						File file = files[i];
						String fileName = file.getName();
						if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
							isImageFile = true;
							String path = file.getAbsolutePath();
							// A thumbnail "clip.mp4.jpg" gives videoName "clip.mp4"; if that video
							// is present the tile is mode 3 at 100%, otherwise mode 1 at 0% with
							// only the thumbnail local.
							String videoName = fileName.substring(0, fileName.lastIndexOf(".")) ; //去掉后缀
							boolean videoExists = new File(mLogicWiFi.SdRecordDlPath+videoName).exists(); 
							ScanImage image ;
							if(videoExists){
								image = new ScanImage(path,mLogicWiFi.SdRecordDlPath+videoName ,videoName, 3, 100);
							}else{
								image = new ScanImage(path,mLogicWiFi.SdRecordDlPath+videoName ,videoName, 1, 0);
							}
							
							// Each tile goes to onProgressUpdate on the UI thread, because the
							// adapter must not be touched from this background thread.
							publishProgress(image);
						}
					}
				}
				// True when at least one image was seen in the scanned range.
				return isImageFile;
			}
	
			@Override
			public void onProgressUpdate(ScanImage... results) {
				// Runs on the UI thread and appends tiles as they are published.
				for (ScanImage image : results)
					 scanadapter.addFiles(image);
			}
	
			@Override
			protected void onPostExecute(Boolean result) {
				// No images means there is nothing to select or delete; otherwise select is
				// enabled and its idle image restored unless select mode is on.
				if (!result) {
					deletebtn.setEnabled(false);
					selectbtn.setEnabled(false);
				} else {
					if(!isSelect){
						selectbtn.setBackgroundResource(R.drawable.selectoff);
				    }
					selectbtn.setEnabled(true);
				}
			}
		}
   
	/**
		 * 异步加载本地照片集合
		 */
	   class AsyncLoadedPhotoImage extends AsyncTask<Object, ScanImage, Boolean> {
	    	/**
	    	 * Same scan as the video loader over the photo folder, but each image is itself the
	    	 * downloaded file: mode 3, 100%, and a null video path.
	    	 */
	    	@Override
	    	protected Boolean doInBackground(Object... params) {
	    		
	    		File files[] = new File(mLogicWiFi.SdPhotoDlPath).listFiles();
	    		
	    		if(files.length == 0)
	    			return false ;
	    		
	    		// 按修改时间从新到旧排序
	    		Arrays.sort(files, new Comparator<File>() {
	    			public int compare(File f1, File f2) {
	    				long diff = f2.lastModified() - f1.lastModified();
	    				if (diff > 0)
	    					return 1;
	    				else if (diff == 0)
	    					return 0;
	    				else
	    					return -1;
	    			}
	    		});	
	    		boolean isImageFile = false;
	    		// The loop reads only as many entries as files finished this session (mLocalList
	    		// size, which grows meanwhile), no more than were listed, from the newest end.
	    		for(int i=0;i<mLocalList.size() && i<files.length;i++){
	    			if (files[i].isFile()) {
	    				File file = files[i];
	    				String fileName = file.getName();
	    				if (fileName.endsWith(".jpg") || fileName.endsWith(".png")) {
	    					isImageFile = true;
	    					String path = file.getAbsolutePath();
	    					// The null video path is what onItemClick and the delete handler use
	    					// to tell photo tiles from video tiles.
	    					publishProgress(new ScanImage(path,null,fileName, 3, 100));
	    				}
	    			}
	    		}
	    		return isImageFile;
	    	}
	
	    	@Override
	    	public void onProgressUpdate(ScanImage... results) {
	    		for (ScanImage image : results)
	    			scanadapter.addFiles(image);
	    	}
	
	    	@Override
	    	protected void onPostExecute(Boolean result) {
	    		if (!result) {
	    			deletebtn.setEnabled(false);
	    			selectbtn.setEnabled(false);
	    		} else {
	    			if(!isSelect){
	    				selectbtn.setBackgroundResource(R.drawable.selectoff);
	    			}
	    			selectbtn.setEnabled(true);
	    		}
	    	}
	    }
	
	
		/**
		 * Toggles the tapped tile in selectfilesList, keeping the adapter's number marks (keyed by
		 * the position as a string) and the holder's check icon in step, then refreshes the
		 * buttons.
		 */
		public void selectItemClick(ScanAdapter.ScanHolder holder,ScanAdapter scanadapter,int position){
			
			// Adopts the adapter passed in, which onItemClick supplies as the same field.
			this.scanadapter = scanadapter ;
			ScanImage currentF = scanadapter.getItem(position);
			Log.e("selectitem", "selectfilesList.contains(currentfile) "+selectfilesList.contains(currentF));
				if(selectfilesList.contains(currentF)){
		            holder.selecticon.setVisibility(View.GONE);
		            this.scanadapter.delNumber(""+position);
		            selectfilesList.remove(currentF);
		        }else{
		        	this.scanadapter.addNumber(""+position);
		        	selectfilesList.add(currentF);
		        	holder.selecticon.setVisibility(View.VISIBLE);
		        }
				
		    // Download and delete are enabled exactly while at least one file is selected.
		    if(selectfilesList.size() != 0){
		    	addSnapot.setBackgroundResource(R.drawable.down_sel);
		    	addSnapot.setEnabled(true) ;
		    	deletebtn.setBackgroundResource(R.drawable.deletepress) ;
				deletebtn.setEnabled(true);
			 }else{
				addSnapot.setBackgroundResource(R.drawable.down_nor);
				addSnapot.setEnabled(false) ;
				deletebtn.setBackgroundResource(R.drawable.deleteoff);
				deletebtn.setEnabled(false) ;
			 }
		}
	
	    //GridView item的点击事件
	
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    	
	    	// A single-file download in progress blocks every tap until it completes or a
	    	// downloaded tile resets the flag.
	    	if(isDownLoading){
	    		Toast.makeText(this, "The last video have not download,please Waiting for a moment..", Toast.LENGTH_SHORT).show();
	    		return ;
	    	}
	    	
	    	currentposition = position ;
	    	currentfile = scanadapter.getItem(position);
	    	// currentfileList records each tapped item once and is never shrunk here.
	    	if(!currentfileList.contains(scanadapter.getItem(position))){
	    		currentfileList.add(scanadapter.getItem(position));
	    	}
	    	// Mode 1 (not downloaded) toggles selection in select mode, otherwise offers
	    	// Download/Return.
	    	if(currentfile.getLoadmode() == 1){
	    		if(isSelect){
	    			selectItemClick((ScanAdapter.ScanHolder) view.getTag(),scanadapter,position);
	    		}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Options") ;
					builder.setItems(clickdownload, downloaded) ;
					AlertDialog alert = builder.create() ;
					alert.show() ;
	    		}
		   }else if(currentfile.getLoadmode() == 2){
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle("Options") ;
			   builder.setItems(clickfunc, downloading) ;
			   builder.show() ;
		    }else if(currentfile.getLoadmode() == 3){ //已经下载，进入大图预览模式
		    	// Tapping a finished tile clears the busy flags, so a stuck isDownLoading is also
		    	// released here.
		    	isDownLoading = false ;
		    	scanadapter.isDownloadStatus = false ;
		    	if(isSelect){
		    		selectItemClick((ScanAdapter.ScanHolder) view.getTag(),scanadapter,position);
		    	}else{
		    		// Video tiles open the player on the recording folder plus file name; photo
		    		// tiles open the pager at this position with sdcard set to true.
		    		if(currentfile.getVideoPath() != null){
		    			String path = mLogicWiFi.SdRecordDlPath+currentfile.getFileName() ;
		    			Intent intent = new Intent(this,MyVideoActivity.class);
		    			intent.putExtra("PlayPathKey", path);
		    			startActivity(intent) ;
		    		}else{
						Intent intent = new Intent(this,ImagePagerActivity.class);
						intent.putExtra("image_index", currentposition);
						intent.putExtra("filename", currentfile.getFilename());
						intent.putExtra("modechose", false);
						intent.putExtra("sdcard", true);
						startActivity(intent);	
		    		}
		    	}
		    }
	    }
	    
	    /**
	     * Leaves select mode, resets the three button images, disables delete and empties the
	     * selection.
	     */
	    public void cancelSelect(){
	    	isSelect = false ;
	    	addSnapot.setBackgroundResource(R.drawable.down_nor);
	    	selectbtn.setBackgroundResource(R.drawable.selectoff);
	    	deletebtn.setBackgroundResource(R.drawable.deleteoff);
			deletebtn.setEnabled(false) ;
			selectfilesList.clear();
	    }
	    
	/**
	 * These LogicWiFiInterface callbacks are not used by this screen and are left empty.
	 */
	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] parameters){

		}
		@Override
		protected void onDestroy() {

			// Clears the adapter's static picList and both image loader caches, so thumbnails are
			// not carried into the next visit.
			super.onDestroy();

			ScanAdapter.picList.clear();
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
		}

		@Override
		public void onBackPressed() {

			super.onBackPressed();
		}
		@Override
		public void CallbackUpgrade(int paramInt1, int paramInt2){

		}

		@Override
		public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo parameter){

		}

		@Override
		public void CallbackCapturePhoto(String path){

		}

		@Override
		public void CallbackConnectState(int state){

		}

		@Override
		public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo info, byte[] data){

		}

		@Override
		public void CallbackRecYuv(byte[] data, int width, int height){

		}

		@Override
		public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo parameter){

		}

		@Override
		public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo parameter){

		}

		@Override
		public void CallbackStream(LogicWiFi.lgFrameInFo info, byte[] data){

		}
	
		/**
		 * The slide animations apply because overridePendingTransition is called straight after
		 * finish.
		 */
		public void onClick(View v) {
			//返回事件
			if(v.getId() == R.id.back){
				finish() ;
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_down);
			}
		}
	
		//设置文件的下载进度
	     private void updateFileProgress(ScanImage curfile ,boolean isSelect ,float progress){
	    	 // The float is truncated, so 99.7 shows as 99 and only a value of at least 100 marks
	    	 // the file finished.
	    	 int percent = (int)progress ;
	    	 curfile.setLoadProgress(percent);
	    	 if(progress >= 100){
	    		 curfile.setLoadProgress(percent);
	    		 curfile.setLoadmode(3);  //3是下载完成
	    		 if(curfile.getLoadmode() == 3){
	    			 // In select mode a finished file is handed to MediaScannerNotifier under the
	    			 // recording folder, and UPDATE is posted when the scan ends.
	    			 if(isSelect){
	    				 new MediaScannerNotifier(NewLibSdCardActivity.this, mLogicWiFi.SdRecordDlPath+curfile.getFilename(), new MediaScannerNotifier.ScanListener() {
	    					 @Override
	    					 public void onScanFinish() {
	    						 mHandler.sendEmptyMessage(UPDATE);
	    					 }
	    				 }) ;
	    			 }
	    			 // Clearing the flag here is what re-enables grid taps after a download.
	    			 isDownLoading = false ;
	    		 }
	    	 }
	    	 // Every progress step redraws the grid, not only completion.
	    	 scanadapter.notifyDataSetChanged() ;
	     }
    
         //记载文件下载或拷贝进度,然后更新press
	   @Override
	   public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState parameter){
		
				// FileType 3 events carry transfer progress; e.g. 3 MB received of 12 MB gives
				// downloadPercent 25.0.
				if(parameter.FileType == 3){
					downloadPercent = parameter.RecvSize * 1.0f / parameter.FileSize * 100;
					if(isSelect && mediaList.size() > 0){
						// In select mode mediaList is the download queue and its head is the file
						// in flight. An Even below 0, or of 3 or 4, ends that file: it is
						// finalised and removed, and the next head is requested. With the queue
						// empty, the transfer is the tapped tile's, as outside select mode.
						if(parameter.Even < 0 || parameter.Even == 3 || parameter.Even == 4){
							updateFileProgress(mediaList.get(0), isSelect,downloadPercent) ;
							mediaList.remove(0) ;
							if(mediaList.size()>0){
								isDownLoading = true ;
				   				mediaList.get(0).setLoadmode(2);  //2是正在下载
								mediaList.get(0).setLoadProgress(0);
								scanadapter.refreshadapter() ;
								mLogicWiFi.SdCarFileDownloadStart(mediaList.get(0).getFileName());
							}
						}else{
							if(mediaList.size() >0){
								updateFileProgress(mediaList.get(0), isSelect, downloadPercent); 
							}
						}
						
					}else{
						// Outside select mode, a negative Even resets the current tile to 0% (-7
						// also shows a timeout toast); otherwise progress is applied only when
						// names match.
						if(parameter.Even < 0){
							if(currentfile != null)currentfile.setLoadProgress(0) ;
							if(parameter.Even == -7) Toast.makeText(NewLibSdCardActivity.this, "The downLoads is timeout.Please return to the previous page and come in again ", Toast.LENGTH_SHORT).show();
						}else if (currentfile != null && currentfile.getFilename().equals(parameter.FileName)){
							updateFileProgress(currentfile, isSelect, downloadPercent);
						}
					}
				}
				// A finished transfer (Even 3 or 4) pops the head, records it in mLocalList,
				// reloads the grid and starts the next head, so the queue drains one file per
				// completion event.
				if(parameter.Even == 3 || parameter.Even == 4){
					
					LogicWiFi.lgSdCarFileNode file = null ;
					synchronized(SdFileList)
					{
						if (SdFileList.size() > 0)
						{
							file = SdFileList.get(0);
							SdFileList.remove(0);
						}
					}
					if (file != null)
					{
						// Each completion starts a fresh full-folder scan, which can show one more
						// file because mLocalList has grown.
						synchronized(SdFileList)
						{
							mLocalList.add(file) ;
							if(isPhoto){
								new AsyncLoadedPhotoImage().execute();
							}else{
								new AsyncLoadedVideoThumbImage().execute();
							}
						}
					}
					// Requests the new head using the same FileType rule as CallbackSdCarFileInFo.
					synchronized(SdFileList)
					{
						if (SdFileList.size() > 0)
						{
						LogicWiFi.lgSdCarFileNode nextFile = SdFileList.get(0);
						if (nextFile.FileType == 1)
						mLogicWiFi.SdCarFileDownloadStart(nextFile.FileName);
						else if (nextFile.FileType == 2)
						mLogicWiFi.SdCarRecordThumbnail(nextFile.FileName);
						}
					}

				}
			}
	   
	   	 /**
	   	  * First press enters select mode; second press clears the adapter's marks and leaves it.
	   	  */
	   	 private class SelectListener implements View.OnClickListener{

				@Override
				public void onClick(View v) {
					if(!isSelect){
						isSelect = true ;
						selectbtn.setBackgroundResource(R.drawable.selectpress);
					}else{
						scanadapter.clear() ;
						cancelSelect() ;
					}
				}
	   	 }
	   	 
	   	/**
	   	 * Built on the main thread, so handleMessage runs there; scanner callbacks post UPDATE
	   	 * instead of touching views from their own thread.
	   	 */
	   	Handler mHandler = new Handler() {
              @Override
               public void handleMessage(Message msg) {
            	   super.handleMessage(msg);
            	   
           	     switch (msg.what) {
           		
	           		// DOWNLOAD re-requests the current queue head with the same FileType rule.
	           		case DOWNLOAD:
	           			synchronized(SdFileList)
	           			{
	           				if (SdFileList.size() > 0)
	           				{
	           					isdownloaded  = false ;
	           					LogicWiFi.lgSdCarFileNode file = SdFileList.get(0);
	           					if (file.FileType == 1) mLogicWiFi.SdCarFileDownloadStart(file.FileName);
	           					else if (file.FileType == 2) mLogicWiFi.SdCarRecordThumbnail(file.FileName);
	           				}
	           			}
	           			break;
	           		case PERCENT:
	           			scanadapter.notifyDataSetChanged() ;
	           			break ;
	           		// REFRESH reloads the grid for the current mode.
	           		case REFRESH:
	           			
	           			isdownloaded  = true ;
	           			 if(isPhoto){
	           				new AsyncLoadedPhotoImage().execute();
	        			 }else{
	        				new AsyncLoadedVideoThumbImage().execute();
	        			 }
	           			break ;
	           		case UPDATE:
	           			 // Downloaded files leave the selection; e.g. [A(1), B(3)]: at i=1 B is
	           			 // removed, i equals the new size 1, so cancelSelect clears the rest.
	           			 if(isSelect){
	           				scanadapter.isDownloadStatus = true ;
	           				 for(int i=0;i<selectfilesList.size();i++){
	           					 if(selectfilesList.get(i).getLoadmode() == 3){
	           						selectfilesList.remove(selectfilesList.get(i)) ;
	           						if(i == selectfilesList.size()){
	           							cancelSelect() ;
	           						}else{
	           							i-- ;  // the next file has moved into index i
	           						}
	           					 }
	           				 }
		           			 scanadapter.notifyDataSetChanged() ;
			           		 Toast.makeText(NewLibSdCardActivity.this, "Copied successfully", Toast.LENGTH_SHORT).show();
			           		 // The adapter shows its download status for two seconds, then this
			           		 // runnable switches it off.
			           		 Runnable r = new Runnable() {
						    	@Override
						    	public void run() {
						    		scanadapter.isDownloadStatus = false ;
						    	}
							 } ;
							 new Handler().postDelayed(r, 2000) ;
	           			 }
	           			 
	           			break;
	           		case FINISHDOWNLOAD:
	           			scanadapter.refreshadapter();
	           			break ;
     
	           		}
              }
          };
	      
          /**
           * In select mode, downloaded items are media-scanned from the folder for the current
           * mode, while undownloaded videos are queued for download.
           */
          private class MediaOnClickListener implements View.OnClickListener{
  			@Override
  			public void onClick(View v) {
  				if(isSelect){
  					addSnapot.setEnabled(true) ;
  					for(int i = 0;i<selectfilesList.size();i++){
  						mediaImage = selectfilesList.get(i) ;
  						// Each finished file gets its own scan, so UPDATE may be posted once per
  						// file.
  						if(mediaImage.getLoadmode() == 3){
  							if(isPhoto){
  								new MediaScannerNotifier(NewLibSdCardActivity.this, mLogicWiFi.SdPhotoDlPath+mediaImage.getFilename(), new MediaScannerNotifier.ScanListener() {
		 							@Override
		 							public void onScanFinish() {
		 								 mHandler.sendEmptyMessage(UPDATE); 
		 							}
	  								});
  							}else{
  								new MediaScannerNotifier(NewLibSdCardActivity.this, mLogicWiFi.SdRecordDlPath+mediaImage.getFilename(), new MediaScannerNotifier.ScanListener() {
		 							@Override
		 							public void onScanFinish() {
		 								mHandler.sendEmptyMessage(UPDATE); 
		 							}
	  								});
  							}
  						}else if(mediaImage.getLoadmode() == 2 || mediaImage.getLoadmode() == 1){
  							if(!isPhoto && !mediaList.contains(mediaImage)){
  								// mediaList is the queue consumed by CallbackSdCarDlState; a file is
  								// queued once, and only a file that becomes the head is requested.
  								mediaList.add(mediaImage);
  								isDownLoading = true ;
  								mediaImage.setLoadmode(2);  //2是正在下载
  								mediaImage.setLoadProgress(0);
  								scanadapter.refreshadapter() ;
  								if(mediaList.size() == 1)
  									mLogicWiFi.SdCarFileDownloadStart(mediaList.get(0).getFileName());
  							}
  						}
  					}
  				}else{
  					// Outside select mode the button only disables itself.
  					addSnapot.setEnabled(false) ;
  				}
  			}	
          }
		
		//删除功能
		private class DeleteListener implements View.OnClickListener{
			
			@Override
			public void onClick(View v) {
				
				DialogInterface.OnClickListener deleteItemListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tiles are removed from the adapter first; with nothing selected the
						// handler stops there.
						scanadapter.deleteFiles(selectfilesList);
		                if(selectfilesList.isEmpty()){
		                	return ; 
		                }
	      				// Each selected file is deleted on the card by name through
	      				// DeleteSdCarFile.
	      				for(int j=0;j<selectfilesList.size();j++){
	      					mLogicWiFi.DeleteSdCarFile(selectfilesList.get(j).getFileName()) ;
	      				}
	      				for(ScanImage delFile : selectfilesList){
	      					if(delFile.getVideoPath() != null){
	      						File videoPath = new File(mLogicWiFi.SdRecordDlPath+delFile.getFileName()) ;
	      						if(videoPath.exists()){
	      							videoPath.delete() ;
	      						}
	      						// A video "clip.mp4" has its local thumbnail "clip.mp4.jpg", the
	      						// name the video loader strips back to "clip.mp4".
	      						String	delFilename = delFile.getFileName().substring(0,delFile.getFileName().indexOf(".")) +".mp4.jpg" ;
								File delthumbnail = new File(mLogicWiFi.SdRecordDlPath+delFilename) ;
								if(delthumbnail.exists()){
									delthumbnail.delete() ;
								}
	      					}else{
	      						File delFiles = new File(mLogicWiFi.SdPhotoDlPath+delFile.getFileName()) ;
	      						if(delFiles.exists()){
	      							delFiles.delete() ;
	      						}
	      					}
	      				}
	      				// 退出选择模式
	      				cancelSelect() ;
	      				// When the grid is left empty, select and delete are disabled as well as
	      				// reset.
	      				if(scanadapter.getCount() == 0){
	      					selectbtn.setBackgroundResource(R.drawable.selectoff);
	      					deletebtn.setBackgroundResource(R.drawable.deleteoff);
	      					selectbtn.setEnabled(false);
	      					deletebtn.setEnabled(false);
	      				}
					}
				};
				
				AlertDialog ad = new AlertDialog.Builder(NewLibSdCardActivity.this)
				.setTitle("Are you sure to delete the selected file?")
				.setPositiveButton("Yes", deleteItemListener)
				.setNegativeButton("No", null).create();
				ad.show(); 
				// The buttons exist only after show(), so the text colour is set afterwards.
				ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
				ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
			}
	
		}
		
		//视频正在下载功能列表
		private DialogInterface.OnClickListener downloading = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only reverts the tile to mode 1, keeping the last percent; no LogicWiFi
				// call is made here.
				switch (which) {
				case 0:  //取消下载
					if(currentfile.getLoadmode() == 2){ //判断当前是否在下载状态
						currentfile.setLoadmode(1);
						currentfile.setLoadProgress((int)downloadPercent);
						scanadapter.refreshadapter();
					}
					break;
				case 1:  
					break;
				}
			}
    };
	//视频下载功能列表
	private DialogInterface.OnClickListener downloaded = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Download works only in video mode: it marks the tile downloading, sets isDownLoading
			// and requests the file; in photo mode the choice does nothing.
			switch (which) {
			case 0:  //下载功能
				if(!isPhoto){
					isDownLoading = true ;
					currentfile.setLoadmode(2);
					currentfile.setLoadProgress(0);
					scanadapter.refreshadapter();
					mLogicWiFi.SdCarFileDownloadStart(currentfile.getFileName());
				}
				break;
			case 1:  //返回
				break;
			}
		}
};

}
