/*
 * Shows a full-screen pager over the scanned media list that the opening browser shares with it.
 * Each page shows a zoomable photo, plus a play icon that opens the video player when the item has
 * a video path. The page-change listener keeps currentposition, videoabspath, the "n/total"
 * indicator and the title matched to the visible page, and share and delete act on that position.
 * Tapping a photo slides the top and bottom bars out or back in. Deleting removes the item's files
 * and its list entry, then rebuilds the adapter, or closes the activity once the list is empty.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renberio.adapter.LocalScanAdapter;
import com.renberio.adapter.ScanAdapter;
import com.renberio.symasdcard.ScanImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private List<ScanImage> scanImageList=new ArrayList<>();
	private ImagePagerAdapter mAdapter;
	private View mTopView, mBottomView;
	private HackyViewPager mPager;
	private TextView indicator;
	private TextView mtv;
	/**
	 * Set to true before an adapter is shown, so the first onPageScrolled call fills the indicator
	 * and title for the initial page.
	 */
	private boolean firstScrolled;
	public static final String VIDEO_OR_PHOTO="modechose";
	/**
	 * Defaults to true when the intent lacks the extra; it picks the share path and the dialog
	 * title.
	 */
	private boolean isVideo;
	private ImageView hackdelete;
	private View hackyview = null;
	private LayoutInflater inflater;
	/**
	 * findHackyView replaces the holder on every call, so it refers to the most recently inflated
	 * page.
	 */
	private HackyHolder holder;
	/**
	 * Video path of the page last reported by the listener, or null for a photo-only item; share
	 * and the play icon read it.
	 */
	private String videoabspath;
	/**
	 * Index into scanImageList of the page last reported by the page-change listener; share and
	 * delete use it.
	 */
	private int currentposition;
	int pagerPosition = -1;
	public static final String FILENAME = "filename";
	String filename= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mPager = findViewById(R.id.pager);
		indicator=findViewById(R.id.mindicator);
		mtv=findViewById(R.id.mtitleTv);
		hackdelete=findViewById(R.id.hackdelete);
		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);
		//加载用来viewpager填充的view，在不在循环API
       findHackyView();
		// This is the same list object as the opening browser's picList (ScanAdapter's for the SD
		// card, LocalScanAdapter's for the phone), so deleting here also removes the entry there.
		this.scanImageList = getIntent().getBooleanExtra("sdcard", false) ? ScanAdapter.picList : LocalScanAdapter.picList;
		firstScrolled = true;
		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangeListener);
		// Set after setAdapter so the index refers to the shared list; the pager needs an adapter
		// before it can move to a page.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// 当前页码
		mPager.setCurrentItem(pagerPosition);// 显示位
		filename= getIntent().getStringExtra(FILENAME);
		// The FILENAME extra must be present; the title keeps the text after the last '/', e.g.
		// "/DCIM/a.jpg" gives "a.jpg", and a name without '/' is kept whole because lastIndexOf
		// returns -1.
		mtv.setText(filename.substring(filename.lastIndexOf("/")+1 ));
		isVideo=getIntent().getBooleanExtra(VIDEO_OR_PHOTO,true);
		hackdelete.setOnClickListener(new DeleteListener());
	}
	/**
	 * The back button closes with a slide-down transition; share sends videoabspath in video mode,
	 * and otherwise the current item's photo path.
	 */
	public void onHackyClick(View v){
		switch (v.getId()){
			case R.id.hackyback:
				this.finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
				break;
			case R.id.systemshared:
				if (isVideo) {
					shareMsg(this,null,null,null,videoabspath);
				}else {
					shareMsg(this,null,null,null,scanImageList.get(currentposition).getPhotoPath());
				}
				break;
		}
	}

	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The extension is the text after the last '.', e.g. "clip.MP4" gives "MP4"; the checks
		// below compare case-sensitively, so "mp4" sets no type.
		String type = path.substring(path.lastIndexOf(".") + 1);
		File f = new File(path);
		if (f != null && f.exists() && f.isFile()) {
			// 只有已知的扩展名才设置类型
			if ("jpg".equals(type) || "png".equals(type) || "bmp".equals(type)) {
				intent.setType("image/*");
			} else if ("mov".equals(type) || "MP4".equals(type) || "3gp".equals(type)) {
				intent.setType("video/*");
			}
			// A stream is attached only when the path names an existing regular file; otherwise
			// the chooser receives just the subject and text extras.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets any Context, not only an Activity, start the chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}


	/**
	 * Inflates a fresh page layout with no parent and caches its photo view and video icon in a
	 * new holder.
	 */
	private void findHackyView(){
		holder=new HackyHolder();
		inflater = LayoutInflater.from(this);
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		holder.photoView=hackyview.findViewById(R.id.photoview);
		holder.videoIcon=hackyview.findViewById(R.id.hackyvideoicon);
		hackyview.setTag(holder);
	}
    private class ImagePagerAdapter extends PagerAdapter {
		public List<ScanImage> fileImageList = new ArrayList<ScanImage>();
		public ImagePagerAdapter(List<ScanImage> fileImageList) {
			this.fileImageList = fileImageList;
		}
		@Override
		public int getCount() {
			return fileImageList == null ? 0 : fileImageList.size();
		}
		/**
		 * 每次都重新加载一个新的view，避免同一个子view被添加到多个父view
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			findHackyView();
			ScanImage image =fileImageList.get(position);
			final String videopath=image.getVideoPath();
			holder.photoView.setImageURI(Uri.parse(image.getPhotoPath()));
			// A null video path hides the play icon; otherwise the icon's listener plays
			// videoabspath, which follows the page the listener last reported rather than this
			// position.
			if (videopath==null){
				holder.videoIcon.setVisibility(View.GONE);
			}else{
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.videoIcon.setOnClickListener(videoClickListener);
			}
			holder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					showOrHide();
				}
			});
			container.addView(hackyview);
			return hackyview;
		}
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view that instantiateItem returned, so removing it from the
			// container releases the page.
			container.removeView((View) object);

		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == object;
		}

	}
    private class  HackyHolder{
    	public PhotoView photoView;
    	public ImageView videoIcon;
    }

	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Runs only once after each adapter reset; later scroll frames leave the indicator
			// alone.
			if (firstScrolled) {
				firstScrolled = false;
				// The indicator gets a 1-based page and the total, e.g. position 2 of 5 items
				// passes 3 and 5.
				String text = getString(R.string.viewpager_indicator,position + 1, mPager.getAdapter().getCount());
				currentposition=position;
				indicator.setText(text);
				videoabspath=scanImageList.get(position).getVideoPath();
				String path=scanImageList.get(position).getFilename();
				if (path!=null) mtv.setText(path.substring(path.lastIndexOf("/")+1));
			}
		}

		@Override
		public void onPageSelected(int position) {
			String text = getString(R.string.viewpager_indicator,position + 1, mPager.getAdapter().getCount());
			currentposition=position;
			indicator.setText(text);
			videoabspath=scanImageList.get(position).getVideoPath();
			String path=scanImageList.get(position).getFilename();
			if (path!=null) {
				String name=path.substring(path.lastIndexOf("/")+1);
				if (name!=null){
					mtv.setText(name);
				}
			}

			// holder is whichever page findHackyView inflated last, and the icon gets the listener
			// only when this item has a video.
			if (videoabspath!=null) {
				holder.videoIcon.setOnClickListener(videoClickListener);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Plays the current page's video path in MyVideoActivity under the "PlayPathKey" extra.
	 */
	private View.OnClickListener videoClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ImagePagerActivity.this,MyVideoActivity.class);
			intent.putExtra("PlayPathKey",videoabspath);
			startActivity(intent);
		}
	};

	/**
	 * No-op listener, so the anonymous subclasses in showOrHide override only onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}
	}


	/**
	 * The top bar's visibility decides the direction for both bars. When hiding, the bars stay
	 * visible until their leave animation ends and only then become GONE. When showing, they
	 * become VISIBLE before the entry animation starts so it is drawn. clearAnimation first stops
	 * any running animation, so a quick second tap starts over.
	 */
	private void 	showOrHide(){
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(
					this, R.anim.option_leave_from_top);
			topAnimation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(topAnimation);
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(
					this, R.anim.option_leave_from_bottom);
			bottomAnimation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(bottomAnimation);

		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(
					this, R.anim.option_entry_from_top);
			mTopView.startAnimation(topAnimation);
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(
					this, R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(bottomAnimation);

		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the exit uses the same slide as the back button in the title bar.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}


	/**
	 * Asks for confirmation; "Yes" sits on the negative button and runs deletelistener, while "No"
	 * only closes the dialog.
	 */
	class DeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder mbuilder=new AlertDialog.Builder(ImagePagerActivity.this);
			if (isVideo) {
				mbuilder.setTitle("Are you sure to delete this video?");
			}else {
				mbuilder.setTitle("Are you sure to delete this picture?");
			}

			mbuilder.setNegativeButton("Yes", deletelistener);
			mbuilder.setPositiveButton("No", null);
			mbuilder.create().show();
		}
	}
	/**
	 * Deletes the item's photo and video files, then drops the entry; a file that cannot be deleted
	 * keeps it. The activity closes when the list becomes empty; otherwise the pages are rebuilt.
	 */
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// currentposition must be a valid index; the listeners keep it in step with the
			// visible page.
			ScanImage scanImage=scanImageList.get(currentposition);
			if (scanImage.getPhotoPath()!=null) {
				File file=new File(scanImage.getPhotoPath());
				// A file that does not exist counts as deleted. The photo goes first, so if the
				// video then fails to delete, the photo is already gone and the entry stays.
				if(file.exists() && !file.delete()){
					return;
				}

			}
			if (scanImage.getVideoPath()!=null) {
				File file=new File(scanImage.getVideoPath());
				if(file.exists() && !file.delete()){
					return;
				}

			}
			scanImageList.remove(currentposition);
			if (scanImageList.size() == 0) {
				ImagePagerActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			} else {
				mAdapter = new ImagePagerAdapter(scanImageList);
				mPager.setAdapter(mAdapter);
				// After the rebuild the pager sits on page 0. On that page, firstScrolled lets
				// onPageScrolled refresh the indicator. Otherwise the pager moves back to the same
				// index, where the following item now sits. Deleting the last of 5 items, index 4,
				// leaves 4 items, and the pager clamps 4 to 3.
				if (currentposition == 0 || scanImageList.size() == 1) {
					firstScrolled = true;
					mPager.setOnPageChangeListener(pageChangeListener);
				} else {
					mPager.setCurrentItem(currentposition);
				}
			}
		}

	};

}
