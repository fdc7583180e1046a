/*
 * Shows the days of an indoor sport plan as rows, each with a day label taken from its position,
 * the unit name, the duration in whole minutes and a completion mark. In mode 0 the rows also act
 * as a single choice: the row whose index equals selectedPosition is highlighted. selectPosition
 * changes that index and redraws, while setSelectedPosition only stores it.
 */
package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportPlanUnitItem;

import java.util.List;

public class IndoorPlanUnitAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<IndoorSportPlanUnitItem> items;
    /**
     * -1 matches no row, since positions start at 0, so no row is highlighted until a position is
     * chosen.
     */
    private int selectedPosition = -1;
    private CompoundButton checkBox;
    private int mode;
    private boolean selectable;

    public IndoorPlanUnitAdapter(Context context, List<IndoorSportPlanUnitItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public IndoorPlanUnitAdapter(Context context,
                                 List<IndoorSportPlanUnitItem> items, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
    }

    public IndoorPlanUnitAdapter(Context context,
                                 List<IndoorSportPlanUnitItem> items, int mode, int selectPos) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
        this.selectedPosition = selectPos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the same value as getSelectedPosition.
     */
    public int getCurrentPosition() {
        return selectedPosition;
    }

    /**
     * Stores the index without calling notifyDataSetChanged, so visible rows keep their old
     * highlight until the list next redraws.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.indoor_sport_all_plan_item,
                    null);
            holder.checkbox = (ImageView) convertView
                    .findViewById(R.id.checkbox_plan);
            holder.dayText = (TextView) convertView
                    .findViewById(R.id.tv_numberday);
            holder.partText = convertView.findViewById(R.id.tv_part);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.labelImage = convertView.findViewById(R.id.img_label);
            holder.arrowImage = convertView.findViewById(R.id.img_arrow_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IndoorSportPlanUnitItem item = items.get(position);

        // Both branches set the visibility because a recycled row may still carry the previous
        // row's state.
        if (item.isComplete)
            holder.labelImage.setVisibility(View.VISIBLE);
        else
            holder.labelImage.setVisibility(View.INVISIBLE);
        // Only mode 0 touches the checkbox and the arrow; in other modes they keep whatever
        // visibility the inflated layout or a recycled row already had.
        if (mode == 0) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.INVISIBLE);
            if (position == selectedPosition)
                holder.checkbox
                        .setBackgroundResource(R.drawable.qun_invite2);
            else
                holder.checkbox
                        .setBackgroundResource(R.drawable.qun_invite1);
        }
        // The day label comes from the position, not the item: position 0 shows 第1天 and position 4
        // shows 第5天.
        holder.dayText.setText("第" + String.valueOf(position + 1) + "天");
        holder.partText.setText(item.unitName);
        // Integer division drops the remainder: a duration of 150 shows 2分钟, and anything under 60
        // shows 0分钟.
        holder.timeText.setText(item.duration / 60 + "分钟");

        return convertView;
    }

    class ViewHolder {
        ImageView checkbox;
        TextView dayText;
        TextView partText;
        TextView timeText;
        ImageView labelImage;
        ImageView arrowImage;
    }

}
