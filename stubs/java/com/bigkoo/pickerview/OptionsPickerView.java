// Stand-in for Android-PickerView 2.x com.bigkoo.pickerview.OptionsPickerView (own code, only what this app uses).
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bottom dialog: title, 取消 / 确定 and two linked wheels (NumberPicker, tags "options1" and
 * "options2"); the second wheel shows options2.get(first wheel's choice). 确定 calls
 * onOptionsSelect(o1, o2, 0) and dismisses.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private ArrayList<T> options1 = new ArrayList<T>();
    private ArrayList<ArrayList<T>> options2;
    private boolean cyclic2;
    private OnOptionsSelectListener listener;

    /**
     * The picker is a Dialog holding two platform NumberPickers, where the library draws its own
     * WheelView wheels over the activity's content instead of a Dialog.
     */
    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("cancel");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setTag("confirm");
        confirm.setTextColor(0xFFFD8725);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        picker1 = new NumberPicker(context);
        picker1.setTag("options1");
        picker1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker2 = new NumberPicker(context);
        picker2.setTag("options2");
        picker2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(picker2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With no third wheel the third index is always 0, whereas the library reports
                    // its third wheel's position.
                    listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), 0);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, final boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        fill(picker1, options1);
        fillSecond();
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillSecond();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * cyclic3 is ignored, as this stub has no third wheel; the library applies it to its third
     * wheel.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        picker1.setWrapSelectorWheel(cyclic1);
        this.cyclic2 = cyclic2;
        picker2.setWrapSelectorWheel(cyclic2);
    }

    /**
     * option3 is ignored, as this stub has no third wheel to select in.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        picker1.setValue(option1);
        fillSecond();
        picker2.setValue(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /** Shows in the second wheel the list belonging to the first wheel's choice. */
    private void fillSecond() {
        int index = picker1.getValue();
        fill(picker2, options2 != null && index < options2.size() ? options2.get(index) : new ArrayList<T>());
        picker2.setWrapSelectorWheel(cyclic2);
    }

    private static <E> void fill(NumberPicker picker, ArrayList<E> items) {
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }
}
