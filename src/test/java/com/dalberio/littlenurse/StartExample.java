/*
 * Boots the app, draws the launcher's whole window into a 1080×1920 bitmap and writes it as a PNG,
 * with native graphics mode so real pixels are drawn rather than shadow stubs.
 */
package com.dalberio.littlenurse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalberio.littlenurse.ui.activity.WXPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: boots the app, starts the launcher as the phone does and writes the screen to
 * target/screenshots/start.png. Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        WXPageActivity launcher = WeexHost.start();
        View screen = launcher.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed phone size is needed before `draw`,
        // since a window in this test has no size of its own.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "target/screenshots/start.png");
        // Creates target/screenshots under the working directory when missing; `FileOutputStream`
        // would fail otherwise.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file);
    }
}
