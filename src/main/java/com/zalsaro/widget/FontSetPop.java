/*
 * Builds a popup panel for reading settings: a day/night theme choice, an expand option and a text
 * size level on a CustomSeekBar. Theme and size take effect only when the confirm button is
 * pressed; the expand check box is saved as soon as it is toggled. Confirming always saves the
 * size level, and if the chosen theme differs from the current one it saves the theme, opens
 * QuestionAnimActivity and recreates the host Activity after 500 ms. Every dismissal, from the
 * outside area or from confirm, posts a CommenEvent with code 8 on the default EventBus.
 */
package com.zalsaro.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.activity.question.QuestionAnimActivity;
import com.zalsaro.event.CommenEvent;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.util.PrefHelper;

import org.greenrobot.eventbus.EventBus;

public class FontSetPop extends BasePop implements CustomSeekBar.ResponseOnTouch{

    /**
     * Five text sizes from 24 to 40 in steps of 4.
     */
    public final static int []fontSizes={24,28,32,36,40};

    public FontSetPop(Activity activity) {
        super(activity);
    }

    @Override
    public Animation initShowAnim() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Left empty, so moving the seek bar saves nothing; the level is read from the bar only on
     * confirm.
     */
    @Override
    public void onProgressChanged(int current) {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Posted after the popup has closed, on every dismissal, including the one made by
        // confirm.
        EventBus.getDefault().post(new CommenEvent<>(8));
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_word_set_layout, null);
        TextView word_mode_set = (TextView) view.findViewById(R.id.tv_word_mode_set);
        TextView word_expand_set = (TextView) view.findViewById(R.id.tv_word_expand_set);
        TextView sure_mode_set = (TextView) view.findViewById(R.id.tv_sure_mode_set);
        TextView out_side_pop = (TextView) view.findViewById(R.id.tv_outside_pop);
        TextView minus_font_size = (TextView) view.findViewById(R.id.tv_minus_font_size);
        TextView plus_font_size = (TextView) view.findViewById(R.id.tv_plus_font_size);
        ImageView check = (ImageView) view.findViewById(R.id.iv_pop_set_check);
        final CustomSeekBar seekBar = (CustomSeekBar) view.findViewById(R.id.seek_word_size_set);

        // The current theme is read once; the confirm handler compares the final selection against
        // this value.
        final boolean nightMode= ThemePref.isNightMode(activity);
        if (nightMode) {
            // The three colors are passed to the seek bar as an array; night mode uses two lighter
            // shades and one brighter accent, day mode darker ones.
            seekBar.setColors(new int[] {activity.getResources().getColor(R.color.color_7fdffe), activity.getResources().getColor(R.color.color_7fdffe), activity.getResources().getColor(R.color.color_05c0fd)});
            minus_font_size.setTextColor(activity.getResources().getColor(R.color.color_7fdffe));
            plus_font_size.setTextColor(activity.getResources().getColor(R.color.color_7fdffe));
        } else {
            seekBar.setColors(new int[] {activity.getResources().getColor(R.color.color_525d63), activity.getResources().getColor(R.color.color_525d63), activity.getResources().getColor(R.color.color_405a7e)});
            minus_font_size.setTextColor(activity.getResources().getColor(R.color.color_525d63));
            plus_font_size.setTextColor(activity.getResources().getColor(R.color.color_525d63));
        }

        // The two theme buttons act as a pair: word_mode_set stands for night and word_expand_set
        // for day, and each click selects one and clears the other.
        word_mode_set.setSelected(nightMode);
        word_expand_set.setSelected(!nightMode);
        word_mode_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                word_expand_set.setSelected(false);
                word_mode_set.setSelected(true);
            }
        });
        word_expand_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                word_mode_set.setSelected(false);
                word_expand_set.setSelected(true);
            }
        });
        out_side_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSetPop.this.dismiss();
            }
        });
        sure_mode_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size level is saved before the theme check, so it persists even when the
                // theme stays the same.
                PrefHelper.putInt("key_word_text_level_index",seekBar.getCurrentIndex());
                dismiss();
                // 主题未改变时不需要重建界面
                if ((nightMode&&word_mode_set.isSelected())||(!nightMode&&word_expand_set.isSelected())) {
                    return;
                }
                // Saves 1 when the day button is chosen and 0 for the night button, and stores
                // whether night was chosen under night_or_day.
                ThemePref.saveTheme(activity,word_expand_set.isSelected()?1:0);
                PrefHelper.putBoolean("night_or_day",word_mode_set.isSelected());
                Intent intent = new Intent(activity, QuestionAnimActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                // The host Activity is recreated 500 ms after QuestionAnimActivity starts, so the
                // rebuild happens behind the new screen under the new theme.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                }, 500);
            }
        });
        // Reads the saved expand flag, passing false as the default argument; each toggle writes
        // the new state at once.
        check.setSelected(PrefHelper.getBoolean2("expand_status", false));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setSelected(!check.isSelected());
                PrefHelper.putBoolean("expand_status", check.isSelected());
            }
        });

        seekBar.setResponseOnTouch(this);
        // Restores the saved size level, passing 1 as the default argument for the index.
        seekBar.setProgress(PrefHelper.getInt3("key_word_text_level_index",1));
        minus_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus and plus labels only step the bar; the new level is saved later by
                // confirm.
                seekBar.decrease();
            }
        });
        plus_font_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBar.increase();
            }
        });

        return view;
    }
}
