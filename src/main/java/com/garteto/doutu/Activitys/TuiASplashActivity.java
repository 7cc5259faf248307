/*
 * Runs a splash screen that shows one of five random images and counts down six seconds before
 * opening RootActivity. Tapping the skip button goes straight to RootActivity. Tapping the image
 * stops the countdown and opens a web page, and returning from that page also leads to
 * RootActivity. The timer is the shared state: each exit path cancels it first, so its onFinish
 * cannot start RootActivity a second time.
 */
package com.garteto.doutu.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garteto.doutu.R;

import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

public class TuiASplashActivity extends Activity implements View.OnClickListener {

    private FancyButton fbtCountDownTime;
    private ImageView ivSplash;
    private String tuia_url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";
    private int count;
    private String Image_url;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuia_splash);
        initView();
        initSplashImage();
        initCountDownTimer();
    }

    public void initView() {
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        fbtCountDownTime = (FancyButton) findViewById(R.id.fbt_count_down_time);
        ivSplash.setOnClickListener(this);
        fbtCountDownTime.setOnClickListener(this);
    }

    // 随机选取一张启动图
    private void initSplashImage() {
        Random random = new Random();
        // nextInt(5) returns 0 to 4 and every value has its own case, so one image is always
        // loaded.
        count = random.nextInt(5);
        switch (count) {
            case 0:
                Glide.with(this).load(R.drawable.splash_1).into(ivSplash);
                break;
            case 1:
                Glide.with(this).load(R.drawable.splash_2).into(ivSplash);
                break;
            case 2:
                Glide.with(this).load(R.drawable.splash_3).into(ivSplash);
                break;
            case 3:
                Glide.with(this).load(R.drawable.splash_4).into(ivSplash);
                break;
            case 4:
                Glide.with(this).load(R.drawable.splash_5).into(ivSplash);
                break;
        }
    }

    private void initCountDownTimer() {
        // Runs six seconds in total with a tick every second; each tick updates the button text
        // and onFinish opens the main screen.
        mTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    // Integer division truncates, so 5400 ms left shows "5 跳过".
                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    fbtCountDownTime.setText(secondsLeft + " 跳过");
                }
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(TuiASplashActivity.this, RootActivity.class));
                finish();
            }
        };

        mTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
                // Cancelled first so the timer cannot open RootActivity while the web page is in
                // front.
                cencelCountDownTIme();
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("webUrl", tuia_url);
                intent.putExtra("title", "领取福利");
                // Request code 1 is what onActivityResult checks, and any result code then
                // continues to RootActivity.
                startActivityForResult(intent, 1);

                break;
            case R.id.fbt_count_down_time:
                jumpMianActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从福利页面返回后进入主页
        if (requestCode == 1) {
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running timer from firing onFinish after the activity is gone.
        cencelCountDownTIme();
    }

    public void jumpMianActivity() {
        cencelCountDownTIme();
        startActivity(new Intent(TuiASplashActivity.this, RootActivity.class));
        finish();
    }

    public void cencelCountDownTIme() {
        // The field is set to null after cancelling, so later calls from onClick, onDestroy or
        // jumpMianActivity do nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
