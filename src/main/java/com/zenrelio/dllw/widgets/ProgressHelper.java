package com.zenrelio.dllw.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenrelio.dllw.R;

/**
 * Title bar of a screen: the title (txt_header) between a left (btn_header_left) and a right
 * button (btn_header_right) found in the activity's layout. A colour argument of 0 keeps the
 * layout's colour; otherwise it is a colour resource. A right button with no text shows the
 * right "colour" argument as its icon; an empty text keeps the layout's word. Share mode hides
 * both buttons while a screenshot is taken.
 */
public class ProgressHelper {
    private final TextView titleView;
    private final TextView leftButton;
    private final TextView rightButton;
    private int leftVisibility;
    private int rightVisibility;

    public ProgressHelper(Activity activity, String title, String leftText, View.OnClickListener leftClickListener,
                          String rightText, View.OnClickListener rightClickListener) {
        this(activity, title, null, 0, leftText, 0, leftClickListener, rightText, 0, rightClickListener);
    }

    public ProgressHelper(Activity activity, String title, int titleTextColor, String leftText, int leftTextColor,
                          View.OnClickListener leftClickListener, String rightText, int rightTextColor,
                          View.OnClickListener rightClickListener) {
        this(activity, title, null, titleTextColor, leftText, leftTextColor, leftClickListener, rightText,
                rightTextColor, rightClickListener);
    }

    public ProgressHelper(Activity activity, String title, View.OnClickListener titleClickListener, int titleTextColor,
                          String leftText, int leftTextColor, View.OnClickListener leftClickListener,
                          String rightText, int rightTextColor, View.OnClickListener rightClickListener) {
        titleView = activity.findViewById(R.id.txt_header);
        leftButton = activity.findViewById(R.id.btn_header_left);
        rightButton = activity.findViewById(R.id.btn_header_right);
        if (titleView != null) {
            setTitle(title);
            setColor(titleView, titleTextColor);
            if (titleClickListener != null) {
                titleView.setOnClickListener(titleClickListener);
            }
        }
        if (leftButton != null) {
            if (!isEmpty(leftText)) {
                leftButton.setText(leftText);
            }
            setColor(leftButton, leftTextColor);
            leftButton.setOnClickListener(leftClickListener);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(rightClickListener);
            if (isEmpty(rightText) && rightTextColor != 0) {
                rightButton.setText("");
                rightButton.setBackgroundResource(rightTextColor);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                setColor(rightButton, rightTextColor);
                if (!isEmpty(rightText)) {
                    setRightText(rightText);
                }
            }
            if (isEmpty(rightText) && rightTextColor == 0 && rightClickListener == null) {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void setColor(TextView view, int colorRes) {
        if (colorRes != 0) {
            view.setTextColor(view.getResources().getColor(colorRes));
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
            if (!isEmpty(text)) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void enterShareMode() {
        if (leftButton != null) {
            leftVisibility = leftButton.getVisibility();
            leftButton.setVisibility(View.INVISIBLE);
        }
        if (rightButton != null) {
            rightVisibility = rightButton.getVisibility();
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    public void exitShareMode() {
        if (leftButton != null) {
            leftButton.setVisibility(leftVisibility);
        }
        if (rightButton != null) {
            rightButton.setVisibility(rightVisibility);
        }
    }
}
