package com.evviria.flashlight;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app on the Robolectric device as a phone's launcher would, lets its
 * start-up run and reports what it shows. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.install();
        Activity activity = Device.launch();
        // 600 ms of device time lets start-up tasks, such as the banner load, run before the
        // report.
        Device.runFor(600);

        System.out.println("Running: " + activity.getClass().getName());
        System.out.println("Torch: " + (Device.torch() ? "on" : "off"));
        System.out.println("Battery: " + ((TextView) activity.findViewById(R.id.lblBattery)).getText());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels for the PNG.
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands in target under the working directory Maven runs in.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }
}
