/*
 * Robolectric tests drive three parts of the customer-service SDK: the photo picker grid adapter,
 * the base audio player, and the Weex "ismart-unicorn" module that opens the service chat screen.
 * Picker tests build a real GridView inside a throwaway activity, tap the select hotspot of
 * laid-out tiles and check the photo model, the checkbox view and the listener log together. Audio
 * tests advance the paused main looper by exact milliseconds against shadow media players that
 * each report a 1000 ms duration. `setUp` must run first, because the list of created players is
 * filled only by the listener it installs.
 */
package com.dalberio.littlenurse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.qiyukf.nim.uikit.common.media.audio.AudioMessage;
import com.qiyukf.nim.uikit.common.media.audio.BaseAudioPlayer;
import com.qiyukf.nim.uikit.common.media.picker.activity.CheckboxImageView;
import com.qiyukf.nim.uikit.common.media.picker.adapter.PhotoGridAdapter;
import com.qiyukf.nim.uikit.common.media.picker.fragment.PickerImageFragment;
import com.qiyukf.nim.uikit.common.media.picker.model.PickerImage;
import com.qiyukf.nimlib.util.screen.ScreenUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QiyuTest {

    /** The SDK's picker screen. */
    public static class GridActivity extends Activity implements PickerImageFragment.PhotoSelectListener {
        /**
         * Every photo the adapter reports through the select callback, in order; tests reach it by
         * casting the grid's context back to this activity.
         */
        final List<PickerImage> mClicked = new ArrayList<>();

        @Override
        public void onPhotoSelectClick(PickerImage photo) {
            // A second tap on the same photo appends it again, so the log holds one entry per
            // accepted tap, not per selected photo.
            mClicked.add(photo);
        }
    }

    /** The SDK's audio control: plays with a saved pause position. */
    static class TestPlayer extends BaseAudioPlayer<Object> {
        /**
         * Start and end events as "+path" and "-path", written by the listener added in the
         * constructor, so tests can check both order and count.
         */
        final List<String> mEvents = new ArrayList<>();

        TestPlayer() {
            super(RuntimeEnvironment.getApplication());
            addListener(new PlayStateListener() {
                @Override
                public void onPlayStart(AudioMessage audioMessage) {
                    mEvents.add("+" + audioMessage.getPath());
                }

                @Override
                public void onPlayEnd(AudioMessage audioMessage) {
                    mEvents.add("-" + audioMessage.getPath());
                }
            });
        }

        /**
         * Passes true for the SDK's fourth argument on every call; `delay` is in milliseconds of
         * looper time.
         */
        boolean play(AudioMessage audio, int pausePosition, long delay) {
            return play(audio, pausePosition, true, delay);
        }

        boolean isPlaying() {
            // Null-safe, because no player object exists before the first start or after a stop
            // has released it.
            return player != null && player.isPlaying();
        }

        long position() {
            // Unlike `isPlaying`, this assumes a player exists and throws when none does.
            return player.getCurrentPosition();
        }
    }

    /**
     * Shadows of every MediaPlayer created during a test, appended by the create listener, so the
     * last entry is the most recently created player.
     */
    private final List<ShadowMediaPlayer> mMediaPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source reports a 1000 ms duration with no preparation delay, so
                // playback ends exactly 1000 ms after it starts.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mMediaPlayers.add(shadow);
            }
        });
    }

    private static void idle(long ms) {
        // Runs every main-looper task due within `ms`; `idle(0)` runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static GridView grid(List<PickerImage> photos, int max, int orientation) {
        GridActivity activity = Robolectric.buildActivity(GridActivity.class).setup().get();
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(4);
        // The adapter gets the activity as its context, which lets its select callbacks reach
        // `mClicked`.
        gridView.setAdapter(new PhotoGridAdapter(activity, photos, gridView, true, 0, max, orientation));
        activity.setContentView(gridView);
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        // Measuring and laying out at 1080×1080 makes the GridView create its child tiles; without
        // it `getChildAt` returns null.
        gridView.measure(size, size);
        gridView.layout(0, 0, 1080, 1080);
        return gridView;
    }

    private static List<PickerImage> photos(int count) {
        List<PickerImage> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // No second path and a zero third argument, so each tile has only a path that does not
            // exist on disk.
            photos.add(new PickerImage("/p/" + i + ".jpg", null, 0));
        }
        return photos;
    }

    private static void tapCorner(GridView gridView, int position) {
        // `getChildAt(position)` equals the adapter position only because the grid is laid out
        // from its first item.
        gridView.getChildAt(position).findViewById(R.id.picker_photo_grid_item_select_hotpot).performClick();
    }

    private static boolean shownChecked(GridView gridView, int position) {
        return ((CheckboxImageView) gridView.getChildAt(position).findViewById(R.id.picker_photo_grid_item_select)).isChecked();
    }

    @Test
    public void photoTilesAreSizedByOrientation() {
        // Tile sizes are fractions of the screen width; on a 1080 px wide screen the checks expect
        // 180 and 90 in landscape and 270 in portrait.
        int width = ScreenUtil.getScreenWidth();
        PhotoGridAdapter adapter = (PhotoGridAdapter) grid(photos(1), 9, Configuration.ORIENTATION_LANDSCAPE).getAdapter();
        // A null convertView and parent force a freshly inflated tile that carries the sizes of
        // the current orientation.
        View tile = adapter.getView(0, null, null);
        assertEquals(width / 6, tile.findViewById(R.id.picker_photo_grid_item_img).getLayoutParams().width);
        assertEquals(width / 12, tile.findViewById(R.id.picker_photo_grid_item_select_hotpot).getLayoutParams().height);

        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Switching orientation on the adapter alone changes the size of tiles inflated
        // afterwards.
        adapter.onConfigurationChanged(portrait);
        tile = adapter.getView(0, null, null);
        assertEquals(width / 4, tile.findViewById(R.id.picker_photo_grid_item_img).getLayoutParams().height);
    }

    @Test
    public void photoCornerChecksAndUnchecks() {
        List<PickerImage> photos = photos(3);
        GridView gridView = grid(photos, 9, Configuration.ORIENTATION_PORTRAIT);

        // Each tap flips the model flag and the drawn checkbox together and reports the photo to
        // the activity.
        tapCorner(gridView, 1);
        assertTrue(photos.get(1).isChecked());
        assertTrue(shownChecked(gridView, 1));
        tapCorner(gridView, 1);
        assertFalse(photos.get(1).isChecked());
        assertFalse(shownChecked(gridView, 1));
        assertEquals(Arrays.asList(photos.get(1), photos.get(1)), ((GridActivity) gridView.getContext()).mClicked);
    }

    @Test
    public void photoPastTheMaximumOnlyToasts() {
        List<PickerImage> photos = photos(3);
        // With a maximum of 2, the first two taps fill the selection.
        GridView gridView = grid(photos, 2, Configuration.ORIENTATION_PORTRAIT);
        tapCorner(gridView, 0);
        tapCorner(gridView, 1);

        tapCorner(gridView, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // The refused tap leaves model and checkbox unchecked and does not reach the listener, so
        // the log stays at two.
        assertFalse(photos.get(2).isChecked());
        assertFalse(shownChecked(gridView, 2));
        assertEquals(2, ((GridActivity) gridView.getContext()).mClicked.size());

        // unchecking below the maximum lets another photo in
        tapCorner(gridView, 0);
        tapCorner(gridView, 2);
        assertTrue(photos.get(2).isChecked());
    }

    @Test
    public void photoLoadsThroughTheServiceImageLoaderRotated() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40×20 PNG in the cache dir; the tile's first path does not exist, so only this second
        // path can supply the image.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        List<PickerImage> photos = new ArrayList<>();
        photos.add(new PickerImage("/p/missing.jpg", file.getPath(), 90));
        GridView gridView = grid(photos, 9, Configuration.ORIENTATION_PORTRAIT);
        ImageView image = (ImageView) gridView.getChildAt(0).findViewById(R.id.picker_photo_grid_item_img);

        Bitmap shown = null;
        // The image arrives off the main thread: each round sleeps 20 ms of real time and then
        // runs posted main-thread work, for at most 250 rounds (about 5 s), until the drawable is
        // 20 wide.
        for (int i = 0; i < 250 && (shown == null || shown.getWidth() != 20); i++) {
            Thread.sleep(20);
            idle(0);
            shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        }
        // The 40×20 file must show as 20×40, turned by the 90 passed with the photo.
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    @Test
    public void audioPlaysAfterDelayAndEndsWithTip() {
        TestPlayer player = new TestPlayer();
        AudioMessage message = new AudioMessage("/v/1.aac");
        // The start event is recorded at once, before playback begins.
        assertTrue(player.play(message, 0, 500));
        assertEquals(Arrays.asList("+/v/1.aac"), player.mEvents);
        // At 499 ms the delayed start has not fired; the next millisecond starts it.
        idle(499);
        assertFalse(player.isPlaying());
        idle(1);
        assertTrue(player.isPlaying());

        // The 1000 ms duration from `setUp` runs out, so the player goes inactive and records the
        // end event.
        idle(1000);
        assertFalse(player.isActive());
        assertEquals(Arrays.asList("+/v/1.aac", "-/v/1.aac"), player.mEvents);
        // The end tip is played by a newly created MediaPlayer, so it is the last shadow in the
        // list.
        ShadowMediaPlayer tip = mMediaPlayers.get(mMediaPlayers.size() - 1);
        assertEquals(com.qiyukf.unicorn.R.raw.ysf_audio_end_tip, tip.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, tip.getState());
    }

    @Test
    public void audioSameMessageAgainStops() {
        TestPlayer player = new TestPlayer();
        AudioMessage message = new AudioMessage("/v/1.aac");
        player.play(message, 0, 0);
        idle(0);
        // A different AudioMessage object with the same path counts as the playing one: the call
        // returns false and stops playback.
        assertFalse(player.play(new AudioMessage("/v/1.aac"), 0, 0));
        assertFalse(player.isActive());
        assertEquals(Arrays.asList("+/v/1.aac", "-/v/1.aac"), player.mEvents);

        // a pending start of another message is cancelled by the next one
        player.play(message, 0, 500);
        // The pending start of /v/1.aac ends at once, so its end event is the fourth entry before
        // /v/2.aac starts.
        assertTrue(player.play(new AudioMessage("/v/2.aac"), 0, 500));
        assertEquals("-/v/1.aac", player.mEvents.get(3));
        idle(500);
        assertTrue(player.isPlaying());
        // Only two players were created, one per actual start, so the cancelled delayed start
        // never created one.
        assertEquals(2, mMediaPlayers.size());
        // An empty path is refused.
        assertFalse(player.play(new AudioMessage(""), 0, 0));
    }

    @Test
    public void audioSeekToStartAndRestorePosition() {
        TestPlayer player = new TestPlayer();
        // With nothing played there is no position to seek from.
        assertFalse(player.seekToStart());
        // Playback starts at 300 ms, the saved pause position.
        player.play(new AudioMessage("/v/1.aac"), 300, 0);
        idle(0);
        assertEquals(300, player.position());

        assertTrue(player.seekToStart());
        idle(0);
        assertTrue(player.isPlaying());
        assertEquals(0, player.position());
        // The SDK's own position getter must agree with the underlying player.
        assertEquals(0, player.getCurrentPosition());
        // A second seek while already at the start is refused.
        assertFalse(player.seekToStart());

        // Returns to the saved 300 ms once; the second restore is refused.
        assertTrue(player.restorePosition());
        idle(0);
        assertEquals(300, player.position());
        assertFalse(player.restorePosition());
    }

    @Test
    public void unicornOpensTheServiceScreen() {
        // The module starts its screen from the launcher page, so the started intent is read from
        // that page's shadow.
        Activity page = WeexHost.start();
        Map<String, Object> params = new HashMap<>();
        params.put("url", "http://s.example/item/7");
        params.put("title", "护理包");
        params.put("custom", "order 7");
        params.put("leftAvatar", "http://s.example/staff.png");
        params.put("rightAvatar", "http://s.example/me.png");
        WeexHost.call(WeexHost.module("ismart-unicorn"), "open", params);

        // `url` and `custom` travel inside the ConsultSource extra, `title` as its own extra.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ServiceMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("护理包", intent.getStringExtra(ServiceMessageActivity.EXTRA_TITLE));
        ConsultSource source = (ConsultSource) intent.getSerializableExtra(ServiceMessageActivity.EXTRA_SOURCE);
        assertEquals("http://s.example/item/7", source.uri);
        assertEquals("order 7", source.custom);
        // The avatars are not in the intent; the module writes them into the SDK's global UI
        // options.
        assertEquals("http://s.example/staff.png", Unicorn.getOptions().uiCustomization.leftAvatar);
        assertEquals("http://s.example/me.png", Unicorn.getOptions().uiCustomization.rightAvatar);
    }
}
