/*
 * Turns the screen into a coloured light: a colour picker sets the main layout's background and
 * hides itself 1.5 s after the last change. A rotating ring button toggles the picker, and a
 * banner ad's holder becomes visible once the ad loads. Two main-thread Handlers drive the timing:
 * one reschedules the hide on every colour change, the other repeats the rotation every 100 ms
 * until onDestroy removes it.
 */
package com.evviria.flashlight;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ColorActivity extends AppCompatActivity implements View.OnClickListener{

    ImageButton imgBtnSelectColor, btnBack;
    /**
     * Both are created in onCreate on the main thread, so their runnables run where views can be
     * changed.
     */
    Handler hideColorPicker, rotateBtn;
    AdView bannerAdColor;

    ColorPickerView colorPickerView;
    ImageView imgCircleColor;

    /**
     * Posted only by the colour listener, 1500 ms after the most recent change.
     */
    private Runnable hideColorPickerRunnable = new Runnable() {
        @Override
        public void run() {
            colorPickerView.setVisibility(View.GONE);
        }
    };

    /**
     * Turns the outer ring and the inner button 5 degrees in opposite directions every 100 ms,
     * wrapping at 0 and 360, and reposts itself until the screen is destroyed.
     */
    private Runnable rotateBtnRunnable = new Runnable() {
        @Override
        public void run() {
            float rotationOuter = imgCircleColor.getRotation();
            float rotationInner = imgBtnSelectColor.getRotation();

            rotationOuter -= 5;
            rotationInner += 5;

            // Wraps the angles. The outer ring goes from 0 to -5, which resets to 360, and the
            // inner button goes from 360 to 365, which resets to 0.
            if(rotationOuter < 0){
                rotationOuter = 360;
            }

            if(rotationInner > 360){
                rotationInner = 0;
            }

            imgCircleColor.setRotation(rotationOuter);
            imgBtnSelectColor.setRotation(rotationInner);

            // Reposts itself, so the animation continues until onDestroy removes it.
            rotateBtn.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_color);

        WindowManager.LayoutParams mainParams = getWindow().getAttributes();
        // screenBrightness is a 0..1 fraction of full brightness; 100/255 is about 0.39.
        mainParams.screenBrightness = 100/255f;
        getWindow().setAttributes(mainParams);

        hideColorPicker = new Handler();
        colorPickerView = findViewById(R.id.viewColorPicker);
        imgCircleColor = findViewById(R.id.imgCircles);
        imgBtnSelectColor = findViewById(R.id.imgBtnColorSelect);
        btnBack = findViewById(R.id.btnBack);
        bannerAdColor = findViewById(R.id.bannerAdColor);

        colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                findViewById(R.id.mainLayout).setBackgroundColor(newColor);

                // Cancelling the pending hide first restarts the delay on each change, so during a
                // drag the picker hides 1.5 s after the last change, not the first.
                hideColorPicker.removeCallbacks(hideColorPickerRunnable);
                hideColorPicker.postDelayed(hideColorPickerRunnable, 1500);
            }
        });

        // Starting values are the wrap bounds used by rotateBtnRunnable.
        imgCircleColor.setRotation(360);
        imgBtnSelectColor.setRotation(0);

        btnBack.setOnClickListener(this);
        imgBtnSelectColor.setOnClickListener(this);

        rotateBtn = new Handler();
        rotateBtn.post(rotateBtnRunnable);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        bannerAdColor.loadAd(adRequest);
        // The ad holder stays hidden unless onAdLoaded fires.
        bannerAdColor.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.adHolderLayout).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this the rotation runnable would keep reposting itself after the screen is gone.
        rotateBtn.removeCallbacks(rotateBtnRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:{
                onBackPressed();
            }
            break;

            case R.id.imgBtnColorSelect:{
                colorPickerView.setVisibility(colorPickerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            break;
        }
    }
}
