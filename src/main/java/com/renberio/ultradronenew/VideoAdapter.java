/*
 * Backs the video grid with a list of thumbnail entries and a list of marked positions.
 * VideoActivity adds entries through addPhoto as the loader pairs them, toggles marks with
 * addNumber and delNumber, and drops entries with deletePhoto. Each of these calls
 * notifyDataSetChanged, so getView rebinds the visible cells with their bitmaps and check marks.
 */
package com.renberio.ultradronenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private List<VideoActivity.LoadVideo> picList = new ArrayList<VideoActivity.LoadVideo>();
	private List<VideoActivity.LoadVideo> picListV = new ArrayList<VideoActivity.LoadVideo>();
	/**
	 * Marked positions are stored as decimal strings such as "3". remove(String) deletes by
	 * equality, not by index.
	 */
	private List<String> picNumber = new ArrayList<String>();
	private LayoutInflater inflater;
	private int screenHeight = MainActivity.height;
	
	public VideoAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the entry's image path, not the video path; the video path lives in
		// VideoActivity's gridVideoList.
		return picList.get(position).getFileName();
	}
	

	public VideoActivity.LoadVideo getItemL(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addNumber(String pos){
		picNumber.add(pos);
		notifyDataSetChanged();
	}
	
	public void addPhoto(VideoActivity.LoadVideo photo){
		picList.add(photo);
		notifyDataSetChanged();
	}
	
    public void delNumber(String pos){
    	picNumber.remove(pos);
		notifyDataSetChanged();
		
	}
    
    public void clear(){
    	picNumber.removeAll(picNumber);
    	notifyDataSetChanged();
    }
    
    public void deletePhoto(List<VideoActivity.LoadVideo> selected) {
		for (VideoActivity.LoadVideo loadVideo : selected) {
			if (picList.contains(loadVideo)) {
				picList.remove(loadVideo);
			}
		}
		// All marks are dropped because removing entries shifts the positions the marks refer to.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
    
    public void deleteVideo(List<VideoActivity.LoadVideo> selectedV) {
		for (VideoActivity.LoadVideo loadVideo : selectedV) {
			if (picListV.contains(loadVideo)) {
				picListV.remove(loadVideo);
			}
		}
		
	}
    public static class ViewHolder {
		public ImageView snapshotImage;
		public ImageView checkImage;
	}
    
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The cell height is set only when a view is first inflated; recycled views keep their
			// layout params.
			convertView = inflater.inflate(R.layout.imagelayout, null);
			
			holder.snapshotImage=convertView.findViewById(R.id.snapshot_image);
			holder.checkImage=convertView.findViewById(R.id.check_image);
			ViewGroup.LayoutParams params_grid = holder.snapshotImage.getLayoutParams();
			// Half the grid height minus one spacing: with screenHeight=1080, (702 - 21.6)/2 gives 340, so
			// two rows fit.
			params_grid.height =(int) ((screenHeight * 0.65 - screenHeight * 0.6 / 30.0)/2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//1.loading the image
		holder.snapshotImage.setImageBitmap(picList.get(position).getBitmap());
		
		//2.loading the select mark
		holder.checkImage.setImageResource(R.drawable.selecticon);
		if (picNumber.contains(""+position)){
			holder.checkImage.setVisibility(View.VISIBLE);
		} else {
			holder.checkImage.setVisibility(View.GONE);
		}

		System.out.println("photoadapter");
		
		return convertView;
	}

}
