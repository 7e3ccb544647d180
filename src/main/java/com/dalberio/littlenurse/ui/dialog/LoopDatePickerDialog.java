/*
 * Builds a two- or three-column year/month(/day) wheel picker bounded by a start and end date,
 * shows it over the current Weex activity, and reports the confirmed selection. showDatePicker
 * checks the input map, turns the bounds into year, month and day label lists with getMonthList
 * and getDayList, and preselects the entries that match selectDate. While the user scrolls, the
 * dialog listener rebuilds the columns to the right of the scrolled one so that months and days
 * stay inside the bounds. Only the confirm press reaches DatePickerCallBack. Dates are
 * "yyyy-MM-dd" strings, and labels carry the suffixes 年, 月 and 日, which are stripped before
 * numeric use.
 */
package com.dalberio.littlenurse.ui.dialog;

import android.app.Activity;

import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoopDatePickerDialog{
    /**
     * @param stringMap
     *      只传年月: {
     *                  startDate:'1970-01-01',   //开始日期
     *                  endDate:'2050-12-31',     //结束日期
     *                  selectDate:'1990-05',    //当前选择日期
     *                  }
     *      同时传年月日：  {
     *                      startDate:'1970-01-01',   //开始日期
     *                      endDate:'2050-12-31',     //结束日期
     *                      selectDate:'1990-05-08',    //当前选择日期
     *                     }
     * @param callBack  当前日期选择结果，数据类型List<String>
     */
    public static void showDatePicker(Map<String, Object> stringMap, final DatePickerCallBack callBack) {
        // Any exception, such as a non-numeric date part, is swallowed, so bad input ends quietly
        // with no dialog.
        try {
            // All three keys must be present and both bounds must parse strictly as yyyy-MM-dd.
            // Otherwise no dialog appears and the callback is never invoked.
            if (stringMap.get("selectDate") == null || stringMap.get("startDate") == null || stringMap.get("endDate") == null
                    || !checkDateLegal(MapUtils.getString(stringMap, "startDate", "")) || !checkDateLegal(MapUtils.getString(stringMap, "endDate", ""))) {
                return;
            }

            String[] pickerDate = MapUtils.getString(stringMap, "selectDate", "").split("-");
            if (pickerDate.length < 2) {    //选择日期必须包含-分隔符
                return;
            }

            int pickerYearPosition = Integer.valueOf(pickerDate[0]);
            int pickerMonthPosition = Integer.valueOf(pickerDate[1]);
            // A year-month selection is checked as the first of that month, e.g. "1990-05" becomes
            // 1990-5-1.
            int pickerDayPosition = 1;
            if (pickerDate.length > 2) {
                pickerDayPosition = Integer.valueOf(pickerDate[2]);
            }

            // The int conversion drops leading zeros, and the lenient parse in dateToStamp accepts
            // that form. A selection outside the bounds shows nothing.
            if (!existDate(pickerYearPosition + "-" + pickerMonthPosition + "-" + pickerDayPosition, MapUtils.getString(stringMap, "startDate", ""), MapUtils.getString(stringMap, "endDate", ""))) {
                return;
            }

            final String[] startDate = MapUtils.getString(stringMap, "startDate", "").split("-");
            final String[] endDate = MapUtils.getString(stringMap, "endDate", "").split("-");

            int startYear = Integer.valueOf(startDate[0]);
            int endYear = Integer.valueOf(endDate[0]);

            List<Map<String, Object>> wheels = new ArrayList<>();
            List<String> yearList = new ArrayList<>();
            int pickerYearIndex = 0;
            // One label per year, both bounds included. For example, start 1970, end 2050 and
            // selection 1990 give 81 labels with index 20 preselected.
            for (int i = startYear; i < endYear + 1; i++) {
                yearList.add(i + "年");
                if (pickerYearPosition == i) {
                    pickerYearIndex = i - startYear;
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("array", yearList);
            map.put("pickerIndex", pickerYearIndex);
            wheels.add(map);

            map = new HashMap<>();
            // Months are limited by comparing the selected year with the bounds. For example, a
            // 1970-03-15 start makes 1970 offer 3月 to 12月.
            List<String> monthList = getMonthList(pickerYearPosition, startDate, endDate);
            // without a match the first entry is taken
            int pickerMonthIndex = 0;
            String pickerMonth = pickerMonthPosition + "月";
            for (int i = 0; i < monthList.size(); i++) {
                if (pickerMonth.equals(monthList.get(i))) {
                    pickerMonthIndex = i;
                }
            }
            map.put("array", monthList);
            map.put("pickerIndex", pickerMonthIndex);
            wheels.add(map);

            // The day column is added only when selectDate included a day, which fixes the dialog
            // at two or three columns.
            if (pickerDate.length > 2) {
                map = new HashMap<>();
                List<String> dayList = getDayList(pickerYearPosition, pickerMonthPosition, startDate, endDate);
                int pickerDayIndex = 0;
                String pickerDay = pickerDayPosition + "日";
                for (int i = 0; i < dayList.size(); i++) {
                    if (pickerDay.equals(dayList.get(i))) {
                        pickerDayIndex = i;
                    }
                }
                map.put("array", dayList);
                map.put("pickerIndex", pickerDayIndex);
                wheels.add(map);
            }

            // The dialog is attached to whatever activity the Weex manager reports as current.
            Activity current = WeexActivityManage.getInstance().getCurrentActivity();
            final WheelPickerDialog wheelPickerDialog = new WheelPickerDialog(current, wheels);
            wheelPickerDialog.setSelectLinstener(new WheelPickerDialog.SelectLinstener() {
                @Override
                public void onSelect(List<String> value, boolean roll, WheelPickerDialog wheelPickerDialog) {
                    // roll is false only for the confirm button. The callback then receives the
                    // labels with their suffixes, e.g. ["1990年", "5月", "8日"].
                    if (!roll) {
                        if (callBack != null) {
                            callBack.onPickerResults(value);
                        }
                    } else {
                        //滚动事件
                        List<String> newList;
                        String year = value.get(0).replace("年", "");
                        String month = value.get(1).replace("月", "");
                        List<String> oldList;
                        // After a year scroll the month list is rebuilt. When it changed, the
                        // previous month is kept if still offered, otherwise the first one is
                        // taken. The day column is then refreshed using the month actually shown.
                        if (wheelPickerDialog.getCurrentScrollColumn() == 0) {
                            newList = getMonthList(Integer.valueOf(year), startDate, endDate);
                            oldList = wheelPickerDialog.getItems(1);
                            if (!equalsList(newList, oldList)) {
                                int monthIndex = 0;
                                for (int i = 0; i < newList.size(); i++) {
                                    if ((month + "月").equals(newList.get(i))) {
                                        monthIndex = i;
                                    }
                                }
                                wheelPickerDialog.setItems(1, newList, monthIndex);
                                // month is reread from the new list so that the day list below is
                                // computed for the month now displayed, not the one the user had
                                // before.
                                month = newList.get(monthIndex).replace("月", "");
                            }
                            if (wheelPickerDialog.getColumnNumber() == 3) {
                                String day = value.get(2);
                                newList = getDayList(Integer.valueOf(year), Integer.valueOf(month), startDate, endDate);
                                oldList = wheelPickerDialog.getItems(2);
                                if (!equalsList(newList, oldList)) {
                                    int dayIndex = 0;
                                    for (int i = 0; i < newList.size(); i++) {
                                        // day still carries its 日 suffix, so it matches the list
                                        // labels directly. A day no longer offered falls back to
                                        // the first entry.
                                        if (day.equals(newList.get(i))) {
                                            dayIndex = i;
                                        }
                                    }
                                    wheelPickerDialog.setItems(2, newList, dayIndex);
                                }
                            }
                        } else if (wheelPickerDialog.getCurrentScrollColumn() == 1) {
                            if (wheelPickerDialog.getColumnNumber() == 3) {
                                String day = value.get(2);
                                newList = getDayList(Integer.valueOf(year), Integer.valueOf(month), startDate, endDate);
                                oldList = wheelPickerDialog.getItems(2);
                                if (!equalsList(newList, oldList)) {
                                    int dayIndex = 0;
                                    for (int i = 0; i < newList.size(); i++) {
                                        if (day.equals(newList.get(i))) {
                                            dayIndex = i;
                                        }
                                    }
                                    wheelPickerDialog.setItems(2, newList, dayIndex);
                                }
                            }
                        }
                    }
                }
            });
            wheelPickerDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Non-lenient parsing rejects impossible dates such as 2021-02-30 instead of rolling them into
     * March.
     */
    private static boolean checkDateLegal(String day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            sdf.parse(day);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将字符串转为时间戳
     */
    private static long dateToStamp(String s) {
        // Returns 0 when the string does not parse. The default lenient format accepts
        // single-digit parts such as 1990-5-1 and gives a time in the default time zone.
        long time = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = simpleDateFormat.parse(s);
            time = date.getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * 是否存在当前日期
     */
    private static boolean existDate(String date, String startDate, String endDate) {
        long dateLong = dateToStamp(date);
        long startDateLong = dateToStamp(startDate);
        long endDateLong = dateToStamp(endDate);
        // Both bounds are inclusive. Each string parses to midnight of its day, so the comparison
        // works per day.
        return dateLong >= startDateLong && dateLong <= endDateLong;
    }

    /**
     * 获取月份天数
     */
    public static int getDayOfMonth(int year, int month) {
        // Calendar months are zero-based, so setting MONTH to the 1-based month selects the
        // following month, and day 0 rolls back to the last day of the requested one. For example,
        // year 2024 with month 2 sets March, and day 0 is 29 February, giving 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static List<String> getMonthList(int pickerYear, String[] startDate, String[] endDate) {
        List<String> list = new ArrayList<>();
        int startYear = Integer.valueOf(startDate[0]);
        int endYear = Integer.valueOf(endDate[0]);
        int startMonth = Integer.valueOf(startDate[1]);
        int endMonth = Integer.valueOf(endDate[1]);

        // Years strictly between the bounds get all twelve months. The start year begins at the
        // start month, the end year stops at the end month, and a single-year range uses both
        // limits. A year outside the bounds yields an empty list.
        if (pickerYear > startYear && pickerYear < endYear) {
            for (int i = 1; i < 13; i++) {
                list.add(i + "月");
            }
        } else if (pickerYear == startYear && pickerYear < endYear) {
            for (int i = startMonth; i < 13; i++) {
                list.add(i + "月");
            }
        } else if (pickerYear == startYear && pickerYear == endYear) {
            for (int i = startMonth; i < endMonth + 1; i++) {
                list.add(i + "月");
            }
        } else if (pickerYear > startYear && pickerYear == endYear) {
            for (int i = 1; i < endMonth + 1; i++) {
                list.add(i + "月");
            }
        }
        return list;
    }

    private static List<String> getDayList(int pickerYear, int pickerMonth, String[] startDate, String[] endDate) {
        // Both bounds must have a day part. The checks run from most to least specific, so a range
        // within one month is handled by the first branch only.
        int startYear = Integer.valueOf(startDate[0]);
        int endYear = Integer.valueOf(endDate[0]);
        int startMonth = Integer.valueOf(startDate[1]);
        int endMonth = Integer.valueOf(endDate[1]);
        int startDay = Integer.valueOf(startDate[2]);
        int endDay = Integer.valueOf(endDate[2]);

        List<String> list = new ArrayList<>();
        if (pickerYear == startYear && pickerYear == endYear && pickerMonth == startMonth && pickerMonth == endMonth) {
            //起止月份都相等
            for (int i = startDay; i < endDay + 1; i++) {
                list.add(i + "日");
            }
        } else if (pickerYear == startYear && pickerMonth == startMonth) {
            //开始月份相等
            int dayCount = getDayOfMonth(pickerYear, pickerMonth);
            // dayCount comes from getDayOfMonth, so the start month runs from the start day to its
            // real last day. For example, a 1970-02-20 start gives 20日 to 28日.
            for (int i = startDay; i < dayCount + 1; i++) {
                list.add(i + "日");
            }
        } else if (pickerYear == endYear && pickerMonth == endMonth) {
            //结束月份相等
            for (int i = 1; i < endDay + 1; i++) {
                list.add(i + "日");
            }
        } else {
            int dayCount = getDayOfMonth(pickerYear, pickerMonth);
            for (int i = 1; i < dayCount + 1; i++) {
                list.add(i + "日");
            }
        }
        return list;
    }

    /**
     * 判断两个数组内容是否相同
     */
    private static boolean equalsList(List<String> a1, List<String> a2) {
        // The same reference, including both being null, counts as equal, but a single null never
        // does. This covers getItems returning null for a missing column.
        if (a1 == a2)
            return true;
        if (a1 == null || a2 == null)
            return false;

        int length = a1.size();
        if (a2.size() != length)
            return false;

        for (int i = 0; i < length; i++) {
            if (!a1.get(i).equals(a2.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Receives the confirmed labels in column order, two or three entries, with suffixes included.
     */
    public interface DatePickerCallBack {
        void onPickerResults(List<String> value);
    }
}
