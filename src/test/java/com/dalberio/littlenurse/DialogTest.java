/*
 * Robolectric tests that drive the ismart-modal module and the ismart-wheel component and module,
 * then inspect the toasts, dialogs and views they produce. Each test opens a page in setUp and
 * calls a module method with a map built by param. It then takes the newest dialog from
 * ShadowDialog and finds its buttons and labels by exact text, using a recursive view search.
 * Wheel columns move only through synthetic touch drags. WeexHost.idle runs after every click or
 * drag, so whatever the click posts has run before the answers collected in WeexHost.Callback are
 * checked.
 */
package com.dalberio.littlenurse;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberio.base.ui.dialog.LoadingDialog;
import com.dalberio.base.ui.dialog.PromptDialog;
import com.dalberio.littlenurse.app.BaseActivity;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.ui.dialog.WheelPickerDialog;
import com.dalberio.littlenurse.ui.widget.loopview.LoopView;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ismart-modal, ismart-wheel and the alert of BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Page opened fresh for each test; only alertClosesOnConfirm uses it directly, calling
     * showAlert on it without going through a module.
     */
    private BaseActivity mPage;
    /**
     * The ismart-modal module instance fetched in setUp; every call made through the call helper
     * goes to it.
     */
    private WXModule mModal;

    @Before
    public void setUp() {
        mPage = WeexHost.start();
        mModal = WeexHost.module("ismart-modal");
    }

    /**
     * Builds a map from alternating key/value arguments, so param("a", 1, "b", 2) gives {a=1,
     * b=2}. A key that is not a String throws ClassCastException, and an odd argument count throws
     * ArrayIndexOutOfBoundsException. When a key repeats, the later value wins.
     */
    private static Map<String, Object> param(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Depth-first, pre-order search that returns the first TextView whose characters equal text
     * exactly, or null when none does. contentEquals compares characters only, so styled text
     * still matches its plain string.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * If no view carries the label, text returns null and performClick throws
     * NullPointerException, which fails the test at that point. The idle that follows lets the
     * dialog's click handling and any answer finish before the caller asserts.
     */
    private static void click(Dialog dialog, String text) {
        text(dialog.getWindow().getDecorView(), text).performClick();
        WeexHost.idle();
    }

    /**
     * Columns are the children of layout_wheel in child order. The cast fails if a child is not a
     * LoopView.
     */
    private static LoopView wheel(Dialog dialog, int column) {
        return (LoopView) ((ViewGroup) dialog.findViewById(R.id.layout_wheel)).getChildAt(column);
    }

    /** A finger drags the wheel up by rows (down for negative rows) and lets go. */
    private static void roll(LoopView wheel, float rows) {
        // The helper treats one row as a fifth of the wheel's height. With a height of 500, one
        // row is 100 px, so roll(w, 1) moves the finger from y 300 up to y 200. A negative rows
        // value makes dy negative, so the finger moves down instead.
        float dy = rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and are spaced 300 ms apart. The up event is sent
        // at the same y as the last move, so lifting the finger adds no further distance.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
        WeexHost.idle();
    }

    /**
     * Gives every invocation its own fresh Callback, so the answers to one call can be checked
     * without mixing in answers from another.
     */
    private WeexHost.Callback call(String method, Map<String, Object> param) {
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(mModal, method, param, callback);
        return callback;
    }

    @Test
    public void toastShowsContentAtOffsetsAndNothingWithoutContent() {
        // A toast without content is never shown, even though an offset is passed.
        WeexHost.call(mModal, "toast", param("xOffset", 0));
        assertEquals(0, ShadowToast.shownToastCount());
        // A numeric content of 5 is shown as the text "5". Only the centre gravity and the y
        // offset are asserted; the x offset is not checked.
        WeexHost.call(mModal, "toast", param("content", 5, "xOffset", 3, "yOffset", 4));
        assertEquals("5", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(4, ShadowToast.getLatestToast().getYOffset());
    }

    @Test
    public void loadingShowsInItsColourUntilHidden() {
        WeexHost.call(mModal, "showLoading", param("content", "加载中"));
        // The first dialog is kept so the test can check that a second showLoading dismisses it
        // rather than stacking a new one on top.
        LoadingDialog first = (LoadingDialog) ShadowDialog.getLatestDialog();
        WeexHost.call(mModal, "showLoading", param("content", "加载中", "color", "#FF0000"));
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(dialog.isShowing());
        // The color parameter is parsed from hex, so #FF0000 reaches the label as Color.RED.
        assertEquals(Color.RED, text(dialog.getWindow().getDecorView(), "加载中").getCurrentTextColor());
        WeexHost.call(mModal, "hideLoading");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wheelPickerAnswersChosenValuesOrLackParams() {
        List<Object> wheels = new ArrayList<>();
        // An integer pickerIndex of 2 preselects "c". The second column's 0.0 shows that a Double
        // index is accepted too.
        wheels.add(param("array", Arrays.asList("a", "b", "c"), "pickerIndex", 2));
        wheels.add(param("array", Arrays.asList("x", "y"), "pickerIndex", 0.0));
        // The third column has no pickerIndex and answers its first item. The fourth column is
        // absent from the three-value answer.
        wheels.add(param("array", Arrays.asList("m", "n")));
        wheels.add(param("array", Arrays.asList("ignored")));
        WeexHost.Callback callback = call("showWheelPicker", param("wheel", wheels));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Rolling the second column one row moves it from "x" to "y". Rolling alone sends no
        // answer; only the 确定 button does.
        roll(wheel(dialog, 1), 1);
        assertTrue(callback.results.isEmpty());
        click(dialog, "确定");
        assertEquals(Arrays.asList("c", "y", "m"), callback.last());
        assertFalse(dialog.isShowing());

        callback = call("showWheelPicker", param("wheel", wheels));
        dialog = ShadowDialog.getLatestDialog();
        // 取消 dismisses the dialog without answering.
        click(dialog, "取消");
        assertFalse(dialog.isShowing());
        assertTrue(callback.results.isEmpty());

        // A missing wheel key and an empty wheel list both answer lackParams immediately.
        assertEquals(WXResultsUtils.lackParams(), call("showWheelPicker", param()).last());
        assertEquals(WXResultsUtils.lackParams(), call("showWheelPicker", param("wheel", Collections.emptyList())).last());
    }

    @Test
    public void datePickerAnswersTheSelectedDate() {
        // Dates are passed as yyyy-MM-dd. The answer gives each part with its unit and without
        // zero padding, so 05 becomes "5月" and 08 becomes "8日".
        WeexHost.Callback callback = call("showDatePicker",
                param("startDate", "1970-01-01", "endDate", "2050-12-31", "selectDate", "1990-05-08"));
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(Arrays.asList("1990年", "5月", "8日"), callback.last());
    }

    @Test
    public void rollingYearOrMonthRebuildsTheLaterWheels() {
        WeexHost.Callback callback = call("showDatePicker",
                param("startDate", "1970-03-01", "endDate", "2050-10-15", "selectDate", "2049-10-31"));
        WheelPickerDialog dialog = (WheelPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("2049年", "10月", "31日"), dialog.getSelectValue());
        // Trace: from 2049-10-31, rolling the year one row up gives 2050, whose range ends at
        // 2050-10-15. Months 1 to 10 remain, which is 10 items, and October stays selected. Day 31
        // is past the 15th, so the day wheel falls back to its first item.
        roll(wheel(dialog, 0), 1);
        // 2050 ends in October on the 15th: the month stays, the day falls back to the first
        assertEquals(10, dialog.getItems(1).size());
        assertEquals(Arrays.asList("2050年", "10月", "1日"), dialog.getSelectValue());
        // Rolling the month one row down from October selects September, so the day wheel is
        // rebuilt with 30 days.
        roll(wheel(dialog, 1), -1);
        assertEquals(30, dialog.getItems(2).size());
        // the wheels do not loop: rolling past the first year stops at it
        roll(wheel(dialog, 0), -200);
        // In 1970 the months start at March, the start date's month. September is still in range
        // there and day 1 is kept, which gives the confirmed answer 1970年 9月 1日.
        assertEquals("1970年", wheel(dialog, 0).getSelectValue());
        assertEquals("3月", wheel(dialog, 1).getItems().get(0));
        assertTrue(callback.results.isEmpty());
        click(dialog, "确定");
        assertEquals(Arrays.asList("1970年", "9月", "1日"), callback.last());

        call("showDatePicker", param("startDate", "1970-03-01", "endDate", "2050-10-15", "selectDate", "1971-02-10"));
        dialog = (WheelPickerDialog) ShadowDialog.getLatestDialog();
        // Starting from 1971-02-10, rolling the year one row down reaches 1970.
        roll(wheel(dialog, 0), -1);
        // 1970 has no February: the month falls back to March, and the days follow it
        assertEquals(Arrays.asList("1970年", "3月", "10日"), dialog.getSelectValue());
        assertEquals(31, dialog.getItems(2).size());
    }

    @Test
    public void datePickerOpensNothingForBadDatesAndTwoWheelsForAMonth() {
        // A selected date after the end, an impossible start date and a bare year each open no
        // dialog. Because no dialog was shown earlier in this test, getLatestDialog is still null
        // afterwards.
        call("showDatePicker", param("startDate", "1970-01-01", "endDate", "2050-12-31", "selectDate", "2051-01-01"));
        call("showDatePicker", param("startDate", "2023-02-30", "endDate", "2050-12-31", "selectDate", "2024-01-01"));
        call("showDatePicker", param("startDate", "1970-01-01", "endDate", "2050-12-31", "selectDate", "1990"));
        assertNull(ShadowDialog.getLatestDialog());
        // A year-month selection opens two wheels and answers only the year and the month.
        WeexHost.Callback callback = call("showDatePicker",
                param("startDate", "1970-01-01", "endDate", "2050-12-31", "selectDate", "1990-05"));
        click(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(Arrays.asList("1990年", "5月"), callback.last());
    }

    @Test
    public void timePickerAnswersHourAndMinute() {
        // The platform TimePickerDialog is confirmed through its positive button instead of by
        // text. The answer is hour and minute joined by a colon without padding, so 9 and 5 give
        // "9:5".
        WeexHost.Callback callback = call("showTimePicker", param("hour", 9, "minute", 5));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        WeexHost.idle();
        assertEquals("9:5", callback.last());
    }

    @Test
    public void wheelComponentShowsItemsAndModuleMovesIt() {
        // The component is registered under the ref w1, and the module finds it by that ref.
        // currentPosition 2 selects the third item, 三.
        WXComponent component = WeexHost.component("ismart-wheel", "w1");
        WeexHost.prop(component, "items", Arrays.asList("一", "二", "三"));
        WeexHost.prop(component, "textSize", 20);
        WeexHost.prop(component, "dividerColor", "#00FF00");
        WeexHost.prop(component, "currentPosition", 2);
        LoopView view = (LoopView) component.getHostView();
        assertEquals("三", view.getSelectValue());
        // Looping wraps the position modulo the item count: 4 mod 3 = 1, which selects 二.
        WeexHost.call(WeexHost.module("ismart-wheel"), "setCurrentPosition", "w1", 4);
        // the wheel loops by default: position 4 of three items is the second
        assertEquals(1, view.getSelectedItem());
        assertEquals("二", view.getSelectValue());
        // Setting notLoop to false behaves the same as the default and still wraps 4 to 二.
        WeexHost.prop(component, "notLoop", false);
        WeexHost.call(WeexHost.module("ismart-wheel"), "setCurrentPosition", "w1", 4);
        assertEquals("二", view.getSelectValue());
        // notLoop true stops at the last item
        WeexHost.prop(component, "notLoop", true);
        // With notLoop set to true, position 4 is clamped to the last index, 2, which is 三.
        WeexHost.call(WeexHost.module("ismart-wheel"), "setCurrentPosition", "w1", 4);
        assertEquals("三", view.getSelectValue());
    }

    @Test
    public void alertClosesOnConfirm() {
        // The idle lets the alert appear before the test reads the newest dialog.
        mPage.showAlert("提示", "内容", 0);
        WeexHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptDialog && dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView(), "内容") != null);
        click(dialog, "确定");
        assertFalse(dialog.isShowing());
    }
}
