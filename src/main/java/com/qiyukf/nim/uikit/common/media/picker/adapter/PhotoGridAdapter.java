/*
 * Fills a photo picker GridView. Each cell shows a square thumbnail sized from the screen width
 * and, when enabled, a select hot zone that toggles the photo's checked flag. selectedCount
 * changes on every toggle and a click cannot push it past maxSelectCount. Each change is reported
 * to the Context, which must implement PickerImageFragment.PhotoSelectListener. Thumbnails load
 * asynchronously, and each ImageView is tagged with its image key so that a result arriving for a
 * recycled cell is discarded.
 */
package com.qiyukf.nim.uikit.common.media.picker.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qiyukf.nim.uikit.ImageLoaderHelper;
import com.qiyukf.nim.uikit.common.media.picker.activity.CheckboxImageView;
import com.qiyukf.nim.uikit.common.media.picker.model.PickerImage;
import com.qiyukf.nim.uikit.common.media.picker.util.BitmapRotator;
import com.qiyukf.nim.uikit.common.media.picker.util.ImageKeyBuilder;
import com.qiyukf.nim.uikit.common.media.picker.fragment.PickerImageFragment;
import com.qiyukf.nimlib.util.screen.ScreenUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ImageLoaderListener;

import java.util.List;

public final class PhotoGridAdapter extends BaseAdapter {
    private List<PickerImage> photos;
    private Context context;
    /**
     * Count of checked photos, seeded by the caller and kept in step by clicks; setSelectedCount
     * replaces it from outside.
     */
    private int selectedCount = 0;
    private boolean showCheckbox;
    private LayoutInflater inflater;
    private GridView gridView;
    private PickerImageFragment.PhotoSelectListener listener;
    private int maxSelectCount;
    /**
     * Cell edge in pixels: a quarter of the screen width in portrait and a sixth in landscape, so
     * a width of 1080 gives 270 or 180.
     */
    private int itemSize = ScreenUtil.getScreenWidth() / 4;
    /**
     * Compared with ORIENTATION_LANDSCAPE and later set from configuration.orientation, so it
     * carries an orientation value.
     */
    private int columnCount = 1;

    public PhotoGridAdapter(Context context, List<PickerImage> photos, GridView gridView, boolean showCheckbox, int selectedCount,int maxSelectCount,int columnCount) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.gridView = gridView;
        this.showCheckbox = showCheckbox;
        this.selectedCount = selectedCount;
        this.maxSelectCount = maxSelectCount;
        this.columnCount = columnCount;
        // The field starts null, so the Context is always cast here, and a Context that does not
        // implement the listener throws ClassCastException.
        if(listener==null){
            listener = (PickerImageFragment.PhotoSelectListener) context;
        }

        if (columnCount == Configuration.ORIENTATION_LANDSCAPE){
            itemSize = ScreenUtil.getScreenWidth() / 6;
        } else {
            itemSize = ScreenUtil.getScreenWidth() / 4;
        }
    }

    public final void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * Only itemSize is recomputed; cells pick up the new size the next time getView binds them.
     */
    public final void onConfigurationChanged(Configuration configuration) {
        columnCount = configuration.orientation;
        if (gridView != null){
            if (columnCount == Configuration.ORIENTATION_LANDSCAPE){
                itemSize = ScreenUtil.getScreenWidth() / 6;
            } else {
                itemSize = ScreenUtil.getScreenWidth() / 4;
            }
        }
    }

    @Override
    public final int getCount() {
        return photos.size();
    }

    @Override
    public final Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are list positions, so they change when the list changes.
        return i;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once for each inflated cell and kept in its tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ysf_picker_photo_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.picker_photo_grid_item_img);
            holder.checkBox = (CheckboxImageView) convertView.findViewById(R.id.picker_photo_grid_item_select);
            holder.selectLayout=(RelativeLayout) convertView
                    .findViewById(R.id.picker_photo_grid_item_select_hotpot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (showCheckbox)
            holder.selectLayout.setVisibility(View.VISIBLE);
        else holder.selectLayout.setVisibility(View.GONE);

        // 调整checkbox热区
        ViewGroup.LayoutParams layoutParams = holder.selectLayout.getLayoutParams();
        // The hot zone is half the cell, for example 135 by 135 for a 270 cell.
        layoutParams.width = itemSize / 2;
        layoutParams.height = itemSize / 2;
        holder.selectLayout.setLayoutParams(layoutParams);
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; when the cell is recycled, getView installs
                // a new listener with the new position.
                PickerImage photo = photos.get(position);
                if(photo.isChecked()){
                    photo.setChecked(false);
                    selectedCount-=1;
                }else{
                    // At the cap, the click shows a toast with maxSelectCount and changes nothing.
                    if(selectedCount>=maxSelectCount){
                        com.qiyukf.unicorn.util.ToastUtil.showToast(String.format(context.getResources().getString(R.string.ysf_picker_image_exceed_max_image_select),maxSelectCount));
                        return;
                    }
                    photo.setChecked(true);
                    selectedCount+=1;
                }
                // refresh the checkbox of the clicked item in the grid
                {
                    GridView gridView = PhotoGridAdapter.this.gridView;
                    int visiblePosition = gridView.getFirstVisiblePosition();
                    // The child index is relative to the first visible cell: position 10 with
                    // first visible 8 is child 2.
                    View view = gridView.getChildAt(position - visiblePosition);
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.checkBox.setChecked(photos.get(position).isChecked());
                }
                listener.onPhotoSelectClick(photo);
            }
        });

        holder.checkBox.setChecked(photos.get(position).isChecked());

        // 调整图片大小
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        holder.imageView.setLayoutParams(params);
        final PickerImage photo = photos.get(position);
        // do the loading image
        if (photo != null) {
            final String key = ImageKeyBuilder.buildKey(photo.getImagePath(), photo.getThumbPath());
            // onLoadComplete checks this tag; a recycled cell gets a new key, so a late bitmap for
            // its old photo is not shown.
            holder.imageView.setTag(key);
            final ViewHolder capturedHolder = holder;
            // The placeholder replaces any bitmap left from the cell's previous photo while the
            // load runs.
            holder.imageView.setImageResource(R.drawable.ysf_image_placeholder_loading);
            ImageLoaderHelper.loadImage(key, itemSize, itemSize, new ImageLoaderListener() {
                @Override
                public final void onLoadComplete(@NonNull Bitmap bitmap) {
                    if (key.equals(capturedHolder.imageView.getTag())) {
                        // The bitmap is rotated by the photo's stored orientation before it is
                        // shown.
                        Bitmap rotated = BitmapRotator.rotate(bitmap, photo.getOrientation());
                        capturedHolder.imageView.setImageBitmap(rotated);
                    }
                }

                // On failure the loading placeholder stays in place.
                @Override
                public final void onLoadFailed(Throwable e) {

                }
            });
        }
        return convertView;
    }


    private final class ViewHolder {
        public ImageView imageView;
        public CheckboxImageView checkBox;
        public RelativeLayout selectLayout;

        private ViewHolder() {

        }
    }

}
