// Stand-in for android-gif-drawable's GifDrawable (the served one needs native libraries): reads the
// bytes, refuses what is not a GIF, shows the first frame and keeps the running and frame state.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean mRunning = true;
    private int mFrame;

    public GifDrawable(byte[] bytes) throws IOException {
        super(null, firstFrame(bytes));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(read(assets.open(assetName)));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(File file) throws IOException {
        this(read(new FileInputStream(file)));
    }

    private static Bitmap firstFrame(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("broken GIF");
        }
        return bitmap;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Sets the flag only and nothing animates, unlike the library, which plays the frames.
     */
    @Override
    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Only records the index and redraws the first frame, while the library decodes and shows the
     * chosen frame.
     */
    public void seekToFrame(int frameIndex) {
        mFrame = frameIndex;
        invalidateSelf();
    }
}
