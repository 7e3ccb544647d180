/*
 * Builds a toolbar from the weex_layout_toobar layout: a status-bar spacer, a title, and two slots
 * on each side that are filled from option maps. Left items fill layout_left1 first and then
 * layout_left2. Right items fill layout_right2 first and then layout_right1, and each add call
 * returns the slot it used. setTitle applies the text, colours and background, then sizes the
 * spacer to the system status-bar height, which is read by reflection.
 */
package com.dalberio.littlenurse.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class ToolBarWidget extends FrameLayout {
    private Context mContext;

    private View view_status_bar;
    private TextView text_title;
    private RelativeLayout layout_left1;
    private RelativeLayout layout_left2;
    private RelativeLayout layout_right1;
    private RelativeLayout layout_right2;
    private LinearLayout layout_root;
    public ToolBarWidget(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ToolBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.weex_layout_toobar,this);
        view_status_bar=findViewById(R.id.view_status_bar);
        text_title=(TextView)findViewById(R.id.text_title);
        layout_left1=(RelativeLayout)findViewById(R.id.layout_left1);
        layout_left2=(RelativeLayout)findViewById(R.id.layout_left2);
        layout_right1=(RelativeLayout)findViewById(R.id.layout_right1);
        layout_right2=(RelativeLayout)findViewById(R.id.layout_right2);
        layout_root=(LinearLayout)findViewById(R.id.layout_root);
    }

    //添加左边工具条
    public RelativeLayout addLeftItem(Map<String,Object> parmas){
        // Clearing layout_left2 first means the first call fills layout_left1, and each later call
        // replaces whatever is in layout_left2, so at most two left items are kept.
        layout_left2.removeAllViews();
        // Defaults are type "button", empty text, colour "#505050" and size 16. An unparsable
        // colour or size throws out of this method.
        String type= MapUtils.getString(parmas,"type","button");
        if(type.equals("button")){
            TextView textView=new TextView(mContext);
            textView.setText(MapUtils.getString(parmas,"text",""));
            textView.setTextColor(Color.parseColor(MapUtils.getString(parmas,"textColor","#505050")));
            textView.setTextSize(Float.valueOf(MapUtils.getString(parmas,"fontSize","16")));
            if(layout_left1.getChildCount()==0){
                layout_left1.addView(textView);
            }else{
                layout_left2.addView(textView);
            }
        }else if(type.equals("image")){
            ImageView imageView=new ImageView(mContext);
            // Width and height are given in dp and converted to pixels, and Glide loads src into
            // the view asynchronously.
            int width= dip2px(MapUtils.getInt(parmas,"width"));
            int height=dip2px(MapUtils.getInt(parmas,"height"));
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,height);
            imageView.setLayoutParams(params);
            String src=MapUtils.getString(parmas,"src","");
            Glide.with(mContext).load(src).into(imageView);
            if(layout_left1.getChildCount()==0){
                layout_left1.addView(imageView);
            }else{
                layout_left2.addView(imageView);
            }
        }
        // Returns the slot holding the new item. With a type other than "button" or "image",
        // nothing is added and layout_left1 is returned.
        return layout_left2.getChildCount()==0?layout_left1:layout_left2;
    }

    //添加右边工具条
    public RelativeLayout addRightItem(Map<String,Object> parmas){
        // This mirrors addLeftItem: layout_right1 is cleared on each call and layout_right2 is
        // filled first, so the first item sits in layout_right2.
        layout_right1.removeAllViews();
        String type= MapUtils.getString(parmas,"type","button");
        if(type.equals("button")){
            TextView textView=new TextView(mContext);
            textView.setText(MapUtils.getString(parmas,"text",""));
            textView.setTextColor(Color.parseColor(MapUtils.getString(parmas,"textColor","#505050")));
            textView.setTextSize(Float.valueOf(MapUtils.getString(parmas,"fontSize","16")));
            if(layout_right2.getChildCount()==0){
                layout_right2.addView(textView);
            }else{
                layout_right1.addView(textView);
            }
        }else if(type.equals("image")){
            ImageView imageView=new ImageView(mContext);
            int width= dip2px(MapUtils.getInt(parmas,"width"));
            int height=dip2px(MapUtils.getInt(parmas,"height"));
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,height);
            imageView.setLayoutParams(params);
            String src=MapUtils.getString(parmas,"src","");
            Glide.with(mContext).load(src).into(imageView);
            if(layout_right2.getChildCount()==0){
                layout_right2.addView(imageView);
            }else{
                layout_right1.addView(imageView);
            }
        }
        return layout_right1.getChildCount()==0?layout_right2:layout_right1;
    }

    //设置标题
    public void setTitle(Map<String,Object> parmas){
        try{
            // All four keys are required. A missing key or bad value throws, the catch ignores it,
            // and the steps already done stay applied: without backgroundColor, the text, colour
            // and size are set but the background and spacer are not.
            text_title.setText(parmas.get("text").toString());
            text_title.setTextColor(Color.parseColor(parmas.get("textColor").toString()));
            text_title.setTextSize(Float.valueOf(parmas.get("fontSize").toString()));

            // The same colour goes to both the spacer and the root, so the status-bar area matches
            // the toolbar.
            int backColor=Color.parseColor(parmas.get("backgroundColor").toString());
            view_status_bar.setBackgroundColor(backColor);
            layout_root.setBackgroundColor(backColor);
            setStatusBar();
        }catch (Exception e){
        }
    }

    //加载本地图片
    private Bitmap getImageFromAssetsFile(Context context, String fileName){
        // Returns null when the asset cannot be opened.
        Bitmap image=null;
        AssetManager am=context.getResources().getAssets();
        try{
            InputStream is=am.open(fileName);
            image= BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return image;
    }

    //沉浸式状态栏设置
    public void setStatusBar() {
        // Only from KitKat on is the spacer resized; on older versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params= view_status_bar.getLayoutParams();
            params.height=statusHeight;
            view_status_bar.setLayoutParams(params);
        }
    }


    private int dip2px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.0, 10.3 dp gives 21 and -10.3 dp gives -21.
        return (int) (dipValue * scale + (dipValue >= 0 ? 1 : -1) * 0.5f);
    }


    private int getStatusBarHeight() {
        int result = 0;
        try {
            // The resource id of the platform's status_bar_height dimension is read by reflection
            // from the internal R class and then resolved to pixels. Any failure leaves 0, which
            // collapses the spacer in setStatusBar.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
