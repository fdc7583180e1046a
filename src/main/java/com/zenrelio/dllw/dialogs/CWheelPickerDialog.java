/*
 * Shows a bottom panel with up to four wheel pickers and lets the user pick a text item, a bounded
 * integer or decimal split into one wheel per digit, a date, or a time of day. The range setters
 * fix the picker type and wheel count, fill the min, max and current arrays, set the first wheel
 * with setupPicker, and then run the matching adjust method so each later wheel is narrowed to the
 * range. The text setters only fill wheels and add no cascade. onValueChange repeats the cascade
 * whenever the user moves a wheel, keeping currentValues in step with the wheels. Finish builds a
 * string with getResult and hands it, with the raw per-wheel values, to the
 * DialogWheelClickListener. Dismissal first slides the panel out and closes the window only when
 * that animation ends, coordinated through the closing flag.
 */
package com.zenrelio.dllw.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogWheelClickListener;
import com.zenrelio.dllw.widgets.WheelPickerView;
import com.zenrelio.dllw.widgets.widgetlistener.WheelPickerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its own two buttons and to every wheel; wheel callbacks identify the moved wheel by
 * the index that initViews assigns.
 */
public class CWheelPickerDialog extends Dialog implements View.OnClickListener,
        WheelPickerListener {
    /**
     * Chooses how onValueChange constrains the wheels and how getResult joins them; DATE_Y_M and
     * TIME_H_M use two wheels, DATE_Y_M_D and TIME_H_M_S three.
     */
    public enum PickerType {
        TEXT, INTEGER, DECIMAL, DATE_Y_M_D, DATE_Y_M, TIME_H_M_S, TIME_H_M
    }

    /**
     * Month numbers stored as strings, matched against "" + the month wheel value in adjustDate:
     * the first list gives 31 days, the second 30, and the only other month in 1..12, February,
     * gets 28 or 29.
     */
    final List<String> longMonths = Arrays.asList(new String[]{"1", "3", "5",
            "7", "8", "10", "12"});
    final List<String> shortMonths = Arrays.asList(new String[]{"4", "6", "9",
            "11"});
    /**
     * Per-wheel bounds and selection, with index 0 as the most significant wheel (year, hour or
     * leading digit); the four slots match the four wheels.
     */
    private int[] maxValues = new int[4];
    private int[] minValues = new int[4];
    private int[] currentValues = new int[4];
    private LinearLayout panelLayout;
    private WheelPickerView[] pickers = new WheelPickerView[4];
    /**
     * Number of wheels in use, 1 to 4; setupPickers, adjustDigits and getResult walk only this
     * many.
     */
    private int pickerCount = 1;
    /**
     * Count of trailing wheels that hold fraction digits in DECIMAL mode; every other setter
     * resets it to 0.
     */
    private int decimalPlaces = 0;
    private Animation showAnimation;
    private PickerType pickerType = PickerType.TEXT;
    private TextView cancelButton, finishButton, titleView;
    private Context context;
    private DialogWheelClickListener clickListener;
    /**
     * Caller-chosen number passed back through OnValue, so one listener can tell several dialogs
     * apart.
     */
    private int tag = 0;
    /**
     * Set just before the real close so the overridden dismiss() passes through to Dialog.dismiss
     * instead of starting the hide animation again; show() clears it.
     */
    private boolean closing;
    private Animation hideAnimation;
    /**
     * Completes a dismissal that animateDismiss started: once the panel has slid out it sets
     * closing and calls dismiss again, which now closes the window. Without the flag this second
     * call would restart the animation.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setClosing(true);
            CWheelPickerDialog.this.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Views are inflated here rather than in onCreate, so the setters can fill the wheels before
     * show() is called.
     */
    public CWheelPickerDialog(Context context, DialogWheelClickListener listener) {
        super(context, R.style.dialog3);
        this.context = context;
        clickListener = listener;
        initViews();
    }

    /**
     * Keeps hour:minute:second within minValues..maxValues after a wheel moves. Only hour and
     * minute changes cascade; a second change just stores the value. On a boundary hour the minute
     * wheel is narrowed to that bound, and the second wheel too when the minute also sits on it;
     * otherwise a wheel goes back to 0..59. For 08:30:00–17:45:10, picking hour 17 with minute 50
     * gives a minute range of 0..45, clamps the minute to 45, then gives a second range of 0..10.
     */
    private void adjustTime(int changedPickerIndex, int oldVal, int newVal) {
        currentValues[changedPickerIndex] = newVal;
        if (changedPickerIndex < 2) {
            boolean maxHourReached = false;
            boolean minHourReached = false;
            if (currentValues[0] == maxValues[0]) {
                // When the range starts and ends in the same hour, both minute bounds apply at
                // once.
                int minMinute = currentValues[0] == minValues[0] ? minValues[1] : 0;
                if (currentValues[1] > maxValues[1])
                    currentValues[1] = maxValues[1];
                if (currentValues[1] < minMinute)
                    currentValues[1] = minMinute;
                maxHourReached = true;
                minHourReached = currentValues[0] == minValues[0];
                setupPickerAnimated(1, minMinute, maxValues[1], currentValues[1]);
            } else if (currentValues[0] == minValues[0]) {
                if (currentValues[1] < minValues[1])
                    currentValues[1] = minValues[1];
                minHourReached = true;
                setupPickerAnimated(1, minValues[1], 59, currentValues[1]);
            } else {
                // The full range is restored only when an earlier boundary narrowed it, which
                // avoids refilling the wheel on every move.
                if (pickers[1].getMinValue() != 0 || pickers[1].getMaxValue() != 59)
                    setupPickerAnimated(1, 0, 59, currentValues[1]);
            }

            // The flags record which hour bound was hit; the second wheel is narrowed only when
            // the minute sits on that same bound.
            if (currentValues[1] == maxValues[1] && maxHourReached) {
                int minSecond = currentValues[1] == minValues[1] && minHourReached ? minValues[2] : 0;
                if (currentValues[2] > maxValues[2])
                    currentValues[2] = maxValues[2];
                if (currentValues[2] < minSecond)
                    currentValues[2] = minSecond;
                setupPickerAnimated(2, minSecond, maxValues[2], currentValues[2]);
            } else if (currentValues[1] == minValues[1] && minHourReached) {
                if (currentValues[2] < minValues[2])
                    currentValues[2] = minValues[2];
                setupPickerAnimated(2, minValues[2], 59, currentValues[2]);
            } else {
                if (pickers[2].getMinValue() != 0 || pickers[2].getMaxValue() != 59)
                    setupPickerAnimated(2, 0, 59, currentValues[2]);
            }
        }
    }

    /**
     * Applies the adjustTime cascade to year, month and day, with the day wheel's top taken from
     * the month length. isRunYear follows the Gregorian rule: 2024 and 2000 are leap years, 1900
     * and 2023 are not.
     */
    private void adjustDate(int changedPickerIndex, int oldVal, int newVal) {
        currentValues[changedPickerIndex] = newVal;

        boolean isRunYear = false;
        int maxDay;
        if (currentValues[0] % 4 == 0 && currentValues[0] % 100 != 0 || currentValues[0] % 400 == 0)
            isRunYear = true;

        if (changedPickerIndex < 2) {
            boolean maxDateReached = false;
            boolean minDateReached = false;
            if (currentValues[0] == maxValues[0]) {
                int minMonth = currentValues[0] == minValues[0] ? minValues[1] : 1;
                if (currentValues[1] > maxValues[1])
                    currentValues[1] = maxValues[1];
                if (currentValues[1] < minMonth)
                    currentValues[1] = minMonth;
                maxDateReached = true;
                minDateReached = currentValues[0] == minValues[0];
                setupPickerAnimated(1, minMonth, maxValues[1], currentValues[1]);
            } else if (currentValues[0] == minValues[0]) {
                if (currentValues[1] < minValues[1])
                    currentValues[1] = minValues[1];
                minDateReached = true;
                setupPickerAnimated(1, minValues[1], 12, currentValues[1]);
            } else {
                if (pickers[1].getMinValue() != 1 || pickers[1].getMaxValue() != 12)
                    setupPickerAnimated(1, 1, 12, currentValues[1]);
            }
            // The length is read from the month wheel after it may have been re-ranged above, so a
            // clamped month is used. Moving from January 31 to February 2023 gives maxDay 28, and
            // the last branch clamps the day to 28; in 2024 it becomes 29.
            if (longMonths.contains("" + pickers[1].getValue()))
                maxDay = 31;
            else if (shortMonths.contains("" + pickers[1].getValue()))
                maxDay = 30;
            else
                maxDay = isRunYear ? 29 : 28;

            // On the final year and month, the end date's own day is the cap, which can be below
            // maxDay.
            if (currentValues[1] == maxValues[1] && maxDateReached) {
                int minDay = currentValues[1] == minValues[1] && minDateReached ? minValues[2] : 1;
                if (currentValues[2] > maxValues[2])
                    currentValues[2] = maxValues[2];
                if (currentValues[2] < minDay)
                    currentValues[2] = minDay;
                setupPickerAnimated(2, minDay, maxValues[2], currentValues[2]);
            } else if (currentValues[1] == minValues[1] && minDateReached) {
                if (currentValues[2] > maxDay)
                    currentValues[2] = maxDay;
                if (currentValues[2] < minValues[2])
                    currentValues[2] = minValues[2];
                setupPickerAnimated(2, minValues[2], maxDay, currentValues[2]);
            } else {
                // The day is clamped only when the range changes; if the wheel already spans
                // 1..maxDay, the stored day is already inside it.
                if (pickers[2].getMinValue() != 1 || pickers[2].getMaxValue() != maxDay) {
                    if (currentValues[2] > maxDay)
                        currentValues[2] = maxDay;
                    setupPickerAnimated(2, 1, maxDay, currentValues[2]);
                }
            }
        }
    }

    /**
     * Writes the decimal digits of num into the first pickerCount slots, right-aligned and most
     * significant first, leaving leading slots 0. With pickerCount 3, 45 gives [0, 4, 5, 0] and 0
     * gives all zeros. num must have no more digits than pickerCount, or the index drops below 0.
     */
    private int[] splitDigits(int num) {
        int currentPicker = pickerCount;
        int numeral;
        int[] arr = new int[4];
        while (num > 0) {
            numeral = num % 10;
            num = (num - numeral) / 10;
            arr[currentPicker - 1] = numeral;
            currentPicker--;
        }
        return arr;
    }

    /**
     * On show the panel slides up from one panel height below into place; on dismiss it slides
     * back down. Each takes 300 ms.
     */
    private void createAnimations() {
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        showAnimation.setDuration(300);

        hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
        );
        hideAnimation.setDuration(300);

    }

    /**
     * Prepares the first pickerCount wheels for the current type: makes them visible, sets their
     * hint text and attaches this dialog as their listener. Wheels beyond pickerCount are not
     * touched here.
     */
    private void setupPickers() {
        String[] units = new String[0];
        if (pickerType == PickerType.DECIMAL) {
            // The dot hint goes on the last integer wheel: 3 wheels with 1 decimal place mark
            // wheel 1, matching the "." that getResult inserts before wheel 2.
            pickers[pickerCount - decimalPlaces - 1].setHintText("●");
        } else if (pickerType == PickerType.DATE_Y_M_D || pickerType == PickerType.DATE_Y_M) {
            // Wheel i gets unit label i from the string array; a wheel past the array's length
            // keeps its hint.
            units = context.getResources().getStringArray(R.array.date_unit);
        } else if (pickerType == PickerType.TIME_H_M_S || pickerType == PickerType.TIME_H_M) {
            units = context.getResources().getStringArray(R.array.time_unit);
        }
        for (int i = 0; i < pickerCount; i++) {
            pickers[i].setVisibility(View.VISIBLE);
            if (i < units.length) {
                pickers[i].setHintText(units[i]);
            }
            pickers[i].setWheelPickerListener(null);
            if (pickerCount > 0)
                pickers[i].setWheelPickerListener(this);
        }
    }

    /**
     * Treats the wheels as the digits of one number and keeps it inside minValues..maxValues.
     * beginningNumOfEqual counts the leading wheels that match max digit for digit, and
     * beginningNumOfEqual2 those that match min; the i == count checks end each run at the first
     * wheel that differs. A wheel after a max-matching run is capped at max's digit, one after a
     * min-matching run starts at min's digit, and any other spans 0..9.
     */
    private void adjustDigits(int changedPickerIndex, int oldVal, int newVal) {
        currentValues[changedPickerIndex] = newVal;

        if (changedPickerIndex < pickerCount - 1) {
            int beginningNumOfEqual = 0;
            int beginningNumOfEqual2 = 0;
            // For 120..345 on three wheels, setting wheel 0 to 3 matches max, so wheel 1 becomes
            // 0..4 and a 7 there is clamped to 4; that 4 also matches max, so wheel 2 becomes
            // 0..5. With wheel 0 at 1 instead, wheel 1 becomes 2..9.
            for (int i = 0; i < pickerCount - 1; i++) {
                if (currentValues[i] == maxValues[i] && i == beginningNumOfEqual) {
                    beginningNumOfEqual++;
                    int index = i + 1;
                    int low = 0;
                    // When the leading digits match both bounds, both apply: for 120..150 with
                    // wheel 0 at 1, wheel 1 gets 2..5.
                    if (currentValues[i] == minValues[i] && i == beginningNumOfEqual2) {
                        beginningNumOfEqual2++;
                        low = minValues[index];
                    }
                    if (currentValues[index] > maxValues[index])
                        currentValues[index] = maxValues[index];
                    if (currentValues[index] < low)
                        currentValues[index] = low;
                    setupPickerAnimated(index, low, maxValues[index], currentValues[index]);
                } else if (currentValues[i] == minValues[i] && i == beginningNumOfEqual2) {
                    beginningNumOfEqual2++;
                    int index = i + 1;
                    if (currentValues[index] < minValues[index])
                        currentValues[index] = minValues[index];
                    setupPickerAnimated(index, minValues[index], 9, currentValues[index]);
                } else {
                    int index = i + 1;
                    if (pickers[index].getMinValue() != 0 || pickers[index].getMaxValue() != 9)
                        setupPickerAnimated(index, 0, 9, currentValues[index]);
                }
            }
        }
    }

    /**
     * Starts the hide animation on the panel and hides it. The window stays open until
     * hideAnimationListener's onAnimationEnd calls dismiss with closing set.
     */
    private boolean animateDismiss() {

        if (closing) {
            closing = false;
            return false;
        } else {
            hideAnimation.setAnimationListener(hideAnimationListener);
            panelLayout.clearAnimation();
            panelLayout.setAnimation(hideAnimation);
            panelLayout.setVisibility(View.GONE);
            return true;
        }

    }

    private void hidePanel() {
        panelLayout.clearAnimation();
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the wheel with labels min..max through refreshDisplayedValues, then sets its bounds.
     * defaultValue is applied only inside min..max; otherwise the wheel keeps its current value.
     * The range setters use this for the first wheel.
     */
    private void setupPicker(int picker, int min, int max, int defaultValue) {
        fillPicker(picker, min, max, false);
        pickers[picker].setMinValue(min);
        pickers[picker].setMaxValue(max);
        if (defaultValue <= max && defaultValue >= min)
            pickers[picker].setValue(defaultValue);
    }

    /**
     * Labels are unpadded decimal strings, so 0..59 gives "0" through "59". raw selects
     * setDisplayedValues(data, false) instead of refreshDisplayedValues.
     */
    private void fillPicker(int picker, int min, int max, boolean raw) {
        List<String> pickerDataRaw = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            pickerDataRaw.add("" + i);
        }
        String[] pickerData = pickerDataRaw.toArray(new String[pickerDataRaw.size()]);
        if (raw) {
            pickers[picker].setDisplayedValues(pickerData, false);
        } else {
            pickers[picker].refreshDisplayedValues(pickerData);
        }
    }

    /**
     * Works like setupPicker but fills through setDisplayedValues; every cascade in the adjust
     * methods uses this one.
     */
    private void setupPickerAnimated(int picker, int min, int max, int defaultValue) {
        fillPicker(picker, min, max, true);
        pickers[picker].setMinValue(min);
        pickers[picker].setMaxValue(max);
        if (defaultValue <= max && defaultValue >= min)
            pickers[picker].setValue(defaultValue);
    }

    /**
     * Wheel indices outside the wheels in use are ignored. defaultIndex is a position in items,
     * not a label.
     */
    private void setPickerTexts(int picker, String[] items, int defaultIndex) {
        if (picker >= pickerCount || picker < 0)
            return;
        pickers[picker].refreshDisplayedValues(items);
        pickers[picker].setValue(defaultIndex);
    }

    private void setClosing(boolean c) {
        closing = c;
    }

    public int getTag() {
        return tag;
    }

    /**
     * @return 反悔结果string
     */
    public String getResult() {
        // TEXT mode returns the content of wheel 0 alone.
        if (pickerType == PickerType.TEXT)
            return pickers[0].getContentByCurrValue();
        else if (pickerType == PickerType.INTEGER) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                result += pickers[i].getContentByCurrValue();
            }
            return result;
        } else if (pickerType == PickerType.DECIMAL) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                // The dot goes before the first fraction wheel: 3 wheels with 1 decimal place
                // showing 1, 2 and 5 give "12.5".
                if (pickerCount - i == decimalPlaces)
                    result += ("." + pickers[i].getContentByCurrValue());
                else
                    result += pickers[i].getContentByCurrValue();
            }
            return result;
        } else if (pickerType == PickerType.DATE_Y_M) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                // The first wheel's text starts the string and each later one is prefixed with
                // "-", so wheels showing 2024, 3 and 7 read "2024-3-7".
                if (result == "")
                    result = pickers[i].getContentByCurrValue();
                else
                    result += ("-" + pickers[i].getContentByCurrValue());
            }
            return result;
        } else if (pickerType == PickerType.DATE_Y_M_D) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                if (result == "")
                    result = pickers[i].getContentByCurrValue();
                else
                    result += ("-" + pickers[i].getContentByCurrValue());
            }
            return result;
        } else if (pickerType == PickerType.TIME_H_M) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                if (result == "")
                    result = pickers[i].getContentByCurrValue();
                else
                    result += (":" + pickers[i].getContentByCurrValue());
            }
            return result;
        } else if (pickerType == PickerType.TIME_H_M_S) {
            String result = "";
            for (int i = 0; i < pickerCount; i++) {
                if (result == "")
                    result = pickers[i].getContentByCurrValue();
                else
                    result += (":" + pickers[i].getContentByCurrValue());
            }
            return result;
        }
        return "";
    }

    /**
     * Called by the constructor. setIndex gives each wheel its position, so onValueChange can map
     * a callback to its slot in the value arrays; wrapping is off so a wheel stops at its bounds
     * instead of cycling past them. Touches outside the panel do not cancel the dialog.
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_picker, null);
        setContentView(view);
        panelLayout = view.findViewById(R.id.ll_panel);
        pickers[0] = view.findViewById(R.id.picker1);
        pickers[1] = view.findViewById(R.id.picker2);
        pickers[2] = view.findViewById(R.id.picker3);
        pickers[3] = view.findViewById(R.id.picker4);
        cancelButton = view.findViewById(R.id.tv_cancel);
        finishButton = view.findViewById(R.id.tv_finish);
        titleView = view.findViewById(R.id.tv_title);
        for (int i = 0; i < 4; i++) {
            pickers[i].setWrapSelectorWheel(false);
            pickers[i].setIndex(i);
            if (pickerCount > 0)
                pickers[i].setWheelPickerListener(this);
        }
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        createAnimations();
    }

    /**
     * The wheel count is the number of characters before the point in maxValue's string form plus
     * decimalPlaces: 99.9 with 1 place gives 2 + 1 = 3 wheels. The scaled default is clamped to
     * minT..maxT before splitting, and adjustDigits on wheel 0 then narrows the remaining wheels.
     */
    public void setDecimalRange(Float minValue, Float maxValue,
                                Float firstPickerDefaultValue, int decimalPlaces) {
        setPickerType(PickerType.DECIMAL);
        if (minValue >= maxValue)
            throw new IllegalArgumentException(
                    "minValue Must be less than maxValue");
        pickerCount = maxValue.toString().indexOf(".") + decimalPlaces;
        if (pickerCount > 4 || pickerCount < 1)
            throw new IllegalArgumentException("Number length between 1 and 4");
        this.decimalPlaces = decimalPlaces;
        setupPickers();
        // Scaled to an integer so each digit can map to a wheel. For example, 12.5 with 1 decimal
        // place becomes 125. The scaled value is rounded to the nearest integer.
        int minT = (int) Math.round(minValue.floatValue() * Math.pow(10,
                decimalPlaces));
        int maxT = (int) Math.round(maxValue.floatValue() * Math.pow(10,
                decimalPlaces));
        int temp = (int) Math.round(firstPickerDefaultValue.floatValue() * Math.pow(10,
                decimalPlaces));

        maxValues = splitDigits(maxT);
        minValues = splitDigits(minT);
        temp = temp > maxT ? maxT : temp;
        currentValues = splitDigits(temp < minT ? minT : temp);
        setupPicker(0, minValues[0], maxValues[0], currentValues[0]);
        adjustDigits(0, 0, currentValues[0]);

    }

    /**
     * Uses one wheel per digit of maxValue, so 345 gives three wheels and minValue 5 splits to [0,
     * 0, 5]. The default is clamped into the range before splitting, and the cascade from wheel 0
     * narrows the rest.
     */
    public void setIntegerRange(Integer minValue, Integer maxValue,
                                Integer firstPickerDefaultValue) {
        setPickerType(PickerType.INTEGER);
        if (minValue >= maxValue)
            throw new IllegalArgumentException(
                    "minValue Must be less than maxValue");
        pickerCount = maxValue.toString().length();
        if (pickerCount > 4 || pickerCount < 1)
            throw new IllegalArgumentException("Number length between 1 and 4");
        decimalPlaces = 0;
        setupPickers();
        maxValues = splitDigits(maxValue);
        minValues = splitDigits(minValue);
        int temp = firstPickerDefaultValue < minValue.intValue() ? minValue
                .intValue() : firstPickerDefaultValue;
        temp = temp > maxValue.intValue() ? maxValue.intValue() : temp;
        currentValues = splitDigits(temp);
        setupPicker(0, minValues[0], maxValues[0], currentValues[0]);
        adjustDigits(0, 0, currentValues[0]);

    }

    /**
     * Both buttons do nothing without a listener. dismiss() only starts the hide animation, so the
     * listener runs while the panel is still sliding out. OnValue receives the dialog's own
     * currentValues array, not a copy.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (clickListener != null) {
                    dismiss();
                    clickListener.OnCancel();
                }
                break;
            case R.id.tv_finish:
                if (clickListener != null) {
                    dismiss();
                    clickListener.OnValue(tag, pickerType, getResult(),
                            pickerCount, currentValues);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Routes a wheel move, identified by the index set in initViews, to the cascade for the
     * current type; in TEXT mode newVal is only recorded.
     */
    @Override
    public void onValueChange(WheelPickerView picker, int oldVal, int newVal) {
        int changedPickerIndex = picker.getIndex();
        if (pickerType == PickerType.INTEGER || pickerType == PickerType.DECIMAL)
            adjustDigits(changedPickerIndex, oldVal, newVal);
        else if (pickerType == PickerType.DATE_Y_M_D || pickerType == PickerType.DATE_Y_M)
            adjustDate(changedPickerIndex, oldVal, newVal);
        else if (pickerType == PickerType.TIME_H_M_S || pickerType == PickerType.TIME_H_M)
            adjustTime(changedPickerIndex, oldVal, newVal);
        else
            currentValues[changedPickerIndex] = newVal;
    }

    @Override
    public void onScrollStateChange(WheelPickerView view, int scrollState) {

    }

    @Override
    public void onValueChangeInScrolling(WheelPickerView picker, int oldVal,
                                         int newVal) {

    }

    @Override
    public void onValueChangeRelativeToRaw(WheelPickerView picker, int oldVal,
                                           int newVal, String[] displayedValues) {
    }

    /**
     * 设置文本列表
     */
    public void setTextItems(String[] list, int currentIndex) {
        setPickerType(PickerType.TEXT);
        pickerCount = 1;
        decimalPlaces = 0;
        setupPickers();
        setPickerTexts(0, list, currentIndex);
    }

    /**
     * Two independent wheels: onValueChange records each move with no cascade between them.
     */
    public void setTwoTextItems(String[] list1, String[] list2, int currentIndex1, int currentIndex2) {
        setPickerType(PickerType.TEXT);
        pickerCount = 2;
        decimalPlaces = 0;
        setupPickers();
        setPickerTexts(0, list1, currentIndex1);
        setPickerTexts(1, list2, currentIndex2);
    }

    /**
     * Resets closing, which onAnimationEnd left true after the previous dismissal; otherwise the
     * next dismiss would skip the animation.
     */
    @Override
    public void show() {
        super.show();
        setClosing(false);
        panelLayout.clearAnimation();
        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.setAnimation(showAnimation);
    }

    /**
     * A single numeric wheel in TEXT mode: it shows min..max, its moves are stored with no
     * cascade, and getResult returns its label.
     */
    public void setSingleRange(Integer minValue, Integer maxValue,
                               Integer firstPickerDefaultValue) {
        setPickerType(PickerType.TEXT);
        if (minValue >= maxValue)
            throw new IllegalArgumentException(
                    "minValue Must be less than maxValue");
        pickerCount = 1;
        decimalPlaces = 0;
        setupPickers();
        setupPicker(0, minValue, maxValue, firstPickerDefaultValue);
    }

    public void setPickerType(PickerType pickerType) {
        this.pickerType = pickerType;
    }

    /**
     * disableDay true selects DATE_Y_M_D with a day wheel; false selects DATE_Y_M with two wheels.
     * Calendar.MONTH is zero-based, hence the +1 so months match the 1..12 wheel labels. The start
     * and end days become the day bounds that adjustDate applies in the boundary months.
     */
    public void setDateRange(Calendar startDate, Calendar endDate,
                             Calendar defaultDate, boolean disableDay) {
        if (disableDay)
            setPickerType(PickerType.DATE_Y_M_D);
        else
            setPickerType(PickerType.DATE_Y_M);
        if (startDate.getTimeInMillis() > endDate.getTimeInMillis())
            throw new IllegalArgumentException(
                    "startDate Must be less than endDate");
        if (pickerType == PickerType.DATE_Y_M)
            pickerCount = 2;
        else if (pickerType == PickerType.DATE_Y_M_D)
            pickerCount = 3;
        decimalPlaces = 0;
        setupPickers();
        currentValues[0] = defaultDate.get(Calendar.YEAR);
        currentValues[1] = defaultDate.get(Calendar.MONTH) + 1;
        currentValues[2] = defaultDate.get(Calendar.DAY_OF_MONTH);
        minValues = new int[]{startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE), 0};
        maxValues = new int[]{endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE), 0};
        setupPicker(0, minValues[0], maxValues[0], currentValues[0]);
        adjustDate(0, 0, currentValues[0]);
    }

    /**
     * Runs the same steps as setDateRange, including the +1 on Calendar.MONTH.
     */
    public void setDateRangeMonthOneBased(Calendar startDate, Calendar endDate,
                                          Calendar defaultDate, boolean disableDay) {
        if (disableDay)
            setPickerType(PickerType.DATE_Y_M_D);
        else
            setPickerType(PickerType.DATE_Y_M);
        if (startDate.getTimeInMillis() > endDate.getTimeInMillis())
            throw new IllegalArgumentException(
                    "startDate Must be less than endDate");
        if (pickerType == PickerType.DATE_Y_M)
            pickerCount = 2;
        else if (pickerType == PickerType.DATE_Y_M_D)
            pickerCount = 3;
        decimalPlaces = 0;
        setupPickers();
        currentValues[0] = defaultDate.get(Calendar.YEAR);
        currentValues[1] = defaultDate.get(Calendar.MONTH) + 1;
        currentValues[2] = defaultDate.get(Calendar.DAY_OF_MONTH);
        minValues = new int[]{startDate.get(Calendar.YEAR),
                startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE), 0};
        maxValues = new int[]{endDate.get(Calendar.YEAR),
                endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DATE), 0};
        setupPicker(0, minValues[0], maxValues[0], currentValues[0]);
        adjustDate(0, 0, currentValues[0]);
    }

    /**
     * disableSeconds true gives TIME_H_M_S with a second wheel; false gives TIME_H_M. Hours come
     * from HOUR_OF_DAY, 0..23. Only the hour, minute and second fields of the three arguments are
     * read.
     */
    public void setTimeRange(Calendar startDate, Calendar endDate,
                             Calendar defaultDate, boolean disableSeconds) {
        if (disableSeconds)
            setPickerType(PickerType.TIME_H_M_S);
        else
            setPickerType(PickerType.TIME_H_M);
        // The wheels hold only hour/minute/second and do not wrap, so the times of day are
        // compared: a range crossing midnight has no wheel range and is refused.
        if (startDate.get(Calendar.HOUR_OF_DAY) * 3600 + startDate.get(Calendar.MINUTE) * 60 + startDate.get(Calendar.SECOND)
                > endDate.get(Calendar.HOUR_OF_DAY) * 3600 + endDate.get(Calendar.MINUTE) * 60 + endDate.get(Calendar.SECOND))
            throw new IllegalArgumentException(
                    "startTime Must be less than endTime");
        if (pickerType == PickerType.TIME_H_M)
            pickerCount = 2;
        else if (pickerType == PickerType.TIME_H_M_S)
            pickerCount = 3;
        decimalPlaces = 0;
        setupPickers();
        currentValues[0] = defaultDate.get(Calendar.HOUR_OF_DAY);
        currentValues[1] = defaultDate.get(Calendar.MINUTE);
        currentValues[2] = defaultDate.get(Calendar.SECOND);
        minValues = new int[]{startDate.get(Calendar.HOUR_OF_DAY),
                startDate.get(Calendar.MINUTE), startDate.get(Calendar.SECOND), 0};
        maxValues = new int[]{endDate.get(Calendar.HOUR_OF_DAY),
                endDate.get(Calendar.MINUTE), endDate.get(Calendar.SECOND), 0};
        setupPicker(0, minValues[0], maxValues[0], currentValues[0]);
        adjustTime(0, 0, currentValues[0]);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * While closing is false, a dismiss only animates the panel out; the real Dialog.dismiss runs
     * from the animation-end callback once closing is set.
     */
    @Override
    public void dismiss() {
        if (closing)
            super.dismiss();
        else
            animateDismiss();
    }

    public void setTitleText(String title) {
        if (titleView != null)
            titleView.setText(title);
    }
}
