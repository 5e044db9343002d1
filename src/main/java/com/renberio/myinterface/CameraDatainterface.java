/*
 * Callback through which raw camera data arrives as bytes.
 */
package com.renberio.myinterface;

	public interface CameraDatainterface {
	
		public  void  cameraData(byte[]  data);
}
