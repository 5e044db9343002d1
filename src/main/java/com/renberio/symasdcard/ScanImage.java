/*
 * Describes one photo or video file for the grids: its paths, display name, an optional in-memory
 * bitmap, a size, and a download state given by a load mode and a percentage progress. Hashing
 * uses the photo path, but equals is inherited from Object, so list lookups match by reference.
 * Some accessor pairs are aliases that read and write the same field.
 */
package com.renberio.symasdcard;

import android.graphics.Bitmap;

public class ScanImage {

	    private  Bitmap  bitmap;
	   
		public Bitmap getBitmap() {
			return bitmap;
		}
	
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		/**
		 * The name is the photo's path. The video path stays null and the load mode stays 0.
		 */
		public  ScanImage(String name,Bitmap image){
			this.filename=name;
			this.photoPath=name;
			this.bitmap=image;
		}
	
		
		private  String  photoPath;
	    
		private  String  videoPath;

	    private String filename;

	    private int nSize;
	    
	    /**
	     * nDuration and mSdPath are public fields with no accessors.
	     */
	    public int nDuration;
	    public String mSdPath;

	    /**
	     * loadmode is stored as COMPLETEMODE and progress as LOADPROGRESS; the bitmap stays null.
	     */
	    public ScanImage(String photoPath,String videoPath, String filename,int  loadmode,int progress) {
	        this.photoPath = photoPath;
	        this.videoPath=videoPath;
	        this.filename = filename;
	        this.COMPLETEMODE=loadmode;
	        this.LOADPROGRESS=progress;
	    }
	    public String getPhotoPath() {
	        return photoPath;
	    }
	    public void setPhotoPath(String photoPath) {
	        this.photoPath = photoPath;
	    }

	    /**
	     * Returns the same field as getFileName.
	     */
	    public String getFilename() {
	        return filename;
	    }
	    /**
	     * Uses the same field as setLoadProgress, so both accessor pairs read and write one value.
	     */
	    public void setLoadprogress(int progress){
	    	this.LOADPROGRESS=progress;
	    }
	    public  int getLoadprogress(){
	    	return  LOADPROGRESS;
	    }
	    public void setFilename(String filename) {
	        this.filename = filename;
	    }
	    
	    public void setnSize(int nSize) {
	        this.nSize = nSize;
	    }
	    
	    public int getnSize() {
	        return nSize;
	    }
	    public  String  getVideoPath(){
	    	return this.videoPath;
	    }
	    public void setVideoPath(String videoPath) {
	        this.videoPath = videoPath;
	    }
	    
	    public  String getFileName(){
	    	return this.filename;
	    }
	    public void   setFileName(String  filename){
	    	this.filename=filename;
	    }
 
	    private  int COMPLETEMODE; //1 未下载  2 下载中  3 下载完成  
	    private  int LOADPROGRESS;
	    public   int   getLoadmode(){
	    	
	    	return  COMPLETEMODE;
	    }
	    
	    public  void  setLoadmode(int loadmode){
	    	COMPLETEMODE=loadmode;
	    }
	    
	    public  int getLoadProgress(){
	    	return LOADPROGRESS;
	    }
	    public void  setLoadProgress(int  progress){
            LOADPROGRESS=progress;
	    }

	    @Override
	    public int hashCode() {
	        // The hash depends on photoPath, so changing the path after inserting the object into
	        // a hashed collection leaves it in the wrong bucket.
	        return getPhotoPath().hashCode();

	    }
 
}
