/*
 * Builds its whole layout in code, with no layout file: a vertical column of a title and a
 * horizontal row of round-cornerless swatches, one per entry of COLORS. Each swatch carries its
 * colour in its click handler, so the listener only ever receives one of those eight values.
 */
package com.zalsaro.widget.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.util.Utils;

/**
 * Pen colour picker: a row of colour swatches, the current colour outlined. A tap reports the
 * colour and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    /**
     * Array order is the left-to-right order of the swatches; a colour is outlined only when it
     * equals currentColor exactly, alpha included.
     */
    private static final int[] COLORS = {Color.RED, 0xffff9800, Color.YELLOW, Color.GREEN, Color.BLUE,
            Color.MAGENTA, Color.BLACK, Color.WHITE};

    /**
     * Only the int overload is called here; the Drawable overload must still be implemented by
     * every listener.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onColorChanged(Drawable drawable);
    }

    public ColorPickerDialog(Context context, int currentColor, String title, final OnColorChangedListener listener) {
        super(context, R.style.DialogNoTitle);
        // Sizes are in dp turned to pixels; at a density of 2, padding is 32 px, each swatch 64
        // px, and the margins below come to 8 px at the sides and 16 px on top.
        int padding = Utils.dpToPx(context, 16);
        int size = Utils.dpToPx(context, 32);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        LinearLayout swatches = new LinearLayout(context);
        for (final int color : COLORS) {
            View swatch = new View(context);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // A 3 dp grey stroke marks the current colour, 1 dp the others; with no match all
            // swatches get the thin one.
            drawable.setStroke(Utils.dpToPx(context, color == currentColor ? 3 : 1), Color.GRAY);
            swatch.setBackground(drawable);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is already closing even if the listener
                    // throws or opens another window.
                    dismiss();
                    listener.onColorChanged(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each swatch takes 32 dp plus 4 dp on either side, so the row of eight needs 320 dp
            // plus 32 dp of root padding.
            params.setMargins(padding / 4, padding / 2, padding / 4, 0);
            swatches.addView(swatch, params);
        }
        root.addView(swatches);
        setContentView(root);
    }
}
