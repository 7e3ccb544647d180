/*
 * Shares a web page link to WeChat, either directly or through a bottom sheet that lets the user
 * choose chat or timeline. wechat() loads the icon named in params as a bitmap through Glide,
 * falls back to a bundled launcher image on failure, and hands the bitmap to shareToWeChat.
 * shareToWeChat builds the webpage message and sends it. display() lazily builds one SheetDialog
 * and reuses it, and its buttons write a type into the latest params map before calling wechat().
 * Results reach a ShareListener, where null means the request was dispatched.
 */
package com.dalberio.base.module.share;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalberio.base.R;
import com.dalberio.base.ui.dialog.SheetDialog;
import com.dalberio.base.utils.MapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class ShareHelper {

    private Context mContext;

    /**
     * Created and registered in the constructor from shareConfig, which must therefore be
     * non-null.
     */
    private IWXAPI mIWXAPI;

    /**
     * Glide loads are bound to the application rather than an Activity, so an Activity's lifecycle
     * does not cancel an icon load.
     */
    private Application application;

    /**
     * Built on the first display() call and kept. Later calls only update the stored params and
     * listener and show it again.
     */
    private SheetDialog mDisplayDialog;

    // The latest display() call's content and listener, read by the reused dialog's handlers.
    private Map<String, Object> mDisplayParams;

    private ShareListener mDisplayListener;

    public ShareHelper(Application application, Context context,ShareConfig shareConfig){
        this.application=application;
        mContext=context;

        mIWXAPI = WXAPIFactory.createWXAPI(mContext,shareConfig.getWechatAppId(), true);
        mIWXAPI.registerApp(shareConfig.getWechatAppId());
    }

    public void wechat(final Map<String, Object> params, final ShareListener shareListener){

        // With null params nothing happens and the listener is never called.
        if(params!=null){

            Glide.with(application)
                    .asBitmap()
                    .load(MapUtils.getString(params,"icon","")+"?x-oss-process=image/resize,l_300")
                    .into(new SimpleTarget<Bitmap>() {//只需取得Bitmap，无需显示到View
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            shareToWeChat(resource,params,shareListener);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Log.e("error!!!!!!","错误回调！！！！！！");

                            // A failed load still shares, using the bundled launcher image as the
                            // thumbnail.
                            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_laucher2);
                            shareToWeChat(bitmap,params,shareListener);
                        }
                    });
        }
    }

    public void display(Map<String, Object> params, final ShareListener shareListener){

        if(params!=null){
            mDisplayParams=params;
            mDisplayListener=shareListener;

            // Views and click handlers are built only once. The handlers read the stored params
            // and listener at click time rather than capturing this call's arguments.
            if(mDisplayDialog==null){

                View contentView= LayoutInflater.from(mContext).inflate(R.layout.dialog_share_display,null);

                LinearLayout layout_wx=contentView.findViewById(R.id.layout_wx);
                LinearLayout layout_wxfriends=contentView.findViewById(R.id.layout_wxfriends);

                TextView tv_cancel=contentView.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mDisplayDialog!=null){
                            mDisplayDialog.dismiss();
                        }
                    }
                });

                layout_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Writes into the caller's map, so the map must be mutable. The value 1
                        // selects the chat session in shareToWeChat.
                        mDisplayParams.put("type",1);

                        // Sharing begins before the dialog closes, and the bitmap arrives later
                        // through Glide.
                        wechat(mDisplayParams,mDisplayListener);

                        if(mDisplayDialog!=null){
                            mDisplayDialog.dismiss();
                        }
                    }
                });

                layout_wxfriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The value 0 selects the timeline, and the map keeps this key after the
                        // share.
                        mDisplayParams.put("type",0);

                        wechat(mDisplayParams,mDisplayListener);

                        if(mDisplayDialog!=null){
                            mDisplayDialog.dismiss();
                        }
                    }
                });

                mDisplayDialog=new SheetDialog(mContext);
                mDisplayDialog.setView(contentView);
            }

            mDisplayDialog.show();
        }
    }

    private void shareToWeChat(Bitmap bitmap,Map<String, Object> params, final ShareListener shareListener){

        //设置网页类型
        WXWebpageObject webpageObject = new WXWebpageObject();
        // Each of url, title, content and tag falls back to a built-in default when its key is
        // absent.
        webpageObject.webpageUrl=MapUtils.getString(params,"url","http://www.baidu.com");

        WXMediaMessage msg=new  WXMediaMessage(webpageObject);

        msg.title=MapUtils.getString(params,"title","默认标题");
        msg.description=MapUtils.getString(params,"content","默认描述");

        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction=MapUtils.getString(params,"tag","tag");
        req.message=msg;

        int type=MapUtils.getInt(params,"type");

        // Only 0 picks the timeline. Any other value, such as the 1 set by the chat button, picks
        // the chat session.
        req.scene=type==0? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        if (mIWXAPI != null) {
            boolean sent = mIWXAPI.sendReq(req);
            if (shareListener != null) {
                // Null reports that sendReq returned true, meaning the request was handed off, not
                // that the user completed the share.
                shareListener.onShareResult(sent?null:new Exception("未安装微信客户端"));
            }

        } else {
            if (shareListener != null) {
                shareListener.onShareResult(new Exception("未知错误"));
            }
        }
    }
}
