/*
 * Exposes native dialogs to Weex script: a toast, a loading dialog, a wheel picker, a date picker
 * and a 24-hour time picker. Each entry reads its options from the passed map and finds its host
 * screen through WeexActivityManage, using either the last entry of the activity list or the
 * current activity. The loading dialog is the only shared state: showLoading stores it in
 * mLoadingDialog and hideLoading dismisses it, so the two must be paired on the same module
 * instance. Pickers report the user's choice through the JSCallback.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TimePicker;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.dalberio.base.ui.dialog.LoadingDialog;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.ui.dialog.LoopDatePickerDialog;
import com.dalberio.littlenurse.ui.dialog.WheelPickerDialog;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class WXModalModule extends WXModule {

    /**
     * Holds only the most recently shown loading dialog, and stays null until the first
     * showLoading.
     */
    private LoadingDialog mLoadingDialog = null;

    /**
     * 显示吐丝
     *
     * @param param
     */
    @JSMethod
    public void toast(Map<String, Object> param) {
        // Without a content value nothing happens at all, not even hiding the keyboard.
        if (param != null && param.get("content") != null) {
            Activity currentActivity = WeexActivityManage.getInstance().getCurrentActivity();
            // The soft keyboard is hidden on the current activity first, so it does not cover the
            // toast.
            if (KeyboardUtils.isSoftInputVisible(currentActivity)) {
                KeyboardUtils.hideSoftInput(currentActivity);
            }
            List<Activity> activitys = WeexActivityManage.getInstance().getActivitys();
            if (activitys != null && activitys.size() > 0) {
                // Concatenating with an empty string turns any value into text; for example the
                // number 3 becomes "3" rather than causing a cast failure.
                String content = "" + param.get("content");
                // The last tracked activity, taken as the top of the stack, supplies the context.
                Toast toast = Toast.makeText(activitys.get(activitys.size() - 1), content, Toast.LENGTH_SHORT);
                try {
                    // Offsets are used only when both are present. Each is parsed from its text,
                    // so "10" works, while "10.5" throws, the exception is swallowed and the toast
                    // keeps its default position.
                    if (param.get("xOffset") != null && param.get("yOffset") != null) {
                        int xOffset = Integer.valueOf(param.get("xOffset").toString());
                        int yOffset = Integer.valueOf(param.get("yOffset").toString());
                        // With both offsets given, the toast is centred and then moved by them;
                        // for example 0 and 200 place it 200 pixels below centre.
                        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
                    }
                } catch (Exception e) {
                }
                toast.show();
            }
        }
    }

    /**
     * 显示等待动画
     *
     * @param param
     */
    @JSMethod
    public void showLoading(Map<String, Object> param) {
        // A missing content or an empty activity list means no dialog is shown.
        if (param != null && param.get("content") != null) {
            List<Activity> activitys = WeexActivityManage.getInstance().getActivitys();
            if (activitys != null && activitys.size() > 0) {
                Activity activity = activitys.get(activitys.size() - 1);
                String content = "" + param.get("content");
                // A dialog still showing is dismissed before mLoadingDialog is replaced, since
                // hideLoading can only dismiss the most recent dialog.
                hideLoading();
                mLoadingDialog = new LoadingDialog(activity, content);
                // The color string goes through Color.parseColor, for example "#FF0000". An
                // unparsable value throws, the exception is ignored and the dialog keeps its own
                // theme.
                if (param.get("color") != null) {
                    String themeColor = param.get("color").toString();
                    try {
                        mLoadingDialog.setThemeColor(Color.parseColor(themeColor));
                    } catch (Exception e) {
                    }
                }
                mLoadingDialog.showDialog();
            }
        }
    }

    /**
     * 隐藏等待动画
     *
     */
    @JSMethod
    public void hideLoading(){
        try{
            // Does nothing when no dialog exists or it is already hidden. Any exception from
            // dismiss is ignored, so script may call this at any time.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
        }catch (Exception e){

        }
    }

    /**
     * 滑动弹窗
     * @param param
     * @param callback
     */
    @JSMethod
    public void showWheelPicker(Map<String, Object> param, final JSCallback callback) {
        // The wheel value must be a List; any other type, a missing key or a null map yields
        // lackParams.
        if (param != null && param.get("wheel") instanceof List) {
            // The cast is unchecked, so the element types are not verified here.
            List<Map<String, Object>> list = (List<Map<String, Object>>) param.get("wheel");
            if (list.size() == 0) {
                callback.invoke(WXResultsUtils.lackParams());
            } else {
                Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
                WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(activity, list);
                wheelPickerDialog.setSelectLinstener(new WheelPickerDialog.SelectLinstener() {
                    @Override
                    public void onSelect(List<String> value, boolean roll, WheelPickerDialog wheelPickerDialog) {
                        // Selections reported with roll true are skipped. Only a final selection
                        // reaches the callback, through invoke, which Weex treats as a one-shot
                        // reply.
                        if (!roll) {
                            callback.invoke(value);
                        }
                    }
                });
                wheelPickerDialog.show();
            }
        } else {
            callback.invoke(WXResultsUtils.lackParams());
        }
    }
    /**
     * Lets native Java code receive a wheel selection without a JSCallback.
     */
    public interface WheelLintener{
        public void onSelectCallBack(List<String> value);
    }
    /**
     * Shows the same dialog as showWheelPicker but is not exposed to script. Invalid or empty
     * input simply shows nothing and gives no reply, and a null listener is allowed.
     */
    public void showWheelPickerJsBridge(Map<String, Object> param, final WheelLintener callback) {
        if (param != null && param.get("wheel") instanceof List) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) param.get("wheel");
            if (list.size() != 0) {
                Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
                WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(activity, list);
                wheelPickerDialog.setSelectLinstener(new WheelPickerDialog.SelectLinstener() {
                    @Override
                    public void onSelect(List<String> value, boolean roll, WheelPickerDialog wheelPickerDialog) {
                        if (!roll) {
                            if(callback!=null) {
                                callback.onSelectCallBack(value);
                            }
                        }
                    }
                });
                wheelPickerDialog.show();
            }
        }
    }

    /**
     * 滑动日期
     * @param param
     * @param callback
     */
    @JSMethod
    public void showDatePicker(Map<String, Object> param, final JSCallback callback) {
        // All option parsing is left to LoopDatePickerDialog, and the picked values are passed
        // back unchanged as a list.
        LoopDatePickerDialog.showDatePicker(param, new LoopDatePickerDialog.DatePickerCallBack() {
            @Override
            public void onPickerResults(List<String> l) {
                callback.invoke(l);
            }
        });
    }

    @JSMethod
    public void showTimePicker(Map<String, Object> param, final JSCallback callback) {
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        // With no current activity no picker is shown and the callback is never called.
        if (activity != null) {
            // The picker starts at the current hour and minute unless the map overrides them.
            Calendar time = Calendar.getInstance();
            int hour = time.get(Calendar.HOUR_OF_DAY);
            int minute = time.get(Calendar.MINUTE);
            if (param != null) {
                // Only Integer values override the defaults; a string such as "9" or a Double is
                // ignored.
                if (param.get("hour") != null && param.get("hour") instanceof Integer){
                    hour = Integer.valueOf(param.get("hour").toString());
                }
                if (param.get("minute") != null && param.get("minute") instanceof Integer){
                    minute = Integer.valueOf(param.get("minute").toString());
                }
            }
            // The final true argument sets 24-hour mode, so hours run from 0 to 23.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The reply is the hour and minute joined by a colon with no zero padding; for
                    // example 9:05 is sent as "9:5".
                    callback.invoke(hourOfDay + ":" + minute);
                }
            }, hour, minute, true);
            timePickerDialog.show();
        }
    }
}
