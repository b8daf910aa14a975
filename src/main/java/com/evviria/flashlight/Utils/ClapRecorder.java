/*
 * Detects claps by recording the microphone into a temporary 3GP file and polling the recorder's
 * peak amplitude on a Handler of the creating thread. startDetection queues run and builds a fresh
 * recorder; run then re-posts itself, and when the peak since the last read hits Short.MAX_VALUE
 * it calls the Callback, restarts the recorder and pauses polling for a second. deleteRecorder
 * stops the recorder, cancels queued polls and removes the file.
 */
package com.evviria.flashlight.Utils;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class ClapRecorder implements Runnable{
    MediaRecorder recorder;
    private int startAmplitude = -1;
    int index = 0;
    private int lastMaxAmplitude;
    private final Handler mainHandler;
    Callback callback;
     public ClapRecorder(Callback c){
        callback = c;
        mainHandler = new Handler();
    }


    public void startDetection(){
        // Removing pending posts first keeps repeated calls from running two polling loops at
        // once.
        mainHandler.removeCallbacks(this);
        mainHandler.post(this);
        if(recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        createRecorder();
    }

    @Override
    public void  run(){
        if (startAmplitude == -1) {
            startAmplitude = recorder.getMaxAmplitude();
        }
        // getMaxAmplitude reports the peak since its previous call, so each poll sees only sound
        // captured after the last one.
        lastMaxAmplitude = recorder.getMaxAmplitude();
        // A clipped (maximum) amplitude is treated as a clap.
        if (lastMaxAmplitude == Short.MAX_VALUE) {
            callback.clapDetected();
            startAmplitude = -1;
            createRecorder();
            // After a clap polling rests for a second instead of going on at once.
            mainHandler.postDelayed(this, 1000);
            return;
        }
        mainHandler.post(this);
    }









    /**
     * Any existing recorder is stopped and released first so only one holds the microphone.
     */
    private void createRecorder(){

        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        File appDataDir = new File("/data/data/com.evviria.flashlight/");

        recorder.setOutputFile(appDataDir.getPath() + "/tmpClapHolder.3gp");
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
            recorder.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void deleteRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        try {
            mainHandler.removeCallbacks(this);
            File appDataDir = new File("/data/data/com.evviria.flashlight/");
            File filePointer = new File(appDataDir.getPath() + "/tmpClapHolder.3gp");
            filePointer.delete();

        } catch (Exception e) {

        }
    }



}
