/*
 * Shows a full-screen back-camera preview with the flash held on as a torch, plus a zoom slider, a
 * shutter button and a thumbnail of the last shot. onCreate opens and configures the camera before
 * wiring the surface, so MAX_ZOOM is known when the slider range is set. The SurfaceHolder
 * callbacks then attach and start the preview. surfaceDestroyed turns the flash off, releases the
 * camera and nulls the field, and onResume checks that field to reopen it. A taken picture is
 * handed to WriteJpgImage and shown, rotated, in the thumbnail; tapping the thumbnail opens the
 * image gallery.
 */
package com.evviria.flashlight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    Camera camera;
    SurfaceView surfaceView;
    SeekBar seekBarZoom;
    /**
     * Last zoom level sent to the camera, always one more than the slider position.
     */
    int zoom = 1;
    /**
     * Filled by openCamera from getMaxZoom, so it is only meaningful after openCamera has run.
     */
    int MAX_ZOOM;
    ImageView imgPreview;

    SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);

        // Must come before the slider setup, because setMax below reads MAX_ZOOM, which openCamera
        // assigns.
        openCamera();

        setSurfaceView();

        seekBarZoom = findViewById(R.id.seekbarZoom);

        // The slider runs 0..MAX_ZOOM-1 and maps to zoom 1..MAX_ZOOM; with a maximum zoom of 30
        // the slider max is 29, and position 29 gives zoom 30.
        seekBarZoom.setMax(MAX_ZOOM-1);
        seekBarZoom.setProgress(0);

        seekBarZoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                zoom = progress + 1;
                // Parameters are read, edited and written back as a whole, since Camera applies
                // changes only through setParameters.
                Camera.Parameters cParams = camera.getParameters();
                cParams.setZoom(zoom);
                camera.setParameters(cParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imgPreview = findViewById(R.id.imgPreview);
        imgPreview.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // surfaceDestroyed releases the camera and sets it to null, so only after that is it
        // reopened and the surface callback registered again.
        if(camera == null){
            openCamera();
            setSurfaceView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgPreview: {
                // ACTION_VIEW on the external images collection lets the system choose an app to
                // browse stored photos.
                Intent galleryIntent= new Intent(Intent.ACTION_VIEW,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivity(galleryIntent);
            }
            break;
        }
    }

    private void setSurfaceView() {
        surfaceView = findViewById(R.id.surfaceView);

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // Push-buffer surfaces are needed for camera previews on old Android versions; newer
        // versions ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void openCamera(){
        // If the first open throws, for example while another user still holds the camera, it
        // waits one second and tries once more; a second failure propagates to the caller.
        try{
            camera = Camera.open();
        }catch (Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            camera = Camera.open();
        }

        // Rotates only the on-screen preview by 90 degrees; captured JPEGs are not rotated by
        // this, which is why btnTackPicClicked rotates the thumbnail itself.
        camera.setDisplayOrientation(90);
        Camera.Parameters cParams = camera.getParameters();

        // Continuous picture focus where the camera supports it, else auto focus.
        if(cParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            cParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }else{
            cParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        cParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        cParams.setPictureFormat(ImageFormat.JPEG);
        cParams.setJpegQuality(100);
        cParams.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        // Torch mode keeps the flash lit for as long as the preview runs; surfaceDestroyed
        // switches it off.
        cParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        cParams.setExposureCompensation(0);

        List<Camera.Size> differSizes = cParams.getSupportedPreviewSizes();

        // use the first supported size between 1200 and 1600 px wide
        for(Camera.Size size : differSizes){
            // Preview and picture get the same size. For supported widths 1920, 1440, 1280, the
            // 1920 entry is passed over and 1440 is chosen; if no width falls in range, the
            // camera's defaults remain.
            if(size.width >= 1200 && size.width <= 1600) {
                cParams.setPreviewSize(size.width, size.height);
                cParams.setPictureSize(size.width, size.height);
                break;
            }
            try {
                camera.setParameters(cParams);
            } catch (Exception e) {
                try{
                    cParams.setPreviewSize(differSizes.get(500).width, differSizes.get(500).height);
                    cParams.setPictureSize(differSizes.get(500).width, differSizes.get(500).height);
                    camera.setParameters(cParams);
                }catch (Exception e1){
                    e1.getMessage();
                }
            }
        }

        // Applies all settings made above in one call, then reads the zoom limit the slider range
        // depends on.
        camera.setParameters(cParams);
        MAX_ZOOM = cParams.getMaxZoom();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display target is attached in surfaceChanged, which always follows creation and
            // restarts the preview with the holder set.
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try{
            // Runs after creation and on every size or format change, so the preview is re-bound
            // to the current holder each time.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try{
            // The flash is turned off before release so the torch does not stay lit; the null
            // camera field tells onResume to reopen it.
            Camera.Parameters cParams = camera.getParameters();
            cParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cParams);
            camera.stopPreview();
            camera.release();
            camera=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onBackBtnClicked(View view) {
        onBackPressed();
    }

    public void btnTackPicClicked(final View view) {
        // Stays disabled until the JPEG callback re-enables it, so a second capture cannot be
        // started while one is in progress.
        view.setEnabled(false);
        // Callbacks are shutter, raw and JPEG, in that order; only the JPEG one does work.
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        }, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                    }
                }, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        new WriteJpgImage(data, CameraActivity.this).execute();

                        // The camera stops previewing after a capture, so it has to be restarted
                        // here to keep the live view.
                        camera.startPreview();
                        // Decodes the full JPEG and turns it 90 degrees to match the rotated
                        // preview.
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        bmp = rotateBitmap(bmp, 90);
                        imgPreview.setImageBitmap(bmp);
                        view.setEnabled(true);
                    }
                }
        );

    }

    @Override
    public void onBackPressed() {
        // Below Android M the camera is explicitly unlocked and released before leaving.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if(camera != null) {
                try {
                    camera.unlock();
                    camera.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns by starting HomeActivity and finishing this screen, rather than relying on the
        // back stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public Bitmap rotateBitmap(Bitmap myBitmap, int degrees) {
        Matrix rotatedMatrix = new Matrix();
        rotatedMatrix.postRotate(degrees);
        // Builds a new filtered bitmap through the rotation matrix; at 90 degrees a 1600x1200
        // input comes back 1200x1600.
        return Bitmap.createBitmap(myBitmap, 0,0, myBitmap.getWidth(), myBitmap.getHeight(), rotatedMatrix, true);
    }
}
