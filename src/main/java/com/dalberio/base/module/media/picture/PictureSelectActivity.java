/*
 * Shows images from MediaStore, newest first, in a grid that can start with a camera tile, and
 * lets the user pick up to a maximum number. Taps toggle selection in tap order. A camera photo is
 * stored under the app's files directory through a FileProvider URI, put first in the grid and
 * selected if there is room. Done hands the chosen paths as LocalMedia to the static
 * SelectLintener and back hands it null; either way the listener is used once, cleared, and the
 * activity finishes.
 */
package com.dalberio.base.module.media.picture;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalberio.base.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：列出相册图片（可选拍照），最多选 maxCount 张，点完成后回调选中的图片
 */
public class PictureSelectActivity extends Activity {

    public static final String EXTRA_CAMERA = "camera";
    public static final String EXTRA_MAX_COUNT = "maxCount";
    /**
     * Used both as the permission request code and as the camera activity request code.
     */
    private static final int REQUEST_CAMERA = 0x52;

    /**
     * Static, and must be set before the activity starts. answer clears it after one use, so a
     * second run without setting it again reports nothing.
     */
    private static SelectLintener mSelectLintener;

    private boolean mCamera;
    private int mMaxCount;
    private final List<String> mPictures = new ArrayList<>();
    /**
     * Selected paths in tap order, which is the order Done passes on.
     */
    private final List<String> mSelected = new ArrayList<>();
    private File mPhoto;
    private Button mDone;
    private BaseAdapter mAdapter;

    public static void setSelectLintener(SelectLintener selectLintener) {
        mSelectLintener = selectLintener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        mCamera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        // A missing or non-positive count becomes 1, so an EXTRA_MAX_COUNT of 0 allows one
        // picture.
        mMaxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        loadPictures();
        GridView grid = (GridView) findViewById(R.id.picture_grid);
        mDone = (Button) findViewById(R.id.picture_done);
        mAdapter = new PictureAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCamera && position == 0) {
                    takePhoto();
                    return;
                }
                // With the camera tile on, the adapter shifts positions by one, so the lookup goes
                // through it rather than mPictures.
                String path = (String) mAdapter.getItem(position);
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mMaxCount) {
                    mSelected.add(path);
                }
                refresh();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LocalMedia> selectList = new ArrayList<>();
                for (String path : mSelected) {
                    selectList.add(new LocalMedia(path));
                }
                answer(selectList);
            }
        });
        refresh();
    }

    private void loadPictures() {
        // Only the file path column is read, newest DATE_ADDED first. A null cursor leaves the
        // grid empty apart from the camera tile.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPictures.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    private void refresh() {
        // The button label is formatted from the selected count and the maximum, for example 2 and
        // 9.
        mDone.setText(getString(R.string.picture_done, mSelected.size(), mMaxCount));
        mAdapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // Without camera permission it only asks. onRequestPermissionsResult calls back in here
        // once permission is granted, and a denial does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // The name is a millisecond timestamp under files/pictures; mkdirs creates the folder on
        // first use.
        mPhoto = new File(getFilesDir(), "pictures/IMG_" + System.currentTimeMillis() + ".jpg");
        mPhoto.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared for this package, and that provider's
        // paths must cover the files/pictures folder.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mPhoto));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo counts only when the camera reported OK and the file has content.
        // File.length() is 0 for a missing file, so a canceled capture adds nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mPhoto != null && mPhoto.length() > 0) {
            String path = mPhoto.getAbsolutePath();
            mPictures.add(0, path);
            if (mSelected.size() < mMaxCount) {
                // Selected only while under the limit, just like a tap.
                mSelected.add(path);
            }
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back answers null and finishes through answer, without calling super.
        answer(null);
    }

    private void answer(List<LocalMedia> selectList) {
        if (mSelectLintener != null) {
            // The activity itself is passed along with the list, and the listener is cleared
            // before finish.
            mSelectLintener.onSelect(selectList, this);
            mSelectLintener = null;
        }
        finish();
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPictures.size() + (mCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera tile at position 0 maps to null, which getView draws as the tile.
            // Otherwise, with the camera on, position 3 reads mPictures index 2.
            return mCamera && position == 0 ? null : mPictures.get(mCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are square and a third of the screen width, so 360 px on a screen 1080 px
            // wide.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            String path = (String) getItem(position);
            if (path == null) {
                TextView camera = new TextView(PictureSelectActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText(R.string.picture_camera);
                return camera;
            }
            ImageView image = new ImageView(PictureSelectActivity.this);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The 6 px padding leaves a frame around the image in which the background color
            // shows.
            image.setPadding(6, 6, 6, 6);
            // 选中的图片带主题色边框
            image.setBackgroundColor(mSelected.contains(path) ? ContextCompat.getColor(PictureSelectActivity.this, R.color.app_theme_color) : Color.TRANSPARENT);
            Glide.with(PictureSelectActivity.this).load(new File(path)).into(image);
            return image;
        }
    }

    public interface SelectLintener {
        /**
         * selectList is null when the user pressed back; otherwise it holds the chosen pictures,
         * possibly none.
         */
        void onSelect(List<LocalMedia> selectList, PictureSelectActivity activity);
    }
}
