package com.zenvevan.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one file into the media store and reports when the scan is done. onScanFinish runs on the
 * scanner's thread, not the main thread.
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    public interface ScanListener {
        void onScanFinish();
    }

    private MediaScannerConnection mConnection;
    private String mPath;
    private ScanListener mListener;

    public MediaScannerNotifier(Context context, String path, ScanListener listener) {
        mPath = path;
        mListener = listener;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mPath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mListener != null) {
            mListener.onScanFinish();
        }
        mConnection.disconnect();
    }
}
