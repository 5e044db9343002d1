/*
 * Runs the flight screen: it sizes and places the on-screen sticks, trim seekbars and buttons from
 * the screen size, shows live video, and sends a 10-byte control frame every 40 ms. onResume picks
 * one of two paths from WifiStateReceiver.getIpAddress. With 1, IjkVideoView plays an RTSP stream
 * and carries the control frames as RTCP data. With 2, LogicWiFi starts and returns decoded frames
 * and encoder events through the two implemented interfaces. Click handlers only set toggle fields
 * and the Data flag values, and the send task folds those into frame bytes on its own timer
 * thread, together with the AirSld stick values and the Seekbar_package trims. Photos and
 * recordings go through the phone camera, IjkVideoView or LogicWiFi, depending on the chosen
 * camera and path.
 */
package com.renberio.ultradronenew;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.renberio.symatrack.DrawingWithBezier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class IjkStartActivity extends BaseActivity
        implements lgHwEncoder.lgHwEncoderInterface , LogicWiFi.LogicWiFiInterface{


    /**
     * Labels placed around the two stick areas by initlayout. slidercurrent sets which axis each
     * label names, according to the stored stick mode.
     */
    private TextView leftl, leftr, upl, upr;
    private SharedPreferences userInfo;
    /**
     * Stick layout read from the "values" preference by slidercurrent, either 1 or 2. ModeListener
     * writes the other value back and applies it, so each press of the mode button swaps the
     * layout.
     */
    private int selectmode;
    /**
     * Static layout metrics filled in by initlayout and readable from other classes. textsize is
     * 3.5% of screenHeight. marginleft and margintop are an eighth and a quarter of it, divided as
     * integers.
     */
    public static double textsize;
    public static double marginleft;
    public static double margintop;
    /**
     * Static references shared with other classes. trackball and the two sticks are bound in
     * initview. acc is replaced by a new Accelerate each time gravity mode or the middle throttle
     * starts it.
     */
    public static ImageView trackball;
    public static Accelerate acc;
    public static AirSld leftStick, rightStick;
    private float size;
    private ListView mirrorListView;
    private Button mirror;
    /**
     * Chooses the video and control path, set in onResume. 1 means the IjkVideoView stream with
     * control sent as RTCP data; 2 means the LogicWiFi library. It is 0 during onCreate, before
     * onResume first runs.
     */
    private int ipAddress;
    /**
     * Copied from MainActivity's static fields when the activity object is constructed, so later
     * changes to those fields are not seen here. Every size and margin in initlayout scales from
     * these two values.
     */
    private int screenWidth = MainActivity.width;
    private int screenHeight = MainActivity.height;
    /**
     * Folders from FileManageSys, read once at construction. onCreate and onResume create them
     * when missing. photopath is also the prefix the Ijk picture callback in initPlay uses for the
     * album copy.
     */
    private String photopath = FileManageSys.get_snapshot_path();
    private String videopath = FileManageSys.get_record_path();
    /**
     * Stream source for the ipAddress 1 path. initVideoView, the delayed start in onResume and
     * stopAndRestartPlayback all pass this same value to setVideoPath.
     */
    private String mVideoPath = "rtsp://192.168.1.1:7070/webcam";
    private IjkVideoView mVideoView;
    private ImageView track;
    private ImageView startback;
    private TextView record_time;
    private ImageView sdbtn;
    private ImageView phonebtn;
    private ImageView vr;
    private ImageView middleThrottleBg, middleThrottle;

    private ImageView fly_cor;
    private RelativeLayout fly_bottom_back;
    private ImageView fly_corner;
    private ImageView fly_hideclick;

    private LinearLayout linearlayout;
    private RelativeLayout titlelayout;
    private ImageView files;
    private FrameLayout airslider;
    private FrameLayout tinylayout;
    private ImageView photo;
    private ImageView gravity;
    private ImageView hide;
    private ImageView reset;
    private ImageView record;
    private ImageView speed;
    private ImageView head;
    private ImageView stopbtn;
    private ImageView wifi;
    /**
     * Trim seekbars. initlayout puts package1 near the right edge and package2 and package3 under
     * the two sticks. slidercurrent gives each one its axis, and the reset button recentres all
     * three.
     */
    private Seekbar_package package1, package2, package3;

    /**
     * Written by the recording clock's timer thread and read on the main thread when UI_Handler
     * handles TIME_UPDATE. Only the latest text is ever shown.
     */
    private String recordTime;
    /**
     * Shared instance from getInstance. initLogicLib configures it and registers this activity as
     * its callback interface. The send task, capture code and recording code all call into it.
     */
    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
    private RelativeLayout takeoffrl;
    /**
     * True while the flight controls are hidden and no control frames are sent. HideListener flips
     * it, and the first tap on the start area sets it false.
     */
    private boolean hideswitch = true;
    public IjkStartActivity instance = null;
    public WifiStateReceiver wifistatereceiver = null;
    private int frameWidth;
    private int frameHeight;
    private FrameLayout start;
    /**
     * The send timer and its task are created together in startsendMsg and cleared together in
     * stopSendMsg. When both are null, no control frames are going out.
     */
    private Timer timersend = null;
    /**
     * Reused 10-byte buffer that each send tick rebuilds in place. Bytes 0 to 3 hold the sticks,
     * byte 4 a constant, bytes 5 to 7 the trims plus flags, byte 8 more flags, and byte 9 the
     * check byte.
     */
    private byte[] controlFrame = new byte[10];
    private boolean isReceiverRegistered = false;
    /**
     * Loaded from the "isOn" preference, with 2 as the default. record() maps 2 to AudioRecType 2
     * and any other value to 0.
     */
    private int isOnAudio = 0;
    /**
     * Message codes for UI_Handler. TIME_UPDATE refreshes the recording clock, and FRAMECALLBACK
     * draws one Ijk frame into video_view.
     */
    private final int TIME_UPDATE = 100;
    private Timer timer;
    private IntentFilter filter;
    private ImageView resetwifi;
    private final int FRAMECALLBACK = 17;
    private ImageView onekeystart_landing;
    private ImageView onekeystart_takeoff;
    private ImageView backhead;
    private ImageView forhead;
    private lgXxhView video_view;

    private byte[] frameData ;
    /**
     * Makes the start area's listener act once only. After the first tap, the hide button toggles
     * the controls instead.
     */
    Boolean isFirstIn = false;
    /**
     * hideclickbool is true while the bottom bar is collapsed, and expandbool while the SD and
     * phone buttons are shown. speedbool, headbool and onekeybool hold button toggle states.
     */
    private boolean hideclickbool;
    private boolean expandbool;
    private boolean speedbool;
    private boolean headbool;
    private boolean onekeybool;
    /**
     * Mirror choices shown in mirrorListView. Position 0 or 1 becomes setMirror(1) or
     * setMirror(2).
     */
    private List<String> mMirrorList = new ArrayList<>();
    private boolean isMirror = false ;
    /**
     * Track speed step, clamped to 0..2 by trackClick. It drives both the tra_mid image level and
     * DrawingWithBezier.Translate_Time.
     */
    private int rate = 0 ;
    /**
     * Flag values added into control frame bytes. Data5_7speed is 128, the top bit of byte 5.
     * Data7_6takeoff is 0x40 and Data7_7head 128 in byte 7. Data8_3landing is 0x08, Data8_4onestop
     * 16 and Data8_5tinyreset 32 in byte 8. Each is 0 when off, and flags in the same byte are
     * added together.
     */
    private int Data5_6mode;
    private int Data5_7speed;
    private int Data6_6photo;
    private int Data6_7record;
    private int Data7_6takeoff;
    private int Data7_7head;
    private int Data8_3landing;
    /**
     * Static, so other classes can read or set it. It also keeps its value across instances of
     * this activity.
     */
    public static int Data8_4onestop;
    private int Data8_5tinyreset;
    /**
     * Created on the thread that builds the activity, which is the main thread. Timer tasks and
     * stream callbacks post here, so the views they touch are changed on the UI thread.
     */
    Handler UI_Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_UPDATE:
                    // recordTime may already have been replaced by a later tick; whatever text it
                    // holds now is shown.
                    record_time.setText(recordTime);
                    break;
                case FRAMECALLBACK:
                    // Each Ijk frame hides IjkVideoView and shows video_view, which then draws the
                    // raw frame itself.
                    mVideoView.setVisibility(View.GONE);
                    video_view.setVisibility(View.VISIBLE);
                    // The width, height and data travel in the message, so a newer frame cannot
                    // replace them before this message runs.
                    LogicWiFi.lgFrameInFo frameinfo = mLogicWiFi.new lgFrameInFo(msg.arg1, msg.arg2);
                    video_view.doFrame(frameinfo, (byte[]) msg.obj);
                    break;
            }
        }
    };
    /**
     * True between the start press and the stop press of record(). onDestroy checks it to stop a
     * recording still running.
     */
    private boolean RecButFlag = false;

    private static final String TAG = "IjkStartActivity";

    /**
     * isTrack is true while the track drawing screen is open. isCameraBool is true after backhead
     * or forhead picks a phone camera, so photos then use that camera. isTrackGr records that
     * opening track mode switched gravity mode off.
     */
    private boolean isTrack = false;
    private boolean isCameraBool = false;
    private boolean isTrackGr = false;
    private TimerTask mTask = null;
    /**
     * Return value of StartAppRecord, stored when the encoder first reports its SPS and PPS.
     */
    int startRecord = -1;
    private LinearLayout trackrate_layout;
    private ImageView trackbg;
    private ImageView tra_mid;
    private ImageView trackback;
    private ImageView trasub;
    private ImageView traadd;
    private DrawingWithBezier trackView;
    /**
     * Steps the track speed by one for each add or subtract press. Example: starting at 0, three
     * add presses give rate 1, 2, 2 and Translate_Time 7, 9, 9. A subtract press at 0 keeps rate 0
     * and Translate_Time 5.
     */
    public void trackClick(View view) {
        switch (view.getId()) {
            case R.id.traadd:
                rate++;
                if (rate >= 2) {
                    rate =2;
                }
                tra_mid.setImageLevel(rate);
                DrawingWithBezier.Translate_Time = (2.5 + rate) * 2;
                break;
            case R.id.trasub:
                rate--;
                if (rate <= 0) {
                    rate = 0;
                }
                tra_mid.setImageLevel(rate);
                DrawingWithBezier.Translate_Time = (2.5 + rate) * 2;
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_720);

        // initview binds the view fields. It must run before initlayout, which reads their layout
        // params, the sticks' airsize and the seekbars' sizes.
        initview();

        instance = this;

        initlayout();
        // Private preference file holding the audio choice "isOn" and the stick mode "values".
        userInfo = getSharedPreferences("test_info", MODE_PRIVATE );
        isOnAudio = userInfo.getInt("isOn", 2);

        // The first tap on the start area shows the sticks, trims and action buttons and starts
        // the 40 ms control frames.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFirstIn) {
                    isFirstIn = true;
                    airslider.setVisibility(View.VISIBLE);
                    tinylayout.setVisibility(View.VISIBLE);
                    takeoffrl.setVisibility(View.VISIBLE);
                    onekeystart_takeoff.setVisibility(View.VISIBLE);
                    onekeystart_landing.setVisibility(View.VISIBLE);
                    stopbtn.setVisibility(View.VISIBLE);
                    hide.setImageResource(R.drawable.hide_off);
                    hideswitch = false;
                    startsendMsg();
                }
            }
        });


        // The receiver is given the wifi icon, so RSSI, wifi state and network changes can update
        // it while the screen is open.
        wifistatereceiver = new WifiStateReceiver(this, wifi);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // isReceiverRegistered guards against a second registration. onDestroy unregisters only when it is
        // set, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (isReceiverRegistered == false) {
            isReceiverRegistered = true;
            registerReceiver(wifistatereceiver, filter);
        }
        File photoDir = new File(photopath);

        File videoDir = new File(videopath);
        // mkdirs also creates missing parent folders. Its result is not checked, so a folder that
        // cannot be made goes unnoticed here.
        if (!photoDir.exists()) { // 判断文件夹是否存在
            photoDir.mkdirs();
        }
        if (!videoDir.exists()) { // 判断文件夹是否存在
            videoDir.mkdirs();
        }
        userInfo = getSharedPreferences("test_info", MODE_PRIVATE);
        // Runs while ipAddress is still 0, so it clears LogicWiFi.EnableSendData. No send timer
        // exists yet to cancel.
        stopSendMsg();

        gravity.setOnClickListener(new GravityListener());

        hide.setOnClickListener(new HideListener());

        files.setOnClickListener(new FilesClickListener());

        fly_hideclick.setOnClickListener(new HideClickListener());

        // The middle throttle area only reacts in gravity mode; see MiddleThroOnTouchListener.
        middleThrottleBg.setOnTouchListener(new MiddleThroOnTouchListener());

        // modebtn has no field, so it is looked up only to attach the listener.
        findViewById(R.id.modebtn).setOnClickListener(new ModeListener());

        onekeystart_takeoff.setOnClickListener(new OneKeyListener());

        onekeystart_landing.setOnClickListener(new OneLandingKeyListener());

        // Starts every toggle off and every frame flag at 0. Data5_6mode, Data8_4onestop and
        // Data8_5tinyreset are not reset here.
        speedbool = false;
        headbool = false;
        hideclickbool = true;
        expandbool = false;
        onekeybool = false;
        Data5_7speed = 0;
        Data6_6photo = 0;
        Data6_7record = 0;
        Data7_6takeoff = 0;
        Data7_7head = 0;
        Data8_3landing = 0;

        // Loads the player's native libraries before any IjkVideoView is set up.
        // native_profileBegin is matched by native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Sets up listeners, options and the stream path only. Playback itself starts in onResume
        // when ipAddress is 1.
        initVideoView();
    }

    /**
     * Binds every view field, then fills the mirror list with its two entries and wires the mirror
     * button and list.
     */
    private void initview() {
        trackbg = findViewById(R.id.trackbg);
        trackback = findViewById(R.id.trackback);
        trackrate_layout = findViewById(R.id.trackrate_layout);
        tra_mid = findViewById(R.id.tramid);
        trackball = findViewById(R.id.track_ball);
        trackView = findViewById(R.id.track_view);
        mVideoView = findViewById(R.id.video_View);
        mirrorListView = findViewById(R.id.selectMirror);
        mirror = findViewById(R.id.setmirror);
        resetwifi = findViewById(R.id.resetwifi);
        backhead = findViewById(R.id.backhead);
        forhead = findViewById(R.id.forhead);
        start = findViewById(R.id.start);
        middleThrottleBg = findViewById(R.id.middlethro);
        fly_corner = findViewById(R.id.fly_corner);
        fly_hideclick = findViewById(R.id.fly_hideclick);
        fly_bottom_back = findViewById(R.id.fly_bottom_back);
        linearlayout = findViewById(R.id.aircraftlayout);
        titlelayout = findViewById(R.id.starttitle_layout);
        airslider = findViewById(R.id.airslider);
        tinylayout = findViewById(R.id.tinylayout);
        photo = findViewById(R.id.take_photo);
        record = findViewById(R.id.record);
        stopbtn = findViewById(R.id.stopbtn);
        files = findViewById(R.id.files);
        sdbtn = findViewById(R.id.sdbtn);
        phonebtn = findViewById(R.id.phonebtn);
        vr = findViewById(R.id.vr);
        startback = findViewById(R.id.startback);
        track = findViewById(R.id.track);
        onekeystart_landing = findViewById(R.id.onekeystart_landing);
        onekeystart_takeoff = findViewById(R.id.onekeystart_takeoff);
        takeoffrl = findViewById(R.id.takeoffrl);
        gravity = findViewById(R.id.gravity);
        wifi = findViewById(R.id.wifi);
        hide = findViewById(R.id.hide);
        reset = findViewById(R.id.resettune);
        record_time = findViewById(R.id.record_time);
        video_view = findViewById(R.id.sView);
        package1 = findViewById(R.id.package1);
        package2 = findViewById(R.id.package2);
        package3 = findViewById(R.id.package3);
        speed = findViewById(R.id.speedbtn);
        head = findViewById(R.id.head);
        leftStick = findViewById(R.id.show1);
        rightStick = findViewById(R.id.show2);
        upl = findViewById(R.id.upl);
        leftl = findViewById(R.id.leftl);
        upr = findViewById(R.id.upr);
        leftr = findViewById(R.id.leftr);
        mMirrorList.add("上下翻转");
        mMirrorList.add("左右翻转");
        ArrayAdapter mirroradapter = new ArrayAdapter(IjkStartActivity.this,android.R.layout.simple_expandable_list_item_1, mMirrorList);
        mirrorListView.setAdapter(mirroradapter);

        // isMirror tracks whether the list is open; each press of the mirror button opens or
        // closes it.
        mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMirror = !isMirror;
                if (isMirror) {
                    mirrorListView.setVisibility(View.VISIBLE);
                } else {
                    mirrorListView.setVisibility(View.GONE);
                }
            }
        });
        // Choosing an entry applies it and closes the list. isMirror is reset so the next press of
        // the button opens the list again.
        mirrorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                video_view.setMirror(position + 1);
                isMirror = false;
                mirrorListView.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Sizes and positions nearly every control as a fraction of screenWidth and screenHeight, so
     * the layout follows the device's resolution. The worked numbers below use 1920 by 1080.
     */
    private void initlayout() {
        video_view.getLayoutParams().width = screenWidth;

        // The bottom bar starts with its top at 98% of the height, 1058 of 1080, so it sits almost
        // entirely off screen. Its height is 18%, 194 px.
        FrameLayout.LayoutParams fly_btm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fly_btm.setMargins(0, (int) (screenHeight * 0.98), 0, 0);
        fly_btm.height = (int) (screenHeight * 0.18);
        fly_bottom_back.setLayoutParams(fly_btm);

        // The action-button row is 10% of the height, 108 px.
        linearlayout.getLayoutParams().height = (int) (screenHeight * 0.1);

        fly_hideclick.getLayoutParams().width = (int) (screenWidth * 0.15);

        ViewGroup.LayoutParams flycorlp = fly_corner.getLayoutParams();
        flycorlp.height = (int) (screenHeight * 0.06);
        flycorlp.width = (int) (screenWidth * 0.09);

        // Square buttons in the title bar: the width is the bar height (screenHeight*0.1) times 1.496, so screenHeight =
        // 1080 gives 161.
        files.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        gravity.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        speed.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        hide.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        track.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        vr.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        reset.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        startback.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);

        // sdbtn and phonebtn are each a ninth of the width, placed side by side from the centred
        // left margin. At 1920 they start at 720 and 933, each 213 wide and 107 tall, with their
        // tops at 936.
        FrameLayout.LayoutParams sdlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres a quarter-width strip: with screenWidth = 1920 the left margin is 720.
        sdlp.setMargins((screenWidth - screenWidth / 4) / 2, (int) (screenHeight * 0.867), 0, 0);
        sdlp.width = screenWidth / 9;
        sdlp.height = (int) (screenHeight * 0.1-1);
        sdbtn.setLayoutParams(sdlp);

        FrameLayout.LayoutParams phonelp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        phonelp.setMargins((screenWidth - screenWidth / 4) / 2 + screenWidth / 9, (int) (screenHeight * 0.867), 0, 0);
        phonelp.width = screenWidth / 9;
        phonelp.height = (int) (screenHeight * 0.1-1);
        phonebtn.setLayoutParams(phonelp);

        // A button 7% of the width, with left margin screenWidth*0.93/2, is centred. At 1920 it is
        // 134 wide at 892, so its centre is 959.
        RelativeLayout.LayoutParams onekey_landinglp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.14));
        onekey_landinglp.setMargins((int) (screenWidth * 0.93 / 2), (int) ((screenHeight) - screenHeight * 0.15 - screenHeight * 0.18), 0, 0);
        onekeystart_landing.setLayoutParams(onekey_landinglp);

        RelativeLayout.LayoutParams onekeylp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.14));
        // Takeoff sits at half the height. Landing sits at screenHeight minus 0.33 screenHeight, 723 when screenHeight = 1080.
        onekeylp.setMargins((int) (screenWidth * 0.93 / 2), screenHeight / 2, 0, 0);
        onekeystart_takeoff.setLayoutParams(onekeylp);

        FrameLayout.LayoutParams titlelp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The title bar has 7.5% margins on the left and implicitly on the right, with 85% in
        // between, so it is centred. Its top is at 3% of the height.
        titlelp.setMargins((int) (screenWidth * 0.075), (int) (screenHeight * 0.03), 0, 0);
        titlelp.width = (int) (screenWidth * 0.85);
        titlelp.height = (int) (screenHeight * 0.1);
        titlelayout.setLayoutParams(titlelp);

        // The round buttons are 15% of the height wide, 162 px at 1080.
        photo.getLayoutParams().width = (int) (screenHeight * 0.15);
        record.getLayoutParams().width = (int) (screenHeight * 0.15);
        stopbtn.getLayoutParams().width = (int) (screenHeight * 0.15);
        wifi.getLayoutParams().width = (int) (screenHeight * 0.15);
        resetwifi.getLayoutParams().width = (int) (screenHeight * 0.15);
        backhead.getLayoutParams().width = (int) (screenHeight * 0.15);
        forhead.getLayoutParams().width = (int) (screenHeight * 0.15);


        // The track rate bar is sized from leftStick.airsize: 1.5 times that wide and 0.15 of that
        // width tall. Its top is at 85% of the screen height.
        FrameLayout.LayoutParams trackratelp = new FrameLayout.LayoutParams((int) (leftStick.airsize * 1.5), (int) (leftStick.airsize * 1.5 * 0.15));
        trackratelp.setMargins(0, (int) (screenHeight - screenHeight * 0.15), 0, 0);
        trackrate_layout.setLayoutParams(trackratelp);
        // The track back button keeps a 1.626 width-to-height ratio on a height of 7% of the
        // screen, 75 by 123 at 1080.
        FrameLayout.LayoutParams trackbacklp = new FrameLayout.LayoutParams((int)(screenHeight*0.07*1.626), (int)(screenHeight*0.07));
        // Subtracts the button's own width so its right edge sits at 93.5% of screenWidth.
        trackbacklp.setMargins((int) (screenWidth * 0.935-screenHeight*0.07*1.626), (int) (screenHeight-screenHeight* 0.15) ,0,0);
        trackback.setLayoutParams(trackbacklp);

        FrameLayout.LayoutParams recordtimelp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres the record time: (screenWidth - screenHeight*0.15) / 2, 879 with screenWidth = 1920 and screenHeight = 1080.
        recordtimelp.setMargins((int) ((screenWidth - screenHeight * 0.15) / 2), (int) ((screenHeight * 0.03) + screenHeight * 0.1), 0, 0);
        recordtimelp.width = (int) (screenHeight * 0.15);
        recordtimelp.height = (int) (screenHeight * 0.1);
        // Text size is given in pixels, so it scales with the screen: 54 px at 1080.
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight * 0.05));
        record_time.setLayoutParams(recordtimelp);

        // Integer division happens before the value is stored as a double: screenHeight = 1082 gives 270, not
        // 270.5.
        margintop = screenHeight / 4;
        marginleft = screenHeight / 8;
        // textsize is 37.8 at 1080, and each label's size and offset below uses it.
        textsize = screenHeight * 0.035;
        // Stick area size. With screenWidth = 1920 and screenHeight = 1080, size is 540 and the right stick's left edge
        // is 1920 - 135 - 540 - 57.6, which truncates to 1187.
        size = screenHeight / 2;
        // left edge of the right-hand stick area
        int rightleft = (int) (screenWidth - marginleft - size - screenWidth * 0.03);

        // The left margin subtracts half the seekbar's width, half its height and 10 px from
        // screenWidth. The top margin centres the seekbar's height on the middle of the screen.
        FrameLayout.LayoutParams package1lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The -screenWidth right margin keeps the layout from squeezing the seekbar at the right edge.
        package1lp.setMargins((int) (screenWidth - package1.seekbarwidth / 2.0 - package1.seekbarheight / 2.0 - 10),
                (int) (screenHeight / 2 - package1.seekbarheight / 2.0), -screenWidth, 0);
        package1.setLayoutParams(package1lp);

        FrameLayout.LayoutParams package2lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // package2 sits under the left stick, starting at marginleft, with its top at 77% of the
        // height, 831 at 1080.
        package2lp.setMargins((int) (marginleft), (int) (screenHeight * 0.77), 0, 0);
        package2.setLayoutParams(package2lp);

        FrameLayout.LayoutParams package3lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Same left edge as the right stick (rightleft), so package3 lines up under it.
        package3lp.setMargins((int) (screenWidth - marginleft - size - screenWidth * 0.03), (int) (screenHeight * 0.77), 0, 0);
        package3.setLayoutParams(package3lp);

        FrameLayout.LayoutParams leftStickLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The left stick box is screenHeight/2 square, matching size, and placed at (135, 270) for
        // a height of 1080.
        leftStickLp.setMargins((int) (marginleft), (int) margintop, 0, 0);
        leftStickLp.width = screenHeight / 2;
        leftStickLp.height = screenHeight / 2;
        leftStick.setLayoutParams(leftStickLp);

        FrameLayout.LayoutParams upllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres a label 8% of the height wide above the stick and lifts it by one text height
        // plus 3 px. At 1080: left 135 + (540 - 86.4)/2 = 361, top 270 - 37.8 - 3 = 229.
        upllp.setMargins((int) (marginleft + (size - screenHeight * 0.08) / 2), (int) (margintop - textsize - 3), 0, 0);
        upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        upl.setGravity(Gravity.CENTER);
        upl.setLayoutParams(upllp);

        FrameLayout.LayoutParams leftllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Puts the label 1.5 text heights plus 5 px left of the stick, centred on the stick's
        // height. screenHeight*7/200 is integer division: 7560/200 = 37. So the top is 270 + (540
        // - 37)/2 = 521, and the left is 135 - 56.7 - 5 = 73.
        leftllp.setMargins((int) (marginleft - textsize - textsize / 2 - 5), (int) (margintop + (size - screenHeight * 7 / 200) / 2f), 0, 0);
        leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        leftl.setGravity(Gravity.CENTER);
        leftl.setLayoutParams(leftllp);

        FrameLayout.LayoutParams rightStickLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The right stick is the same square as the left one, moved to rightleft.
        rightStickLp.setMargins(rightleft, (int) margintop, 0, 0);
        rightStickLp.width = screenHeight / 2;
        rightStickLp.height = screenHeight / 2;
        rightStick.setLayoutParams(rightStickLp);

        FrameLayout.LayoutParams uprlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        uprlp.setMargins((int) ((size - screenHeight * 0.08) / 2 + rightleft), (int) (margintop - textsize - 3), 0, 0);
        upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        upr.setGravity(Gravity.CENTER);
        upr.setLayoutParams(uprlp);

        FrameLayout.LayoutParams leftrlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors leftl's placement against the right stick, with a 1 px gap instead of 5.
        leftrlp.setMargins((int) (rightleft - textsize - textsize / 2 - 1), (int) (margintop + (size - screenHeight * 7 / 200) / 2f), 0, 0);
        leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        leftr.setGravity(Gravity.CENTER);
        leftr.setLayoutParams(leftrlp);
        leftr.setLayoutParams(leftrlp);

    }



    /**
     * Toggles recording of the picture shown in video_view. Starting picks the audio mode, stamps
     * a file name and grabs a thumbnail from the live source. It then starts the surface's
     * hardware encoder at 640x480 with this activity as listener, starts the clock, and on the
     * LogicWiFi path also starts SD card recording. Stopping undoes each step and adds the file to
     * the album.
     */
    public void record() {
        if (!RecButFlag) {
            RecButFlag = true;
            if (isOnAudio == 2) {
                mLogicWiFi.AudioRecType = 2;
            } else {
                mLogicWiFi.AudioRecType = 0;
            }
            try {
                // Blocks the calling thread for 100 ms after AudioRecType is set. From a click,
                // that is the UI thread.
                Thread.sleep(100, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Date date = new Date();
            String timeStamp = FileManageSys.fileNameFormat.format(date);
            // Below Android 10 the video goes to the FileManageSys record folder. From Android 10
            // on, it goes to the app's own Movies folder with a / appended.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                videoPath = FileManageSys.get_record_path();
            } else {
                videoPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/";
            }
            // Here videoFileName holds the full path. lgHwEncoderSpsPps passes it to
            // StartAppRecord once the encoder reports SPS and PPS, so it has to be set before
            // startLRecord.
            videoFileName = videoPath + "Video" + timeStamp + ".mp4";
            // The thumbnail shares the video's timestamp. From Android 10 on it is named
            // VideoT.jpg in the app's Pictures folder.
            String thumbPath = makePhotoPath(timeStamp, false);
            // With a phone camera open, the thumbnail comes from autofocus and then takePicture,
            // and only when focusing succeeds. The preview is restarted after the JPEG is saved,
            // because takePicture stops it.
            if (video_view.mCamera != null) {
                video_view.mCamera.autoFocus((success, camera) -> {
                    if (success) {
                        video_view.mCamera.takePicture(null, null, (jpegData, camera1) -> {
                            saveImage(jpegData, thumbPath);
                            video_view.mCamera.startPreview();
                        });
                    }
                });
            } else {
                Log.e("ipAddress", "ipAddress " + ipAddress);
                // On the Ijk path the player saves the thumbnail, below Android 10 into the
                // videoPath folder set just above (see takePhoto). Otherwise LogicWiFi writes a
                // 640x480 capture to thumbPath.
                if (ipAddress == 1) {
                    takePhoto(1, false, "Video");
                } else {
                    mLogicWiFi.CapturePhoto(thumbPath, 640, 480);
                }
            }
            record.setImageResource(R.drawable.recordvga_press);
            record_time.setVisibility(View.VISIBLE);
            // This activity receives the encoder's SPS/PPS, H.264 and stop callbacks, which feed
            // LogicWiFi's app recording.
            video_view.startLRecord(640, 480, this);
            StartTimerTask();
            // SD card recording on the device runs alongside the phone recording only on the
            // non-Ijk path, and only when a card is present and not full.
            if (ipAddress != 1) {
                if (mLogicWiFi.SdIsFull() != true && mLogicWiFi.SdOnLine()) {
                    mLogicWiFi.StartSdCarRecord();
                }
            }
        } else {
            // Stopping resets the clock text to 00:00 and hides it, after the SD card and encoder
            // recordings are stopped.
            RecButFlag = false;
            if (ipAddress != 1) {
                mLogicWiFi.StopSdCarRecord();
            }
            video_view.stopRecord();
            record_time.setText("00:00");
            StopTimerTask();
            record.setImageResource(R.drawable.recordvga_off);
            record_time.setVisibility(View.GONE);
            // The album copy runs 500 ms after the stop calls, posted to a Handler on the calling
            // thread's looper.
            new Handler().postDelayed(() -> {
                MediaUtils.saveVideoToAlbumIfNeed(IjkStartActivity.this, videoFileName);
            }, 500);
        }
    }

    /**
     * Builds a JPEG path from a timestamp T. From Android 10 on it gives <app
     * Pictures>/PictureT.jpg or <app Pictures>/VideoT.jpg. Below 10 it gives T.jpg in the snapshot
     * or record folder, used exactly as FileManageSys returns it.
     */
    private String makePhotoPath(String timeStamp, boolean isPicture) {
        String picPath = null;
        String prefix = "";
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if(isPicture) {
                picPath = FileManageSys.get_snapshot_path();
            } else {
                picPath = FileManageSys.get_record_path();
            }
            prefix = "";
        } else {
            if (file != null) {
                picPath = file.getAbsolutePath() + "/";
            }
            if (isPicture) {
                prefix = "Picture";
            } else {
                prefix = "Video";
            }
        }
        return picPath + prefix + timeStamp + ".jpg";
    }

    /**
     * Polls LogicWiFi.RecordTimes on a new Timer thread, at once and then every 500 ms. It formats
     * the time and asks UI_Handler to show it. The field holds only the latest timer, so each call
     * is paired with StopTimerTask.
     */
    private void StartTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = mLogicWiFi.RecordTimes();
                recordTime = lgformatTime(time);
                UI_Handler.sendEmptyMessage(TIME_UPDATE);
            }
        }, 0, 500);
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks. The null check makes a second
     * call do nothing.
     */
    private void StopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    /**
     * Turns milliseconds into minutes:seconds, each padded to two digits. Example: 125000 gives ss
     * = 125 % 60 = 5 and ii = 2, so "02:05". Minutes are not capped, so 6000000 gives "100:00".
     */
    public static String lgformatTime(long time) {
        long ss = (time / 1000) % 60;
        long ii = (time / (60 * 1000));
        String min = (ii < 10 ? "0" + ii : "" + ii);
        String sec = (ss < 10 ? "0" + ss : "" + ss);
        return min + ":" + sec;
    }
    /**
     * Writes the JPEG bytes to picPath through a FileChannel. The buffer is filled and then
     * flipped, so the write starts at position 0 and covers bytes.length bytes. A failure is only
     * printed. Closing the stream also closes its channel, so the second close finds it already
     * closed.
     */
    private void saveImage(byte[] bytes,String picPath) {
        File file = new File(picPath);
        FileOutputStream outputStream = null;
        FileChannel channel = null;
        ByteBuffer buffer = null;
        try {
            outputStream = new FileOutputStream(file);
            channel = outputStream.getChannel();
            buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            buffer.flip();
            channel.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (channel != null) {
                    channel.close();
                }
                if (buffer != null) {
                    buffer.clear();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens track drawing mode. The track background, drawing view, back button and rate bar
     * appear. The right stick, its labels, the one-key buttons, the trims, the capture buttons,
     * the bottom bar and the camera selectors are hidden.
     */
    private void trackHideView() {
        trackbg.setVisibility(View.VISIBLE);
        trackView.setVisibility(View.VISIBLE);
        trackback.setVisibility(View.VISIBLE);
        trackrate_layout.setVisibility(View.VISIBLE);
        rightStick.setVisibility(View.GONE);
        upr.setVisibility(View.GONE);
        leftr.setVisibility(View.GONE);
        onekeystart_takeoff.setVisibility(View.GONE);
        onekeystart_landing.setVisibility(View.GONE);
        package1.setVisibility(View.GONE);
        package2.setVisibility(View.GONE);
        package3.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        photo.setVisibility(View.GONE);
        fly_hideclick.setVisibility(View.GONE);
        fly_bottom_back.setVisibility(View.GONE);
        resetwifi.setVisibility(View.GONE);
        backhead.setVisibility(View.GONE);
        forhead.setVisibility(View.GONE);
    }
    /**
     * Reverses trackHideView view by view, putting the flight controls back and hiding the track
     * views.
     */
    private void trackVisibleView() {
        trackbg.setVisibility(View.GONE);
        trackView.setVisibility(View.GONE);
        trackback.setVisibility(View.GONE);
        trackrate_layout.setVisibility(View.GONE);
        resetwifi.setVisibility(View.VISIBLE);
        backhead.setVisibility(View.VISIBLE);
        forhead.setVisibility(View.VISIBLE);
        rightStick.setVisibility(View.VISIBLE);
        upr.setVisibility(View.VISIBLE);
        leftr.setVisibility(View.VISIBLE);
        onekeystart_takeoff.setVisibility(View.VISIBLE);
        onekeystart_landing.setVisibility(View.VISIBLE);
        package1.setVisibility(View.VISIBLE);
        package2.setVisibility(View.VISIBLE);
        package3.setVisibility(View.VISIBLE);
        record.setVisibility(View.VISIBLE);
        photo.setVisibility(View.VISIBLE);
        fly_hideclick.setVisibility(View.VISIBLE);
        fly_bottom_back.setVisibility(View.VISIBLE);
    }
    /**
     * Click handler that dispatches on the view id; any id not listed reaches default and does
     * nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.startback:
                // Frames stop before the screen closes. AirSld.gravitymode is static and would
                // stay set across screens, so it is cleared and the sensor is ended.
                stopSendMsg();
                finish();
                if (AirSld.gravitymode) {
                    AirSld.gravitymode = false;
                    acc.endGravity();
                    gravity.setImageResource(R.drawable.gravity_off);
                }
                overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
                break;
            case R.id.phonebtn:
                // FilesActivity.isSdCard is static and is set before the activity starts, choosing
                // whether phone files or SD card files are listed.
                FilesActivity.isSdCard = false;
                startActivity(new Intent(IjkStartActivity.this, FilesActivity.class));
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_top);
                break;
            case R.id.sdbtn:
                FilesActivity.isSdCard = true;
                startActivity(new Intent(IjkStartActivity.this, FilesActivity.class));
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_top);
                break;
            case R.id.record:
                record();
                break;

            case R.id.resetwifi:
                // Returns to the drone video. Photos then take the drone path again, the Ijk
                // output is turned back on for path 1, and the phone camera is closed.
                isCameraBool = false;
                if (ipAddress == 1) {
                    mVideoView.setOutputVideo(true);
                }
                video_view.camerasClose();
                resetwifi.setImageResource(R.drawable.wifi_sel);
                backhead.setImageResource(R.drawable.forheadcamera_nor);
                forhead.setImageResource(R.drawable.backcamera_nor);
                resetwifi.setEnabled(false);
                // The button stays disabled for 1 s, so repeated taps within that second are
                // ignored.
                Runnable enableResetwifi = () -> resetwifi.setEnabled(true);
                new Handler().postDelayed(enableResetwifi, 1000); //自己设置？秒延时进行调用Runnable中run()
                break;
            case R.id.backhead:
                // backhead opens phone camera 0 and forhead opens camera 1. Both hide
                // IjkVideoView, stop its video output on path 1 and set isCameraBool, so photos
                // then use the phone camera.
                if (ipAddress == 1) {
                    mVideoView.setOutputVideo(false);
                }
                mVideoView.setVisibility(View.GONE);
                isCameraBool = true;
                if (video_view != null) video_view.camerasPlay(0);
                backhead.setImageResource(R.drawable.forheadcamera_sel);
                forhead.setImageResource(R.drawable.backcamera_nor);
                resetwifi.setImageResource(R.drawable.wifi_nor);
                backhead.setEnabled(false);
                Runnable enableBackhead = () -> backhead.setEnabled(true);
                new Handler().postDelayed(enableBackhead, 1000); //自己设置？秒延时进行调用Runnable中run()
                break;
            case R.id.forhead:
                isCameraBool = true;
                mVideoView.setVisibility(View.GONE);
                if (ipAddress == 1) {
                    mVideoView.setOutputVideo(false);
                }
                if (video_view != null) video_view.camerasPlay(1);
                backhead.setImageResource(R.drawable.forheadcamera_nor);
                forhead.setImageResource(R.drawable.backcamera_sel);
                resetwifi.setImageResource(R.drawable.wifi_nor);
                forhead.setEnabled(false);
                Runnable enableForhead = () -> forhead.setEnabled(true);
                new Handler().postDelayed(enableForhead, 1000); //自己设置？秒延时进行调用Runnable中run()
                break;
            case R.id.track:
                // Opening track mode is ignored if it is already open. Gravity mode is switched
                // off on entry and isTrackGr is set.
                if (isTrack == false) {
                    isTrack = true;
                    trackHideView();

                    DrawingWithBezier.initBallPosition();
                    if (AirSld.gravitymode) {
                        AirSld.gravitymode = false;
                        acc.endGravity();
                        isTrackGr = true;
                        gravity.setImageResource(R.drawable.gravity_off);
                    }
                }
                break;
            case R.id.trackback:
                // Leaving track mode restores the controls and stops the ball animation.
                if (isTrack) {
                    trackVisibleView();
                    DrawingWithBezier.endAnimator();
                    isTrack = false;
                }
                break;
            case R.id.vr:
                // Flips video_view's VR flag and shows the matching icon.
                video_view.EnableVR = !video_view.EnableVR;
                if (video_view.EnableVR) {
                    vr.setImageResource(R.drawable.vr_sel);
                } else {
                    vr.setImageResource(R.drawable.vr_nor);
                }
                break;
            case R.id.take_photo:
                Date date = new Date();
                String timeStamp = FileManageSys.fileNameFormat.format(date);
                String photoName = makePhotoPath(timeStamp, true);
                // The same photoName is used by every branch. Only the LogicWiFi branch also
                // triggers an SD card photo, and only when a card is present and not full.
                // Success is told only where a capture is made: not without a connection or a
                // camera, nor when autofocus fails.
                if (!isCameraBool) {
                    if (ipAddress == 1) {
                        takePhoto(1, true, "Picture");
                        Toast.makeText(IjkStartActivity.this, "Take photo Success", Toast.LENGTH_SHORT).show();
                    } else if (mLogicWiFi.IsConnect() > 0) {
                        mLogicWiFi.CapturePhoto(photoName, 640, 480);
                        if (mLogicWiFi.SdOnLine() == true && mLogicWiFi.SdIsFull() != true) {
                            mLogicWiFi.SdCarGeneralPhoto(1);
                        }
                        MediaUtils.savePictoAlbum(IjkStartActivity.this, photoName);
                        Toast.makeText(IjkStartActivity.this, "Take photo Success", Toast.LENGTH_SHORT).show();
                    }
                } else if(video_view.mCamera != null){
                    video_view.mCamera.autoFocus((success, camera) -> {
                        if (success) {
                            video_view.mCamera.takePicture(null, null, (jpegData, camera1) -> {
                                saveImage(jpegData, photoName);
                                video_view.mCamera.startPreview();
                                Toast.makeText(IjkStartActivity.this, "Take photo Success", Toast.LENGTH_SHORT).show();
                            });
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    public void onClickFunc(View view) {
        int id = view.getId();
        switch (id) {
            // Data8_4onestop = 16 goes into byte 8 for about 1 s, 25 frames at 40 ms. The button
            // stays disabled until the runnable clears it.
            case R.id.stopbtn:
                Data8_4onestop = 16;
                stopbtn.setEnabled(false);
                Runnable onestop = () -> {
                    Data8_4onestop = 0;
                    stopbtn.setEnabled(true);
                };
                new Handler().postDelayed(onestop, 1000); //自己设置？秒延时进行调用Runnable中run()
                break;
            case R.id.resettune:
                reset.setImageResource(R.drawable.reset_sel);
                package1.refresh();
                package2.refresh();
                package3.refresh();
                // This flag (0x20 in byte 8) is held for 3 s, about 75 frames at the 40 ms send
                // rate; the trims are recentred first, so those frames carry them centred.
                Data8_5tinyreset = 32;
                Runnable resetsection = () -> {
                    Data8_5tinyreset = 0;
                    reset.setImageResource(R.drawable.reset_nor);
                };
                new Handler().postDelayed(resetsection, 3000); //自己设置？秒延时进行调用Runnable中run()
                break;
            case R.id.speedbtn:
                // High speed sets the top bit of byte 5 (128); low speed clears it.
                if (speedbool == false) {
                    speedbool = true;
                    Data5_7speed = 128;
                    speed.setImageResource(R.drawable.high_speed);
                } else {
                    speedbool = false;
                    Data5_7speed = 0;
                    speed.setImageResource(R.drawable.low_speed);
                }
                break;
            case R.id.head:
                // Sets or clears 128, the top bit of byte 7, together with the head icon.
                if (headbool == false) {
                    headbool = true;
                    Data7_7head = 128;
                    head.setImageResource(R.drawable.headbtn);
                } else {
                    headbool = false;
                    Data7_7head = 0;
                    head.setImageResource(R.drawable.head_off);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Only the LogicWiFi path has a send flag to clear. Cancelling the Timer ends its thread after
     * any tick already running. Nulling both fields lets startsendMsg create fresh ones.
     */
    public void stopSendMsg() {
        if (!(ipAddress == 1)) {
            mLogicWiFi.EnableSendData = false;
        }
        if (timersend != null) {
            timersend.cancel();
            timersend = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }
    /**
     * Stops an existing timer only when both the timer and the task are set. A new Timer and task
     * are always created. The task runs at once and then every 40 ms, 25 frames per second,
     * reading the static stick values and this activity's flag fields from the timer thread.
     */
    public void startsendMsg() {
        if (timersend != null && mTask != null) {
            stopSendMsg();
        }
        timersend = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Throttle is copied as is; the byte cast keeps the low 8 bits, so 255 is sent as
                // 0xFF.
                controlFrame[0] = (byte) AirSld.thro;

                // Elevator mapping: 200 becomes 72, 128 becomes 0x80, and 100 becomes 255 - 100 =
                // 155, which is stored as the byte -101.
                if (AirSld.elev > 128) {
                    controlFrame[1] = (byte) (AirSld.elev - 128);
                } else if (AirSld.elev == 128) {
                    controlFrame[1] = -128;
                } else {
                    controlFrame[1] = (byte) (255 - AirSld.elev);
                }



                // Values from 128 up are sent unchanged. Below 128 the value is mirrored: 127
                // gives 0 and 100 gives 27. The same mapping is used for aile below.
                if (AirSld.rudd >= 128) {
                    controlFrame[2] = (byte) (AirSld.rudd );
                } else {
                    controlFrame[2] = (byte) (127 - AirSld.rudd);
                }

                if (AirSld.aile >= 128) {
                    controlFrame[3] = (byte) (AirSld.aile );
                } else {
                    controlFrame[3] = (byte) (127 - AirSld.aile);
                }

                // Byte 4 is always 32.
                controlFrame[4] = 32;

                // Addition happens before the mask: (trim + Data5_6mode + Data5_7speed) & 0xFF.
                // With trim 16 and high speed on, 16 + 0 + 128 = 144 is sent as 0x90.
                controlFrame[5] = (byte) (getSeekbarValue(Seekbar_package.elev) + Data5_6mode + Data5_7speed & 0xFF);
                controlFrame[6] = (byte) (getSeekbarValue(Seekbar_package.rudd) + Data6_6photo + Data6_7record & 0xFF);
                controlFrame[7] = (byte) (getSeekbarValue(Seekbar_package.aile) + Data7_6takeoff + Data7_7head & 0xFF);
                // Byte 8 is the sum of its flags. Reset (32) and stop (16) together give 48, 0x30.
                controlFrame[8] = (byte) (Data8_5tinyreset + Data8_4onestop + Data8_3landing);
                // checksum: XOR of bytes 0..8 plus 0x55
                int check = controlFrame[0] ^ controlFrame[1] ^ controlFrame[2] ^ controlFrame[3] ^ controlFrame[4] ^ controlFrame[5] ^ controlFrame[6] ^ controlFrame[7] ^ controlFrame[8];
                // check holds sign-extended bytes, but only its low 8 bits survive the cast. So
                // byte 9 is (0x55 + low byte of the XOR) mod 256. An XOR of 0x30 gives 0x85, and
                // one of 0xC0 gives 0x115, stored as 0x15.
                controlFrame[9] = (byte)(0x55 + check);

                // Path 1 sends the whole frame as RTCP receiver-report data over the video
                // session.
                if (ipAddress == 1) {
                    mVideoView.sendRtcpRrData(controlFrame);
                } else if((mLogicWiFi.Protocol() == 3 && mLogicWiFi.IsCtrlPrivilege() == true) || mLogicWiFi.Protocol() < 3) {
                    mLogicWiFi.EnableSendData = true;
                    mLogicWiFi.SendCtrlData(controlFrame, controlFrame.length);

                } else {
                    mLogicWiFi.EnableSendData = false;
                }

            }
        };
        timersend.schedule(mTask, 0, 40);
    }

    /**
     * Inverts trim values up to 31 and caps them at 31. Example: 10 gives 22, 31 gives 1, and both
     * 0 and 1 give 31. Values above 31 pass through unchanged, so 40 stays 40.
     */
    public int getSeekbarValue(int seektype) {

        int progress = seektype;
        if(seektype <= 31) {
            progress = 31 - seektype + 1;
            if (progress > 31) {
                progress = 31;
            }
        }

        return progress;
    }
    /**
     * Opens the phone file list only while the bottom bar is not expanded.
     */
    class FilesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!expandbool) {
                FilesActivity.isSdCard = false;
                Intent showFiles = new Intent(IjkStartActivity.this, FilesActivity.class);
                startActivity(showFiles);
            }
        }
    }
    /**
     * Turning gravity on creates a new Accelerate bound to this activity and starts it. Turning it
     * off ends the current one. The back button, track mode and onDestroy also clear
     * AirSld.gravitymode together with endGravity.
     */
    class GravityListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (AirSld.gravitymode == false) {

                AirSld.gravitymode = true;
                gravity.setImageResource(R.drawable.gravity_press);

                acc = new Accelerate(IjkStartActivity.this);
                acc.startGravity();

            } else {
                AirSld.gravitymode = false;
                acc.endGravity();
                gravity.setImageResource(R.drawable.gravity_off);
            }
        }
    }
    /**
     * Active only in gravity mode. A press starts a fresh Accelerate, replacing the shared acc,
     * and a release ends it. Returning false leaves every event unconsumed.
     */
    class MiddleThroOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!AirSld.gravitymode) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                acc = new Accelerate(IjkStartActivity.this);
                acc.startGravity();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                acc.endGravity();
            }
            return false;
        }
    }
    /**
     * Each tap animates the bottom bar the other way over 200 ms and swaps the corner icon.
     */
    private class HideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!hideclickbool) {
                if (expandbool) {
                    sdbtn.setVisibility(View.GONE);
                    phonebtn.setVisibility(View.GONE);
                    expandbool = !expandbool;
                }
                // Collapsing first hides the expanded SD and phone buttons. With screenHeight = 1080 the bar
                // slides from 950 down to 1058 in 200 ms.
                modelAnimator(fly_bottom_back, "x", 0, 0, "y", screenHeight * 0.88, screenHeight * 0.98, 200).start();
                fly_corner.setImageResource(R.drawable.menu_up);
                files.setImageResource(R.drawable.file_off);
                hideclickbool = true;
            } else {
                // Expands the bar by sliding its top from screenHeight*0.98 up to screenHeight*0.88.
                modelAnimator(fly_bottom_back, "x", 0, 0, "y", screenHeight * 0.98, screenHeight * 0.88, 200).start();
                fly_corner.setImageResource(R.drawable.menu_down);
                sdbtn.setVisibility(View.VISIBLE);
                phonebtn.setVisibility(View.VISIBLE);
                expandbool = true;
                hideclickbool = false;
            }
        }
    }
    /**
     * Sets 0x40 for byte 7 and clears the landing flag, so takeoff and landing never go out in the
     * same frame. The flag clears itself after 1 s. A second tap within that second is cleared by
     * the first tap's runnable.
     */
    class OneKeyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Data7_6takeoff = Data7_6takeoff | 0x40;
            Data8_3landing = Data8_3landing & 0x00;
            onekeystart_takeoff.setImageResource(R.drawable.takeoff_sel);
            Runnable pauseTime = () -> {
                onekeystart_takeoff.setImageResource(R.drawable.takeoff_nor);
                Data7_6takeoff = Data7_6takeoff & 0x00;
            };
            new Handler().postDelayed(pauseTime, 1000); //自己设置？秒延时进行调用Runnable中run()
        }
    }
    /**
     * Sets 0x08 for byte 8 and clears the takeoff flag, then clears itself and restores the icon
     * after 1 s.
     */
    class OneLandingKeyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Data8_3landing = Data8_3landing | 0x08;
            Data7_6takeoff = Data7_6takeoff & 0x00;
            onekeystart_landing.setImageResource(R.drawable.landing_sel);
            Runnable pauseTime = () -> {
                onekeystart_landing.setImageResource(R.drawable.landing_nor);
                Data8_3landing = Data8_3landing & 0x00;
            };
            new Handler().postDelayed(pauseTime, 1000); //自己设置？秒延时进行调用Runnable中run()
        }
    }
    /**
     * Showing the controls also starts the control frames, and hiding them stops the frames.
     * stopbtn is made INVISIBLE while the others are GONE.
     */
    class HideListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (hideswitch) {
                hideswitch = false;
                onekeystart_takeoff.setVisibility(View.VISIBLE);
                onekeystart_landing.setVisibility(View.VISIBLE);
                takeoffrl.setVisibility(View.VISIBLE);
                airslider.setVisibility(View.VISIBLE);
                tinylayout.setVisibility(View.VISIBLE);
                stopbtn.setVisibility(View.VISIBLE);

                hide.setImageResource(R.drawable.hide_off);
                startsendMsg();
            } else {
                takeoffrl.setVisibility(View.GONE);
                airslider.setVisibility(View.GONE);
                tinylayout.setVisibility(View.GONE);
                stopbtn.setVisibility(View.INVISIBLE);
                onekeystart_takeoff.setVisibility(View.GONE);
                onekeystart_landing.setVisibility(View.GONE);
                hide.setImageResource(R.drawable.hide_press);
                stopSendMsg();
                hideswitch = true;
            }
        }
    }
    /**
     * Swaps the stored stick mode between 1 and 2, then reapplies the layout and recentres the
     * sticks. A stored value other than 1 or 2 writes nothing.
     */
    class ModeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (selectmode == 1) {
                userInfo.edit().putInt("values", 2).apply();
            } else if (selectmode == 2) {
                userInfo.edit().putInt("values", 1).apply();
            }
            slidercurrent();
            initcurrent();

        }
    }
    /**
     * Reads the stored mode, 1 by default, and applies it. Mode 1 gives the left stick mode 2 and
     * the right stick mode 1, with trims 1, 3, 2. Mode 2 gives modes 4 and 3, with trims 1, 2, 3.
     * Any other stored value changes nothing.
     */
    private void slidercurrent() {
        selectmode = userInfo.getInt("values", 1);
        if (selectmode == 1) {
            leftStick.mode = 2;
            rightStick.mode = 1;

            upl.setText(R.string.throttle);
            leftl.setText(R.string.lrside);
            upr.setText(R.string.fb);
            leftr.setText(R.string.lr);

            package1.initView(1);
            package2.initView(3);
            package3.initView(2);

        } else if (selectmode == 2) {

            leftStick.mode = 4;
            rightStick.mode = 3;

            upl.setText(R.string.throttle);
            leftl.setText(R.string.lr);
            upr.setText(R.string.fb);
            leftr.setText(R.string.lrside);

            package1.initView(1);
            package2.initView(2);
            package3.initView(3);
        }
    }

    /**
     * Centres all four stick values at 128, which the send task turns into 0x80 in bytes 0 to 3.
     */
    private void initcurrent() {
        AirSld.elev = 128;
        AirSld.aile = 128;
        AirSld.thro = 128;
        AirSld.rudd = 128;

        // Both sticks use leftStick's radius, so the two knobs centre at the same offset: (size -
        // radius) / 2.
        leftStick.currentY = (size - leftStick.radius) / 2;
        leftStick.currentX = (size - leftStick.radius) / 2;
        leftStick.postInvalidate();
        rightStick.currentY = (size - leftStick.radius) / 2;
        rightStick.currentX = (size - leftStick.radius) / 2;
        rightStick.postInvalidate();
    }


    /**
     * The first encoder callback after startLRecord. It opens LogicWiFi's app recording at the
     * encoder's size into videoFileName and hands over SPS and PPS. Calls with empty data, a
     * non-positive size or no file name are ignored.
     */
    @Override
    public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int width, int height) {
        if (width <= 0 || height <= 0) return;
        if (sps.length <= 0 || pps.length <= 0 ) return;
        if ( videoFileName == null) return;
        Log.e("videoFileName","videoFileName " + videoFileName);
        startRecord = mLogicWiFi.StartAppRecord(width ,height ,true, videoFileName);
        mLogicWiFi.RecSpsPps(sps ,pps);
    }
    /**
     * Forwards each encoded frame only while LogicWiFi reports recording model 1. Empty data and
     * non-positive timestamps are dropped.
     */
    @Override
    public void lgHwEncoderH264(byte[] data, long timestamp, int type) {
        if (mLogicWiFi.GetAVRecModel() != 1) return;
        if (data.length <= 0 || timestamp <= 0) return;
        mLogicWiFi.RecH26(data ,timestamp ,type);
    }
    /**
     * Closes LogicWiFi's recording only while the model is 1.
     */
    @Override
    public void lgHwEncoderStop() {
        if (mLogicWiFi.GetAVRecModel() != 1) return;
        mLogicWiFi.StopRecord();
    }
    /**
     * On the LogicWiFi path, each decoded frame is drawn straight into video_view. Null info and
     * empty frames are dropped.
     */
    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo frameinfo, byte[] frame) {
        if (frameinfo == null || frame.length <= 0) return;
        video_view.setVisibility(View.VISIBLE);
        video_view.doFrame(frameinfo,frame);
    }
    @Override
    public void CallbackConnectState(int state) {

    }
    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo binfo) {
    }
    @Override
    public void CallbackRecYuv(byte[] yuv, int width, int height) {

    }
    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo frameinfo, byte[] frame) {
    }
    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] info) {
    }
    @Override
    public void CallbackCapturePhoto(String filename) {
    }
    @Override
    public void CallbackUpgrade(int state, int progress) {
    }
    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState info) {
    }
    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo basicinfo) {
    }
    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo fileinfo) {
    }
    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo stateinfo) {
    }
    /**
     * Plays an x and a y ObjectAnimator together for the same duration. Callers pass 0 to 0 for x,
     * so only y moves.
     */
    private AnimatorSet modelAnimator(Object target, String propertyX, double startX, double endX, String propertyY, double startY, double endY, long duration) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, propertyX, (float) startX, (float) endX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, propertyY, (float) startY, (float) endY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX)
                .with(animatorY);
        animatorSet.setDuration(duration);
        return animatorSet;
    }
    /**
     * Collapses the SD and phone buttons when the screen is paused. The bar's position and
     * hideclickbool keep their values.
     */
    @Override
    protected void onPause() {
        if (expandbool == true) {
            sdbtn.setVisibility(View.GONE);
            phonebtn.setVisibility(View.GONE);
            expandbool = false;
        }

        Log.e("onPause", "onPause");
        super.onPause();

    }
    @Override
    protected void onDestroy() {
        // A recording still running is stopped as its button or command stops it, clock included.
        if (RecButFlag) record();
        // An Ijk recording still running is stopped the same way.
        if (recording) recordVideo();
        // On path 1 the player is released, unless background play is enabled, in which case it
        // moves to the background.
        if(ipAddress == 1){
            if (!mVideoView.isBackgroundPlayEnabled()) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            } else {
                mVideoView.enterBackground();
            }
        }
        IjkMediaPlayer.native_profileEnd();
        // LogicWiFi's stream is stopped on every path.
        mLogicWiFi.StopPlay();
        // Releases the phone camera and the video surface's EGL objects.
        video_view.destroy();
        leftStick.exitSld();
        rightStick.exitSld();
        // The flag ensures the receiver is unregistered only if it was registered. The wifi icon
        // is reset to level 0.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(wifistatereceiver);
            wifi.setImageLevel(0);
        }
        if (AirSld.gravitymode == true) {
            AirSld.gravitymode = false;
            acc.endGravity();
            gravity.setImageResource(R.drawable.gravity_off);
        }
        // The send timer is cancelled last. stopSendMsg does nothing harmful when no timer is
        // running.
        stopSendMsg();

        super.onDestroy();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_down);
    }
    /**
     * Sets up the Ijk view with inline listeners. Errors restart playback. A picture with result 1
     * is added to the album, and a recording that ends with a positive result is saved. Received
     * data logs its first three bytes.
     */
    private void initPlay() {
        Log.d("IjkStartActivity", "onCreate: " + (mVideoView == null));
        mVideoView.setRender(2);
        mVideoView.setAspectRatio(1);
        mVideoView.setOnPreparedListener(new IjkVideoView.IVideoView.OnPreparedListener() {
            @Override
            public void onPrepared(IjkVideoView ijkVideoView) {
                onStartPlayback();
            }
        });
        mVideoView.setOnErrorListener(new IjkVideoView.IVideoView.OnErrorListener() {
            @Override
            public boolean onError(IjkVideoView ijkVideoView, int framework_err, int impl_err) {
                stopAndRestartPlayback();
                return true;
            }
        });
        mVideoView.setOnReceivedRtcpSrDataListener(new IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener() {
            @Override
            public void onReceivedRtcpSrData(IjkVideoView ijkVideoView, byte[] rtcp) {
            }
        });
        mVideoView.setOnReceivedDataListener(new IjkVideoView.IVideoView.OnReceivedDataListener() {
            @Override
            public void onReceivedData(IjkVideoView ijkVideoView, byte[] data) {
                Log.e("receive","receive data " + data[0] +" " + data[1] + " " + data[2]);
            }
        });

        mVideoView.setOnTookPictureListener(new IjkVideoView.IVideoView.OnTookPictureListener() {
            @Override
            public void onTookPicture(IjkVideoView ijkVideoView, int resultCode, String saveName) {
                // Result 1 copies photopath + photoFileName + .jpg to the album. 0 reports the
                // saved name. Negative results report an error.
                if (resultCode == 1) {
                    MediaUtils.savePictoAlbum(IjkStartActivity.this, photopath + photoFileName + ".jpg");

                    Toast.makeText(IjkStartActivity.this, "拍照完成", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 0) {

                    Toast.makeText(IjkStartActivity.this, "已拍摄：" +saveName, Toast.LENGTH_SHORT).show();
                } else if (resultCode < 0) {

                    Toast.makeText(IjkStartActivity.this, "拍照发生错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mVideoView.setOnRecordVideoListener(new IjkVideoView.IVideoView.OnRecordVideoListener() {
            @Override
            public void onRecordVideo(IjkVideoView videoView, final int resultCode, String saveName) {
                // Posted to the main looper, so the flag and the Toasts are handled on the UI
                // thread whatever thread calls back.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode < 0) {

                            recording = false;
                            Toast.makeText(IjkStartActivity.this, "录像发生错误", Toast.LENGTH_SHORT).show();
                        } else if (resultCode == 0) {
                            recording = true;

                        } else {
                            if (videoFileName != null) {
                                // recordVideo stores the folder and the name apart, so they are
                                // joined here.
                                MediaUtils.saveVideoToAlbumIfNeed(IjkStartActivity.this, videoPath + videoFileName);
                            }
                            recording = false;
                        }
                    }
                });
            }
        });

        mVideoView.setOnReceivedFrameListener(mReceivedFrameListener);
        mVideoView.setOnReceivedOriginalDataListener(mReceivedOriginalDataListener);

        applyOptionsToVideoView(mVideoView);
        mVideoView.setOnInsertVideoListener(mInsertVideoListener);
        mVideoView.setOnCompletionListener(new IjkVideoView.IVideoView.OnCompletionListener() {
            @Override
            public void onCompletion(IjkVideoView videoView) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            }
        });
        // Without a source the screen closes.
        if (mVideoPath != null) {
            mVideoView.setVideoPath(mVideoPath);
        } else {
            finish();
        }
    }
    /**
     * Returns false when there is no view or no source. Listeners and options are set before
     * setVideoPath. Playback begins with the delayed start in onResume.
     */
    private boolean initVideoView() {
        if (mVideoView == null) return false;
        mVideoView.setRender(2);
        mVideoView.setAspectRatio(1);
        mVideoView.setOnPreparedListener(mPlayerPreparedListener);
        mVideoView.setOnErrorListener(mPlayerErrorListener);
        mVideoView.setOnReceivedRtcpSrDataListener(mReceivedRtcpSrDataListener);
        mVideoView.setOnReceivedDataListener(mReceivedDataListener);
        mVideoView.setOnTookPictureListener(mTookPictureListener);
        mVideoView.setOnRecordVideoListener(mRecordVideoListener);
        mVideoView.setOnInsertVideoListener(mInsertVideoListener);
        mVideoView.setOnReceivedFrameListener(mReceivedFrameListener);
        mVideoView.setOnCompletionListener(mPlayerCompletionListener);

        applyOptionsToVideoView(mVideoView);
        if (mVideoPath != null) {
            mVideoView.setVideoPath(mVideoPath);
        } else {
            Log.e(TAG, "Null Data Source\n");
            return false;
        }
        return true;
    }
    /**
     * Starts from the player's defaults and overrides its decoding, image and recording options.
     * Both setup paths apply these before setVideoPath.
     */
    private void applyOptionsToVideoView(IjkVideoView ijkVideoView) {
        IjkMpOptions options = IjkMpOptions.defaultOptions();
        options.setPlayerOption("mediacodec", 0L);
        options.setPlayerOption("rtp-jpeg-parse-packet-method", 2L);
        options.setPlayerOption("readtimeout", 5000000L);
        options.setPlayerOption("preferred-image-type", 0L);
        options.setPlayerOption("image-quality-min", 2L);
        options.setPlayerOption("image-quality-max", 20L);
        options.setPlayerOption("preferred-video-type", 2L);
        options.setPlayerOption("video-need-transcoding", 1L);
        options.setPlayerOption("mjpeg-pix-fmt", 1L);
        options.setPlayerOption("video-quality-min", 2L);
        options.setPlayerOption("video-quality-max", 20L);
        options.setPlayerOption("x264-option-preset", 0L);
        options.setPlayerOption("x264-option-tune", 5L);
        options.setPlayerOption("x264-option-profile", 1L);
        options.setPlayerOption("x264-params", "crf=" + 20);

        ijkVideoView.setOptions(options);
    }
    /**
     * Set by mInsertVideoListener from the player's results. insertVideo reads it to decide
     * between starting and stopping.
     */
    private boolean inserting = false;
    private Timer mInsertTimer = null;
    /**
     * While inserting, this cancels the insert timer and stops the insert. Otherwise it starts an
     * insert at 640x480 with rate 0.
     */
    private void insertVideo() {
        if (inserting) {
            if (mInsertTimer != null) {
                mInsertTimer.purge();
                mInsertTimer.cancel();
            }
            mVideoView.stopInsertVideo();
        } else {
            int width = 640;
            int height = 480;
            int rate = 0;
            mVideoView.startInsertVideo(width, height, rate);
        }
    }
    /**
     * Set only by the record listeners from player results, so it turns true after the player
     * reports 0.
     */
    private boolean recording = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a network change while paused switches the path when the
        // screen comes back.
        ipAddress = WifiStateReceiver.getIpAddress(this);
        if (ipAddress == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
            mVideoView.setVisibility(View.VISIBLE);
            // Playback starts 500 ms after resume, posted on the main thread, with the render and
            // aspect set again. FLAG_KEEP_SCREEN_ON keeps the display lit on this path.
            Runnable startPlay = () -> {
                mVideoView.setRender(2);
                mVideoView.setAspectRatio(1);
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            };
            new Handler().postDelayed(startPlay,500);
        } else if(ipAddress ==2){
            // On path 2, LogicWiFi starts and its frames go to video_view. Any other value starts
            // neither path.
            initLogicLib();
            video_view.setVisibility(View.VISIBLE);
        }
        // Resumes the existing acc when gravity mode was left on.
        if (AirSld.gravitymode)
            acc.startGravity();
        files.setImageResource(R.drawable.file_off);
        // The stick mode and centring are reapplied on every resume.
        slidercurrent();
        initcurrent();
        File photoDir = new File(photopath);

        File videoDir = new File(videopath);
        if (!photoDir.exists()) { // 判断文件夹是否存在
            photoDir.mkdirs();
        }
        if (!videoDir.exists()) { // 判断文件夹是否存在
            videoDir.mkdirs();
        }
        Log.e("onresum", "onresum");
    }
    /**
     * Registers this activity for LogicWiFi callbacks and sets connect and receive timeouts,
     * decode and buffering settings, audio options and automatic privilege before StartPlay(1, 0).
     * EnableSendData starts false, and the send task sets it when it is allowed to send.
     */
    private void initLogicLib() {
        Log.e("CHU SHI HUA " ,"initLogicLib");
        mLogicWiFi.Interface = this;
        mLogicWiFi.ConnetTimeOut = 500;
        mLogicWiFi.RecvTimeOutMs = 4000;
        mLogicWiFi.DecodeType = 1;
        mLogicWiFi.ListBufferType = 1;
        mLogicWiFi.ListCount = 8;
        mLogicWiFi.EnableSendData = false;
        mLogicWiFi.AudioPlay = 50;
        mLogicWiFi.AudioCapture = true;
        mLogicWiFi.AudioRecType = 2;
        mLogicWiFi.AudioPushType = 0;
        mLogicWiFi.AutoGetPriv = true;
        mLogicWiFi.EableFlyDbugData = false;
        mLogicWiFi.StartPlay(1,0);
    }

    @Override
    protected void onStop() {
        Log.e("onstop", "onstop");
        super.onStop();
    }
    /**
     * Toggles recording on the Ijk path. Starting takes a thumbnail, starts the player's recorder
     * at 640x480 and runs the clock. Stopping also ends any insert. Any failure while starting is
     * only printed.
     */
    private void recordVideo() {
        if (recording) {
            if (inserting) {
                mVideoView.stopInsertVideo();
            }

            // recording is cleared later, by the record listener, when the player reports the end.
            mVideoView.stopRecordVideo();
            StopTimerTask();
            record.setImageResource(R.drawable.record720_off);
            record_time.setText("00:00");
            record_time.setVisibility(View.GONE);
        } else {
            //根据日期生成文件名
            Date date = new Date();
            String timeStamp = FileManageSys.fileNameFormat.format(date);
            try {
                record.setImageResource(R.drawable.record720_press);
                record_time.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    videoPath = FileManageSys.get_record_path();
                } else {
                    videoPath = Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_MOVIES)).getAbsolutePath() + "/";
                }
                // Only the name goes in videoFileName; the folder stays in videoPath.
                videoFileName = "Video" + timeStamp + ".mp4";
                // The thumbnail goes beside the video below 29, to the app's Pictures folder from 29 on.
                String thumbDir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? videoPath.substring(0, videoPath.length() - 1)
                        : Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getAbsolutePath();

                Log.e("videoFileName", "videoFileName" + videoFileName +"  vPath " + thumbDir);
                try {
                    // The thumbnail has its own try, so a failure there does not stop the
                    // recording from starting.
                    mVideoView.takePicture(thumbDir, "Video"+timeStamp,640 ,480 ,1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mVideoView.startRecordVideo(videoPath, videoFileName, 640, 480);
                StartTimerTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Once the stream is prepared, video output is turned on.
     */
    private IjkVideoView.IVideoView.OnPreparedListener mPlayerPreparedListener = new IjkVideoView.IVideoView.OnPreparedListener() {
        @Override
        public void onPrepared(IjkVideoView ijkVideoView) {
            onStartPlayback();
        }
    };
    /**
     * Every player error schedules a restart, and returning true marks it as handled.
     */
    private IjkVideoView.IVideoView.OnErrorListener mPlayerErrorListener
            = new IjkVideoView.IVideoView.OnErrorListener() {
        @Override
        public boolean onError(IjkVideoView mp, int what, int extra) {
            stopAndRestartPlayback();
            return true;
        }
    };
    private IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener mReceivedRtcpSrDataListener
            = new IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener() {
        @Override
        public void onReceivedRtcpSrData(IjkVideoView mp ,byte[] data) {
            // Logs the RTCP sender-report bytes, both as text and as numbers.
            Log.d(TAG, new String(data) + Arrays.toString(data));
        }
    };
    /**
     * Commands sent over the stream's data channel. The exact text TAKE PHOTO takes a picture, and
     * RECORD VIDEO toggles recording. Any other text is ignored.
     */
    private IjkVideoView.IVideoView.OnReceivedDataListener mReceivedDataListener = new IjkVideoView.IVideoView.OnReceivedDataListener() {
        @Override
        public void onReceivedData(IjkVideoView videoView, byte[] byteData) {
            String text = new String(byteData, Charset.forName("utf-8"));
            if (text.equals("TAKE PHOTO")) {
                takePhoto(1 ,true ,"Picture");
            } else if (text.equals("RECORD VIDEO")) {
                recordVideo();
            }
        }
    };

    /**
     * Asks the player to save a 640x480 picture named prefix plus the timestamp. Up to Android 9
     * it goes to the snapshot folder, or to videoPath for video thumbnails. From Android 10 it
     * goes to the app's Pictures folder. A failure is only printed.
     */
    private void takePhoto(int pictureType, boolean isPicture, String prefix) {
        //根据日期生成文件名
        Date date = new Date();
        photoFileName = prefix + FileManageSys.fileNameFormat.format(date);
        String saveDir;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            picPath = FileManageSys.get_snapshot_path();
        } else {
            File picFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (picFile != null) {
                picPath = picFile.getAbsolutePath() + "/";
            }
        }
        // Drops the trailing / that both path sources end with, giving the folder form takePicture
        // receives.
        saveDir = picPath.substring(0, picPath.length() - 1);
        // Up to Android 9, video thumbnails go beside the video. This needs videoPath, which
        // record() sets before calling here.
        if (!isPicture && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            saveDir = videoPath.substring(0, videoPath.length() - 1);
        }
        try {
            mVideoView.takePicture(saveDir, photoFileName, 640, 480, pictureType);
            Log.e(TAG, "takePhoto: " + saveDir + "   " + photoFileName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Shared between capture methods and callbacks. photoFileName holds the name without an
     * extension. videoFileName is a full path after record() but only a name after recordVideo.
     */
    private String photoFileName;
    private String picPath;
    private String videoPath;
    private String videoFileName;
    private IjkVideoView.IVideoView.OnTookPictureListener mTookPictureListener = new IjkVideoView.IVideoView.OnTookPictureListener() {
        @Override
        public void onTookPicture(IjkVideoView videoView, int resultCode, String saveName) {
        }
    };
    /**
     * Only tracks state: 0 means started and any other result means stopped. It is posted to the
     * main thread.
     */
    private IjkVideoView.IVideoView.OnRecordVideoListener mRecordVideoListener = new IjkVideoView.IVideoView.OnRecordVideoListener() {
        @Override
        public void onRecordVideo(IjkVideoView videoView, final int resultCode, String saveName) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode < 0) {
                        recording = false;
                    } else if (resultCode == 0) {
                        recording = true;
                    } else {
                        recording = false;
                    }
                }
            });
        }
    };
    private IjkVideoView.IVideoView.OnReceivedFrameListener mReceivedFrameListener = new IjkVideoView.IVideoView.OnReceivedFrameListener() {
        @Override
        public void onReceivedFrame(IjkVideoView ijkVideoView, byte[] frame, int width, int height, int type) {
            // The frame is passed in the message. Empty frames and non-positive sizes are not
            // posted.
            frameData = frame;
            frameHeight = height;
            frameWidth = width;
            if (frameData.length > 0 && frameWidth > 0 && frameHeight > 0)
                UI_Handler.obtainMessage(FRAMECALLBACK, frameWidth, frameHeight, frameData).sendToTarget();
        }
    };
    private IjkVideoView.IVideoView.OnReceivedOriginalDataListener mReceivedOriginalDataListener = new IjkVideoView.IVideoView.OnReceivedOriginalDataListener() {
        @Override
        public void onReceivedOriginalData(IjkVideoView videoView, byte[] originalData, int length, int width, int height, int frameNumber) {
        }
    };
    /**
     * The end of the stream releases the player without restarting; only errors go through
     * stopAndRestartPlayback.
     */
    private IjkVideoView.IVideoView.OnCompletionListener mPlayerCompletionListener = new IjkVideoView.IVideoView.OnCompletionListener() {
        @Override
        public void onCompletion(IjkVideoView videoView) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    };
    /**
     * Result 0 marks the insert as running and starts a timer that insertVideo cancels. A negative
     * or positive result clears inserting.
     */
    private IjkVideoView.IVideoView.OnInsertVideoListener mInsertVideoListener = new IjkVideoView.IVideoView.OnInsertVideoListener() {
        @Override
        public void onInsertVideo(IjkVideoView videoView, final int resultCode) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode < 0) {
                        inserting = false;
                    } else if (resultCode == 0) {
                        inserting = true;
                        mInsertTimer = new Timer();
                        mInsertTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                            }
                        }, 0, 50);
                    } else {
                        inserting = false;
                    }
                }
            });
        }
    };
    /**
     * Turns on the player's video output once the stream is prepared.
     */
    private void onStartPlayback() {
        mVideoView.setOutputVideo(true);
    }
    /**
     * Both steps are posted to the view's queue: teardown at once, then a fresh start with the
     * same source 500 ms later. The teardown therefore always runs before the restart.
     */
    private void stopAndRestartPlayback() {
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            }
        });
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVideoView.setRender(2);
                mVideoView.setAspectRatio(1);
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            }
        }, 500);
    }
}
