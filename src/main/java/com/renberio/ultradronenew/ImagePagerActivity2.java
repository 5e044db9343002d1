/*
 * Shows a photo-only pager over the image list shared with PhotoAdapter. Each page loads an item's
 * file name as an image URI and keeps its play icon hidden. The page-change listener keeps
 * currentposition, the indicator, the title and videoabspath in step with the visible page; here
 * videoabspath holds the item's file name. Tapping a photo slides the top and bottom bars out or
 * back in, and share sends either videoabspath or the current file name, depending on the mode
 * extra.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览页
 * 页数由传进来的list对象决定
 *
 */
public class ImagePagerActivity2 extends Activity {

	/**
	 * Page index to open at; defaults to 0 when absent.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String FILENAME = "filename";

	private List<PhotoActivity.LoadImage> scanImageList=new ArrayList<>();
	private ImagePagerAdapter mAdapter;
	private View mTopView, mBottomView;
	private HackyViewPager mPager;
	private TextView indicator;
	private TextView mtv;
	private boolean firstScrolled;
	public static final String VIDEO_OR_PHOTO="modechose";
	private boolean isVideo;
	private ImageView hackdelete;
	private View hackyview = null;
	private LayoutInflater inflater;
	private HackyHolder holder;
	/**
	 * In this class it holds the current item's file name, set by the page-change listener.
	 */
	private String videoabspath;
	private int currentposition;
	private ImageView videotitle,phototitle,sharedimg;
	private List<ShareItem> mListData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		Log.e(ImageLoader.TAG,"------------------------>进入viewpager");
		mPager = findViewById(R.id.pager);
		indicator=findViewById(R.id.mindicator);
		mtv=findViewById(R.id.mtitleTv);
		hackdelete=findViewById(R.id.hackdelete);
		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);
       findHackyView();
		// The reference is assigned, not copied, so pages read the entries PhotoAdapter holds, by
		// index.
		this.scanImageList = PhotoAdapter.picList;
		firstScrolled = true;
		mAdapter = new ImagePagerAdapter(scanImageList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(pageChangeListener);
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);// 当前页码
		// Set after setAdapter so the index refers to the shared list.
		mPager.setCurrentItem(pagerPosition);// 显示位
		String filename= getIntent().getStringExtra(FILENAME);
		// The FILENAME extra must be present; the title keeps the text after the last '/', e.g.
		// "/DCIM/b.png" gives "b.png".
		mtv.setText(filename.substring(filename.lastIndexOf("/")+1 ));
		// Defaults to true, so share uses videoabspath unless the intent passes false.
		isVideo=getIntent().getBooleanExtra(VIDEO_OR_PHOTO,true);

	}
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
					// The file name doubles as the file path that is shared.
					shareMsg(this,null,null,null,scanImageList.get(currentposition).getFileName());
				}
				break;
		}
	}

	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);

			String type = path.substring(path.lastIndexOf(".") + 1);
			File f = new File(path);
			// Only an existing regular file gets a stream; otherwise only the subject and text
			// extras are sent.
			if (f != null && f.exists() && f.isFile()) {
				// 只有已知的扩展名才设置类型
				if ("jpg".equals(type) || "png".equals(type) || "bmp".equals(type)) {
					intent.setType("image/*");
				} else if ("mov".equals(type) || "MP4".equals(type) || "3gp".equals(type)) {
					intent.setType("video/*");
				}
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK allows any Context to start the chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
	/**
	 * Holds a share target's title, activity name and package name; the constructor takes the
	 * activity name before the package name.
	 */
	private class ShareItem {
		String title;
		String packageName;
		String activityName;

		public ShareItem(String title, String actName, String pkName) {
			this.title = title;
			this.activityName = actName;
			this.packageName = pkName;
		}
	}

	/**
	 * Inflates a fresh parentless page layout and stores its photo view and icon in a new holder,
	 * so holder always refers to the latest page.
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
		public List<PhotoActivity.LoadImage> fileList = new ArrayList<PhotoActivity.LoadImage>();
		public ImagePagerAdapter(List<PhotoActivity.LoadImage> fileList) {
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			// A new view per call keeps one child view from being added to two parents.
			findHackyView();
			holder.photoView.setImageURI(Uri.parse(fileList.get(position).getFileName()));
			// Items here are photos only, so the play icon is always hidden.
			holder.videoIcon.setVisibility(View.GONE);
			holder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					showOrHide();
				}
			});
			System.out.println("viewadapter: instantiateItem(" + position + ")");
			// The view is both added to the container and returned as the page key that
			// isViewFromObject compares.
			container.addView(hackyview);
			return hackyview;
		}
		

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			System.out.println("viewadapter: destroyItem(" + position + ")");
			container.removeView((View) object);

		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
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
			// Runs only on the first scroll callback, so the initial page fills the indicator; the
			// title keeps the intent's file name until a page is selected.
			if (firstScrolled) {
				firstScrolled = false;
				String text = getString(R.string.viewpager_indicator,position + 1, mPager.getAdapter().getCount());
				currentposition=position;
				indicator.setText(text);
				videoabspath=scanImageList.get(position).getFileName();
				System.out.println("onPageScrolled() = "+position);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The indicator shows a 1-based page and the total, e.g. position 0 of 3 items passes
			// 1 and 3.
			String text = getString(R.string.viewpager_indicator,position + 1, mPager.getAdapter().getCount());
			currentposition=position;
			indicator.setText(text);
			videoabspath=scanImageList.get(position).getFileName();
			String path=scanImageList.get(position).getFileName();
			if (path!=null) {
				String name=path.substring(path.lastIndexOf("/")+1);
				if (name!=null){
					mtv.setText(name);
				}
			}

			// Attaches the player listener to the latest inflated page's icon, which
			// instantiateItem has already hidden.
			if (videoabspath!=null) {
				holder.videoIcon.setOnClickListener(videoClickListener);
			}
			System.out.println("onPageSelected() = "+position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Opens MyVideoActivity with the current videoabspath under "PlayPathKey".
	 */
	private View.OnClickListener videoClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(ImagePagerActivity2.this,MyVideoActivity.class);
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
	 * The top bar's visibility picks the direction for both bars. Leaving bars turn GONE only when
	 * their animation ends; entering bars become VISIBLE before the entry animation starts.
	 * clearAnimation stops any animation still running from an earlier tap.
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
		System.out.println("按下了back键   onBackPressed()");
		// Called after super so closing uses the same slide-down transition as the back button in
		// the title bar.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

}
