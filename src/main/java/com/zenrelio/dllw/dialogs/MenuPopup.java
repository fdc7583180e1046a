package com.zenrelio.dllw.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 下拉菜单：每项由图标和标题组成，按位置回调所选项。
 */
public class MenuPopup extends PopupWindow {

    public interface MenuItemListener {
        /**
         * @param which 所选项的位置，与标题数组的下标一致
         */
        void onItemSelected(int which);
    }

    /**
     * titles and icons are matched by index; icons may be shorter than titles.
     */
    public MenuPopup(Activity activity, String[] titles, int[] icons, final MenuItemListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            final int which = i;
            TextView item = new TextView(activity);
            item.setText(titles[i]);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            item.setCompoundDrawablePadding(padding);
            if (icons != null && i < icons.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(which);
                    }
                }
            });
            content.addView(item);
        }
        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the menu below the anchor, or closes it when it is already showing.
     */
    public void toggle(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }
}
