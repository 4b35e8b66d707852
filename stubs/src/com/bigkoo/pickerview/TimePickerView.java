// Stand-in for Android-PickerView 3.2.x (com.bigkoo.pickerview), which no registry serves:
// a dialog of year/month/day(/hour/minute/second) wheels, as setType chooses, starting at
// today; 确定 hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Dialog mDialog;
    private final WheelView[] mWheels = new WheelView[6];
    private final OnTimeSelectListener mListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = {true, true, true, true, true, true};
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        mListener = builder.mListener;
        Context context = builder.mContext;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(builder.mOutSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(context, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            mWheels[i] = new WheelView(context);
            mWheels[i].setAdapter(new NumberAdapter(i));
            mWheels[i].setCurrentItem(now.get(FIELDS[i]) - min(i));
            mWheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    mWheels[2].setAdapter(mWheels[2].getAdapter());
                }
            });
            mWheels[i].setVisibility(i < builder.mType.length && builder.mType[i] ? View.VISIBLE : View.GONE);
            wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        mDialog.setContentView(root);
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    private static int min(int type) {
        return type == 0 ? START_YEAR : type == 2 ? 1 : 0;
    }

    // The number on the wheel of this type at this row.
    private int value(int type) {
        return min(type) + mWheels[type].getCurrentItem();
    }

    private class NumberAdapter implements WheelAdapter<String> {
        private final int mType;

        NumberAdapter(int type) {
            mType = type;
        }

        @Override
        public int getItemsCount() {
            switch (mType) {
                case 0:
                    return END_YEAR - START_YEAR + 1;
                case 1:
                    return 12;
                case 2:
                    // days of the month picked on the other wheels
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(value(0), value(1), 1);
                    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                case 3:
                    return 24;
                default:
                    return 60;
            }
        }

        @Override
        public String getItem(int index) {
            // months are shown from 1
            return (min(mType) + index + (mType == 1 ? 1 : 0)) + LABELS[mType];
        }

        @Override
        public int indexOf(String o) {
            for (int i = 0; i < getItemsCount(); i++) {
                if (getItem(i).equals(o)) {
                    return i;
                }
            }
            return -1;
        }
    }

    private void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(value(0), value(1), value(2), value(3), value(4), value(5));
        if (mListener != null) {
            // The view argument is always null in this stub, unlike Android-PickerView, which
            // passes the view given to show(View).
            mListener.onTimeSelect(calendar.getTime(), null);
        }
        mDialog.dismiss();
    }

    public void show() {
        mDialog.show();
    }
}
