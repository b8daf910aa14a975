/*
 * Runs the main flashlight screen. A toggle, a press-and-hold button, shake and clap detection and
 * a blink timer all end in setOnOff, which drives the torch in one of two ways: through
 * CameraManager on Android M and later, or through a legacy Camera kept in the camera field on
 * older releases. Blinking posts the activity itself as a Runnable on blinkHandler. Each step
 * reads the shared frequency, isFrequencyOn and blinkFlashOnOff fields, and the loop stops once
 * the toggle is unchecked. Most button clicks also call showFullScreenAd, which counts clicks per
 * day in shared preferences before showing an interstitial. The screen also shows the battery
 * level and can write the system screen brightness.
 */
package com.evviria.flashlight;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evviria.flashlight.Utils.Callback;
import com.evviria.flashlight.Utils.ClapRecorder;
import com.evviria.flashlight.Utils.TwistImageButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements SensorListener, Runnable {
    Camera camera;
    ToggleButton toggleOnOff;
    /**
     * When true, every setOnOff call plays the beep first; the volume button sets it.
     */
    boolean flagIsSoundOn = true;
    MediaPlayer mediaPlayer;
    AdView bannerAd;
    private View bannerHolderLayout;
    ClapRecorder clapRecorder;
    /**
     * Delay in milliseconds between blink steps, set to 1000, 500 or 50 by the blink button. Each
     * step flips the light, so 500 gives one full on-off cycle per second.
     */
    int frequency;

    ImageButton imgBtnInfo;
    ImageView imgLight;

    SharedPreferences sharedPreferencesCountClick;
    private InterstitialAd fullScreenAd;
    /**
     * Set by the interstitial's onAdLoaded and cleared after each show, so show() is only reached
     * for an ad that reported loaded.
     */
    private boolean isFullScreenAdIsLoaded = false;

    /**
     * Time in milliseconds of the last accepted shake; readings within 300 ms after it are
     * ignored.
     */
    private long lastShakingTime = 0;

    /**
     * System brightness read at launch on the 0 to 255 scale, written back by setBrightness mode
     * 1; stays 0 if the read fails.
     */
    float sysOpenTimeBrightness;
    /**
     * True while a blink speed is selected; run() reposts itself only while it is set.
     */
    private boolean isFrequencyOn;

    /**
     * Rations the interstitial with a per-day click counter in the CountAds preferences. The first
     * call on a new day of the year stores that day and shows the ad if one is loaded, leaving the
     * counter as it is. On later calls the same day, the counter (default 1) goes up by one per
     * call. The call that finds it at 15 or more resets it to 1 and shows the ad if loaded. From a
     * fresh counter that is 14 counting calls, then one showing call. An ad not loaded at that
     * moment is skipped, not deferred.
     */
    private void showFullScreenAd()
    {
        SharedPreferences.Editor editor = sharedPreferencesCountClick.edit();

        int toDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int preferenceDay = sharedPreferencesCountClick.getInt("today", -1);

        if (toDay == preferenceDay)
        {
            int totalClick = sharedPreferencesCountClick.getInt("totalClick", 1);
            if (totalClick >= 15) {
                editor.putInt("totalClick", 1);
                if (isFullScreenAdIsLoaded)
                {
                    fullScreenAd.show();
                    isFullScreenAdIsLoaded = false;
                }
            }
            else
                {
                    totalClick++;
                    editor.putInt("totalClick", totalClick);
                 }
        }
        else
        {
            editor.putInt("today", toDay);
            if (isFullScreenAdIsLoaded)
            {
                fullScreenAd.show();
                isFullScreenAdIsLoaded = false;
            }
        }

        editor.apply();
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_home);

        // Initializes the Mobile Ads SDK with the app id before the ad requests below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        fullScreenAd = new InterstitialAd(this);
        fullScreenAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        fullScreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts loading the next interstitial as soon as one is dismissed, so a later
                // showFullScreenAd can find one ready.
                fullScreenAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
               isFullScreenAdIsLoaded = true;
            }
        });
        // First interstitial load; the loaded flag stays false until it completes, so early clicks
        // show nothing.
        fullScreenAd.loadAd(new AdRequest.Builder().build());

        //for android version lower than marshmallow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            try {
                // Opens camera 0 for the legacy torch path; a failure is swallowed and leaves
                // camera null, which onResume retries.
                camera = Camera.open(0);
            }catch (Exception e){}
        }

        /* sound effect on button click*/
        mediaPlayer = MediaPlayer.create(HomeActivity.this, R.raw.beep_sound);
        mediaPlayer.setLooping(false);

        /* layout image view which change opacity of background   0=visible   8=gone*/
        imgLight = findViewById(R.id.imgLight);
        // Set visible to match toggleOnOff, which setWidgetEvents checks on start.
        imgLight.setVisibility(View.VISIBLE);

        /*handler for blinking light*/
        blinkHandler = new Handler();

        /* for battery level change reciever */
        lblBattery = findViewById(R.id.lblBattery);
        IntentFilter intentFilterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so registering also delivers the current level
        // straight away.
        registerReceiver(batteryReceiver, intentFilterBattery);

        /* get current brightness of screen and store in varibale*/
        getCurrentBrightness();

        /*sensor manager for shake detection*/
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registering before setWidgetEvents means onSensorChanged may run while imgBtnShake is
        // still null.
        sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);

        /*initialize all views and add click listeners on them*/
        setWidgetEvents();

        /*banner ads initialisation*/
        bannerHolderLayout = findViewById(R.id.adMainLayout);
        bannerAd = findViewById(R.id.torchBannerAd);
        // The banner holder is shown when an ad loads or opens and hidden when it closes.
        bannerAd.loadAd(new AdRequest.Builder().build());

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                bannerHolderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerHolderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                bannerHolderLayout.setVisibility(View.GONE);
            }
        });

        sharedPreferencesCountClick = getSharedPreferences("CountAds", MODE_PRIVATE);

        imgBtnInfo = findViewById(R.id.imgBtnInfo);
        imgBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, AboutusActivity.class));
            }
        });

        // Clap handling mirrors a toggle click. The light is set opposite to the toggle's checked
        // state, then the toggle is flipped so both agree. If the light is now on and a blink
        // speed is selected, pending steps are removed and the loop restarts 800 ms later.
        clapRecorder = new ClapRecorder(new Callback() {
            @Override
            public void clapDetected() {
                // Reacts only while the clap button reports its off state through isInOffState.
                if(imgBtnClap.isInOffState())
                {
                    try {
                        setOnOff(!toggleOnOff.isChecked());
                        toggleOnOff.toggle();
                        if(toggleOnOff.isChecked())
                        {
                            if(isFrequencyOn)
                            {
                                blinkHandler.removeCallbacks(HomeActivity.this);
                                blinkHandler.postDelayed(HomeActivity.this,800);
                            }
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Detection runs from here on; the view button and onDestroy stop it with deleteRecorder.
        clapRecorder.startDetection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the legacy camera if the view button or a failed open in onCreate left it null.
        if(camera == null &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
            }
        }
        final Handler handler=new Handler();
        // Reapplies the toggle state half a second after resuming, so the torch matches the
        // switch; failures such as a missing camera are printed and ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setOnOff(toggleOnOff.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },500);
    }

    private void getCurrentBrightness() {
        try {
            // This forces manual brightness mode as a side effect, so the later writes to
            // SCREEN_BRIGHTNESS take effect. Writing system settings needs the write-settings
            // permission; without it this call throws SecurityException and the app runs on
            // without brightness control.
            Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Read after manual mode is forced; if either call throws, the value stays 0.
            sysOpenTimeBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException | SecurityException e) {

        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Converts to a percentage: level 45 on scale 50 gives 4500 / 50 = 90. Integer
                // division truncates, so 199 on 200 shows 99%. Only NullPointerException is caught
                // here.
                level = (level * 100) / scale;
                lblBattery.setText(level + "%");

            } catch (NullPointerException npe) {
            }
        }
    };
    /**
     * Looks up the controls and attaches their handlers. It also assigns toggleOnOff, imgBtnShake
     * and imgBtnClap, which onResume, onSensorChanged and the clap callback dereference.
     */
    private void setWidgetEvents(){

        final ImageButton imgBtnTouch = findViewById(R.id.imgBtnTouch);
        imgBtnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // ACTION_DOWN lights the torch. ACTION_UP turns it off only if the main toggle
                    // is unchecked, so releasing never cancels a light that is switched on.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imgBtnTouch.setImageResource(R.drawable.touch_on);
                        setOnOff(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        imgBtnTouch.setImageResource(R.drawable.touch);
                        if (!toggleOnOff.isChecked())
                            setOnOff(false);
                        return true;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        });

        imgBtnShake = findViewById(R.id.imgBtnShake);
        imgBtnShake.setResources(R.drawable.shake_on, R.drawable.shake);
        // Shake detection is gated in onSensorChanged by this button's isInOffState; this click
        // only counts toward the interstitial.
        imgBtnShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
            }
        });

        toggleOnOff = findViewById(R.id.toggleOnOff);
        // Starts checked, matching imgLight made visible in onCreate; the delayed setOnOff in
        // onResume then lights the torch.
        toggleOnOff.setChecked(true);
        toggleOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(isFrequencyOn)
                    {
                        // Restarts the blink loop on each toggle, clearing any pending step first
                        // so repeated clicks never queue several loops at once.
                        blinkHandler.removeCallbacks(HomeActivity.this);
                        blinkHandler.postDelayed(HomeActivity.this, frequency);
                    }
                    // ToggleButton flips its checked state before onClick runs, so this applies
                    // the new state.
                    setOnOff(toggleOnOff.isChecked());
                    showFullScreenAd();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        final TwistImageButton imgBtnView = findViewById(R.id.imgBtnView);
        imgBtnView.setResources(R.drawable.view,R.drawable.view);
        imgBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below M the legacy camera is stopped and released, so this activity no longer
                // holds it when CameraActivity starts.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                {
                    if(camera!= null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                }
                // Clap detection is stopped and this activity finishes, so returning needs a new
                // HomeActivity whose onCreate starts both again.
                clapRecorder.deleteRecorder();
                showFullScreenAd();
                startActivity(new Intent(HomeActivity.this, CameraActivity.class));

                finish();
            }
        });

        final TwistImageButton imgBtnScreen = findViewById(R.id.imgBtnScreen);
        imgBtnScreen.setResources(R.drawable.screen,R.drawable.screen);
        imgBtnScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
                startActivity(new Intent(HomeActivity.this, ColorActivity.class));
            }
        });
        TwistImageButton imgBtnBlinking = findViewById(R.id.imgBtnBlinkLight);
        imgBtnBlinking.setResources(R.drawable.blink_4,R.drawable.blink_3, R.drawable.blink_2,R.drawable.blink_1);
        imgBtnBlinking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
                TwistImageButton imgBtnObj=(TwistImageButton)view;
                // The button's state after the click picks the mode: 1 stops blinking, 2 steps
                // every 1000 ms, 3 every 500 ms, and any other state every 50 ms. Each speed
                // clears pending steps and posts one at once, so only one loop runs.
                switch(imgBtnObj.getCurrState())
                {
                    case 1: {
                        // Only clears the flag. A pending run() then makes one last flip, sets the
                        // light back to the toggle state and stops reposting.
                        isFrequencyOn  = false;
                        break;
                    }
                    case 2:{
                        isFrequencyOn  = true;
                        frequency      = 1000;
                        blinkHandler.removeCallbacks(HomeActivity.this);
                        blinkHandler.post(HomeActivity.this);
                        break;
                    }
                    case 3: {
                        isFrequencyOn  = true;
                        frequency      = 500;
                        blinkHandler.removeCallbacks(HomeActivity.this);
                        blinkHandler.post(HomeActivity.this);
                        break;
                    }
                    default:{
                        isFrequencyOn  = true;
                        blinkHandler.removeCallbacks(HomeActivity.this);
                        frequency      = 50;
                        blinkHandler.post(HomeActivity.this);
                        break;
                    }
                }
            }
        });

        imgBtnClap = findViewById(R.id.imgBtnClap);
        imgBtnClap.setResources(R.drawable.clap_on, R.drawable.clap);
        imgBtnClap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
            }
        });

        final TwistImageButton imgBtnSoundOnOff = findViewById(R.id.imgBtnVolume);
        imgBtnSoundOnOff.setResources(R.drawable.volume_on, R.drawable.volume_off);
        imgBtnSoundOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
                TwistImageButton imgBtnObj=(TwistImageButton)view;
                // flagIsSoundOn becomes the value of the button's isInOffState after the click.
                if(!imgBtnObj.isInOffState())
                {
                    flagIsSoundOn = false;
                }
                else
                {
                    flagIsSoundOn = true;
                }
            }
        });
        TwistImageButton imgBtnBrightness = findViewById(R.id.imgBtnBrightness);
        imgBtnBrightness.setResources(R.drawable.brightness_4,R.drawable.brightness_1, R.drawable.brightness_2,R.drawable.brightness_3);
        imgBtnBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFullScreenAd();
                TwistImageButton imgBrightnessObj=(TwistImageButton)view;
                // States 1 to 4 pass straight to setBrightness; any other state writes nothing.
                switch (imgBrightnessObj.getCurrState())
                {
                    case 1: {
                        setBrightness(1);
                        break;
                    }
                    case 2: {
                        setBrightness(2);
                        break;
                    }
                    case 3: {
                        setBrightness(3);
                        break;
                    }
                    case 4: {
                        setBrightness(4);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Modes 1 to 4 map to the launch brightness, 0, 128 and 255 on the 0 to 255 system scale. Any
     * other value writes nothing, and so does any value without the write-settings permission.
     */
    private void setBrightness(int brightnessMode) {
        //4 cases 1 system brightness at startup
        //        2 minimum brightness
        //        3 medium brightness
        //        4 maximum brightness

        try {
            switch (brightnessMode) {
                case 1:
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, (int) sysOpenTimeBrightness);
                    break;
                case 2: {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 0);
                    break;
                }
                case 3:
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 128);
                    break;
                case 4:
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 255);
                    break;
            }
        } catch (SecurityException e) {
        }
    }

    /**
     * Central light switch used by every trigger, with errors left to callers, which all catch
     * Exception. On M and later it sets torch mode on the first id from getCameraIdList; an empty
     * list throws ArrayIndexOutOfBoundsException. Below M it needs camera to be open, else
     * NullPointerException: on selects FLASH_MODE_TORCH and starts the preview, off selects
     * FLASH_MODE_OFF and stops it. imgLight visibility follows the requested state, and the beep
     * plays on every call while sound is on, including each blink step.
     */
    @SuppressLint("NewApi")
    void setOnOff(boolean isOn) throws CameraAccessException {
        if (flagIsSoundOn)
            mediaPlayer.start();
        if (isOn) {
            imgLight.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
            } else {
                Camera.Parameters camParams = camera.getParameters();
                camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(camParams);
                camera.startPreview();
            }

        } else {
            imgLight.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later any legacy camera is released before the torch is turned off
                // through CameraManager.
                if(camera!= null) {
                    camera.release();
                }
                CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            } else {
                Camera.Parameters camParams = camera.getParameters();
                camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(camParams);
                camera.stopPreview();
            }
        }

    }

    private TwistImageButton imgBtnShake,imgBtnClap;
    private Handler blinkHandler;
    /**
     * Current blink phase; run() flips it before each step, so it holds the state just applied.
     */
    boolean blinkFlashOnOff=true;

    TextView lblBattery;

    /**
     * One blink step, posted on blinkHandler. With the toggle checked it flips the phase and
     * applies it, then either reposts itself after frequency ms or, once blinking is off, restores
     * the toggle state. In that case it also resets the phase to false, so the next loop starts by
     * turning the light on. With the toggle unchecked it does nothing and does not repost, which
     * ends the loop until a toggle click, shake or clap restarts it.
     */
    @Override
    public void run() {

        try {
            if (toggleOnOff.isChecked()) {
                blinkFlashOnOff = !blinkFlashOnOff;
                setOnOff(blinkFlashOnOff);
                if (isFrequencyOn) {
                    blinkHandler.postDelayed(this, frequency);
                } else {
                    setOnOff(toggleOnOff.isChecked());
                    blinkFlashOnOff = false;
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        // Shake detection runs only while the shake button reports its off state.
        if (imgBtnShake.isInOffState()) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastShakingTime > 300) {
                float x = values[0];
                float y = values[1];
                float z = values[2];
                // Sum of squared components in (m/s²)², minus GRAVITY_EARTH (about 9.81, not
                // squared). At rest this is about 96.2 - 9.8 = 86.4. Passing 350 needs a squared
                // magnitude above about 359.8, a total acceleration near 19 m/s², roughly twice
                // gravity.
                double acceleration = x * x + y * y + z * z - SensorManager.GRAVITY_EARTH;
                if (acceleration > 350) {
                    lastShakingTime = currTime;
                    // Acts like a toggle click: the blink loop restarts after one frequency delay,
                    // the light is set opposite to the toggle, and the toggle is flipped to match.
                    if (isFrequencyOn) {
                        blinkHandler.removeCallbacks(this);
                        blinkHandler.postDelayed(this, frequency);
                    }
                    try {
                        setOnOff(!toggleOnOff.isChecked());
                        toggleOnOff.toggle();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }
    @Override
    protected void onDestroy() {
        // Ends the blink loop, the shake listener and the beep's player with the screen.
        blinkHandler.removeCallbacks(this);
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        mediaPlayer.release();
        try {
            unregisterReceiver(batteryReceiver);
            clapRecorder.deleteRecorder();
        }catch (Exception e){}

        // Stops and releases the legacy camera if this activity still holds it.
        if(camera!=null)
        {
            try {
                camera.stopPreview();
                camera.release();
                camera = null;
            }catch (Exception e){}
        }
        super.onDestroy();
    }
}
