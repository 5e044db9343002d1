/*
 * Runs the flight screen: lays out live video, two on-screen sticks, three trim seekbars and
 * function buttons, and streams control frames over mLogicWiFi. Once the start button or
 * HideListener shows the controls, startsendMsg schedules a 40 ms timer task that packs the static
 * AirSld axes, the seekbar trims and the Data* flags into a 10-byte frame with a checksum. Buttons
 * write those flags on the UI thread while the timer thread reads them, and delayed Handler
 * runnables clear the momentary ones. onResume configures the library, CallbackStream feeds video
 * frames to the view, and the lgHwEncoder callbacks carry recordings back to the library.
 */
package com.renberio.ultradronenew;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewlibStartActivity extends BaseActivity implements LogicWiFi.LogicWiFiInterface, lgHwEncoder.lgHwEncoderInterface{

    /**
     * Flag values added into frame bytes 5 to 8. The digits name the byte and the bit, so
     * Data5_7speed holds 0x80 (bit 7 of byte 5) or 0. Data5_6mode stays at its default of 0.
     */
    private int Data5_6mode, Data5_7speed,
            Data6_6photo, Data6_7record,
            Data7_6takeoff, Data7_7head,
            Data8_3landing, Data8_5tinyreset;
    /**
     * Public and static, so it outlives the activity. Only the stop button and its delayed
     * runnable change it.
     */
    public static int Data8_4onestop;

    private static final String TAG = "new720";

    /**
     * Taken from LogicWiFi.getInstance(). initLogicLib sets configuration and the Interface field
     * on this object, and onPause clears Interface again.
     */
    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();

    /**
     * Copied from MainActivity's static fields when the activity object is built, so every size in
     * initlayout uses the values held at that moment.
     */
    private int screenWidth = MainActivity.width;
    private int screenHeight = MainActivity.height;

    /**
     * Folder paths are read once. onCreate creates both folders if they are missing, and photo and
     * recording names are built by appending a timestamp to these paths.
     */
    private String photopath = FileManageSys.get_snapshot_path();
    private String videopath = FileManageSys.get_record_path();

    /**
     *  View and Widget
     * */
    private ImageView sdbtn, phonebtn, files, gravity, wifi, photo, onekeystart_landing, onekeystart_takeoff,
            backCamera, forheadCamera, hide, vr, track, resetwifi, record,reset, fly_hideclick,fly_cor, stopbtn, head;
    private LinearLayout linearlayout;
    private FrameLayout start, tinylayout,airslider;
    private RelativeLayout titlelayout, takeoffrl, fly_bottom_back;
    private ImageView fly_corner, startback, speed, middleThrottleBg, middleThrottle;
    /**
     * Static, so the frame task and other code reach the current sticks. initview replaces them
     * with the new activity's views each time.
     */
    public static AirSld leftStick, rightStick;
    private Seekbar_package package1, package2, package3;
    private TextView upl, leftl, upr, leftr, record_time;
    private boolean headbool;
    private Button mirror;
    private ListView mirrorListView;
    private lgXxhView video_view;
    private boolean speedbool;
    public NewlibStartActivity instance = null;
    public WifiStateReceiver wifistatereceiver = null;
    private IntentFilter filter;
    /**
     * The send timer and its task mTask live together: startsendMsg sets both, and stopSendMsg
     * cancels both and sets them to null.
     */
    private Timer timersend = null;
    private float size;
    /**
     * Reused buffer, rewritten in place on every send tick and then passed to SendCtrlData with
     * its length of 10.
     */
    private byte controlFrame[] = new byte[10];
    private boolean isReceiverRegistered = false;
    /**
     * Recording-clock timer, separate from the send timer.
     */
    private Timer timer;
    /**
     * True while the flight controls are hidden and no frames are sent. The start button and
     * HideListener flip it.
     */
    private boolean hideswitch = true;
    private final static int TIME_UPDATE = 100;
    /**
     * Lets the start button reveal the controls only on its first tap. Later showing and hiding go
     * through HideListener.
     */
    Boolean isFirstIn = false;
    private List<String> mMirrorList = new ArrayList<>();
    private boolean isMirror = false;
    /**
     * Audio setting from the preference key "isOn". record() maps 2 to AudioRecType 2 and any
     * other value to 0.
     */
    private int isOnAudio = 0;
    /**
     * Created on the main thread while the activity is built. The recording-clock task posts
     * TIME_UPDATE from its timer thread, and the text is then set here on the UI thread.
     */
    Handler UI_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_UPDATE:
                    record_time.setText(recordTime);
                    break;
            }
        }
    };

    private boolean isRecording = false;
    private boolean RecButFlag = false;
    private boolean takeOffBool = false;

    /**
     * Stick-pad geometry written by initlayout.
     */
    public static double margintop, marginleft, textsize;

    /**
     * Preferences file "test_info", holding the audio flag "isOn" and the stick mode "values".
     */
    private SharedPreferences userInfo;


    /**
     * Builds the screen. It reads the audio setting, finds and sizes the views, registers the
     * Wi-Fi receiver, creates the media folders and resets the toggles. Frame sending stays off
     * until the controls are shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_720);
        userInfo = getSharedPreferences("test_info", Activity.MODE_PRIVATE);
        // A missing key gives 2.
        isOnAudio = userInfo.getInt("isOn", 2);
        Log.e("NewLib" , "NewLib " + isOnAudio);

        // initview must run first, because initlayout and the listeners below use the views it
        // finds.
        initview();
        instance = this;
        initlayout();

        // The first tap shows the sticks, trims, takeoff area and stop button, marks the controls
        // as shown and starts frame sending. Later taps do nothing.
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

        // The receiver gets the wifi icon view and is fed RSSI and Wi-Fi state broadcasts.
        wifistatereceiver = new WifiStateReceiver(this, wifi);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered at most once. isReceiverRegistered is the guard that lets onDestroy unregister exactly
        // once.
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            registerReceiver(wifistatereceiver, filter);
        }

        // Both storage folders are created up front, so saveImage and the recorder write into
        // existing directories.
        File dirPhoto = new File(photopath);
        File dirVideo = new File(videopath);
        if (!dirPhoto.exists()) {
            dirPhoto.mkdirs();
        }

        if (!dirVideo.exists()) {
            dirVideo.mkdirs();
        }
        userInfo = getSharedPreferences("test_info", Activity.MODE_PRIVATE);
        // Nothing is scheduled yet, so the only effect here is EnableSendData = false until the
        // controls are shown.
        stopSendMsg();
        
        
        
        gravity.setOnClickListener(new GravityListener());
        hide.setOnClickListener(new HideListener());
        files.setOnClickListener(new FilesClickListener());
        fly_hideclick.setOnClickListener(new HideClickListener());
        onekeystart_takeoff.setOnClickListener(new OneKeyListener());
        onekeystart_landing.setOnClickListener(new OneLandingKeyListener());
        // Speed, head, takeoff and landing start off, so the first frames carry only the sticks
        // and trims.
        speedbool = false;
        headbool = false;
        hideclickbool = true;
        expandbool = false;
        onekeybool = false;
        Data5_7speed = 0x00;
        Data6_6photo = 0x00;
        Data6_7record = 0x00;
        Data7_6takeoff = 0x00;
        Data7_7head = 0x00;
        Data8_3landing = 0x00;
    }

    /**
     * Looks up the views used by the activity and fills the mirror option list with two entries
     * shown through an ArrayAdapter.
     */
    private void initview() {
        // 镜像
        mirrorListView = findViewById(R.id.selectMirror);
        mirror = findViewById(R.id.setmirror);
        resetwifi = findViewById(R.id.resetwifi);
        backCamera = findViewById(R.id.backhead);
        forheadCamera = findViewById(R.id.forhead);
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
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1,mMirrorList);
        mirrorListView.setAdapter(adapter);

        // 镜像按钮
        mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMirror = !isMirror;
                if(isMirror) {
                    mirrorListView.setVisibility(View.VISIBLE);
                } else {
                    mirrorListView.setVisibility(View.GONE);
                }
            }
        });

        mirrorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * Sizes and positions widgets as fractions of screenWidth and screenHeight. For example, with screenHeight = 1080 the icon
     * widths screenHeight*0.1*1.496 come to 161 px.
     */
    private void initlayout() {
        // The video spans the full width; its height is left to the layout.
        video_view.getLayoutParams().width = screenWidth;
        // The bottom menu starts at 98% of the height, almost off screen, and is 18% tall.
        // HideClickListener slides it between this y and 88%. With screenHeight = 1080 that gives
        // a top of 1058 and a height of 194.
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.setMargins(0, (int) (screenHeight * 0.98), 0, 0);
        lp6.height = (int) (screenHeight * 0.18);
        fly_bottom_back.setLayoutParams(lp6);

        linearlayout.getLayoutParams().height = (int) (screenHeight * 0.1);
        fly_hideclick.getLayoutParams().width = (int) (screenWidth * 0.15);

        fly_corner.getLayoutParams().height = (int) (screenHeight * 0.06);
        fly_corner.getLayoutParams().width = (int) (screenWidth * 0.09);

        files.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        gravity.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);

        speed.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        hide.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        track.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        vr.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);
        reset.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);

        startback.getLayoutParams().width = (int) (screenHeight * 0.1 * 1.496);


        // sdbtn and phonebtn get identical boxes, so they sit in one spot. On a 1920 x 1080 screen
        // the left margin is (1920 - 480) / 2 = 720, the top 936, the width 213 and the height
        // 107.
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.setMargins((screenWidth - screenWidth / 4) / 2, (int) (screenHeight * 0.867), 0, 0);
        lp3.width = screenWidth / 9;
        lp3.height = (int) (screenHeight * 0.1 - 1);
        sdbtn.setLayoutParams(lp3);

        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.setMargins((screenWidth - screenWidth / 4) / 2, (int) (screenHeight * 0.867), 0, 0);
        lp4.width = screenWidth / 9;
        lp4.height = (int) (screenHeight * 0.1 - 1);
        phonebtn.setLayoutParams(lp4);

        // Both one-key buttons share x = screenWidth*0.93/2, which is 892 on a 1920-wide screen.
        // Landing's top is screenHeight - 0.15h - 0.18h, 723 for 1080; takeoff's top is half the
        // height, 540.
        RelativeLayout.LayoutParams onekeystart_landingbtn = new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.14));
        onekeystart_landingbtn.setMargins((int) (screenWidth * 0.93 / 2), (int) (screenHeight - screenHeight * 0.15 - screenHeight * 0.18), 0, 0);
        this.onekeystart_landing.setLayoutParams(onekeystart_landingbtn);

        RelativeLayout.LayoutParams onekeystart_takeoffbtn = new RelativeLayout.LayoutParams((int) (screenWidth * 0.07), (int) (screenHeight * 0.14));
        onekeystart_takeoffbtn.setMargins((int) (screenWidth * 0.93 / 2), screenHeight / 2, 0, 0);
        this.onekeystart_takeoff.setLayoutParams(onekeystart_takeoffbtn);

        // The title bar is 85% wide and indented 7.5% from the left, so it is centred
        // horizontally.
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp7.setMargins((int) (screenWidth * 0.075), (int) (screenHeight * 0.03), 0, 0);
        lp7.width = (int) (screenWidth * 0.85);
        lp7.height = (int) (screenHeight * 0.1);
        titlelayout.setLayoutParams(lp7);

        photo.getLayoutParams().width = (int) (screenHeight * 0.15);
        record.getLayoutParams().width = (int) (screenHeight * 0.15);
        stopbtn.getLayoutParams().width = (int) (screenHeight * 0.15);
        wifi.getLayoutParams().width = (int) (screenHeight * 0.15);
        resetwifi.getLayoutParams().width = (int) (screenHeight * 0.15);
        backCamera.getLayoutParams().width = (int) (screenHeight * 0.15);
        forheadCamera.getLayoutParams().width = (int) (screenHeight * 0.15);


        // Recording clock centred under the title bar. With 1920 x 1080 the left margin is (1920 -
        // 162) / 2 = 879, the top is 32.4 + 108 = 140.4 truncated to 140, and the text is 54 px.
        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp8.setMargins((int) ((screenWidth - screenHeight * 0.15) / 2), (int) (screenHeight * 0.03 + screenHeight * 0.1), 0, 0);
        lp8.width = (int) (screenHeight * 0.15);
        lp8.height = (int) (screenHeight * 0.1);
        record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenHeight * 0.05));
        this.record_time.setLayoutParams(lp8);


        // 摇杆
        FrameLayout.LayoutParams lp9;
        // With screenHeight = 1080: margintop 270, marginleft 135, textsize 37.8 and pad size 540. Integer
        // division truncates screenHeight/4, screenHeight/8 and screenHeight/2.
        margintop = screenHeight / 4;
        marginleft = screenHeight / 8;
        textsize = screenHeight * 0.035;
        // These dimensions come from package1's own fields and are used only to place package1.
        double seelen = package1.seekbarheight;
        double seewid = package1.seekbarwidth;
        size = screenHeight / 2;
        // Right pad x position. It mirrors the left margin from the right edge, less 3% of the
        // width. With screenWidth = 1920 and screenHeight = 1080 that is 1920 - 135 - 540 - 57.6, which truncates to
        // 1187.
        int rightPadX = (int) (screenWidth - marginleft - size - screenWidth * 0.03);

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres package1 vertically at half height, near the right edge. The negative right
        // margin of -screenWidth keeps the frame from shrinking its width.
        lp1.setMargins((int) (screenWidth - seewid / 2 - seelen / 2 - 10), (int) (screenHeight / 2 - seelen / 2), -screenWidth, 0);
        package1.setLayoutParams(lp1);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left trim bar below the left pad, at 77% of the height (831 for 1080) and at the pad's
        // left margin.
        lp2.setMargins((int) marginleft, (int) (screenHeight * 0.77), 0, 0);
        package2.setLayoutParams(lp2);

        lp9 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right trim bar shares the right pad's x, so the two line up.
        lp9.setMargins(rightPadX, (int) (screenHeight * 0.77), 0, 0);
        package3.setLayoutParams(lp9);

        // The left pad is a size x size square, 540 for 1080, at (marginleft, margintop).
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.setMargins((int) marginleft, (int) margintop, 0, 0);
        lp0.width = screenHeight / 2;
        lp0.height = screenHeight / 2;
        leftStick.setLayoutParams(lp0);

        // Label centred above the left pad. For a height of 1080, x is 135 + (540 - 86.4) / 2 =
        // 361.8 and y is 270 - 37.8 - 3 = 229.2, both truncated.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (marginleft + (size - screenHeight * 0.08) / 2), (int) (margintop - textsize - 3), 0, 0);
        upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        upl.setGravity(Gravity.CENTER);
        upl.setLayoutParams(lp);

        lp9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Label left of the pad, near its vertical middle. screenHeight * 7 / 200 uses integer
        // arithmetic, so 1080 gives 37, not 37.8. The x is 135 - 37.8 - 18.9 - 5 = 73.3 and the y
        // is 270 + (540 - 37) / 2 = 521.5.
        lp9.setMargins((int) (marginleft - textsize - textsize / 2 - 5), (int) (margintop + (size - screenHeight * 7 / 200) / 2), 0, 0);
        leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        leftl.setGravity(Gravity.CENTER);
        leftl.setLayoutParams(lp9);

        lp9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right pad is the same square as the left one, at rightPadX and the same top margin.
        lp9.setMargins(rightPadX, (int) margintop, 0, 0);
        lp9.width = screenHeight / 2;
        lp9.height = screenHeight / 2;
        rightStick.setLayoutParams(lp9);

        lp9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same offsets as upl, measured from rightPadX: 1187 + 226.8 gives 1413 on the example
        // screen.
        lp9.setMargins((int) (rightPadX + (size - screenHeight * 0.08) / 2), (int) (margintop - textsize - 3), 0, 0);
        upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        upr.setGravity(Gravity.CENTER);
        upr.setLayoutParams(lp9);


        lp9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same as leftl, but with a 1 px gap instead of 5: 1187 - 37.8 - 18.9 - 1 gives 1129.
        lp9.setMargins((int) (rightPadX - textsize - textsize / 2 - 1), (int) (margintop + (size - screenHeight * 7 / 200) / 2), 0, 0);
        leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
        leftr.setGravity(Gravity.CENTER);
        leftr.setLayoutParams(lp9);

        this.leftr.setLayoutParams(lp9);
    }

    /**
     * Toggles recording. Starting picks the audio mode, names a thumbnail and an .mp4 from one
     * timestamp, grabs the thumbnail, starts the view's encoder with this activity as listener and
     * starts the clock. Stopping stops the view's recording and resets the button, clock text and
     * timer.
     */
    public void record() {
        if (video_view != null) {

            // Assigns and tests in one step: RecButFlag flips, and its new value picks the branch,
            // true to start and false to stop.
            if (RecButFlag = !RecButFlag) {

                if (isOnAudio == 2) {
                    mLogicWiFi.AudioRecType = 2;
                } else{
                    mLogicWiFi.AudioRecType = 0;
                }
                try {
                    // Blocks the calling thread for 100 ms after the audio type is set and before
                    // the file names are built.
                    Thread.sleep(100, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String dates = FileManageSys.fileNameFormat.format(new Date());
                final String thumbPath = videopath + "REC" + dates + ".jpg";
                // Set before startLRecord, because lgHwEncoderSpsPps does nothing while this name
                // is null.
                videoFileName = videopath + "REC" + dates + ".mp4";
                record.setImageResource(R.drawable.recordvga_press);

                record_time.setVisibility(View.VISIBLE);
                // With a phone camera open, the thumbnail is taken only if autofocus succeeds, and
                // the preview restarts after the shot. Otherwise a 640 x 480 frame is captured
                // from the stream.
                if (video_view.mCamera != null) {

                    video_view.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                video_view.mCamera.takePicture(null, null, new Camera.PictureCallback() {

                                    public void onPictureTaken(byte[] data, Camera camera) {
                                        saveImage(data, thumbPath);
                                        video_view.mCamera.startPreview();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    mLogicWiFi.CapturePhoto(thumbPath, 640, 480);
                }
                // Uses the same 640 x 480 size and passes this as the lgHwEncoderInterface. The
                // callbacks below push SPS/PPS and H.264 data into mLogicWiFi.
                video_view.startLRecord(640, 480, this);
                StartTimerTask();

            } else {

                if (video_view != null) {
                    video_view.stopRecord();
                }
                record.setImageResource(R.drawable.recordvga_off);
                record_time.setVisibility(View.GONE);
                // Resets the clock text, so the next recording starts by showing 00:00.
                record_time.setText("00:00");
                StopTimerTask();
            }
        }

    }

    private TimerTask mTask = null;

    /**
     * Polls the library's record time every 500 ms, starting at once. Each tick formats the time
     * and posts TIME_UPDATE. Each call makes a new Timer and overwrites the field, so record()
     * alternates it with StopTimerTask.
     */
    private void StartTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                long times = mLogicWiFi.RecordTimes();
                recordTime = lgformatTime(times);
                UI_Handler.sendEmptyMessage(TIME_UPDATE);
            }
        }, 0, 500);
    }

    /**
     * cancel stops further runs and purge drops cancelled tasks. Setting the field to null makes a
     * repeated call do nothing.
     */
    private void StopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    private String recordTime;
    private String videoFileName;

    /**
     * Formats milliseconds as mm:ss, padded to two digits. Minutes do not wrap at 60: 125000 gives
     * "02:05" and 3725000 gives "62:05".
     */
    public static String lgformatTime(long mtime) {
        long ss = mtime / 1000 % 60;
        long mm = mtime / (1000 * 60);

        String strss = ss < 10 ? "0" + ss : "" + ss;
        String strmm = mm < 10 ? "0" + mm : "" + mm;

        return strmm + ":" + strss;
    }

    /**
     * Writes the camera's JPEG bytes to filePath through a FileChannel, replacing any earlier file
     * contents. IOExceptions are printed, not rethrown, so callers are not told of a failed save.
     */
    private void saveImage(byte[] data, String filePath) {
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        ByteBuffer buffer = null;
        FileChannel channel = null;
        try {
            outputStream = new FileOutputStream(file);
            channel = outputStream.getChannel();
            buffer = ByteBuffer.allocate(data.length);
            buffer.put(data);
            // flip sets the limit to the bytes put in and the position to 0, so write sends the
            // whole array.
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
     * Handles the camera, back, VR, photo, record, file and Wi-Fi reset taps by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backhead:
                // Shows stream 0 and marks the other two buttons as off. The button is disabled
                // for one second, so taps within that second are ignored.
                if (video_view != null) {
                    video_view.camerasPlay(0);
                }
                forheadCamera.setImageResource(R.drawable.backcamera_nor);
                resetwifi.setImageResource(R.drawable.wifi_nor);
                backCamera.setImageResource(R.drawable.forheadcamera_sel);
                backCamera.setEnabled(false);
                Runnable enableBackCamera = new Runnable() {
                    public void run() {
                        backCamera.setEnabled(true);
                    }
                };
                new Handler().postDelayed(enableBackCamera, 1000);
                break;
            case R.id.forhead:
                if (video_view != null) {
                    video_view.camerasPlay(1);
                }
                forheadCamera.setImageResource(R.drawable.backcamera_sel);
                resetwifi.setImageResource(R.drawable.wifi_nor);
                backCamera.setImageResource(R.drawable.forheadcamera_nor);
                forheadCamera.setEnabled(false);
                Runnable enableForheadCamera = new Runnable() {
                    public void run() {
                        forheadCamera.setEnabled(true);
                    }
                };
                new Handler().postDelayed(enableForheadCamera, 1000);
                break;
            // Stops frame sending, finishes the activity, and clears the static gravity flag so it
            // does not carry over to the next screen.
            case R.id.startback:
                stopSendMsg();
                finish();
                if (AirSld.gravitymode) {
                    AirSld.gravitymode = false;
                    acc.endGravity();
                    gravity.setImageResource(R.drawable.gravity_off);
                }
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                break;
            case R.id.vr:
                if (video_view != null) {
                    // Flips the view's VR flag and swaps the icon to match.
                    video_view.EnableVR = !video_view.EnableVR;
                    if (video_view.EnableVR) {
                        vr.setImageResource(R.drawable.vr_sel);
                    } else {
                        vr.setImageResource(R.drawable.vr_nor);
                    }
                }
                break;

            case R.id.take_photo:
                String dates = FileManageSys.fileNameFormat.format(new Date());
                final String photoName = photopath + dates + ".jpg";
                // Phone-camera path: the toast appears only after the picture is saved. Stream
                // path: only when IsConnect() is positive, it captures 640 x 480 to the phone,
                // calls SdCarGeneralPhoto(1) and toasts at once. With no connection nothing
                // happens.
                if (video_view.mCamera != null) {
                    video_view.mCamera.autoFocus(new Camera.AutoFocusCallback() {

                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                video_view.mCamera.takePicture(null, null, new Camera.PictureCallback() {

                                    public void onPictureTaken(byte[] data, Camera camera) {
                                        Camera.Size previewSize = camera.getParameters().getPreviewSize();
                                        Log.e("onPictureTaken ", "onPictureTaken " + data.length + "   size w" + previewSize.width + " size h " + previewSize.height);
                                        saveImage(data, photoName);
                                        video_view.mCamera.startPreview();
                                        Toast.makeText(NewlibStartActivity.this, "Take photo Success", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (mLogicWiFi.IsConnect() > 0) {
                        mLogicWiFi.CapturePhoto(photoName, 640, 480);
                        mLogicWiFi.SdCarGeneralPhoto(1);
                        Toast.makeText(this, "Take photo Success", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.record:
                record();
                break;

            // Both file buttons open the same browser with the same slide animation.
            case R.id.phonebtn:
                startActivity(new Intent(this, FilesActivity.class));
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                break;

            case R.id.resetwifi:
                // Closes the view's cameras, shows the wifi icon as selected and both camera icons
                // as off. Like the camera buttons, it is disabled for one second.
                video_view.camerasClose();
                resetwifi.setImageResource(R.drawable.wifi_sel);
                forheadCamera.setImageResource(R.drawable.backcamera_nor);
                backCamera.setImageResource(R.drawable.forheadcamera_nor);
                resetwifi.setEnabled(false);
                Runnable enableResetWifi = new Runnable() {
                    public void run() {
                        resetwifi.setEnabled(true);
                    }
                };
                new Handler().postDelayed(enableResetWifi, 1000);
                break;
            case R.id.sdbtn:
                startActivity(new Intent(this, FilesActivity.class));
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                break;
        }
    }

    /**
     * Handles the flight-function taps. head and speed flip a bit that stays set; resettune and
     * stopbtn set a bit for a fixed time only.
     */
    public void onClickFunc(View view) {
        switch (view.getId()) {

            // Toggles bit 7 of byte 7 and the icon with it.
            case R.id.head:
                if (!headbool) {
                    headbool = true;
                    Data7_7head = 0x80;
                    head.setImageResource(R.drawable.headbtn);
                } else {
                    headbool = false;
                    Data7_7head = 0x00;
                    head.setImageResource(R.drawable.head_off);
                }
                break;
            // Resets all three trims and sets 0x20 in byte 8 for 3 s, about 75 frames at the 40 ms
            // rate. It then clears the bit and restores the icon.
            case R.id.resettune:
                reset.setImageResource(R.drawable.reset_sel);
                package1.refresh();
                package2.refresh();
                package3.refresh();
                Data8_5tinyreset = 0x20;
                Runnable clearTinyReset = new Runnable() {
                    public void run() {
                        Data8_5tinyreset = 0x00;
                        reset.setImageResource(R.drawable.reset_nor);
                    }
                };
                new Handler().postDelayed(clearTinyReset, 3000);
                break;
            // Toggles bit 7 of byte 5 (0x80) along with the icon.
            case R.id.speedbtn:
                if (!speedbool) {
                    speedbool = true;
                    Data5_7speed = 0x80;
                    speed.setImageResource(R.drawable.high_speed);
                } else {
                    speedbool = false;
                    Data5_7speed = 0x00;
                    speed.setImageResource(R.drawable.low_speed);
                }
                break;
            // Sets 0x10 in byte 8 for 1 s, about 25 frames. The button stays disabled until the
            // clear runs, so presses cannot overlap.
            case R.id.stopbtn:
                Data8_4onestop = 0x10;
                stopbtn.setEnabled(false);
                Runnable clearOneStop = new Runnable() {
                    public void run() {
                        Data8_4onestop = 0x00;
                        stopbtn.setEnabled(true);
                    }
                };
                new Handler().postDelayed(clearOneStop, 1000);
                break;

            default:
                break;
        }
    }


    /**
     * Opens the file browser unless the sd and phone buttons are expanded.
     */
    class FilesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!expandbool) {
                Intent intent = new Intent(NewlibStartActivity.this, FilesActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Swaps the stored stick mode between 1 and 2. slidercurrent then applies it and initcurrent
     * recentres the sticks. Any other stored value is not rewritten.
     */
    class ModeListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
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
     * Flips the static gravity flag. Turning it on builds a new Accelerate in the static acc and
     * starts it; turning it off ends that one. So acc is set whenever the flag was turned on here.
     */
    class GravityListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (AirSld.gravitymode = !AirSld.gravitymode) {
                gravity.setImageResource(R.drawable.gravity_press);
                acc = new Accelerate(NewlibStartActivity.this);
                acc.startGravity();
            } else {
                acc.endGravity();
                gravity.setImageResource(R.drawable.gravity_off);
            }
        }
    }

    /**
     * True while sdbtn and phonebtn are expanded. HideClickListener and onPause collapse them and
     * clear it, and FilesClickListener does nothing while it is set.
     */
    private boolean expandbool;

    /**
     * Slides the bottom menu over 200 ms. hideclickbool true means collapsed at 98% of the height.
     * A tap raises the menu to 88% (1058 to 950.4 px for 1080); the next lowers it, first
     * collapsing the expanded sd and phone buttons.
     */
    private class HideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!hideclickbool) {
                if (expandbool) {
                    sdbtn.setVisibility(View.GONE);
                    phonebtn.setVisibility(View.GONE);
                    expandbool = false;
                }
                modelAnimator(fly_bottom_back, "x", 0, 0, "y", screenHeight * 0.88, screenHeight * 0.98, 200).start();
                fly_corner.setImageResource(R.drawable.menu_up);
                files.setImageResource(R.drawable.file_off);
                hideclickbool = true;
            } else {
                modelAnimator(fly_bottom_back, "x", 0, 0, "y", screenHeight * 0.98, screenHeight * 0.88, 200).start();
                fly_corner.setImageResource(R.drawable.menu_down);
                hideclickbool = false;
            }
        }
    }

    private boolean onekeybool, hideclickbool;

    /**
     * One-key takeoff. It sets bit 6 of byte 7 (0x40) and zeroes the landing flag, so at most one
     * of the two is set. After 1 s the icon and the flag are reset. Masking with 0x00 always gives
     * 0.
     */
    class OneKeyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Data7_6takeoff = Data7_6takeoff | 0x40;
            Data8_3landing = Data8_3landing & 0x00;
            onekeystart_takeoff.setImageResource(R.drawable.takeoff_sel);
            Runnable clearTakeoff = new Runnable() {
                public void run() {
                    onekeystart_takeoff.setImageResource(R.drawable.takeoff_nor);
                    Data7_6takeoff = Data7_6takeoff & 0x00;
                }
            };
            new Handler().postDelayed(clearTakeoff, 1000);
        }
    }

    /**
     * Mirrors the takeoff button: bit 3 of byte 8 (0x08) is set for 1 s and takeoff is cleared. A
     * pending takeoff clear from an earlier press still runs, but it only writes 0 again.
     */
    class OneLandingKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Data8_3landing = Data8_3landing | 0x08;
            Data7_6takeoff = Data7_6takeoff & 0x00;
            onekeystart_landing.setImageResource(R.drawable.landing_sel);
            Runnable clearLanding = new Runnable() {
                public void run() {
                    onekeystart_landing.setImageResource(R.drawable.landing_nor);
                    Data8_3landing = Data8_3landing & 0x00;
                }
            };
            new Handler().postDelayed(clearLanding, 1000);
        }
    }

    /**
     * hideswitch true means hidden. A tap shows the controls and starts sending; the next hides
     * them and stops sending. The stop button becomes INVISIBLE, not GONE, so it keeps its layout
     * space.
     */
    class HideListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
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
     * Static and shared by the gravity handlers. It is replaced whenever gravity is turned on or
     * the throttle is pressed in gravity mode.
     */
    public static Accelerate acc;

    private int selectmode;

    /**
     * Runs on each return to the screen. It reattaches the library and restarts playback, resumes
     * gravity if the static flag is still set, reloads the stick mode and puts the sticks back at
     * neutral.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLogicLib();
        if (AirSld.gravitymode) {
            acc.startGravity();
        }
        files.setImageResource(R.drawable.file_off);
        slidercurrent();
        initcurrent();
    }

    /**
     * Clears EnableSendData first, then cancels the Timer and its task. With nothing scheduled,
     * the only effect is the cleared flag.
     */
    public void stopSendMsg() {
        mLogicWiFi.EnableSendData = false;
        if (timersend != null) {
            Log.e(TAG, "stopsend");
            timersend.cancel();
            timersend = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * The guard keeps one send timer at a time. Both fields are set and cleared together, so they
     * are either both null or both set.
     */
    public void startsendMsg() {
        if (timersend != null && mTask != null) {
            stopSendMsg();
        }
        Log.e(TAG, "startsend");
        timersend = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                // Throttle goes out as its low 8 bits; 0x80 is neutral.
                controlFrame[0] = (byte) AirSld.thro;
                // Elevator is folded. Above centre, 0x80 is subtracted (0xA0 gives 0x20). Centre
                // stays 0x80. Below centre the value becomes 0xFF - elev (0x60 gives 0x9F, 0x00
                // gives 0xFF).
                if (AirSld.elev > 0x80) {
                    controlFrame[1] = (byte) (AirSld.elev - 0x80);
                } else if (AirSld.elev == 0x80) {
                    controlFrame[1] = (byte) 0x80;
                } else {
                    controlFrame[1] = (byte) (0xFF - AirSld.elev);
                }

                // Rudder and aileron pass values from 0x80 up unchanged and map lower values to
                // 0x7F - value, so 0x20 becomes 0x5F and 0x7F becomes 0x00.
                if (AirSld.rudd >= 0x80) {
                    controlFrame[2] = (byte) AirSld.rudd;
                } else {
                    controlFrame[2] = (byte) (0x7F - AirSld.rudd);
                }

                if (AirSld.aile >= 0x80) {
                    controlFrame[3] = (byte) AirSld.aile;
                } else {
                    controlFrame[3] = (byte) (0x7F - AirSld.aile);
                }

                // Byte 4 is the constant 0x20 in every frame.
                controlFrame[4] = (byte) 0x20;

                // Trim via getSeekbarValue plus flag bits, masked to 8 bits. A seekbar at 10 maps
                // to 22; with high speed on, the byte is 22 + 0x80 = 0x96.
                controlFrame[5] = (byte) ((getSeekbarValue(Seekbar_package.elev) + Data5_6mode + Data5_7speed) & 0xFF);
                controlFrame[6] = (byte) ((getSeekbarValue(Seekbar_package.rudd) + Data6_6photo + Data6_7record) & 0xFF);
                controlFrame[7] = (byte) ((getSeekbarValue(Seekbar_package.aile) + Data7_6takeoff + Data7_7head) & 0xFF);
                // Byte 8 carries only the three momentary flags: tinyreset 0x20, onestop 0x10 and
                // landing 0x08.
                controlFrame[8] = (byte) (Data8_5tinyreset + Data8_4onestop + Data8_3landing);
                // checksum: XOR of bytes 0..8 plus 0x55
                controlFrame[9] = (byte) ((controlFrame[0] ^ controlFrame[1] ^ controlFrame[2] ^ controlFrame[3] ^ controlFrame[4] ^ controlFrame[5] ^ controlFrame[6] ^ controlFrame[7] ^ controlFrame[8]) + 0x55);

                // Protocol 3 sends only while the library reports control privilege. Lower
                // protocols always send. Anything above 3 sends nothing and keeps EnableSendData
                // false.
                if ((mLogicWiFi.Protocol() == 0x03 && mLogicWiFi.IsCtrlPrivilege()) || (mLogicWiFi.Protocol() < 0x03)) {
                    mLogicWiFi.EnableSendData = true;
                    mLogicWiFi.SendCtrlData(controlFrame, controlFrame.length);
                } else {
                    mLogicWiFi.EnableSendData = false;
                }
            }
        };
        // No initial delay and a 40 ms period, giving 25 frames a second while the controls are
        // shown.
        timersend.schedule(mTask, 0, 40);
    }

    /**
     * Applies the stored stick mode, 1 by default. Mode 1 gives the sticks modes 2 and 1 and the
     * seekbars 1, 3, 2. Mode 2 gives 4 and 3 with 1, 2, 3 and swaps the side labels. Other values
     * leave sticks and labels as they are.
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
     * Puts all four axes at 0x80, which is neutral in the frame encoding. Both knobs are drawn at
     * the centre of a size-wide pad. rightStick uses leftStick's radius, so the two pads must share a
     * radius.
     */
    private void initcurrent() {
        AirSld.elev = 0x80;
        AirSld.aile = 0x80;
        AirSld.thro = 0x80;
        AirSld.rudd = 0x80;

        leftStick.currentY = (size - leftStick.radius) / 2;
        leftStick.currentX = (size - leftStick.radius) / 2;
        leftStick.postInvalidate();
        rightStick.currentY = (size - leftStick.radius) / 2;
        rightStick.currentX = (size - leftStick.radius) / 2;
        rightStick.postInvalidate();
    }

    /**
     * Points the library's callbacks at this activity and sets its connection, decode, buffer,
     * audio and privilege options. EnableSendData stays off until the frame task turns it on.
     * StartPlay(1, 0) is called after every setting.
     */
    private void initLogicLib() {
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
        mLogicWiFi.StartPlay(1, 0);
    }


    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo h264StreamInFo, byte[] bytes) {

    }

    /**
     * Passes each frame with a non-empty payload to the video view for display.
     */
    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo lgFrameInFo, byte[] bytes) {
        if (lgFrameInFo != null && bytes.length > 0) {
            video_view.doFrame(lgFrameInFo, bytes);
        }
    }

    @Override
    public void CallbackCapturePhoto(String s) {

    }

    @Override
    public void CallbackConnectState(int i) {

    }

    @Override
    public void CallbackRecYuv(byte[] bytes, int i, int i1) {

    }

    @Override
    public void CallbackUpgrade(int i, int i1) {

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo lgBroadcastInFo) {

    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] lgRecvInFos) {

    }

    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo lgSdCarStatusInFo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo lgSdCarBasicInFo) {

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo lgSdCarFileInFo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState lgSdCarDlState) {

    }

    /**
     * Starts the library recording once the encoder reports its parameter sets. Both lengths must
     * be positive, both arrays non-empty, and record() must have set videoFileName. StartAppRecord
     * gets the lengths and the file name before RecSpsPps hands over the sets.
     */
    @Override
    public void lgHwEncoderSpsPps(byte[] b_sps, byte[] b_pps, int n_sps, int n_pps) {

        if (n_sps <= 0 || n_pps <= 0) {
            return;
        }
        if (b_sps.length <= 0 || b_pps.length <= 0) {
            return;
        }
        if (videoFileName != null) {
            mLogicWiFi.StartAppRecord(n_sps, n_pps, true, videoFileName);
            mLogicWiFi.RecSpsPps(b_sps, b_pps);
        }
    }

    /**
     * Encoded data goes to the library only while GetAVRecModel() returns 1 and the buffer and
     * length are non-empty; otherwise it is dropped.
     */
    @Override
    public void lgHwEncoderH264(byte[] b_gop, long u32_len, int u32_type) {
        if (mLogicWiFi.GetAVRecModel() != 1) {
            return;
        }
        if (b_gop.length <= 0 || u32_len <= 0) {
            return;
        }
        mLogicWiFi.RecH26(b_gop, u32_len, u32_type);
    }

    /**
     * Stops the library recording, under the same GetAVRecModel() == 1 check.
     */
    @Override
    public void lgHwEncoderStop() {
        if (mLogicWiFi.GetAVRecModel() != 1) {
            return;
        }
        mLogicWiFi.StopRecord();
    }

    /**
     * Builds, but does not start, a set that animates two float properties of target together over
     * time ms; callers call start(). The callers here pass x from 0 to 0, so only y moves.
     */
    private AnimatorSet modelAnimator(Object target, String propertyName1, double from1, double to1, String propertyName2, double from2, double to2, long time) {

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(target, propertyName1, (float) from1, (float) to1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(target, propertyName2, (float) from2, (float) to2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.setDuration(time);
        return animatorSet;
    }

    /**
     * Mirrors trims of 31 or less as 32 - value, capped at 31. So 1 becomes 31, 31 becomes 1, and
     * 0 would give 32 but is capped to 31. Values above 31 pass through unchanged, so 40 stays 40.
     */
    public int getSeekbarValue(int value) {
        int new_value = value;
        if (value <= 31) {
            new_value = 31 - value + 1;
            if (new_value > 31) {
                new_value = 31;
            }
        }
        return new_value;
    }

    /**
     * Collapses the expanded sd and phone buttons and clears the library's Interface before
     * pausing; initLogicLib sets it again on resume. Frame sending and gravity are left running.
     */
    @Override
    protected void onPause() {
        if (expandbool) {
            sdbtn.setVisibility(View.GONE);
            phonebtn.setVisibility(View.GONE);
            expandbool = false;
        }
        mLogicWiFi.Interface = null;
        super.onPause();
    }

    /**
     * Undoes onCreate and onResume work: recording, receiver, gravity and send timer. A static
     * gravity flag left set would otherwise restart an Accelerate on another screen.
     */
    @Override
    protected void onDestroy() {
        // A recording still running is stopped as the record button stops it, clock included.
        if (RecButFlag) record();
        leftStick.exitSld();
        rightStick.exitSld();
        // The flag keeps unregisterReceiver to one call, matching the single registration in
        // onCreate. The wifi icon is set back to level 0.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(wifistatereceiver);
            wifi.setImageLevel(0);
        }

        if (AirSld.gravitymode) {
            AirSld.gravitymode = false;
            acc.endGravity();
            gravity.setImageResource(R.drawable.gravity_off);
        }
        // Cancels the send timer before super, so no frame task runs after the activity is gone.
        stopSendMsg();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the slide-down animation then replaces the default
        // transition. The send timer is stopped later, in onDestroy.
        super.onBackPressed();
        System.out.println("按下了back键   onBackPressed()");
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }

    /**
     * Acts only in gravity mode: a press starts a new Accelerate and a release ends it. It returns
     * false in every case, so the touch is not consumed.
     */
    class MiddleThroOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!AirSld.gravitymode) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                acc = new Accelerate(NewlibStartActivity.this);
                acc.startGravity();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                acc.endGravity();
            }
            return false;
        }
    }

}
