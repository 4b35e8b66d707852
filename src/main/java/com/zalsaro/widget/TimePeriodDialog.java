/*
 * Builds a dialog with four wheels for choosing a start and an end time of day: hour wheels offer
 * 00 to 23 and minute wheels 00 to 59. The Builder inflates the layout, attaches the adapters and
 * wires the confirm button. On confirm the button reads the wheel positions, hands them to the
 * Callback and closes the dialog. Call create and then show the returned dialog.
 */
package com.zalsaro.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.zalsaro.R;
import com.zalsaro.util.Utils;

import java.util.Locale;

/**
 * the dialog use to select time period
 */

public class TimePeriodDialog extends Dialog {

    public TimePeriodDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String title;
        private int startHour = 12;
        private int startMinute = 30;
        private int endHour = 12;
        private int endMinute = 30;
        /**
         * May be null, in which case confirm only dismisses the dialog.
         */
        private Callback callback;

        public Builder(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Dialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.time_period_selector, null, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            if (!TextUtils.isEmpty(title)){
                tvTitle.setText(title);
            }

            final WheelView startHourWv = (WheelView) view.findViewById(R.id.start_hour);
            final WheelView startMinuteWv = (WheelView) view.findViewById(R.id.start_minutes);
            final WheelView endHourHw = (WheelView) view.findViewById(R.id.end_hour);
            final WheelView endMinuteWv = (WheelView) view.findViewById(R.id.end_minutes);

            // Holds no state, so one instance serves both the start and end hour wheels. Each
            // position shows its own number, so getItem(7) is "07", and indexOf passes a label to
            // Utils.parseIntSafe to get the position back.
            WheelAdapter hourAdapter = new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return 24;
                }

                @Override
                public int indexOf(Object o) {
                    return Utils.parseIntSafe(o);
                }

                @Override
                public Object getItem(int i) {
                    return String.format(Locale.CHINA, "%02d", i);
                }
            };
            // Same scheme as the hour adapter with 60 positions, so minute 5 is shown as "05".
            WheelAdapter minuteAdapter = new WheelAdapter() {
                @Override
                public int getItemsCount() {
                    return 60;
                }

                @Override
                public int indexOf(Object o) {
                    return Utils.parseIntSafe(o);
                }

                @Override
                public Object getItem(int i) {
                    return String.format(Locale.CHINA, "%02d", i);
                }
            };

            startHourWv.setAdapter(hourAdapter);
            startMinuteWv.setAdapter(minuteAdapter);
            endHourHw.setAdapter(hourAdapter);
            endMinuteWv.setAdapter(minuteAdapter);

            // Created before the confirm listener so that the listener can dismiss this instance.
            final TimePeriodDialog dialog = new TimePeriodDialog(context, R.style.DialogNoTitle);

            TextView tvConfirm = (TextView) view.findViewById(R.id.bt_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wheel positions are the chosen values because each position shows its own
                    // number. The start and end wheels are independent, so the callback can
                    // receive an end earlier than the start, such as 22:00 to 06:00.
                    startHour = startHourWv.getCurrentItem();
                    startMinute = startMinuteWv.getCurrentItem();
                    endHour = endHourHw.getCurrentItem();
                    endMinute = endMinuteWv.getCurrentItem();

                    if (callback != null){
                        callback.onTimeSelected(startHour, startMinute, endHour, endMinute);
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
            return dialog;
        }
    }

    public interface Callback {
        void onTimeSelected(int startHour, int startMinute, int endHour, int endMinute);
    }
}
