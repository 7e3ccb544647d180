/*
 * Fills the screen with a SurfaceView, opens the camera once permission is granted, and tries to
 * read a QR code from each preview frame with ZXing. When one decodes, its text goes to the static
 * callback and the activity finishes. Preview needs both an open camera and an existing surface,
 * so openCamera and surfaceCreated each try to start it, and whichever runs second succeeds. The
 * camera is released in onPause and reopened in onResume.
 */
package com.dalberio.base.module.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码：从相机预览帧中用 ZXing 识别二维码，识别到后回调一次并关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Tags the permission request so that onRequestPermissionsResult acts only on its own result.
     */
    private static final int REQUEST_CAMERA = 0x51;

    /**
     * The callback is static, so it must be set before the activity starts; nothing here clears it
     * afterwards.
     */
    private static CallBack mCallBack;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;
    /**
     * Set after the first decode so that frames already queued are ignored and the callback fires
     * only once.
     */
    private boolean mAnswered;
    private final QRCodeReader mReader = new QRCodeReader();

    public static void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grant array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void openCamera() {
        // Both onResume and the permission result can call this; the null check stops a second
        // open.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws when the camera is in use and returns null when there is no
            // back-facing camera; both cases close the screen.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            finish();
            return;
        }
        // This rotates only what is displayed; frames passed to onPreviewFrame keep the sensor
        // orientation.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (mCamera != null && mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The preview callback is cleared before release so that no frame arrives for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mAnswered || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧没有二维码，等下一帧
            return;
        } finally {
            // The reader is reset after every attempt, whether a code was found or not, so no
            // state carries over to the next frame.
            mReader.reset();
        }
        mAnswered = true;
        closeCamera();
        if (mCallBack != null) {
            mCallBack.result(text);
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    public interface CallBack {
        void result(String results);
    }
}
