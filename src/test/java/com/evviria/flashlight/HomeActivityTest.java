/*
 * Drives the launcher activity on the Robolectric device from Device and checks its torch
 * controls: the toggle, hold-to-light, blink speeds, shake, clap, beep, brightness steps, battery
 * label, banner and the interstitial's click count. Before each test, launch() installs the
 * device, sets screen brightness to 77, launches and lets 700 ms pass, so every test starts with
 * the torch lit and the toggle checked. Two shadows replace framework parts: Microphone hands the
 * app a peak the test chooses, and ModifySettingsNotGranted makes system-setting writes throw.
 * Device time moves only through Device.runFor, while the shake debounce needs real sleeps.
 */
package com.evviria.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * Microphone applies to every test in the class, and ModifySettingsNotGranted joins only the one
 * test whose own Config names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.Microphone.class)
public class HomeActivityTest {

    /** The device's microphone: getMaxAmplitude gives the peak since the previous read. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so the test and whatever recorder the app creates share one value: clap() sets
         * it and the first read takes it.
         */
        static int peak;

        @Implementation
        protected int getMaxAmplitude() {
            // Reading clears the peak, so one clap is heard by a single poll and any later poll in
            // the same step reads silence.
            int read = peak;
            peak = 0;
            return read;
        }
    }

    /** Once refused is set, a device whose user has not let the app modify system settings. */
    @Implements(Settings.System.class)
    public static class ModifySettingsNotGranted extends ShadowSettings.ShadowSystem {
        /**
         * Static so a test can set it before the activity writes; while false, writes go through
         * unchanged.
         */
        static boolean refused;

        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            if (refused) {
                throw new SecurityException("not allowed to modify system settings");
            }
            // Passing writes on to the usual shadow keeps Settings.System.getInt able to read back
            // what was stored.
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, user);
        }
    }

    private HomeActivity home;
    private ToggleButton toggle;

    @Before
    public void launch() {
        Device.install();
        // 77 is the value the brightness cycle must come back to on its fourth step.
        Settings.System.putInt(Device.context().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        home = Device.launch();
        toggle = home.findViewById(R.id.toggleOnOff);
        // 700 ms lets the work posted during start-up run, such as the banner's onAdLoaded that
        // AdView posts to the main looper.
        Device.runFor(700);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    private int image(int id) {
        // getCreatedFromResId names the drawable resource the ImageView shows, which is how these
        // tests read a button's state.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean beeping() {
        return home.mediaPlayer.isPlaying();
    }

    private void touch(int action) {
        // A touch at (1, 1) dispatched to the button runs its touch handling as a finger would.
        home.findViewById(R.id.imgBtnTouch).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private void shake(float x) {
        Sensor accelerometer = Device.sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only the x axis carries a value, so one number sets the strength: 20 toggles the torch
        // and 18.9 does not.
        shadowOf(Device.sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
    }

    private void clap(int peak) {
        Microphone.peak = peak;
        // One 10 ms step is enough for the recorder poll, which re-posts itself at once, to read
        // the peak.
        Device.runFor(10);
    }

    private void assertLit(boolean lit) throws Exception {
        // Both the camera torch and the imgLight glow must agree with the expected state.
        assertEquals(lit, Device.torch());
        assertEquals(lit ? View.VISIBLE : View.GONE, home.findViewById(R.id.imgLight).getVisibility());
    }

    @Test
    public void torchSwitchStartsLitAndEachTapSwitchesItWithABeep() throws Exception {
        assertTrue(toggle.isChecked());
        assertLit(true);
        assertFalse(beeping());

        click(R.id.toggleOnOff);
        assertLit(false);
        assertTrue(beeping());

        Device.runFor(200);
        click(R.id.toggleOnOff);
        assertLit(true);
        assertTrue(beeping());
    }

    @Test
    public void holdToLightLightsWhilePressedAndKeepsTheToggledLight() throws Exception {
        // The toggle is turned off first so the hold alone lights the torch and releasing it
        // darkens it again.
        click(R.id.toggleOnOff);
        touch(MotionEvent.ACTION_DOWN);
        assertLit(true);
        assertEquals(R.drawable.touch_on, image(R.id.imgBtnTouch));
        touch(MotionEvent.ACTION_UP);
        assertLit(false);
        assertEquals(R.drawable.touch, image(R.id.imgBtnTouch));

        // With the toggle back on, releasing the hold leaves the torch lit instead of darkening
        // it.
        click(R.id.toggleOnOff);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertLit(true);
    }

    @Test
    public void blinkFlashesEvery1000Then500Then50MsThenHoldsSteady() throws Exception {
        int[] images = {R.drawable.blink_3, R.drawable.blink_2, R.drawable.blink_1};
        int[] periods = {1000, 500, 50};
        for (int i = 0; i < periods.length; i++) {
            click(R.id.imgBtnBlinkLight);
            assertEquals(images[i], image(R.id.imgBtnBlinkLight));
            // runFor(0) runs only the tasks already due, so the first flash has happened before
            // lit is sampled.
            Device.runFor(0);
            boolean lit = Device.torch();
            // For a 1000 ms period the torch must be unchanged at 990 ms and flipped at 1000 ms,
            // in the last 10 ms tick.
            Device.runFor(periods[i] - 10);
            assertEquals(lit, Device.torch());
            Device.runFor(10);
            assertEquals(!lit, Device.torch());
        }

        // A fourth click ends the blinking with the torch held lit.
        click(R.id.imgBtnBlinkLight);
        assertEquals(R.drawable.blink_4, image(R.id.imgBtnBlinkLight));
        Device.runFor(100);
        assertLit(true);
        Device.runFor(1000);
        assertLit(true);
    }

    @Test
    public void blinkRestartsOnceWithTheToggleAndStopsWhileItIsOff() throws Exception {
        click(R.id.imgBtnBlinkLight);
        Device.runFor(500);
        click(R.id.toggleOnOff);
        click(R.id.toggleOnOff);
        // One loop, restarted: its steps light the torch 1000 ms on and darken it 2000 ms on.
        Device.runFor(1990);
        assertLit(true);
        Device.runFor(10);
        assertLit(false);

        // With the toggle off, 3000 ms covers both steps of the restarted loop and the torch never
        // lights.
        click(R.id.toggleOnOff);
        Device.runFor(3000);
        assertLit(false);
    }

    @Test
    public void shakeTogglesTheTorchAndTheToggle() throws Exception {
        shake(20);
        assertLit(false);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void shakeNeedsTheThresholdWaits300MsAndOnlyWorksInTheFirstState() throws Exception {
        // 18.9 sits just under the threshold, so the torch stays lit.
        shake(18.9f);
        assertLit(true);
        shake(20);
        assertLit(false);
        // A second strong shake within 300 ms is ignored.
        shake(20);
        assertLit(false);
        // The debounce reads the wall clock.
        Thread.sleep(310);
        shake(20);
        assertLit(true);

        click(R.id.imgBtnShake);
        assertEquals(R.drawable.shake, image(R.id.imgBtnShake));
        // Sleeping past the debounce shows that the ignored shake is due to the button's second
        // state, not the 300 ms wait.
        Thread.sleep(310);
        shake(20);
        assertLit(true);
        assertTrue(toggle.isChecked());
    }

    @Test
    public void clapTogglesTheTorchAndTheToggle() throws Exception {
        // 0x7fff, 32767, is the top of MediaRecorder's amplitude range.
        clap(0x7fff);
        assertLit(false);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void clapNeedsAClippedPeakAndOnlyWorksInTheFirstState() throws Exception {
        // One below the top is not heard as a clap.
        clap(0x7ffe);
        assertLit(true);

        click(R.id.imgBtnClap);
        assertEquals(R.drawable.clap, image(R.id.imgBtnClap));
        clap(0x7fff);
        assertLit(true);
        assertTrue(toggle.isChecked());

        // The second click switches clap detection on, shown by clap_on.
        click(R.id.imgBtnClap);
        assertEquals(R.drawable.clap_on, image(R.id.imgBtnClap));
        // The microphone rests for a second after each clap, heard or not.
        Device.runFor(1000);
        // The first heard clap turns the torch off; a clap 500 ms later falls in the rest and
        // changes nothing; 500 ms after that a clap turns it back on.
        clap(0x7fff);
        assertLit(false);
        Device.runFor(500);
        clap(0x7fff);
        assertLit(false);
        Device.runFor(500);
        clap(0x7fff);
        assertLit(true);
    }

    @Test
    public void soundButtonSwitchesTheBeepOffAndOn() {
        // With the sound off, toggling the torch plays no beep.
        click(R.id.imgBtnVolume);
        assertEquals(R.drawable.volume_off, image(R.id.imgBtnVolume));
        click(R.id.toggleOnOff);
        assertFalse(beeping());

        click(R.id.imgBtnVolume);
        assertEquals(R.drawable.volume_on, image(R.id.imgBtnVolume));
        click(R.id.toggleOnOff);
        assertTrue(beeping());
    }

    @Test
    public void brightnessStepsThrough0And128And255BackToTheLaunchValue() throws Exception {
        int[] images = {R.drawable.brightness_1, R.drawable.brightness_2, R.drawable.brightness_3, R.drawable.brightness_4};
        // Three clicks write 0, 128 and 255, and the fourth restores the 77 stored in launch().
        int[] values = {0, 128, 255, 77};
        for (int i = 0; i < values.length; i++) {
            click(R.id.imgBtnBrightness);
            assertEquals(images[i], image(R.id.imgBtnBrightness));
            assertEquals(values[i], Settings.System.getInt(home.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        }
    }

    @Test
    @Config(shadows = ModifySettingsNotGranted.class)
    public void withoutTheModifySettingsGrantTheAppStartsAndBrightnessWritesNothing() throws Exception {
        // The @Before launch ran with writes allowed; this second launch, with writes refused, is
        // the one under test.
        ModifySettingsNotGranted.refused = true;
        home = Device.launch();
        Device.runFor(700);
        assertLit(true);
        click(R.id.imgBtnBrightness);
        assertEquals(R.drawable.brightness_1, image(R.id.imgBtnBrightness));
        // The click moves the icon to brightness_1 but the stored brightness stays at 77.
        assertEquals(77, Settings.System.getInt(home.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void batteryLabelShowsThePercentOfTheScale() {
        // install() reports level 45 of scale 50, and 45 × 100 / 50 gives 90.
        assertEquals("90%", ((TextView) home.findViewById(R.id.lblBattery)).getText().toString());
    }

    @Test
    public void bannerHolderShowsOnceTheBannerHasLoaded() {
        // Visible because AdView posts onAdLoaded to the main looper, which the 700 ms in launch()
        // runs.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adMainLayout).getVisibility());
    }

    @Test
    public void leavingTheHomeScreenEndsItsBlinkAndItsShakeListener() throws Exception {
        click(R.id.imgBtnVolume);
        click(R.id.imgBtnBlinkLight);
        Device.runFor(100);
        // After destroy, the torch stays frozen over 2000 ms, longer than any blink period, and no
        // sensor listener remains.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        boolean lit = Device.torch();
        Device.runFor(2000);
        assertEquals(lit, Device.torch());
        assertTrue(shadowOf(Device.sensorManager()).getListeners().isEmpty());
    }

    private boolean interstitialShownOnClick() {
        click(R.id.imgBtnShake);
        // A click counts as showing the interstitial when isFullScreenAdIsLoaded reads false right
        // after it; the 10 ms step then lets posted work run before the next click.
        boolean shown = !(Boolean) ReflectionHelpers.getField(home, "isFullScreenAdIsLoaded");
        Device.runFor(10);
        return shown;
    }

    @Test
    public void interstitialShowsOnADaysFirstClickThenEachTimeTheCountReaches15() {
        // The "CountAds" preferences hold today, a day of the year, and totalClick.
        SharedPreferences counts = home.getSharedPreferences("CountAds", Context.MODE_PRIVATE);
        assertTrue(interstitialShownOnClick());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), counts.getInt("today", -1));
        // Clicks 2 to 15 only raise the count; the 16th click shows the ad and sets the count back
        // to 1.
        for (int click = 2; click <= 15; click++) {
            assertFalse(interstitialShownOnClick());
            assertEquals(click, counts.getInt("totalClick", 0));
        }
        assertTrue(interstitialShownOnClick());
        assertEquals(1, counts.getInt("totalClick", 0));

        // A new day shows the ad at once and keeps the count it finds.
        counts.edit().putInt("today", 0).putInt("totalClick", 15).commit();
        // Day 0 is never returned for DAY_OF_YEAR, so this click is a new day's first and shows
        // the ad while keeping the stored 15.
        assertTrue(interstitialShownOnClick());
        assertEquals(15, counts.getInt("totalClick", 0));
        assertTrue(interstitialShownOnClick());
        assertEquals(1, counts.getInt("totalClick", 0));
    }
}
