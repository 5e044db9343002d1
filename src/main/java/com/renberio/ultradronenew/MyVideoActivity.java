/*
 * Plays one video full screen and closes when it ends. The source is an app resource from the
 * "videoId" extra or a file path from "PlayPathKey", and the path wins when both are set. Once the
 * player is prepared, playback starts and a one-second Timer sends message 1 to mHandler, which
 * updates the elapsed time and the seek bar on the main thread. The top and bottom bars hide
 * HIDE_TIME ms after being shown and toggle on each finger lift. onDestroy drops queued handler
 * work and cancels the timer.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MyVideoActivity extends Activity implements View.OnClickListener {

    // 上下控件消失时间
    private static final int HIDE_TIME = 3000;
    private View mTopView, mBottomView;
    private SeekBar mSeekBar;
    private TextView mPlayTime, mDurationTime;
    private ImageView mPlay;
    private TextView videonames; //视频名称
    VideoView videoView;
    Timer timer;
    FrameLayout videolayout;
    File video;
    public static String path;
    public static final String VIDEO_NAME = "视频播放";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vitamio_videoview);

        //设置控件
        mPlayTime = findViewById(R.id.reviewplay_time);
        mDurationTime = findViewById(R.id.reviewtotal_time);
        mPlay = findViewById(R.id.reviewplay_btn);
        mSeekBar = findViewById(R.id.reviewseekbar);
        videonames = findViewById(R.id.reviewvideonames);
        videoView = findViewById(R.id.reviewv1);
        mTopView = findViewById(R.id.reviewvideo_top_layout);
        mBottomView = findViewById(R.id.reviewvideo_bottom_layout);
        videolayout = findViewById(R.id.reviewvideolayout);
        // The timer is created here but first scheduled in onPrepared; onDestroy cancels it.
        timer = new Timer();

        //播放应用资源中的视频文件
        int videoId = getIntent().getIntExtra("videoId", 0);
        // getIntExtra falls back to 0 when the extra is missing, so 0 means there is no resource
        // to play.
        if (videoId != 0) {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + videoId);
            videoView.setVideoURI(uri);
            videonames.setText(VIDEO_NAME);
        }

        //播放sdcard视频文件
        if (getIntent().hasExtra("PlayPathKey")) path = getIntent().getStringExtra("PlayPathKey");
        // This runs after the resource branch, so a path replaces both the URI and the title set
        // there.
        if (path != null) {
            // path is static, so without a "PlayPathKey" extra it keeps the value last assigned.
            videonames.setText(path);
            videoView.setVideoPath(path);
        }

        // This only installs listeners. Playback starts in onPrepared once the VideoView has
        // prepared the source set above.
        playVideo();
        try {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        } catch (Exception e) {

        }
    }


    private void playVideo() {
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                // Removing before posting leaves a single pending hide, due 3000 ms after playback
                // starts.
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                mDurationTime.setText(formatTime(videoView.getDuration()));
                // The task runs every 1000 ms on the Timer's own thread, so it only sends message
                // 1 and leaves view changes to mHandler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        videolayout.setOnTouchListener(mTouchListener);
    }

    /**
     * The handler is created on the main thread, so handleMessage runs there and may touch views.
     * Message 1 is the progress tick and message 2 toggles the bars.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (videoView.getCurrentPosition() > 0) {
                        mPlayTime.setText(formatTime(videoView.getCurrentPosition()));
                        // This is the percent of the way through, in whole numbers. At 30,000 ms
                        // of 120,000 ms it gives 30,000*100/120,000 = 25, the percent scale that
                        // the seek listener converts back.
                        int progress = videoView.getCurrentPosition() * 100 / videoView.getDuration();
                        mSeekBar.setProgress(progress);
                        if (videoView.getCurrentPosition() > videoView.getDuration()) {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    } else {
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
            }
        }
    };

    /**
     * 将毫秒格式化为 mm:ss
     */
    private String formatTime(long time) {
        // Minutes wrap at 60, so 3,725,000 ms (62:05) shows as "02:05". The fields are read in
        // UTC, so the phone's time zone does not shift them.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    //设置可拖动
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancelling the pending hide keeps the bars up while the thumb is dragged;
            // onStopTrackingTouch posts the hide again.
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The timer's own setProgress calls also land here with fromUser
            // false, and seeking on them would jump the video every second.
            if (fromUser) {
                // This maps the percent back to milliseconds: progress 25 on a 120,000 ms video
                // seeks to 25*120,000/100 = 30,000.
                int currentTime = progress * videoView.getDuration() / 100;
                videoView.seekTo(currentTime);
            }
        }
    };

    // 控制上下popwindow隐藏
    private Runnable hideRunnable = new Runnable() {
        // It calls the toggle rather than a pure hide, so the hide branch of showOrHide removes
        // any pending copy to keep it from reopening the bars.
        @Override
        public void run() {
            showOrHide();
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Only the finger lift toggles. Returning true also for ACTION_DOWN consumes the
                // gesture; without that, the view would not receive the later ACTION_UP.
                case MotionEvent.ACTION_UP:
                    showOrHide();
                    break;
            }
            return true;
        }
    };

    /**
     * The top bar's visibility stands for both bars: visible means animate both out, otherwise
     * make both visible and animate them in.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.clearAnimation();
            Animation top = AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.option_leave_from_top);
            top.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Visibility changes only when the leave animation ends; setting GONE first
                    // would make the bar vanish without the animation showing.
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(top);

            mBottomView.clearAnimation();
            Animation bottom = AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.option_leave_from_bottom);
            bottom.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(bottom);

            mHandler.removeCallbacks(hideRunnable);

        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation top = AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.option_entry_from_top);
            mTopView.startAnimation(top);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation bottom = AnimationUtils.loadAnimation(MyVideoActivity.this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(bottom);

            mHandler.removeCallbacks(hideRunnable);
            // Each showing restarts the countdown, so the bars stay for a full HIDE_TIME after the
            // latest tap.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reviewvideoback_btn:
                videoView.stopPlayback();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0);
        // Passing null clears queued hideRunnable posts and tick messages; timer.cancel below
        // stops the task that sends ticks.
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * This is an empty listener, so the anonymous subclasses in showOrHide override only
     * onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
