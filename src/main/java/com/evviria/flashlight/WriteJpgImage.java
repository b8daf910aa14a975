/*
 * Stores an encoded image off the main thread. doInBackground decodes the byte array given to the
 * constructor, turns it 90 degrees with rotateBitmap, and inserts it into the system image store
 * through the context's content resolver, titled with the current time. Any failure is printed and
 * ignored, and the task returns nothing.
 */
package com.evviria.flashlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;

class WriteJpgImage extends AsyncTask<Void,Void,Void> {

    byte[] data;
    Context context;

    public WriteJpgImage(byte[] data, Context context)
    {
        this.data = data;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        File myImgPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath()
                + "/" + "Torch Light Camera");

        myImgPath.mkdirs();
        try {
            // Day, month, year, 12-hour time to the second and an AM/PM marker; two saves in the
            // same second share a title.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_h_mm_ss_a");
            String jpgFilePath = myImgPath.getPath();
            String jpgFullPath = jpgFilePath + "/img_" + simpleDateFormat.format(System.currentTimeMillis()) + ".jpeg";

            // decodeByteArray returns null for bytes it cannot decode; rotateBitmap then throws,
            // and the catch prints it.
            Bitmap myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            myBitmap = rotateBitmap(myBitmap,90);

            MediaStore.Images.Media.insertImage(context.getContentResolver(),myBitmap,
                    simpleDateFormat.format(System.currentTimeMillis())+".jpeg","Image Is Capture By Torch Light App Camera");
        } catch ( Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap rotateBitmap(Bitmap myBitmap,int degrees)
    {
        Matrix rotatedMatrix = new Matrix();
        // Rotation about the origin; createBitmap applies it with filtering, and at 90 degrees the
        // width and height swap.
        rotatedMatrix.postRotate(degrees);
        return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), rotatedMatrix, true);
    }

}
