package com.zenrelio.dllw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One pad spot on the FJT body map: shows the letter of the pad placed there and, while the pad
 * runs, its intensity. Selected means a pad is placed on this spot, activated means it is running.
 */
public class FjtPartView extends TextView {
    private String name = "";
    private int num;
    private boolean open;
    private boolean lowBat;

    public FjtPartView(Context context) {
        this(context, null);
    }

    public FjtPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }

    public boolean getSelect() {
        return isSelected();
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
        refresh();
    }

    public void setOpen(boolean open) {
        this.open = open;
        setActivated(open);
        refresh();
    }

    /** The intensity level the pad reports. */
    public void setNum(int num) {
        this.num = num;
        refresh();
    }

    /**
     * The pad's battery value; 15 and 1 to 2 are low, as on the other device screens.
     */
    public void setLowBat(int battery) {
        lowBat = battery == 15 || (battery > 0 && battery < 3);
        refresh();
    }

    public boolean isLowBatVisible() {
        return lowBat;
    }

    private void refresh() {
        StringBuilder text = new StringBuilder(name);
        if (open && num > 0) {
            text.append(' ').append(num);
        }
        if (lowBat) {
            text.append('!');
        }
        setText(text);
    }
}
