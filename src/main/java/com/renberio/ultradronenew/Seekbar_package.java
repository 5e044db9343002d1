/*
 * Trim control built from an inflated layout whose bar is sized from the screen height. Taps near
 * its left or right end step one of three shared trims, elev, aile or rudd, chosen by the mode
 * given to initView. Each step is clamped to 0..63, saved to the default SharedPreferences and
 * played as a sound, and the centre label shows the trim as an offset from 32. initView loads the
 * saved trims and the mode and draws the label; refresh resets all three trims to 32. The
 * SoundPool is released when the view leaves its window.
 */
package com.renberio.ultradronenew;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Seekbar_package extends RelativeLayout {

    //变量
    private int screenHeight = MainActivity.height;

    //几轴
    private int setmode = 1;//默认为升降
    private LayoutInflater inflater;
    private RelativeLayout seekbar_layout;
    private ImageView imgSub,imgAdd,imgbg;

    /**
     * Static, so every instance and other classes share the same three trims; each runs from 0 to
     * 63, with 32 as the centre.
     */
    public static int elev,aile,rudd;

    private TextView slidertext;
    /**
     * Copy of the trim for the current mode; it feeds the label and picks the centre sound.
     */
    private int change ;
    public int seekbarwidth;
    public int seekbarheight;
    SharedPreferences userInfo;

    private SoundPool soundPool;
    private int normusic;
    private  int midmusic;

    //实例化并初始化
    public Seekbar_package(Context context) {
        // This constructor skips inflation, preferences and sounds, so the views, userInfo and
        // soundPool stay null and no touch listener is set.
        super(context);
    }

    public Seekbar_package(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.activity_seekbar,this, true);
        seekbar_layout = findViewById(R.id.seekbar_layout);
        imgSub = findViewById(R.id.slidersub);
        imgAdd = findViewById(R.id.slideradd);
        imgbg = findViewById(R.id.sliderbg);
        slidertext = findViewById(R.id.slidertext);

        // Sizes follow screenHeight: at screenHeight = 1080 the bar is 540 x 140 and each button is 86
        // px square.
        seekbarwidth = seekbar_layout.getLayoutParams().width = (int)(screenHeight*0.5);
        seekbarheight = seekbar_layout.getLayoutParams().height = (int)(screenHeight*0.13);

        imgSub.getLayoutParams().width = (int)(screenHeight*0.08);
        imgSub.getLayoutParams().height = (int)(screenHeight*0.08);
        imgAdd.getLayoutParams().width = (int)(screenHeight*0.08);
        imgAdd.getLayoutParams().height = (int)(screenHeight*0.08);

        imgbg.getLayoutParams().width = seekbarwidth;
        imgbg.getLayoutParams().height = (int)(screenHeight*0.09);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(screenHeight*0.09),(int)(screenHeight*0.09));
        // Roughly centres the label: at screenHeight = 1080 the left margin is (540 - 97.2) * 0.5 + 4 = 225
        // and the top margin is 43.
        param.setMargins((int)((screenHeight*0.5-screenHeight*0.09)*0.5+4),(int)(screenHeight*0.04),0,0);
        slidertext.setLayoutParams(param);

        // The pool plays up to 10 streams on the system stream; load returns the sound ids kept in
        // normusic and midmusic for later play calls.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM,0);
        //把你的第一个声音添加给 SoundID 否则下面play无法进行播放
        normusic=soundPool.load(context, R.raw.anjian,1);
        midmusic=soundPool.load(context, R.raw.center,1);

        // The default preferences file holds the trims under elev, aile and rudd, and initView
        // reads them back from it.
        userInfo = PreferenceManager.getDefaultSharedPreferences(context);

        seekbar_layout.setOnTouchListener(tuningtouch);
    }

    //touch事件
    private View.OnTouchListener tuningtouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            float x = motionEvent.getX();//相对于控件的坐标
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//触摸
                // Left zone is the first 0.1*screenHeight of the 0.5*screenHeight-wide bar and the right zone starts at
                // 0.4*screenHeight. Taps in between, and any action other than ACTION_DOWN, do nothing.
                if (x <= screenHeight * 0.1) {//左侧
                    leftMove();
                } else if (x >= screenHeight * 0.4) {//右侧
                    rightMove();
                }
            }
            return true;
        }
    };

    //初始化，读取保存的微调值
    public void initView(int MODE) {  //MODE 是想几轴

        // Keys that are missing default to 32, the centre, so on a first run the label shows 0.
        elev = userInfo.getInt("elev",32);
        aile = userInfo.getInt("aile",32);
        rudd = userInfo.getInt("rudd",32);

        setmode = MODE;

        // A MODE other than 1, 2 or 3 keeps change at 32, and the move methods then change no
        // trim.
        change = 32;
        if(setmode == 1) {//升降
            change = elev;
        } else if(setmode==2) {
            change = aile;
        } else if(setmode==3) {
            change = rudd;
        }

        position();
    }

    //左移
    public void leftMove() {
        // In mode 1 a left tap raises elev; in modes 2 and 3 it lowers aile or rudd. Each trim is
        // clamped to 0..63 and saved with commit, a synchronous write. At a limit nothing changes,
        // but the sound still plays and the label is redrawn. Example: elev 40 becomes 41 and the
        // label shows 9.
        if(setmode == 1) {
            if(elev+1 <= 63) {
                elev = elev + 1;
                userInfo.edit().putInt("elev",elev).commit();
                change = elev;
            }
        }
        if(setmode==3) {
            if(rudd-1 >= 0) {
                rudd = rudd - 1;
                userInfo.edit().putInt("rudd",rudd).commit();
                change = rudd;
            }
        }
        if(setmode==2) {
            if(aile-1 >= 0) {
                aile = aile - 1;
                userInfo.edit().putInt("aile",aile).commit();
                change = aile;
            }
        }
        // The centre sound plays whenever the current value is 32, for example after a step from
        // 31 to 32; the normal sound plays otherwise.
        if(change==32) {
            soundPool.play(midmusic, 1, 1, 0, 0, 1);
        } else {
            soundPool.play(normusic, 1, 1, 0, 0, 1);
        }
        position();
    }

    //右移
    public void rightMove() {
        // Mirror of leftMove: elev goes down while rudd and aile go up, within the same 0..63
        // bounds.
        if(setmode == 1) {
            if(elev-1 >= 0) {
                elev = elev - 1;
                userInfo.edit().putInt("elev",elev).commit();
                change = elev;
            }
        } else if(setmode==3) {
            if(rudd+1 <= 63) {
                rudd = rudd + 1;
                userInfo.edit().putInt("rudd",rudd).commit();
                change = rudd;
            }
        } else if(setmode==2) {
            if(aile+1 <= 63) {
                aile = aile + 1;
                userInfo.edit().putInt("aile",aile).commit();
                change = aile;
            }
        }
        if(change == 32) {
            soundPool.play(midmusic, 1, 1, 0, 0, 1);
        } else {
            soundPool.play(normusic, 1, 1, 0, 0, 1);
        }
        position();
    }

    //更新(刷新顺便清除微调)
    public void refresh() {
        // Writes 32 to all three keys; initView then reloads them into the statics and the label,
        // keeping the current mode.
        userInfo.edit().putInt("elev", 32).commit();
        userInfo.edit().putInt("rudd", 32).commit();
        userInfo.edit().putInt("aile", 32).commit();
        initView(setmode);
    }

    private void position() {
        // Shows the offset from centre, so change 28 gives -4.
        slidertext.setText(change-32+"");
    }

    //释放声音
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detached when its screen goes away; only the two-argument constructor made sounds.
        if(soundPool != null) {
            soundPool.release();
        }
    }
}
