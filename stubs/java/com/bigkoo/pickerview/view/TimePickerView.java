// Stand-in for Android-PickerView (com.bigkoo.pickerview): TimePickerView, a panel with cancel, title
// and submit over one wheel per date field shown, kept within the given range, that hands the chosen
// date to OnTimeSelectListener on submit. The wheels are the platform NumberPicker.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Always opens a platform Dialog, pinned to the bottom at full width, or centred at its content's
 * width when isDialog is set. The library opens a dialog only with isDialog; otherwise it adds its
 * panel to the activity's decor view. So the stub's bottom panel is a separate window where the
 * library's is not.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] NATURAL_MAX = {0, 12, 31, 23, 59, 59};
    private static final int[] NATURAL_MIN = {0, 1, 1, 0, 0, 0};

    private final TimePickerBuilder options;
    private final int[] start, end, value = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar from = options.startDate, to = options.endDate;
        if (from == null) {
            from = Calendar.getInstance();
            from.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (to == null) {
            to = Calendar.getInstance();
            to.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        start = fields(from);
        end = fields(to);
        int[] date = fields(options.date != null ? options.date : Calendar.getInstance());
        System.arraycopy(date, 0, value, 0, 6);
    }

    private static int[] fields(Calendar c) {
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) f[i] = c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
        return f;
    }

    public void show() {
        if (dialog == null) dialog = create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private Dialog create() {
        Context context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, options.cancelText != null ? options.cancelText : context.getString(android.R.string.cancel), options.cancelColor, pad);
        TextView title = barText(context, options.titleText, options.titleColor, pad);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, options.submitText != null ? options.submitText : context.getString(android.R.string.ok), options.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final int field = i;
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                value[field] = newVal;
                refresh();
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (options.centerLabel && !label(i).isEmpty()) {
                TextView label = new TextView(context);
                label.setText(label(i));
                wheels.addView(label);
            }
        }
        root.addView(wheels);
        refresh();

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(options.dialog ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        cancel.setOnClickListener(v -> {
            d.dismiss();
            if (options.cancelListener != null) options.cancelListener.onClick(v);
        });
        submit.setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(value[0], value[1] - 1, value[2], value[3], value[4], value[5]);
            d.dismiss();
            if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
        });
        return d;
    }

    private static TextView barText(Context context, String text, Integer color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(pad, pad, pad, pad);
        if (color != null) view.setTextColor(color);
        return view;
    }

    private String label(int i) {
        String label = options.labels != null && i < options.labels.length ? options.labels[i] : null;
        return label == null ? "" : label;
    }

    /** Keeps every field within the range, given the fields above it, and updates the wheels. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int lo = i == 0 ? start[0] : NATURAL_MIN[i];
            int hi = i == 0 ? end[0] : NATURAL_MAX[i];
            if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(value[0], value[1] - 1, 1);
                hi = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            if (atStart) lo = Math.max(lo, start[i]);
            if (atEnd) hi = Math.min(hi, end[i]);
            if (hi < lo) hi = lo;
            value[i] = Math.min(Math.max(value[i], lo), hi);
            atStart &= value[i] == start[i];
            atEnd &= value[i] == end[i];
            NumberPicker picker = pickers[i];
            if (picker == null) continue;
            String[] shown = new String[hi - lo + 1];
            String suffix = options.centerLabel ? "" : label(i);
            for (int v = lo; v <= hi; v++) shown[v - lo] = (i == 0 ? String.valueOf(v) : String.format("%02d", v)) + suffix;
            picker.setDisplayedValues(null);
            picker.setMinValue(lo);
            picker.setMaxValue(hi);
            picker.setDisplayedValues(shown);
            picker.setValue(value[i]);
            picker.setWrapSelectorWheel(options.cyclic);
        }
    }
}
