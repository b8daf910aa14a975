package com.evviria.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the Robolectric device that the app runs on, with a back camera and its torch,
 * an accelerometer, a battery at 45 of 50 and the beep's media, and the way it starts activities.
 */
final class Device {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static CameraManager cameraManager() {
        return (CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
    }

    static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    static boolean torch() throws Exception {
        // Camera id "0" is the only camera that install adds. The torch state is the shadow's,
        // with no hardware behind it.
        return shadowOf(cameraManager()).getTorchMode("0");
    }

    static void install() {
        // Call before launch, so the camera, accelerometer, battery broadcast and beep media exist
        // when the activity starts.
        shadowOf(cameraManager()).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Sticky, so a receiver registered later still gets it. 45 of 50 is 90%, which the battery
        // label test expects.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The shadow media player needs info for this data source to accept it: 100 ms long, with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context().getPackageName() + "/" + R.raw.beep_sound), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Starts the launcher activity through the app's launch intent, as a phone's launcher does. */
    static HomeActivity launch() {
        return (HomeActivity) start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /** Starts, resumes and shows the activity that an intent names. */
    static Activity start(Intent intent) {
        try {
            // postCreate(null) stands in for the system's onPostCreate, with no saved state to
            // restore.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
            // What the system does after onResume; ActivityController.visible() would idle the looper.
            ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
            return activity;
        } catch (ClassNotFoundException e) {
            // A launch intent naming a class that cannot be loaded is a setup error, so the test
            // fails.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) {
        // If nothing was started, this is null and start throws on getComponent.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Lets ms of device time pass on the main looper. ClapRecorder re-posts itself at once for ever,
     * so the looper is stepped in 10 ms ticks, never idled, running only the tasks that are due.
     */
    static void runFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            // At most 10 tasks per tick, so a task that re-posts itself at once cannot keep the
            // loop from reaching the end check.
            for (int i = 0; i < 10 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (SystemClock.uptimeMillis() >= end) {
                return;
            }
            // This advances the paused looper's clock by 10 ms, making delayed tasks due.
            // runFor(0) still runs one pass of due tasks; runFor(700) makes 70 ticks.
            SystemClock.sleep(10);
        }
    }
}
