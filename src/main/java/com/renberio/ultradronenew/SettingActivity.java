/*
 * Settings screen with one on/off switch and a back button, both sized and placed from the screen
 * size in MainActivity. The switch state is an int stored under isOn in the private test_info
 * preferences, where 1 means off and 2 means on. onCreate reads it to pick the switch image, and
 * settingClick flips it; settingClick also finishes the activity when the back button is tapped.
 */
package com.renberio.ultradronenew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/*设置中有关的类
 */
public class SettingActivity extends Activity {

    //变量
    public SharedPreferences userInfo;//存数据
    private ImageView onIv, mBack;
    //保存开关状态的变量 初始为-1
    private int isOn = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //实例化
        onIv = findViewById(R.id.on);
        mBack = findViewById(R.id.settingback_iv);

        userInfo = getSharedPreferences("test_info", MODE_PRIVATE);
        // Defaults to 2 when the key is missing, so a first visit shows the on image. Any value
        // other than 1 or 2 leaves the image unset, and clicks on the switch then do nothing.
        isOn = userInfo.getInt("isOn", 2);

        //控件尺寸设置
        setLayoutParam(MainActivity.width*0.8485,MainActivity.height*0.3078,MainActivity.width*0.088,(MainActivity.width*0.088)*0.6,onIv);
        // At width 1920 the switch is 168 x 101 px with a left margin of 1629, and the back button
        // is 161 x 130 px with a left margin of 38.
        setLayoutParam(MainActivity.width*0.02,MainActivity.height*0.02,(MainActivity.width*0.068)*1.2360,MainActivity.width*0.068,mBack);

        //根据标志位的值显示按钮的默认图片
        if (isOn == 1) {
            onIv.setImageResource(R.drawable.off);
        } else if (isOn == 2) {
            onIv.setImageResource(R.drawable.on);
        }
    }

    //设置布局控件的大小
    private void setLayoutParam(double left, double top, double width, double height, View view) {
        // The casts cut the doubles toward zero. Only the left and top margins are set, so each
        // view is placed from the parent's top-left corner.
        RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams((int)width, (int)height);
        param.setMargins((int)left, (int)top, 0, 0);
        view.setLayoutParams(param);
    }

    //点击事件：切换开关或返回
    public void settingClick(View v) {
        switch (v.getId()) {
            case R.id.on:
                if (isOn == 1) {//切换开关状态
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the getInt right after it returns the new value.
                    userInfo.edit().putInt("isOn", 2).apply();
                    isOn = userInfo.getInt("isOn", 2);
                    onIv.setImageResource(R.drawable.on);
                } else if (isOn == 2) {
                    userInfo.edit().putInt("isOn", 1).apply();
                    isOn = userInfo.getInt("isOn", 1);
                    onIv.setImageResource(R.drawable.off);
                }
                break;
            case R.id.settingback_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
