/*
 * Shows three help images in a swipeable pager, with a button that moves forward one page and a
 * back control that closes the screen. onCreate inflates one page per entry of mImgRes and loads
 * each drawable through ImageLoader. It then hands the finished page views to MyPagerAdapter,
 * which adds and removes those same views as the pager asks.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//帮助界面
public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener {
	

	ImageView mPointImage;
	private ImageView mHelpImage;
	private List<View> mImageList;
	private ViewPager mHelpViewPager;
	/**
	 * The page count comes from this array, but the next button's logic handles only pages 0 to 2.
	 */
	private int[] mImgRes = new int[] {R.drawable.help1,R.drawable.help2,R.drawable.help3,};
	private ImageView nextPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// Keeps the screen from turning off while help is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mImageList = new ArrayList<View>();
		mHelpViewPager = findViewById(R.id.help_viewpager);
		nextPage = findViewById(R.id.nextpage);
		// The button is 16% by 8.5% of the screen width, about 307 × 163 on a 1920-wide screen. It
		// sits 75% across and 87% down.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)(MainActivity.width*0.16), (int)(MainActivity.width*0.085));
		params.setMargins((int)(MainActivity.width*0.75), (int)(MainActivity.height*0.87), 0, 0);
		nextPage.setLayoutParams(params);

		for (int i = 0; i < mImgRes.length; i++) {
			View pageView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.activity_viewpager, null);
			mHelpImage=pageView.findViewById(R.id.help_viewpager_iv);
			ImageLoader.getInstance().displayImage("drawable://" + mImgRes[i],mHelpImage);
			mImageList.add(pageView);
		}
		mHelpViewPager.setAdapter(new MyPagerAdapter(mImageList));
		mHelpViewPager.setOnPageChangeListener(this);
		nextPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves forward one page with animation. On the last page a tap does nothing.
				if(mHelpViewPager.getCurrentItem()==0) {
					mHelpViewPager.setCurrentItem(1, true);
				} else if(mHelpViewPager.getCurrentItem()==1){
					mHelpViewPager.setCurrentItem(2, true);
				}
			}
		});
	}

	private void select_sort(int[] mImgRes) {
		for (int i=0; i < mImgRes.length; i++){
			int current = mImgRes[i];
			int first = mImgRes[0];
		}
	}

	private void setImageBackground(int index) {
		for (int i = 0; i < mImgRes.length; i++) {
		}
	}

	/**
	 * 帮助返回点击事件
	 * 
	 * @param view
	 */
	public void helpBack(View view) {
		// Finishes only for the view with id helpback_iv; calls from any other view are ignored.
		if (view.getId() == R.id.helpback_iv) {
			finish();
		}
	}

	/**
	 * Pages are built once and kept in the list, so the pager reuses them instead of inflating
	 * again.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mImgList;

		public MyPagerAdapter(List<View> imageList) {
			this.mImgList=imageList;
		}

		@Override
		public int getCount() {
			return mImgList.size();
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImgList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			container.addView(mImgList.get(position), 0);
			return mImgList.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
	}

}
