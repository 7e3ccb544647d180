/*
 * Shows one Weex page inside a fragment. The constructor splits the page address into a path and a
 * map of query parameters, and onCreate builds a WXSDKInstance and picks a loader by the address
 * prefix. The asset, local-file and server loaders each pass a bundleUrl of the page's directory,
 * plus the parameters as JSON under "params", before rendering. The instance reports back through
 * the IWXRenderListener callbacks, which place the rendered view, clear the loading state or show
 * a retry error. Lifecycle events are forwarded to the instance, and loadWXfromService tears it
 * down and repeats init once the fragment has been created.
 */
package com.dalberio.littlenurse.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dalberio.base.ui.activity.base.listener.PageErrListener;
import com.dalberio.base.utils.FileUtil;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.app.BaseFragment;
import com.dalberio.littlenurse.bean.WXParamBean;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WXPageFragment extends BaseFragment implements IWXRenderListener {

    /**
     * Created anew by each init call and null until onCreate runs.
     */
    protected WXSDKInstance mWXSDKInstance;
    protected RelativeLayout mContentLayout;
    /**
     * Page address whose query the constructor strips; loadJs may rewrite it to an asset path, and
     * every loader reads it.
     */
    protected String mRenderUrl;
    /**
     * Parameters from the query and from the opener, passed to the page as JSON; null when the
     * no-argument constructor was used.
     */
    private WXParamBean wxParamBean;
    /**
     * Set once onCreate has run, so loadWXfromService knows the layout and instance exist.
     */
    private boolean isLoad;

    //对Url进行截取，获取问号后面的参数部分
    private String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String s = strURL.trim();
        // Splitting on each '?' and keeping the last piece turns "p.js?a=1" into "a=1". With no
        // '?', or a trimmed string of one character or less, the result is null. strURL must not
        // be null.
        String[] arrSplit = s.split("[?]");
        if (s.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }
        return strAllParam;
    }

    //对请求地址进行过滤，分割成需要的参数
    private Map<String, Object> urlSplit(String URL) {
        Map<String, Object> mapRequest = new HashMap<>();
        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // Each piece is split on every '=' and only the first two parts are kept, so "a=b=c"
            // maps a to "b". A later duplicate key replaces an earlier one.
            arrSplitEqual = strSplit.split("[=]");
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // A bare key such as "flag" maps to an empty string, while an empty piece, as from
                // "&&", is skipped.
                if (!arrSplitEqual[0].equals("")) {
                    //只有参数没有值，以空字符串加入
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    public WXPageFragment(String mRenderUrl) {
        this.mRenderUrl = mRenderUrl;
        if (this.mRenderUrl.indexOf("?") != -1) {
            this.mRenderUrl = this.mRenderUrl.substring(0, this.mRenderUrl.indexOf("?"));
        }
        // The parameter, not the field, is parsed here, so the query cut from the field above is
        // still read. For example, "home.js?id=5" leaves the field as "home.js" and gives {id=5}.
        Map<String, Object> param = urlSplit(mRenderUrl);
        wxParamBean = new WXParamBean(param);
    }

    /**
     * The parameters handed over by the opener are added to those of the url's query.
     */
    public WXPageFragment(String mRenderUrl, WXParamBean param) {
        this(mRenderUrl);
        // Entries handed over replace query entries that have the same key.
        if (param != null && param.getParam() != null) {
            wxParamBean.getParam().putAll(param.getParam());
        }
    }

    /**
     * Leaves the address and parameters null, so loadJs renders nothing.
     */
    public WXPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_weex_page);
        // Marked before init so that a later loadWXfromService may rebuild the page.
        isLoad = true;
        init();
    }

    private void init() {
        showloading();
        mWXSDKInstance = new WXSDKInstance(getContext());
        // The listener is registered before loadJs starts rendering, so the render callbacks reach
        // this fragment.
        mWXSDKInstance.registerRenderListener(this);
        // onViewCreated later adds the Weex root view to this layout.
        mContentLayout = (RelativeLayout) mView.findViewById(R.id.content_layout);
        loadJs();
    }

    private void loadJs() {
        if (mRenderUrl != null) {
            if (mRenderUrl.startsWith("http://weex.example/pages/")) {
                mRenderUrl = "weex/" + mRenderUrl.replaceAll("http://weex.example/pages/", "");
                initAssetsJSweex(wxParamBean);
            } else if (mRenderUrl.startsWith("weex/")) {
                // a retry or reload of an asset page, whose path was rewritten above
                initAssetsJSweex(wxParamBean);
            } else if (mRenderUrl.startsWith("local://")) {
                initlocalweex(wxParamBean);
            } else {
                // Any other address is handed to the SDK to fetch.
                initServerJSweex(wxParamBean);
            }
        }
    }


    //加载Assets请求
    protected void initAssetsJSweex(final WXParamBean... param) {
        Map<String, Object> options = new HashMap<>();
        String bundle_url = mRenderUrl;
        int paramsIndex = bundle_url.lastIndexOf("?");
        if (paramsIndex != -1) {
            bundle_url = bundle_url.substring(0, paramsIndex);
        }
        int lastIndex = bundle_url.lastIndexOf("/");
        // bundleUrl is the page's directory with a trailing slash, so "weex/sub/home.js" gives
        // "weex/sub/". A path without '/' gives an empty string.
        options.put("bundleUrl", lastIndex == -1 ? "" : bundle_url.substring(0, lastIndex) + "/");
        // Only the first argument is used; its map is serialised with Gson and passed as a JSON
        // string.
        if (param != null && param.length > 0 && param[0] != null && param[0].getParam() != null) {
            Map<String, Object> params = param[0].getParam();
            String paramJson = new Gson().toJson(params);

            options.put("params", paramJson);
        }
        // The asset's text is read on the calling thread and rendered asynchronously under the
        // page name "ismart-weex".
        mWXSDKInstance.render("ismart-weex", WXFileUtils.loadAsset(mRenderUrl, getContext()), options, null, WXRenderStrategy.APPEND_ASYNC);
    }


    //加载本地文件请求
    protected void initlocalweex(final WXParamBean... param) {
        Map<String, Object> options = new HashMap<>();
        String bundle_url = mRenderUrl;
        int lastIndex = bundle_url.lastIndexOf("/");
        if (lastIndex == -1) {
            bundle_url = "";
        } else {
            bundle_url = bundle_url.substring(0, lastIndex) + "/";
        }
        options.put("bundleUrl", bundle_url);
        if (param != null && param.length > 0 && param[0] != null && param[0].getParam() != null) {
            Map<String, Object> params = param[0].getParam();
            String paramJson = new Gson().toJson(params);
            options.put("params", paramJson);
        }
        String file = FileUtil.readFile(mRenderUrl.replaceAll("local://", ""));
        if (file != null && !file.equals("")) {
            mWXSDKInstance.render("smart-weex", file, options, null, WXRenderStrategy.APPEND_ASYNC);
        } else {
            showOtherErr(R.drawable.default_error_image, "js文件不存在\n或者文件格式不正确");
        }

    }

    //加载静态服务器请求
    protected void initServerJSweex(final WXParamBean... param) {
        Map<String, Object> options = new HashMap<>();
        String bundle_url = mRenderUrl;
        int paramsIndex = bundle_url.lastIndexOf("?");
        if (paramsIndex != -1) {
            bundle_url = bundle_url.substring(0, paramsIndex);
        }
        int lastIndex = bundle_url.lastIndexOf("/");
        options.put("bundleUrl", lastIndex == -1 ? "" : bundle_url.substring(0, lastIndex) + "/");
        if (param != null && param.length > 0 && param[0] != null && param[0].getParam() != null) {
            Map<String, Object> params = param[0].getParam();
            String paramJson = new Gson().toJson(params);
            options.put("params", paramJson);
        }
        // The SDK fetches mRenderUrl itself with the same options.
        mWXSDKInstance.renderByUrl("smart-weex", mRenderUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view is placed in the content layout, and hidePageState removes the
        // loading state shown by init.
        mContentLayout.addView(view);
        hidePageState();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        hidePageState();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        hidePageState();
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        showOtherErr(R.drawable.img_error, "页面加载失败,请点击重试");
        setPageErrOnClickListener(new PageErrListener() {
            @Override
            public void onClick(View v, int state) {
                // Retry reruns loadJs on the existing instance, and an asset address already
                // rewritten takes the "weex/" branch.
                showloading();
                loadJs();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle event is forwarded to the current instance only when one has been built.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }


    //页面已创建过时，清空并重新加载
    public void loadWXfromService() {
        // Before onCreate the layout and instance are not yet set, so the call does nothing then.
        if (isLoad) {
            mContentLayout.removeAllViews();
            if (mWXSDKInstance != null) {
                // The old instance is destroyed before init replaces the field with a new one.
                mWXSDKInstance.destroy();
            }
            init();
        }

    }
}
