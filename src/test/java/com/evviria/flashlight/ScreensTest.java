/*
 * Opens the screens reached from the launcher activity's buttons and checks each one: the about
 * screen's text, the colour screen's brightness, picker and turning rings, and the camera screen's
 * torch, zoom, capture, gallery link and camera release. open() clicks a button on home and starts
 * the activity that click started, through Device.next. CameraSensor, used only by the camera
 * test, offers auto focus and a maximum zoom of 10, and returns a real 40x20 JPEG so the saved
 * picture can be decoded.
 */
package com.evviria.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The camera's sensor: auto focus only, a zoom of up to 10 and a real 40x20 JPEG for each picture. */
    @Implements(Camera.class)
    public static class CameraSensor extends ShadowCamera {
        /**
         * The Camera this shadow stands for is handed to the jpeg callback, as the real API does.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // "max-zoom" and "focus-mode-values" are the Camera.Parameters keys behind the maximum
            // zoom and the supported focus modes, so only auto focus can be picked.
            parameters.set("max-zoom", "10");
            parameters.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_AUTO);
            return parameters;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // The picture is 40 wide and 20 high, so a saved 20x40 result shows a quarter turn;
            // only the jpeg callback is called.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    private HomeActivity home;

    @Before
    public void launch() {
        Device.install();
        home = Device.launch();
        Device.runFor(600);
    }

    private Activity open(int button) {
        home.findViewById(button).performClick();
        return Device.next(home);
    }

    private View withText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a repeated label fails the test instead of picking
        // one.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void infoButtonOpensTheAboutScreenWithItsText() {
        Activity about = open(R.id.imgBtnInfo);
        assertTrue(about instanceof AboutusActivity);
        assertTrue(withText(about, R.string.app_name).isShown());
        assertTrue(withText(about, R.string.about_text).isShown());
    }

    private int touchPicker(Activity color, float x, float y) {
        View picker = color.findViewById(R.id.viewColorPicker);
        // x and y are fractions of the picker's size; (1, 0.5) is the right edge's middle, with
        // hue 0 and full saturation, giving red, and (0.5, 0.5) is the centre, with saturation 0,
        // giving white.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * picker.getWidth(), y * picker.getHeight(), 0));
        return ((ColorDrawable) color.findViewById(R.id.mainLayout).getBackground()).getColor();
    }

    @Test
    public void colourScreenPaintsThePickedColourAndHidesThePicker() {
        Activity color = open(R.id.imgBtnScreen);
        // The colour screen sets its window to a brightness of 100 out of 255.
        assertEquals(100 / 255f, color.getWindow().getAttributes().screenBrightness, 0.001f);
        Device.runFor(100);
        assertEquals(View.VISIBLE, color.findViewById(R.id.adHolderLayout).getVisibility());
        // After 100 ms the ring reads 350 degrees and the select button 10.
        assertEquals(350, color.findViewById(R.id.imgCircles).getRotation(), 0);
        assertEquals(10, color.findViewById(R.id.imgBtnColorSelect).getRotation(), 0);

        assertEquals(Color.RED, touchPicker(color, 1, 0.5f));
        assertEquals(Color.WHITE, touchPicker(color, 0.5f, 0.5f));
        View picker = color.findViewById(R.id.viewColorPicker);
        // The picker hides 1500 ms after the last touch: still visible at 1490 ms and gone at 1500
        // ms.
        Device.runFor(1490);
        assertEquals(View.VISIBLE, picker.getVisibility());
        Device.runFor(10);
        assertEquals(View.GONE, picker.getVisibility());

        color.findViewById(R.id.imgBtnColorSelect).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        color.findViewById(R.id.btnBack).performClick();
        assertTrue(color.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(color);
        View ring = color.findViewById(R.id.imgCircles);
        float turned = ring.getRotation();
        // The ring's rotation must not change after destroy, so its animation has stopped.
        Device.runFor(300);
        assertEquals(turned, ring.getRotation(), 0);
    }

    @Test
    @Config(shadows = CameraSensor.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraScreenZoomsCapturesTurnedPicturesAndReleasesTheCamera() {
        CameraActivity screen = (CameraActivity) open(R.id.imgBtnView);
        // Opening the camera screen finishes the launcher activity.
        assertTrue(home.isFinishing());
        Camera camera = screen.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());

        SeekBar zoom = screen.findViewById(R.id.seekbarZoom);
        // With a maximum zoom of 10 the bar runs to 9, and its top position sets zoom 10.
        assertEquals(9, zoom.getMax());
        zoom.setProgress(9);
        assertEquals(10, camera.getParameters().getZoom());

        // AsyncTasks run inline, so the save is done within the capture click and the 10 ms step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first image inserted into the shadow resolver gets id 1, so the saved JPEG bytes
        // land in saved.
        shadowOf(screen.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        withText(screen, R.string.capture).performClick();
        Device.runFor(10);
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The 40x20 source decodes as 20x40, so the screen turned it before saving.
        assertEquals(20, picture.getWidth());
        assertEquals(40, picture.getHeight());
        assertEquals(1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgPreview)).getDrawable()).getBitmap();
        assertEquals(20, thumbnail.getWidth());

        screen.findViewById(R.id.imgPreview).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        withText(screen, R.string.back).performClick();
        // Back starts the launcher activity again.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.surfaceView)).getHolder();
        // The fake holder never destroys its surface by itself, so each registered callback is
        // called as leaving the screen would, after which the flash must be off and the camera
        // released.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
    }
}
