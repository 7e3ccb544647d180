/*
 * Tests the Weex "ismart-tab-viewpager" component, the "ismart-viewpager" module's `loadpage` call
 * and three banner page transformers under Robolectric. `showTabs` builds the component on the
 * launcher page and stores its pager, title row and line indicator in fields that the first three
 * tests then read. Private state of the indicator and of page fragments is read by reflection.
 * `drag` builds a bare three-page pager separately to feed each transformer known page positions.
 */
package com.dalberio.littlenurse;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberio.base.ui.adapter.FragmentViewPagerAdapter;
import com.dalberio.base.ui.widget.banner.transformer.CubeInTransformer;
import com.dalberio.base.ui.widget.banner.transformer.CubeOutTransformer;
import com.dalberio.base.ui.widget.banner.transformer.ZoomInTransformer;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.ui.fragment.WXPageFragment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private static final List<String> URLS = Arrays.asList(
            "http://127.0.0.1:8080/dist/a.js", "http://127.0.0.1:8080/dist/b.js", "http://127.0.0.1:8080/dist/c.js");

    /**
     * Set by `showTabs`; null until it has run.
     */
    private ViewPager mPager;
    private ViewGroup mTitles;
    private LinePagerIndicator mLine;

    /**
     * Reads a private field declared on `type`; any reflection failure becomes an AssertionError,
     * so a renamed field fails the test instead of returning null.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The Weex instance a page fragment rendered, read from WXPageFragment's private field.
     */
    private static WXSDKInstance page(Fragment fragment) {
        return (WXSDKInstance) field(fragment, WXPageFragment.class, "mWXSDKInstance");
    }

    /**
     * Returns null for a page whose fragment has not been created yet.
     */
    private static Fragment fragment(ViewPager pager, int index) {
        return ((FragmentViewPagerAdapter) pager.getAdapter()).getFragment(index);
    }

    /** ismart-tab-viewpager shown on the launcher page, as a Weex page declares it. */
    private WXComponent showTabs() {
        WXPageActivity activity = WeexHost.start();
        // The component is created with ref "tabs", which the `loadpage` calls later address.
        WXComponent tabs = WeexHost.component("ismart-tab-viewpager", "tabs");
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(tabs.getHostView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Properties are set one at a time, as a Weex page would apply them.
        WeexHost.prop(tabs, "tabHeight", 44);
        WeexHost.prop(tabs, "tabColor", "#336699");
        WeexHost.prop(tabs, "tabIndicatorColor", "#ff0000");
        WeexHost.prop(tabs, "fontSize", 15);
        WeexHost.prop(tabs, "fontColor", "#ffffff");
        WeexHost.prop(tabs, "titles", Arrays.asList("A", "B", "C"));
        WeexHost.prop(tabs, "urls", URLS);
        View host = tabs.getHostView();
        mPager = (ViewPager) host.findViewById(R.id.viewpager);
        // The indicator is nested at an unknown depth inside the tab view, hence the recursive
        // search.
        mLine = (LinePagerIndicator) find((ViewGroup) host.findViewById(R.id.tab), LinePagerIndicator.class);
        // The title row is taken as the second child of the indicator's parent.
        mTitles = (ViewGroup) ((ViewGroup) mLine.getParent()).getChildAt(1);
        return tabs;
    }

    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first, in child order: a matching child wins before its own children are
            // searched; returns null when nothing matches.
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private float lineCenter() {
        // Center of the drawn line in the indicator's own rectangle, compared with title centers
        // within 1 px.
        return ((RectF) field(mLine, LinePagerIndicator.class, "mLineRect")).centerX();
    }

    private float titleCenter(int i) {
        View title = mTitles.getChildAt(i);
        // Midpoint of the title in its parent's coordinates.
        return (title.getLeft() + title.getRight()) / 2f;
    }

    @Test
    public void tabViewPagerShowsOnePagePerUrlAndATabClickShowsItsPage() {
        showTabs();
        // Sizes given in dp come back in pixels, so they are compared after scaling by density.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(3, mPager.getAdapter().getCount());
        assertEquals(3, mTitles.getChildCount());
        TextView title = (TextView) mTitles.getChildAt(1);
        assertEquals("B", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(15 * density, title.getTextSize(), 0.5f);
        // 44 dp becomes the title row height rounded to whole pixels.
        assertEquals(Math.round(44 * density), mTitles.getHeight());
        View header = ((View) mPager.getParent()).findViewById(R.id.layout_header);
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) header.getBackground()).getColor());
        // Page 0 is loaded from the first URL as soon as the tabs are shown.
        assertEquals(URLS.get(0), page(fragment(mPager, 0)).getBundleUrl());
        assertEquals(titleCenter(0), lineCenter(), 1);

        // A title click switches the pager; the idle lets the page switch and fragment creation
        // run.
        mTitles.getChildAt(2).performClick();
        WeexHost.idle();
        assertEquals(2, mPager.getCurrentItem());
        assertEquals(URLS.get(2), page(fragment(mPager, 2)).getBundleUrl());
    }

    @Test
    public void titlesAndLineFollowThePagerAsItScrolls() {
        showTabs();
        // Jumping without animation leaves no scroll in progress before the drag starts.
        mPager.setCurrentItem(1, false);
        WeexHost.idle();
        assertEquals(titleCenter(1), lineCenter(), 1);

        // 拖到一半以上：线移向下一个title
        mPager.beginFakeDrag();
        // A left drag of 70% of the pager width puts the scroll past halfway toward page 2.
        mPager.fakeDragBy(-mPager.getWidth() * 0.7f);
        float middle = lineCenter();
        assertTrue(middle > titleCenter(1) && middle < titleCenter(2));
        // Ends the fake drag so the pager is not left mid-scroll.
        mPager.endFakeDrag();
    }

    @Test
    public void loadpageRendersACreatedPageAgainAndLeavesOthers() {
        showTabs();
        WXSDKInstance first = page(fragment(mPager, 0));
        // With default pager settings only pages 0 and 1 are built at first.
        assertNull(fragment(mPager, 2));

        // Arguments are the component ref and the page index.
        WeexHost.call(WeexHost.module("ismart-viewpager"), "loadpage", "tabs", 0);
        WXSDKInstance again = page(fragment(mPager, 0));
        assertNotSame(first, again);
        // The old instance is destroyed and replaced by a newly rendered one with the same URL.
        assertTrue(first.isDestroyed());
        assertEquals(URLS.get(0), again.getBundleUrl());
        assertTrue(again.getRenderCount() > 0);

        // 未建好的页与其他ref不做事
        WeexHost.call(WeexHost.module("ismart-viewpager"), "loadpage", "tabs", 2);
        WeexHost.call(WeexHost.module("ismart-viewpager"), "loadpage", "nothing", 0);
        assertNull(fragment(mPager, 2));
        // Identity check: the page 0 instance is still the one created by the first `loadpage`.
        assertTrue(page(fragment(mPager, 0)) == again);
    }

    /** Three plain pages, 400px wide, dragged a quarter page to the left. */
    private static List<View> drag(ViewPager.PageTransformer transformer) {
        // Three plain views; the adapter adds each one once and never removes it.
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(new View(RuntimeEnvironment.getApplication()));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }
        });
        // A limit of 2 keeps all three pages attached, so every page gets a transformer call.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(false, transformer);
        // The 400×300 size fixes the numbers the transformer test expects: a 100 px drag is a
        // quarter page.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager, new ViewGroup.LayoutParams(400, 300));
        WeexHost.idle();
        pager.beginFakeDrag();
        // A negative offset drags left, moving every page position down by 0.25.
        pager.fakeDragBy(-100);
        return pages;
    }

    @Test
    public void transformersTurnAndScalePagesByPosition() {
        // 当前页位置-0.25，右页0.75，再右一页1.75
        List<View> cubeIn = drag(new CubeInTransformer());
        // Values fit rotationY = −90 × position: −90 × −0.25 = 22.5 for page 0 and −90 × 0.75 =
        // −67.5 for page 1.
        assertEquals(22.5f, cubeIn.get(0).getRotationY(), 0.01f);
        // A page left of center turns about its right edge (400 px), a page right of it about its
        // left edge (0).
        assertEquals(400f, cubeIn.get(0).getPivotX(), 0.01f);
        assertEquals(-67.5f, cubeIn.get(1).getRotationY(), 0.01f);
        assertEquals(0f, cubeIn.get(1).getPivotX(), 0.01f);
        assertEquals(0f, cubeIn.get(1).getTranslationX(), 0.01f);

        List<View> cubeOut = drag(new CubeOutTransformer());
        // Cube-out turns the opposite way, 90 × −0.25 = −22.5, about the vertical middle (300 / 2
        // = 150).
        assertEquals(-22.5f, cubeOut.get(0).getRotationY(), 0.01f);
        assertEquals(150f, cubeOut.get(0).getPivotY(), 0.01f);

        // ZoomIn不随ViewPager平移：页面留在原处缩放，远处的页隐藏
        List<View> zoomIn = drag(new ZoomInTransformer());
        // Page 0 at −0.25 is scaled to 1 − 0.25 = 0.75 and shifted 400 × 0.25 = 100 px back
        // against the drag.
        assertEquals(0.75f, zoomIn.get(0).getScaleX(), 0.01f);
        assertEquals(100f, zoomIn.get(0).getTranslationX(), 0.01f);
        // Page 1 at 0.75 shrinks to 1 − 0.75 = 0.25.
        assertEquals(0.25f, zoomIn.get(1).getScaleY(), 0.01f);
        assertEquals(0f, zoomIn.get(2).getAlpha(), 0.01f);
    }
}
