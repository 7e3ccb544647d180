/*
 * Shows a row of tabs over a ViewPager of Weex pages. setUrls turns each address into a
 * WXPageFragment and, once titles are also set, builds the pager adapter and a CommonNavigator tab
 * strip bound to it. The style setters only store values, which the navigator reads when it builds
 * title views and the indicator, so they and setTitles should come before setUrls. loadpage
 * reloads one page's Weex content through WXPageFragment.loadWXfromService.
 */
package com.dalberio.littlenurse.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalberio.base.ui.adapter.FragmentViewPagerAdapter;
import com.dalberio.base.ui.widget.tablayout.indicator.ColorFlipPagerTitleView;
import com.dalberio.base.ui.widget.tablayout.indicator.MagicIndicator;
import com.dalberio.base.ui.widget.tablayout.indicator.ViewPagerHelper;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.UIUtil;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.CommonNavigator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dalberio.base.utils.DisplayUtil;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.ui.fragment.WXPageFragment;

import java.util.ArrayList;
import java.util.List;

public class WXViewPagerWidget extends FrameLayout {
    private ViewPager mViewpager;
    private MagicIndicator mTab;
    private Context mContext;
    /**
     * Tab captions; tab i selects page i, so this list should line up with mUrls.
     */
    private List<String> mTitles;
    private List<String> mUrls;
    /**
     * Colours and size whose setters are never called stay 0, and colour 0 is fully transparent.
     */
    private int mTextSelectColor;
    private int mTabIndicatorColor;
    private LinearLayout layoutHeader;
    private int mTabTextSize;

    public WXViewPagerWidget(@NonNull Context context) {
        this(context,null);
    }

    public WXViewPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.weex_layout_viewpager,this);

        mTab=(MagicIndicator)findViewById(R.id.tab);
        mViewpager=(ViewPager)findViewById(R.id.viewpager);

        layoutHeader=(LinearLayout)findViewById(R.id.layout_header);

    }

    /**
     * height is in dp and is applied to the tab strip only.
     */
    public void setHeaderHeight(int height){
        DisplayUtil.setViewHeight(mTab,DisplayUtil.dip2px(mContext,height));
    }

    public void setTitles(List<String> titles){
        mTitles=titles;
    }

    public void setTabColor(int color){
        layoutHeader.setBackgroundColor(color);
        mTab.setBackgroundColor(color);
    }

    public void setTabTextColor(int color){
        mTextSelectColor=color;
    }

    public void setTabIndicatorColor(int color){
        mTabIndicatorColor=color;
    }

    public void setTabTextSize(int size){
        mTabTextSize=size;
    }

    /**
     * Builds the pager only when titles are already set, so calling setTitles afterwards builds
     * nothing. Each qualifying call builds a new adapter and navigator.
     */
    public void setUrls(List<String> urls){
        mUrls=urls;
        if(mTitles!=null&&mUrls!=null){
            initView();
        }
    }

    private void initView() {
        List<Fragment> fragments=new ArrayList<>();
        for(int i=0;i<mUrls.size();i++){
            // Each fragment is created from its address alone, so its parameters come only from
            // that address's query.
            fragments.add(new WXPageFragment(mUrls.get(i)));
        }

        // The widget's context must be an AppCompatActivity, whose support fragment manager hosts
        // the pages; any other context throws a ClassCastException.
        AppCompatActivity activity=(AppCompatActivity) getContext();

        FragmentViewPagerAdapter viewPagerAdapter=new FragmentViewPagerAdapter(activity.getSupportFragmentManager(),mViewpager,fragments);
        mViewpager.setAdapter(viewPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the titles, not the URLs.
                return mTitles==null?0:mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(mTabTextSize);
                //未选中颜色
                simplePagerTitleView.setNormalColor(mTextSelectColor);
                //选中颜色
                simplePagerTitleView.setSelectedColor(mTextSelectColor);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each caption's click selects its own page.
                        mViewpager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                //指示器颜色
                indicator.setColors(mTabIndicatorColor);
                return indicator;
            }
        });
        mTab.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the tab strip.
        ViewPagerHelper.bind(mTab, mViewpager);
    }

    public void loadpage(int index) {
        // Requires setUrls to have built the adapter, or the adapter is null here. A fragment the
        // adapter does not return, or one whose onCreate has not run, is left as it is.
        FragmentViewPagerAdapter adapter=(FragmentViewPagerAdapter)mViewpager.getAdapter();
        Fragment fragment=adapter.getFragment(index);
        if(fragment!=null&&fragment instanceof WXPageFragment){
            WXPageFragment pageFragment=(WXPageFragment)fragment;
            pageFragment.loadWXfromService();
        }
    }
}
