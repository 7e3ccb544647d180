/*
 * Shows a bottom-anchored, full-width dialog holding up to three non-looping wheel columns plus
 * cancel and confirm buttons. Each column is built from a map holding an "array" of labels and a
 * "pickerIndex" to preselect. Each column is added as a child of layoutWheel, so the child index
 * equals the column number for every accessor. Every wheel scroll records its column and calls the
 * SelectLinstener with roll set to true, while the confirm button calls it with roll false and
 * then dismisses. Callers use getItems and setItems from inside the scroll callback to rebuild
 * dependent columns.
 */
package com.dalberio.littlenurse.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.base.utils.DisplayUtil;
import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.ui.widget.loopview.LoopView;
import com.dalberio.littlenurse.ui.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WheelPickerDialog extends Dialog implements View.OnClickListener {
    TextView tvWheelDialogLeft;
    TextView tvWheelDialogRight;
    LinearLayout layoutWheel;

    private List<Map<String,Object>> wheels = null;
    private SelectLinstener mSelectLinstener;
    /**
     * Holds the column of the most recent scroll and stays 0 until a wheel scrolls. It is set
     * before the listener runs, so onSelect can read it.
     */
    private int mCurrentScrollColumn = 0;

    public WheelPickerDialog(@NonNull Context context,List<Map<String,Object>> wheels) {
        super(context);
        // The layout must be set before initView, because findViewById looks up views in it.
        setContentView(R.layout.dialog_wheelpicker);
        this.wheels = wheels;

        getWindow().setGravity(Gravity.BOTTOM);//底部
        getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        // The width becomes the full screen width, and the height keeps the window's current
        // value.
        getWindow().setLayout(DisplayUtil.getScreenWidth(context), getWindow().getAttributes().height);
        getWindow().setBackgroundDrawable(null);

        initView();
    }

    private void initView() {
        try{
            tvWheelDialogLeft = (TextView) findViewById(R.id.tv_wheel_dialog_left);
            tvWheelDialogRight = (TextView) findViewById(R.id.tv_wheel_dialog_right);
            layoutWheel = (LinearLayout) findViewById(R.id.layout_wheel);

            tvWheelDialogLeft.setOnClickListener(this);
            tvWheelDialogRight.setOnClickListener(this);

            // Without wheels the buttons still work, but no column is added and layoutWheel is not
            // made visible.
            if(wheels == null || wheels.size() == 0){
                return;
            }

            layoutWheel.setVisibility(View.VISIBLE);
            // Maps beyond the third are ignored.
            int wheelCount = wheels.size()<=3?wheels.size():3;
            for(int i = 0; i< wheelCount; i++){
                // position is copied into a final local so that each listener remembers its own
                // column.
                final int position = i;
                Map<String,Object> map = wheels.get(i);
                LoopView loopView = new LoopView(getContext());
                loopView.setDividerColor(ContextCompat.getColor(getContext(), R.color.app_theme_color));
                loopView.setTextSize(18);
                loopView.setNotLoop();

                loopView.setItems(MapUtils.getListString(map, "array"));
                loopView.setCurrentPosition(MapUtils.getInt(map, "pickerIndex"));
                loopView.setListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        mCurrentScrollColumn = position;
                        if(mSelectLinstener != null){
                            mSelectLinstener.onSelect(getSelectValue(), true, WheelPickerDialog.this);
                        }
                    }
                });
                // A width of 0 with weight 1 gives every column an equal share of the row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutWheel.addView(loopView, lp);
            }
        }catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel dismisses without notifying the listener.
            case R.id.tv_wheel_dialog_left:     //左
                dismiss();
                break;
            case R.id.tv_wheel_dialog_right:     //右
                if(mSelectLinstener != null){
                    mSelectLinstener.onSelect(getSelectValue(), false, this);
                }
                dismiss();
                break;
        };
    };

    public int getCurrentPosition(int column){
        // Columns are checked against the child count. An out-of-range column yields 0 here, is
        // ignored by the setters, and gives null from getItems.
        if(column >= layoutWheel.getChildCount()){
            return 0;
        }

        LoopView loopView = (LoopView)layoutWheel.getChildAt(column);
        return loopView.getSelectedItem();
    }

    public void setCurrentPosition(int column, int position){
        if(column >= layoutWheel.getChildCount()){
            return;
        }

        LoopView loopView = (LoopView)layoutWheel.getChildAt(column);
        loopView.setCurrentPosition(position);
    }

    public List<String> getItems(int column){
        if(column >= layoutWheel.getChildCount()){
            return null;
        }

        LoopView loopView = (LoopView)layoutWheel.getChildAt(column);
        return loopView.getItems();
    }

    public void setItems(int column, List<String> items, int position){
        if(column >= layoutWheel.getChildCount()){
            return;
        }

        LoopView loopView = (LoopView)layoutWheel.getChildAt(column);
        // The items are replaced first so that the position applies to the new list.
        loopView.setItems(items);
        loopView.setCurrentPosition(position);
    }

    public int getColumnNumber(){
        return layoutWheel.getChildCount();
    }

    /**
     * Collects each column's current label, so the list size equals the column count.
     */
    public List<String> getSelectValue() {
        List<String> list = new ArrayList<>();
        for(int i=0; i<layoutWheel.getChildCount(); i++){
            LoopView loopView = (LoopView)layoutWheel.getChildAt(i);
            list.add(loopView.getSelectValue());
        }
        return list;
    }

    public void setSelectLinstener(SelectLinstener selectLinstener) {
        mSelectLinstener = selectLinstener;
    }

    public int getCurrentScrollColumn() {
        return mCurrentScrollColumn;
    }

    public interface SelectLinstener{
        void onSelect(List<String> value,boolean roll, WheelPickerDialog wheelPickerDialog);
    }
}
