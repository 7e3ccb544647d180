/*
 * Weex component for a tabbed pager: each prop setter forwards its value to WXViewPagerWidget,
 * parsing color strings first, and the titles and urls lists give the widget the pages' labels and
 * addresses. loadpage forwards a page index to the widget's own loadpage and is not bound to any
 * prop.
 */
package com.dalberio.littlenurse.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.dalberio.littlenurse.ui.widget.WXViewPagerWidget;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.List;

public class WXViewPagerComponent extends WXComponent<WXViewPagerWidget> {

    public WXViewPagerComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXViewPagerWidget initComponentHostView(@NonNull Context context) {
        return new WXViewPagerWidget(context);
    }

    @WXComponentProp(name = "tabHeight")
    public void setTabHeight(int tabHeight) {
        // The number is passed through unconverted; the widget decides what unit it means.
        getHostView().setHeaderHeight(tabHeight);
    }

    @WXComponentProp(name = "tabColor")
    public void setTabColor(String tabColor) {
        try {

            // Accepts what Color.parseColor understands, such as "#FF8800" or "red"; a null or
            // unknown value throws, the exception is caught and nothing is set, so the tab keeps
            // its previous color.
            getHostView().setTabColor(Color.parseColor(tabColor));
        } catch (Exception e) {

        }
    }

    @WXComponentProp(name = "tabIndicatorColor")
    public void setTabIndicatorColor(String tabIndicatorColor) {
        try {

            // Same parsing and silent fallback as tabColor.
            getHostView().setTabIndicatorColor(Color.parseColor(tabIndicatorColor));
        } catch (Exception e) {

        }
    }

    @WXComponentProp(name = "fontSize")
    public void setFontSize(int fontSize) {
        getHostView().setTabTextSize(fontSize);
    }

    @WXComponentProp(name = "fontColor")
    public void setFontColor(String fontColor) {
        try {

            // Same parsing and silent fallback as tabColor.
            getHostView().setTabTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {

        }
    }

    @WXComponentProp(name = "titles")
    public void setTitles(List<String> titles) {
        getHostView().setTitles(titles);
    }

    @WXComponentProp(name = "urls")
    public void setUrls(List<String> urls) {
        getHostView().setUrls(urls);
    }

    public void loadpage(int curpage) {
        getHostView().loadpage(curpage);
    }
}
