/*
 * Plays one video as a side-by-side pair: two VideoViews, each half the screen wide, open the same
 * path, and the left one's callbacks drive the pair. Once the left view is prepared, both views
 * start and the total time is shown. A Timer then sends message 1 to mHandler every second, which
 * refreshes the elapsed time and the seek bar on the main thread. Seek bar drags and the play
 * button act on both views. Lifting a finger on the root layout toggles the bottom control bar
 * with an animation, and hideRunnable hides it again after HIDE_TIME ms. When the left video
 * completes the activity finishes, and onDestroy cancels the Timer and clears pending messages.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Play3DActivity extends Activity implements View.OnClickListener{

    /**
     * The left view decides prepare, completion, progress and play/pause state; the right view
     * only mirrors the start, pause and seek calls made on the left.
     */
    private VideoView mVideoView,mRightVideoView;
    private String path = null;
    private ImageView mPlay;
    private TextView mDurationTime, mPlayTime;
    private SeekBar mSeekBar;
    private View mBottomView;

    private static final int HIDE_TIME = 5000;
    /**
     * Posted with a HIDE_TIME delay to toggle the control bar; hiding the bar removes it, so it
     * normally fires while the bar is showing.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };

    private boolean isBottomHidden = false;
    private RelativeLayout activity_play3_d;
    /**
     * Created only in onPrepared, so it stays null if the video never prepares; onDestroy checks
     * for that.
     */
    private Timer timer;

    /**
     * Created on the main thread along with the activity, so messages sent from the Timer thread
     * are handled where views may be touched: what 1 refreshes time and progress, and what 2
     * toggles the bar.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.e("--------->mHandler","mHandler "+msg.what);

            switch (msg.what) {
                case 1:
                    //获取当前播放的时间，并把它格式化
                    if (mVideoView.getCurrentPosition() > 0) {
                        // At 30000 ms into a 120000 ms video this shows 00:30 and sets the bar to
                        // 30000 * 100 / 120000 = 25.
                        mPlayTime.setText(formatTime(mVideoView.getCurrentPosition()));
                        //进度条显示 计算百分比 当前的值乘以100再除以总长度
                        int progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
                        //把播放百分比设置给进度条
                        mSeekBar.setProgress(progress);
                        // A position past the reported duration resets the display to zero.
                        if (mVideoView.getCurrentPosition() > mVideoView.getDuration()) {
                            mPlayTime.setText("00:00");
                            mSeekBar.setProgress(0);
                        }
                    } else {
                        // Before playback has moved past 0 ms, the display stays at zero.
                        mPlayTime.setText("00:00");
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2 :
                    // Case 2 falls through to default, which only breaks.
                    showOrHide();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play3_d);
        path = VideoActivity.selectedVideo;
        //跳到这个页面的时候携带的video path
        path = getIntent().getStringExtra("PlayPathKey");
        //找到控件
        mVideoView = findViewById(R.id.surface_view);
        mRightVideoView = findViewById(R.id.surface_view2);
        mPlayTime = findViewById(R.id.play_time);
        mDurationTime = findViewById(R.id.total_time);
        mPlay = findViewById(R.id.play_btn);
        mSeekBar = findViewById(R.id.seekbar);
        mBottomView = findViewById(R.id.bottom_layout);
        activity_play3_d = findViewById(R.id.activity_play3_d);

        //视图大小设置
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MainActivity.width/2,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mVideoView.setLayoutParams(params);

        // Same half width, shifted right by a left margin of half the screen: with width 1920 the
        // left view covers x 0 to 959 and the right view starts at 960.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(MainActivity.width/2,RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.setMargins(MainActivity.width/2,0,0,0);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRightVideoView.setLayoutParams(rightParams);


        //设置VideoView的播放源
        mVideoView.setVideoPath(path);
        // Both views open the same file, so the two halves show the same frames side by side.
        mRightVideoView.setVideoPath(path);

        //设置监听
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // Taps anywhere on the root layout reach mTouchListener, which toggles the control bar.
        activity_play3_d.setOnTouchListener(mTouchListener);

        //let video ready to play
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //video start to play
                //开始播放视频
                mVideoView.start();
                // Both views start from the left view's prepared callback; the pending hide is
                // removed before re-posting, so only one hide is queued.
                mRightVideoView.start();
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME);
                //显示视频播放总时间
                mDurationTime.setText(formatTime(mVideoView.getDuration()));
                //刷新ui，显示视频播放时间用
                timer = new Timer();
                // Fires at once and then every 1000 ms on the Timer's own thread; it only sends
                // message 1, leaving all view updates to mHandler.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //每隔一秒刷新一次ui
                        mHandler.sendEmptyMessage(1);
                    }
                },0,1000);
            }
        });

        //当video播放完的时候 finish这个activity
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Completion of the left view ends the activity, which then runs onDestroy.
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //把当前activity销毁掉
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops pending messages, so nothing touches the views after
        // destruction.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    //当时间转换的时候会调用这个方法 ，会吧传进去的时间格式化
    private String formatTime(long time) {
        // Formatting in UTC reads the millisecond count as time since midnight with no zone
        // offset, so 125000 ms gives 02:05.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Maps the percentage back to milliseconds: 25 of a 120000 ms video seeks both
                // views to 30000. The fromUser check keeps the timer's setProgress calls from
                // causing seeks.
                int time = progress * mVideoView.getDuration() / 100;
                //将视频播放的位置改变

                mVideoView.seekTo(time);
                mRightVideoView.seekTo(time);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //当拖动seekbar的时候 不要让自动隐藏生效
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //当放下seekbar的时候 让自动隐藏生效
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the finger lift toggles. Returning true for every event, ACTION_DOWN included,
            // keeps the later ACTION_UP coming to this listener.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showOrHide();
            }

            return true;  //消耗掉touch事件
        }
    };

    //切换底部控制栏的显示和隐藏
    private void showOrHide() {
        // isBottomHidden true means the bar is hidden or leaving.
        if (!isBottomHidden) {
            //底部控制栏正在显示 把它隐藏起来
            isBottomHidden = true;

            //清除所有的animation，设置Hide效果
            mBottomView.clearAnimation();
            // clearAnimation first stops an unfinished entry animation. Visibility becomes GONE
            // only in onAnimationEnd, so the bar stays laid out while it slides away.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    //当动画结束的时候 把view设置为不可见
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation);
            //控制栏隐藏的时候 自动隐藏失效
            mHandler.removeCallbacks(hideRunnable);
        } else {
            //底部控制栏被隐藏 把它显示出来
            isBottomHidden = false;
            // Made VISIBLE before the entry animation starts, since a GONE view would not draw it.
            mBottomView.setVisibility(View.VISIBLE);
            //显示底部
            mBottomView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation);
            //去掉前面的计时再重新计算时间
            mHandler.removeCallbacks(hideRunnable);
            //设置自动隐藏5秒
            mHandler.postDelayed(hideRunnable,HIDE_TIME);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // The left view's isPlaying decides for both views, so the pair pauses or starts
                // together; video_btn_down is shown while paused and video_btn_on while playing.
                if (mVideoView.isPlaying()) {
                    //当前视频正在播放 让它暂停
                    mVideoView.pause();
                    mRightVideoView.pause();
                    //当点击播放按钮的时候更改图片显示
                    mPlay.setImageResource(R.drawable.video_btn_down);
                } else {
                    mVideoView.start();
                    mRightVideoView.start();
                    //当点击播放button的时候更改图片显示
                    mPlay.setImageResource(R.drawable.video_btn_on);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No-op listener, so the hide animation can override only onAnimationEnd.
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
