/*
 * Robolectric tests for the device-facing Weex modules and components: QR scanning, picture
 * picking with the camera, audio playback, shake detection, storage upload, video and GIF. Each
 * test opens a page, calls a module method with a WeexHost.Callback, and then plays the part of
 * the hardware or the other app through Robolectric shadows. That means feeding camera preview
 * frames, permission results, activity results, sensor events and media timing. Answers are read
 * by position through answer. Started activities are followed with next, which checks the target
 * class and builds the activity from the same intent.
 */
package com.dalberio.littlenurse;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dalberio.base.R;
import com.dalberio.base.module.media.picture.PictureSelectActivity;
import com.dalberio.base.module.media.video.JCVideoPlayerStandard;
import com.dalberio.base.module.qrcode.CaptureActivity;
import com.dalberio.base.ui.widget.GifImageViewWidget;
import com.dalberio.littlenurse.module.WXAudioModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Same alternating key/value builder as elsewhere: keys must be Strings and the argument count
     * must be even.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Returns the i-th answer, in arrival order, cast to a map. It throws
     * IndexOutOfBoundsException when fewer answers arrived, which fails the test.
     */
    private static Map<?, ?> answer(WeexHost.Callback callback, int i) {
        return (Map<?, ?>) callback.results.get(i);
    }

    /**
     * Grants at application level, so the module's permission checks succeed without a request
     * round trip.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Takes the next started-activity intent from the application shadow and fails the test if it
     * targets another class; a NullPointerException follows if none was started. setup runs the
     * new activity through create and resume, so its views and fields exist when it is returned.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void scanAnswersTheDecodedTextOnceThenCloses() throws Exception {
        WeexHost.start();
        grant(Manifest.permission.CAMERA);
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(WeexHost.module("ismart-camera"), "scan", callback);
        CaptureActivity capture = next(CaptureActivity.class);
        // The scanner's camera is read from its mCamera field by reflection. Its preview size is
        // set to 320x240 so that the frames fed below have the dimensions the decoder expects.
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);

        // NV21 frame: the code in the luminance plane, grey chroma after it
        BitMatrix code = new QRCodeWriter().encode("nurse-42", BarcodeFormat.QR_CODE, 200, 200);
        // An NV21 frame holds a width×height luminance plane followed by half as many chroma
        // bytes, so 320×240×3/2 = 115200 bytes. The code is drawn at x 60 and y 20, which centres
        // 200 in 320 and in 240, on a white background. Dark modules are set to 0.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[(y + 20) * 320 + x + 60] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // An all-0x80 frame is a uniform mid-grey with nothing to decode, so it must produce no
        // answer.
        byte[] empty = new byte[frame.length];
        Arrays.fill(empty, (byte) 0x80);
        shadowOf(camera).invokePreviewCallback(empty);
        assertTrue(callback.results.isEmpty());
        // The same decodable frame is fed twice, but only one answer arrives; after it the
        // activity is finishing and the camera has been released.
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);

        assertEquals(1, callback.results.size());
        assertEquals(0, answer(callback, 0).get("code"));
        assertEquals("nurse-42", answer(callback, 0).get("data"));
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void pickerAnswersTheTakenPhotoWithPermissionAndRefusesWithout() throws Exception {
        Activity page = WeexHost.start();
        WeexHost.Callback refused = new WeexHost.Callback();
        // With no permission granted, the page's request is answered as denied. The callback then
        // receives code 2000 together with the missing-permission message.
        WeexHost.call(WeexHost.module("ismart-camera"), "picker", map("showCamera", true, "count", 2), refused);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2000, answer(refused, 0).get("code"));
        assertEquals("应用没有读取权限", answer(refused, 0).get("msg"));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(WeexHost.module("ismart-camera"), "picker", map("showCamera", true, "count", 2), callback);
        PictureSelectActivity picker = next(PictureSelectActivity.class);
        GridView grid = picker.findViewById(R.id.picture_grid);
        // With showCamera set, the first grid item starts an image-capture intent for result.
        grid.performItemClick(null, 0, 0);
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo through the granted uri
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Three bytes are written to the file behind the capture uri. The answer's file length is
        // later checked against this size.
        try (OutputStream out = new FileOutputStream(new File(picker.getFilesDir(), photo.getPath().substring(7)))) {
            out.write(new byte[]{1, 2, 3});
        }
        // A successful capture result answers nothing on its own; the answer comes only from
        // picture_done.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(callback.results.isEmpty());
        picker.findViewById(R.id.picture_done).performClick();

        List<?> files = (List<?>) answer(callback, 0).get("data");
        assertEquals(1, files.size());
        String path = files.get(0).toString().replace("android:///", "");
        assertEquals(3, new File(path).length());
        assertTrue(picker.isFinishing());

        // back with nothing picked: null data
        WeexHost.Callback none = new WeexHost.Callback();
        // Leaving the picker with the back key answers code 0 with null data.
        WeexHost.call(WeexHost.module("ismart-camera"), "picker", map("count", 1), none);
        next(PictureSelectActivity.class).onBackPressed();
        assertEquals(0, answer(none, 0).get("code"));
        assertNull(answer(none, 0).get("data"));
    }

    @Test
    public void audioPlaysTheBundledAssetToTheEndAndStops() {
        WeexHost.start();
        // Every media source reports a 300 ms duration and no preparation delay, so idling 400 ms
        // runs past the end and the completion answer is delivered.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
        WXAudioModule audio = (WXAudioModule) WeexHost.module("ismart-audio");
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(audio, "play", map("audio", "http://assets.example/sheCame/shake.wav"), callback);
        assertTrue(audio.mMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("播放完成", answer(callback, 0).get("msg"));

        WeexHost.Callback stopped = new WeexHost.Callback();
        // Stopping before the end halts the player. Idling past the 300 ms duration then brings no
        // completion answer.
        WeexHost.call(audio, "play", map("audio", "weex/shake.wav"), stopped);
        WeexHost.call(audio, "stop");
        assertFalse(audio.mMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(stopped.results.isEmpty());
    }

    @Test
    public void shakeAnswersEveryShakeAboveTheSpeedUntilStopped() {
        WeexHost.start();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow sensor manager so that start has a sensor to
        // register a listener on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        WXModule shake = WeexHost.module("ismart-shake");
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(shake, "start", callback);

        // The timestamps are in nanoseconds, so the four readings are 100 ms apart. They produce
        // two answers, and the callback is kept alive for further shakes.
        float[][] readings = {{0, 0, 9.8f}, {25, 20, 9.8f}, {0, 0, 9.8f}, {0.5f, 0, 9.8f}};
        for (int i = 0; i < readings.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[i])
                    .setTimestamp((i + 1) * 100000000L).build());
        }
        assertEquals(2, callback.results.size());
        assertEquals("手机摇动了", answer(callback, 1).get("msg"));
        assertTrue(callback.keptAlive);

        // With the speed threshold raised to 100000, the same large jump no longer answers.
        WeexHost.call(shake, "setSpeed", 100000);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 20, 9.8f})
                .setTimestamp(600000000L).build());
        assertEquals(2, callback.results.size());

        // stop unregisters every listener from the sensor manager.
        WeexHost.call(shake, "stop");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Builds the full credential map and then polls, at most 500 times with a 10 ms sleep each
     * (about 5 s), until an answer whose code is not 1 arrives. Code 1 marks a progress report. If
     * the time runs out, the helper returns anyway and the caller's assertions fail.
     */
    private static WeexHost.Callback upload(String filePath, String expiration, String fileName) throws Exception {
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(WeexHost.module("ismart-oss"), "upload", map("AccessKeyId", "id", "AccessKeySecret", "secret",
                "SecurityToken", "token", "Expiration", expiration, "endpoint", "oss.example", "bucket", "nurse",
                "filePath", filePath, "fileName", fileName), callback);
        for (int i = 0; i < 500 && (callback.results.isEmpty() || answer(callback, callback.results.size() - 1).get("code").equals(1)); i++) {
            Thread.sleep(10);
        }
        return callback;
    }

    @Test
    public void ossUploadsWithProgressAndRefusesExpiredTokensMissingFilesAndKeys() throws Exception {
        WeexHost.start();
        // The source file is 200 KiB, that is 204800 zero bytes.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        try (OutputStream out = new FileOutputStream(source)) {
            out.write(new byte[200 * 1024]);
        }
        WeexHost.Callback callback = upload("android:///" + source.getPath(), "2099-01-01T00:00:00Z", "a/report.bin");
        List<Object> progress = new ArrayList<>();
        // Every answer except the last is a code-1 progress report carrying a progress value; the
        // last answer is the outcome.
        for (int i = 0; i < callback.results.size() - 1; i++) {
            assertEquals(1, answer(callback, i).get("code"));
            progress.add(((Map<?, ?>) answer(callback, i).get("data")).get("progress"));
        }
        assertEquals(Arrays.<Object>asList(32, 64, 96, 100), progress);
        assertEquals("上传文件成功", ((Map<?, ?>) callback.last()).get("msg"));
        // The stored copy lands under oss/<bucket>/<fileName> in the files directory and must
        // match the source length.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/nurse/a/report.bin");
        assertEquals(source.length(), stored.length());

        // A past Expiration is refused with the token-expired message, and a path to a nonexistent
        // file answers the upload-failed message.
        assertEquals("token过期", ((Map<?, ?>) upload(source.getPath(), "2000-01-01T00:00:00Z", "b").last()).get("msg"));
        assertEquals("上传文件失败", ((Map<?, ?>) upload("/no/such/file", "2099-01-01T00:00:00Z", "c").last()).get("msg"));

        // A null fileName answers code 1001, and the callback is not kept alive.
        WeexHost.Callback lack = upload(source.getPath(), "2099-01-01T00:00:00Z", null);
        assertEquals(1001, ((Map<?, ?>) lack.last()).get("code"));
        assertFalse(lack.keptAlive);
    }

    @Test
    public void videoComponentSetsUpTheSourceAndPlaysWhenAsked() {
        WeexHost.start();
        WXComponent video = WeexHost.component("ismart-video", "video1");
        // play is set before src, yet the view does not play once src arrives. Playback starts
        // only after title is set, and the thumbnail is hidden at that point.
        WeexHost.prop(video, "play", true);
        WeexHost.prop(video, "placeholder", "http://assets.example/app/cover.png");
        WeexHost.prop(video, "src", "http://media.example/a.mp4");
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) video.getHostView();
        VideoView view = (VideoView) player.getChildAt(0);
        assertFalse(view.isPlaying());
        WeexHost.prop(video, "title", "护理课");
        assertEquals("http://media.example/a.mp4", ((ShadowVideoView) shadowOf(view)).getVideoURIString());
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
        // Toggling play to false stops playback, and toggling it back to true resumes it.
        WeexHost.prop(video, "play", false);
        assertFalse(view.isPlaying());
        WeexHost.prop(video, "play", true);
        assertTrue(view.isPlaying());
    }

    @Test
    public void gifModuleStartsAndStopsTheGifComponentByRef() {
        WeexHost.start();
        WXComponent gif = WeexHost.component("ismart-gif", "gif1");
        WeexHost.prop(gif, "src", "http://assets.example/sheCame/loading.gif");
        WXModule module = WeexHost.module("ismart-gif");
        // The module finds components by ref. isRunning stays false until start and after stop,
        // and it is false for a ref that was never registered.
        assertTrue(((ImageView) gif.getHostView()).getDrawable() != null);
        assertEquals(false, WeexHost.call(module, "isRunning", "gif1"));
        WeexHost.call(module, "start", "gif1");
        assertEquals(true, WeexHost.call(module, "isRunning", "gif1"));
        WeexHost.call(module, "stop", "gif1");
        assertEquals(false, WeexHost.call(module, "isRunning", "gif1"));
        assertEquals(false, WeexHost.call(module, "isRunning", "missing"));

        // what is not a GIF is refused and shows nothing
        WXComponent wav = WeexHost.component("ismart-gif", "gif2");
        // A WAV source is refused, leaving the widget with no drawable.
        WeexHost.prop(wav, "src", "weex/shake.wav");
        assertNull(((GifImageViewWidget) wav.getHostView()).getDrawable());
    }
}
