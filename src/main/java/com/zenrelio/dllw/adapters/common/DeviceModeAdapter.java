/*
 * Feeds a ListView with one row per DeviceModeSelectBean, showing its title, content text and
 * picture, and marks at most one row as selected. The constructor turns the given selectedId into
 * selectedIndex by subtracting one. getView then compares each bean's id with that value. A
 * selectedId of 0 or less gives a negative index, so no row is marked.
 */
package com.zenrelio.dllw.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.device.DeviceModeSelectBean;

import java.util.List;

/**
 * 支持图标和描述的ListView adapter
 */
public class DeviceModeAdapter extends BaseAdapter {

    /**
     * Rows to show; may be null, in which case getCount reports 0 and getView binds nothing.
     */
    private List<DeviceModeSelectBean> items;

    /**
     * Stored as selectedId minus one; e.g. selectedId 3 gives 2, so the row whose bean id is 2 is
     * drawn selected.
     */
    private int selectedIndex;

    private Context context;

    public DeviceModeAdapter(Context context, List<DeviceModeSelectBean> items, int selectedId) {
        this.items = items;
        this.context = context;
        this.selectedIndex = selectedId - 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the row layout only when no view is recycled, and keeps its subviews in a
        // ViewHolder on the tag so later binds skip the findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_device_mode_select, null);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.contentView = convertView.findViewById(R.id.tv_content);
            holder.picView = convertView.findViewById(R.id.iv_pic);
            holder.containerView = convertView.findViewById(R.id.constraintlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (null != items && null != items.get(position)) {
            holder.titleView.setText(items.get(position).title);
            holder.contentView.setText(items.get(position).content);
            holder.picView.setImageDrawable(items.get(position).pic);
            // Selection is cleared first because a recycled container may still carry the selected
            // state of the row it showed before.
            holder.containerView.setSelected(false);
            if (selectedIndex > -1 && items.get(position).id == selectedIndex) {
                holder.containerView.setSelected(true);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView picView;
        View containerView;
    }
}
