/*
 * Supplies grid cells of in-memory bitmaps to a BaseAdapter, with an optional check mark on
 * selected cells. Images live in a static list, so every instance reads and edits the same images.
 * The selection belongs to each instance: picNumber holds cell positions as decimal strings, and
 * getView compares each position against it. Each mutator calls notifyDataSetChanged so the view
 * redraws, and isDownloadStatus hides every check mark whatever the selection.
 */
package com.renberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renberio.slipstream.R;
import com.renberio.symasdcard.ScanImage;
import com.renberio.ultradronenew.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalScanAdapter extends  BaseAdapter {

	 public  boolean isDownloadStatus=false;
	 /**
	  * Static, so adding or deleting through one adapter changes what every other instance shows.
	  */
	 public  static List<ScanImage> picList = new ArrayList<ScanImage>();
	 /**
	  * Entries are positions written as strings, e.g. "3". Duplicates are allowed, and delNumber
	  * removes only one copy, so a position added twice stays checked after one removal.
	  */
	 private List<String> picNumber = new ArrayList<String>();
	   private LayoutInflater inflater;
	   private int screenHeight;
	    
	   public  LocalScanAdapter(Context c)   {
	       inflater = LayoutInflater.from(c);
	       screenHeight=MainActivity.height;
	   }
	  
	   public int getCount() {
	       return picList.size();
	   }
	   /**
	    * Returns the file name rather than the item; getItemL returns the ScanImage itself.
	    */
	   public String getItem(int position) {
	       return picList.get(position).getFileName();
	   }
	   public ScanImage getItemL(int position) {
		   return picList.get(position);
	   }
	   public long getItemId(int position) {
	       return position;
	   }
	   public  void  addNumber(String num){
		   picNumber.add(num);
		   notifyDataSetChanged();
	   }
	   public void addPhoto(ScanImage img){
		   picList.add(img);
		   notifyDataSetChanged();
	   }
	   public  void  delNumber(String num){ 
		   picNumber.remove(num);
		   notifyDataSetChanged();
	   }
	   public void  clear(){
		   // Removing the list from itself empties it, which clears every check mark.
		   picNumber.removeAll(picNumber);
		   notifyDataSetChanged();
	   }
	   /**
	    * Matching is by reference, since ScanImage overrides hashCode but not equals. The
	    * selection is emptied afterwards because stored positions no longer point at the same
	    * images once items shift.
	    */
	   public  void deletePhoto(List<ScanImage>  delimgpath){
		   
		      for(ScanImage item:delimgpath){
		    	  
		    	  if(picList.contains(item)){
		    		  picList.remove(item);
		    	  }
		      }
		      picNumber.removeAll(picNumber);
		      notifyDataSetChanged();
	   }
 
	   public View getView(int position, View convertView, ViewGroup parent) {
		   ViewHolder holder;

	       if (convertView == null) {
	           convertView = inflater.inflate(R.layout.imagelayout, null);
	           
	           holder = new ViewHolder();
	           holder.snapshotImage = convertView.findViewById(R.id.snapshot_image);
	           holder.checkImage = convertView.findViewById(R.id.check_image);
	               ViewGroup.LayoutParams lp = holder.snapshotImage.getLayoutParams();                  
	               // Height is only set on fresh inflation. Recycled views keep it. Example:
	               // screenHeight=1080 gives (702 - 21.6)/2 = 340.2, so 340 px.
	               lp.height  =(int)((0.65*screenHeight - (0.6*screenHeight)/30.00)/2);
	          
	           convertView.setTag(holder);
	       }
	       else {
	           holder = (ViewHolder) convertView.getTag();      
	       }
	       holder.snapshotImage.setImageBitmap(picList.get(position).getBitmap());
	       holder.checkImage.setImageResource(R.drawable.selecticon);
	           // The check mark shows only when this position's string is in the selection, and
	           // download status then hides it anyway.
	           if(picNumber.contains(position+"")){
	        	   holder.checkImage.setVisibility(View.VISIBLE);
	           }
	           else{
	        	   holder.checkImage.setVisibility(View.GONE);
	           }
	           if(isDownloadStatus){
	        	   holder.checkImage.setVisibility(View.GONE);
	           }
	       return convertView;
	   }
	   public static class ViewHolder{
	       public ImageView snapshotImage;
	       public ImageView checkImage;
	   }
}
