/*
 * Shows how many photos and videos exist and opens the matching browser when either tile is
 * tapped. onCreate builds the whole screen in code and sizes every view from the screen size
 * copied from MainActivity. On each onResume the static isSdCard picks the source. For local
 * storage, two background tasks scan folders and show their counts through publishProgress. For
 * the SD card, the activity registers itself as the LogicWiFi callback and asks the board, and the
 * answer arrives in CallbackSdCarBasicInFo. The photo and video lists are shared with
 * VideoTextTask and are cleared before it starts and after it reports.
 */
package com.renberio.ultradronenew;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows photo and video counts, taken either from the local folders or from the board's SD card,
 * as chosen by the static isSdCard.
 */
public class FilesActivity extends BaseActivity implements LogicWiFi.LogicWiFiInterface {
	private ImageView photoView, videoView;

	private TextView photoCountText, videoCountText;
	private Button backButton;
	private RelativeLayout layout;
	/**
	 * Copied from MainActivity's static size when the activity is constructed, so those values
	 * must be set before this screen opens.
	 */
	private int screenWidth = MainActivity.width;
	private int screenHeight = MainActivity.height;
	/**
	 * Local folders from FileManageSys. They are scanned only before Android 10.
	 */
	private String picpath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	/**
	 * Static, so the caller sets it before starting this activity, and it stays set for later
	 * launches until changed.
	 */
	public static boolean isSdCard = false;
	Integer photoCount, videoCount;
	/**
	 * One intent is reused by every navigation. Each click replaces only the extra it sets, and
	 * extras from earlier clicks stay on it.
	 */
	Intent intent = new Intent();
	private List<String> photolist = new ArrayList<String>();
	private List<String> videolist = new ArrayList<String>();
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
	private boolean isSupport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		layout.setBackgroundResource(R.drawable.filesbg);
		setContentView(layout);

		photoView = new ImageView(this);
		RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Worked for a 1920 × 1080 screen: the photo tile's left margin is 864 − 380.9 ≈ 483, both
		// tiles sit 396 from the top, and each is about 539 × 395, keeping a 1.3636
		// width-to-height ratio.
		photoParams.setMargins((int) (screenWidth * 0.45 - screenHeight * 0.266
				* 1.326), (int) (screenHeight * 0.734 / 2), 0, 0);
		photoParams.width = (int) (screenHeight * 0.366 * 1.3636);
		photoParams.height = (int) (screenHeight * 0.366);
		photoView.setLayoutParams(photoParams);
		videoView = new ImageView(this);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The video tile starts at 55% of the width, which is 1056 on a 1920-wide screen.
		videoParams.setMargins((int) (screenWidth * 0.55),
				(int) (screenHeight * 0.734 / 2), 0, 0);
		videoParams.width = (int) (screenHeight * 0.366 * 1.3636);
		videoParams.height = (int) (screenHeight * 0.366);
		videoView.setLayoutParams(videoParams);
		photoView.setBackgroundResource(R.drawable.filesphoto_bg);
		videoView.setBackgroundResource(R.drawable.filesrecord_bg);

