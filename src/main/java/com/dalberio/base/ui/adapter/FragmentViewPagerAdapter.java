/*
 * Serves pages from a list of fragments held by reference, so the list's order is the page order
 * and its size is the page count.
 */
package com.dalberio.base.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 一页一个Fragment的ViewPager适配器
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mViewPager = viewPager;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    //ViewPager中已建好的第i页，未建时为null
    public Fragment getFragment(int i) {
        // Rebuilds the tag that FragmentPagerAdapter gives a page it adds, from the pager id and
        // getItemId, which by default is the position. For example, page 2 of a pager with id 100
        // is "android:switcher:100:2".
        return mFragmentManager.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + getItemId(i));
    }
}
