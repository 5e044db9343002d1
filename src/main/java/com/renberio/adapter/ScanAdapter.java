/*
 * Feeds grid cells for listed files. Each cell shows a thumbnail loaded from the file's photo
 * path, its file name, and a bottom bar whose state follows the item's load mode: 1 not
 * downloaded, 2 downloading with a percentage, 3 done. The item list is static and shared by all
 * instances, and constructing an adapter empties it, so a new adapter starts blank for everyone.
 * Selection is kept per instance as position strings in picNumber. cancelFiles resets the selected
 * items to mode 1, and deletions clear the selection. In download status, getView hides the select
 * icon and drops that position from the selection.
 */
package com.renberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.renberio.slipstream.R;
import com.renberio.symasdcard.ScanImage;
import com.renberio.ultradronenew.FilesActivity;
import com.renberio.ultradronenew.MainActivity;
import com.renberio.ultradronenew.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter{

	 /**
	  * Static: each constructor call clears it, discarding items added through any earlier
	  * instance.
	  */
	 public  static List<ScanImage> picList = new ArrayList<ScanImage>();
	 private   int screenHeight ;
	 private List<String> picNumber = new ArrayList<String>();
	 public  boolean isDownloadStatus=false;
	   private LayoutInflater inflater;
	   
	   public  ScanAdapter(Context c)   {
		   inflater = LayoutInflater.from(c);
	   
		   screenHeight = MainActivity.height;
		   picList.clear();   
		   picNumber.clear();
	   }
	   
		/**
		 * Skips the image when any listed item has an equal file name, e.g. adding "a.jpg" twice
		 * keeps one entry. Only an actual insertion triggers a redraw.
		 */
		public  void addFiles(ScanImage image){
			boolean  duplicate=false;
			for(int i=0;i<picList.size();i++){
				if(picList.get(i).getFileName().equals(image.getFileName())){
					duplicate=true;
					break;
				}
			}
			if(!duplicate){
			  picList.add(image);
			  notifyDataSetChanged();
			}
		}
		public void refreshadapter(){
			
			notifyDataSetChanged();
		}
		
	   public int getCount() {
	   
		  return (picList == null) ? 0 : picList.size(); 
	      
	   }
	   
	   public ScanImage getItem(int position) {
	       return picList.get(position);
	   }
	   
	   public  void  addNumber(String num){
		   
		   picNumber.add(num);
		   notifyDataSetChanged();
	   }
	   public  void  delNumber(String num){ 
		   
		   picNumber.remove(num);
		   notifyDataSetChanged();
	   }
	   public void  clear(){
		   picNumber.clear();
		   notifyDataSetChanged();

	   }
	   /**
	    * contains and remove compare by reference, as ScanImage does not override equals, so only
	    * objects that are themselves in the list get removed. The selection is cleared because the
	    * remaining items shift to new positions.
	    */
	   public   void  deleteFiles( List<ScanImage>  delimgpath ){
		   
		      for(ScanImage item:delimgpath){
		    	  
		    	  if(picList.contains(item)){
		    		  
		    		  picList.remove(item);
		    	  }
		      }
		      picNumber.clear();
		      notifyDataSetChanged();
	   }
	   /**
	    * Uses the same reference matching as deleteFiles. The whole selection is cleared even when
	    * nothing was removed.
	    */
	   public   void  deleteFile( ScanImage  delimgpath ){
		   	    	  
	    		  if(picList.contains(delimgpath)){
	    			  picList.remove(delimgpath);
	    		  }
		      picNumber.clear();
		      
		      notifyDataSetChanged();
	   }
	   /**
	    * Each selected string is parsed back into a position, e.g. "4" sets item 4 to mode 1 (not
	    * downloaded), and then the selection is emptied. Returns early without a redraw when
	    * nothing is selected.
	    */
	   public void  cancelFiles(){
		      
		     int  position=0;
		     if(picNumber==null||picNumber.size()<=0)
		    	 return;
		     
		     for(String str: picNumber){
			      position=Integer.parseInt(str);
			      picList.get(position).setLoadmode(1);
		     }
		     picNumber.clear();
		     notifyDataSetChanged();
	   }

	   
	   public long getItemId(int position) {
	       return position;
	   }
	   
	   public View getView(int position, View convertView, ViewGroup parent) {
	       ScanHolder holder;
	       if (convertView == null) {
	       
	           convertView = inflater.inflate(R.layout.activity_sdscangrid, null);
	           holder = new ScanHolder();
	      
	           holder.bgimg=convertView.findViewById(R.id.scan_bgimage);
	           holder.bottomlayout=convertView.findViewById(R.id.scan_bottom_layout);
	           holder.bottomimg=convertView.findViewById(R.id.sd_bottom_img);
	           holder.bottompro=convertView.findViewById(R.id.sd_bottom_progress);
	           holder.downcompleted=convertView.findViewById(R.id.sd_completed);
	           holder.selecticon=convertView.findViewById(R.id.sd_selecticon);
	           holder.filename=convertView.findViewById(R.id.sd_filesname);

	           convertView.setTag(holder);
	       }
	       else {
	           holder = (ScanHolder) convertView.getTag();      
	       }
	       
	       ViewGroup.LayoutParams lp = holder.bgimg.getLayoutParams();                  
	       // Heights are reapplied on every bind. Example: screenHeight=1080 gives (702 - 21.6)/2 = 340.2, so
	       // 340 px for the image and 340.2/6 = 56.7, so 56 px for the bottom bar.
	       lp.height  =(int)((0.65*screenHeight - (0.6*screenHeight)/30.00)/2);
	       
	       ViewGroup.LayoutParams bottomLp = holder.bottomlayout.getLayoutParams();                  
	       // The bottom bar is one sixth of the image height.
	       bottomLp.height  =(int)((((0.65*screenHeight - (0.6*screenHeight)/30.00)/2))/6);
		     
           ScanImage Image=getItem(position);   
           
       
           // Prefixes the photo path with the file URI scheme so the loader reads from local
           // storage. The shared loader and display options come from FilesActivity and
           // MyApplication.
           String path = ImageDownloader.Scheme.FILE.wrap(Image.getPhotoPath());
    	   FilesActivity.imageLoader.displayImage(path,holder.bgimg,MyApplication.defaultOptions);
         	
          if(Image.getLoadmode()==3){//下载完成了
        	  // In mode 3 the bar shows full progress with "100%", and the select icon follows the
        	  // selection.
        	  holder.downcompleted.setVisibility(View.VISIBLE);
        	  holder.bottomimg.setVisibility(View.GONE);
        	  holder.bottompro.setVisibility(View.VISIBLE);
        	  holder.downcompleted.setText("100%");
        	  holder.bottompro.setProgress(100);
        	  if(picNumber.contains(position+"")){	     
        		  holder.selecticon.setVisibility(View.VISIBLE);
        	  }
        	  else{
        		  holder.selecticon.setVisibility(View.GONE);  
        	  }
          }
          else if(Image.getLoadmode()==1) //实际上就是  未下载的                                                               
          {
        	   // Mode 1 shows an empty bar and no percentage. The icon is first hidden, then shown
        	   // again only if this position is selected.
        	   holder.bottomimg.setVisibility(View.GONE);
        	   holder.bottompro.setVisibility(View.VISIBLE);
        	   holder.downcompleted.setVisibility(View.GONE);
        	   holder.selecticon.setVisibility(View.GONE);
        	   holder.bottompro.setProgress(0);
        	   if(picNumber.contains(position+"")){
	      		  holder.selecticon.setVisibility(View.VISIBLE); 
	      	    }
	      	  	else{
	      		  holder.selecticon.setVisibility(View.GONE);
	      	    }
          }
          
          else if(Image.getLoadmode()==2)// 下载中
          {
        	  // In mode 2 the select icon shows whether or not the position is selected, and the
        	  // bar and label show the item's progress, e.g. 42 gives "42%".
        	  holder.bottomimg.setVisibility(View.GONE);
        	  holder.bottompro.setVisibility(View.VISIBLE);
        	  holder.downcompleted.setVisibility(View.VISIBLE);
        	  holder.selecticon.setVisibility(View.VISIBLE);
        	  holder.bottompro.setProgress(Image.getLoadProgress());
        	  holder.downcompleted.setText(Image.getLoadProgress()+"%");  
          }
          // Modes other than 1, 2 or 3 change none of the status views, so a recycled cell keeps
          // what it last showed.
          holder.filename.setText(Image.getFileName());
          
          if(isDownloadStatus){   //在下载状态不显示那个图标
        	  holder.selecticon.setVisibility(View.GONE);
        	  // This also drops the position from the selection. delNumber calls
        	  // notifyDataSetChanged, so each bind in download status also requests a redraw.
        	  delNumber(position+"");
          }

	       return convertView;
	   }
	   
	   public static class ScanHolder{
	        public ImageView bgimg;
	        public  RelativeLayout  bottomlayout;
	        public  ImageView  bottomimg;
	        public  ProgressBar  bottompro;
	        public  TextView   downcompleted;
	        public  TextView   filename;
	        public  ImageView  selecticon;
	    }
}