		photoCountText = new TextView(FilesActivity.this);
		RelativeLayout.LayoutParams photoCountTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text size is height × 0.266 × 0.16, about 46 px on a 1080-high screen. Its box is
		// twice that, about 91 px wide, with the text centered.
		photoCountTextParams.setMargins(
				(int) (screenWidth * 0.45 - screenHeight * 0.266 * 1.326
						* 0.03),
				(int) (screenHeight * 0.734 / 2 + screenHeight * 0.266 * 0.78),
				0, 0);
		photoCountTextParams.width = (int) (screenHeight * 0.266 * 0.16 * 2);
		photoCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (screenHeight * 0.266 * 0.16));
		photoCountText.setGravity(Gravity.CENTER);
		photoCountText.setTextColor(getResources().getColor(R.color.black));
		photoCountText.setLayoutParams(photoCountTextParams);
		videoCountText = new TextView(this);
		RelativeLayout.LayoutParams videoCountTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoCountTextParams.setMargins(
				(int) (screenWidth * 0.55 + screenHeight * 0.266 * 1.326
						* 0.98),
				(int) (screenHeight * 0.734 / 2 + screenHeight * 0.266 * 0.78),
				0, 0);
		videoCountTextParams.width = (int) (screenHeight * 0.266 * 0.16 * 2);
		videoCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(float) (screenHeight * 0.266 * 0.16));
		videoCountText.setGravity(Gravity.CENTER);
		videoCountText.setTextColor(getResources().getColor(R.color.black));
		videoCountText.setLayoutParams(videoCountTextParams);

		backButton = new Button(this);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.setMargins((int) (screenWidth * 0.02),
				(int) (screenHeight * 0.07), 0, 0);
		// The back button is a tenth of the screen height tall, with a 1.236 width-to-height
		// ratio.
		backParams.width = (int) (screenHeight * 0.1 * 1.236);
		backParams.height = (int) (screenHeight * 0.1);
		backButton.setBackgroundResource(R.drawable.helpback_nor);
		backButton.setLayoutParams(backParams);

		layout.addView(photoView);
		layout.addView(videoView);
		layout.addView(photoCountText);
		layout.addView(videoCountText);
		layout.addView(backButton);

		photoView.setOnClickListener(new PhotoClickListener());
		videoView.setOnClickListener(new VideoClickListener());
		backButton.setOnClickListener(new BackClickListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are refreshed on every resume, including on return from the browsers.
		if (!isSdCard) {
			new UpdateTextTask().execute();
			// The lists are emptied before VideoTextTask starts, so its matching sees only the
			// current scan.
			photolist.clear();
			videolist.clear();
			new VideoTextTask().execute();
		} else {
			// Registers this activity as the LogicWiFi callback, so the board's answer to the
			// request below reaches CallbackSdCarBasicInFo here.
			mLogicWiFi.Interface = this;
			if (1 == mLogicWiFi.IsConnect()) {
				// Protocol 3 needs control privilege, and protocols below 3 go ahead without it.
				// Higher protocols send no request and leave the counters as they were.
				if ((mLogicWiFi.Protocol() == 3 && mLogicWiFi.IsCtrlPrivilege())
						|| mLogicWiFi.Protocol() < 3) {
					isSupport = mLogicWiFi.BoardIsSupportSdCar();
					if (!isSupport) {
						Toast.makeText(this, "Not support SdCard",
								Toast.LENGTH_SHORT).show();

						// Without SD card support, no request is sent and the counters keep their
						// previous text.
						return;
					}
					mLogicWiFi.GetSdCarBasicInfo();

				}
			}
		}
	}

	/**
	 * Counts .jpg and .png files in the photo folder by exact, case-sensitive suffix. The folder
	 * is created if missing. From Android 10 on it counts the "Picture" images of the app's own
	 * Pictures folder, as the phone browser lists them.
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Reset before counting. onProgressUpdate shows this field, not the published value.
			photoCount = 0;
			boolean q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
			File dir = q ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(picpath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File[] files = dir.listFiles();
			// listFiles returns null when the folder cannot be listed, and the count then stays 0.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						String filename = files[i].getName();
						if ((filename.endsWith(".jpg")
								|| filename.endsWith(".png")) && (!q || filename.startsWith("Picture"))) {
							photoCount++;
						}
					}
				}
			}
			// Publishing moves the result to the UI thread. The task's return value is not used.
			publishProgress(photoCount);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			photoCountText.setText("" + photoCount);
		}
	}

	/**
	 * Counts videos that have a matching cover image. It collects video paths (.mov, .mp4, .avi)
	 * and cover paths, then counts each video whose base name equals some cover's base name. A
	 * video without a cover is not counted.
	 */
	class VideoTextTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			videoCount = 0;
			// From Android 10 on the videos are in the app's Movies folder and their cover images
			// are the "Video" images of its Pictures folder.
			boolean q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
			File dir = q ? getExternalFilesDir(Environment.DIRECTORY_MOVIES) : new File(videopath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File[] files = dir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						String filename = files[i].getName();
						if (filename.endsWith(".mov")
								|| filename.endsWith(".mp4")
								|| filename.endsWith(".avi")) {
							String filepath = files[i].getAbsolutePath();
							videolist.add(filepath);
						}
						// Before Android 10 cover images live in the video folder beside the videos.
						if (!q && (filename.endsWith(".jpg")
								|| filename.endsWith(".png"))) {
							String filepath = files[i].getAbsolutePath();
							photolist.add(filepath);
						}
					}
				}
				// On Android 10 and later, covers come from the Pictures folder, and only names
				// starting with "Video" qualify. Before that, covers is null and the loop is
				// skipped.
				File[] covers = q ? getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles() : null;
				if (covers != null) {
					for (File cover : covers) {
						if (cover.getName().startsWith("Video")) photolist.add(cover.getAbsolutePath());
					}
				}
				// A video counts only when a cover image with the same base name exists
				for (String vPath : videolist) {
					// Keeps the file name and drops the last four characters, a dot and a
					// three-letter extension. Example: "clip.mp4" and "clip.jpg" both become "clip".
					vPath = vPath.substring(vPath.lastIndexOf("/") + 1, vPath.length() - 4);
					for (String pPath : photolist) {
						// break counts each video once, even when several covers share its base
						// name. Example: videos "a.mp4" and "b.avi" with covers "a.jpg" and
						// "a.png" give 1.
						pPath = pPath.substring(pPath.lastIndexOf("/") + 1, pPath.length() - 4);
						if (vPath.equals(pPath)) {
							videoCount++;
							break;
						}
					}
				}
			}
			publishProgress(videoCount);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			videoCountText.setText("" + videoCount);
			// The lists are cleared on the UI thread after the count is shown, leaving them empty
			// for the next resume.
			videolist.clear();
			photolist.clear();
		}

	}

	class PhotoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Local storage opens LocalScanImageActivity. The SD card opens NewLibSdCardActivity
			// with "photTag" true, which marks photos.
			if (!isSdCard) {
				nextLocalPage(true);
			} else {
				intent.putExtra("photTag", true);
				intent.setClass(FilesActivity.this, NewLibSdCardActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_top);

			}

		}
	}

	class VideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same routing as the photo tile, with false marking videos.
			if (!isSdCard) {
				nextLocalPage(false);
			} else {
				intent.putExtra("photTag", false);
				intent.setClass(FilesActivity.this, NewLibSdCardActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_down,
						R.anim.slide_out_top);

			}

		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The slide-up animation mirrors the slide-down used when this screen opens the
			// browsers.
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
		}
	}

	private void nextLocalPage(boolean isPhoto) {
		intent.setClass(this, LocalScanImageActivity.class);
		intent.putExtra("isPhoto", isPhoto);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}

	private void nextPage(boolean isPhoto) {
		intent.setClass(this, NewLibSdCardActivity.class);
		intent.putExtra("photTag", isPhoto);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
	}

	/**
	 * The same key that nextLocalPage writes, "isPhoto".
	 */
	public static final String ISLOCALPHOTO = "isPhoto";

	@Override
	public void CallbackConnectState(int ConnectState) {

	}

	@Override
	public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo pBroadcastInFo) {

	}

	@Override
	public void CallbackParameters(LogicWiFi.lgRecvInFo[] pRecvInFo) {

	}

	@Override
	public void CallbackUpgrade(int Success, int UpgradeState) {

	}

	@Override
	public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo pH264StreamInFo,
			byte[] H264Data) {

	}

	@Override
	public void CallbackStream(LogicWiFi.lgFrameInFo pFrameInFo, byte[] jpegData) {

	}

	@Override
	public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo lgSdCarBasicInFo) {
		// The answer to the GetSdCarBasicInfo request sent in onResume. The board's picture and
		// recording counts replace the counter text.
		photoCountText.setText(lgSdCarBasicInFo.PicCount + "");
		videoCountText.setText(lgSdCarBasicInFo.RecCount + "");
	}

	@Override
	public void CallbackCapturePhoto(String path) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// System back uses the same exit animation as the back button.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	@Override
	public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo lgSdCarStatusInFo) {

	}

	@Override
	public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo lgSdCarFileInFo) {

	}

	@Override
	public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState lgSdCarDlState) {

	}

	@Override
	public void CallbackRecYuv(byte[] data, int width, int height) {

	}
	
}
