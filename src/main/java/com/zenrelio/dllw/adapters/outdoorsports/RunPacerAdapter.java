/*
 * Lists running splits in a ListView, showing distance, elapsed time, pace and the gap to a
 * planned pace. It also marks the split with the lowest pace. findFastestIndex runs on
 * construction and on every notifyDataSetChanged, so the mark follows the data. getView derives
 * the pace of a final partial split and writes it back into that item before displaying it.
 */
package com.zenrelio.dllw.adapters.outdoorsports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.List;

public class RunPacerAdapter extends BaseAdapter {
    private Context context;

    private List<RunPacerItem> items;
    private int fastestIndex;
    /**
     * Set from the previous item's duration just before the final partial split's pace is
     * computed, then overwritten with each bound row's displayed duration.
     */
    private int lastDuration;    //上一段配速时间，用于计算最后一段配速

    public RunPacerAdapter(Context context, List<RunPacerItem> items) {
        this.context = context;
        this.items = items;
        findFastestIndex();
    }

    /**
     * Starts from item 0 and moves to any later item with a strictly lower pace and a positive
     * distance. Ties keep the earlier index, and an empty or null list leaves 0.
     */
    private void findFastestIndex() {
        fastestIndex = 0;
        if (items != null && items.size() > 0) {
            int fast = items.get(0).getPace();
            for (int i = 0; i < items.size(); i++) {
                RunPacerItem item = items.get(i);
                if (item.getPace() < fast && item.getDistanceKM() > 0) {
                    fast = item.getPace();
                    fastestIndex = i;
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }

        return items.size();
    }

    /**
     * Returns null and getItemId always returns 0, so splits cannot be looked up through these.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        RunPacerViewHolder holder;

        if (convertView == null) {
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.running_data_list_item, null);
            holder = new RunPacerViewHolder();

            holder.distanceText = convertView.findViewById(R.id.txt_distance);
            holder.durationText = convertView.findViewById(R.id.txt_spacetime);
            holder.paceText = convertView.findViewById(R.id.txt_peisuspeed);
            holder.paceDiffText = convertView.findViewById(R.id.txt_peisuupdown);
            holder.paceArrowImage = convertView.findViewById(R.id.imageView2);
            holder.fastLayout = convertView.findViewById(R.id.line_fast);
            convertView.setTag(holder);
        } else {
            holder = (RunPacerViewHolder) convertView.getTag();
        }

        RunPacerItem item = items.get(position);

        holder.distanceText.setText(item.getDistanceDes());

        int duration = item.getDuration();
        // When a split's own duration is below its pace and it is not the last row, the cumulative
        // time up to and including it is shown instead. For example, durations 300 and 310 with
        // pace 320 at position 1 show 610.
        if (item.getDuration() < item.getPace() && position < getCount() - 1) {
            duration = 0;
            for (int i = 0; i <= position; i++) {
                duration += items.get(i).getDuration();
            }
        }

        // The last row with zero whole kilometres is a partial split whose pace is derived here.
        // With a previous split duration, the time difference is scaled to a full kilometre:
        // totalDistance 5400 leaves 400 m, scale 2.5, and durations 2000 and 1800 give pace 500.
        // Without one, duration is divided by kilometres, e.g. 180 over 600 m gives 300.
        if (position == getCount() - 1 && item.getDistanceKM() == 0) {
            int index = position - 1;
            if (index >= 0) {
                lastDuration = items.get(index).getDuration();
            } else {
                lastDuration = 0;
            }
            if (lastDuration > 0) {
                float scale = 1000F / (item.totalDistance % 1000);
                // setPace writes into the item, so the derived pace stays on it and is computed
                // again on each rebind.
                item.setPace((int) ((item.getDuration() - lastDuration) * scale));
            } else {
                item.setPace((int) (item.getDuration() / ((float) item.totalDistance / 1000)));
            }
        }
        lastDuration = duration;

        //设置背景
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.result_item_color_one));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.result_item_color_two));
        }

        holder.durationText.setText(StringUtils.formatHms(duration));
        holder.paceText.setText(StringUtils.formatChineseDuration(item.getPace()));

        // The difference text is set only for a positive planned pace and shows the absolute gap.
        if (item.getPlanPace() > 0) {
            holder.paceDiffText.setText(StringUtils.formatChineseDuration(Math.abs(item.getPace() - item.getPlanPace())));
        }

        if (item.getPlanPace() != 0) {    //目标配速不为0才显示箭头图标
            holder.paceDiffText.setVisibility(View.VISIBLE);
            holder.paceArrowImage.setVisibility(View.VISIBLE);
            // A pace above the planned one shows the down arrow; a pace at or below it shows the
            // up arrow.
            if (item.getPace() - item.getPlanPace() > 0) {
                holder.paceArrowImage.setImageResource(R.drawable.arrow_down);
            } else {
                holder.paceArrowImage.setImageResource(R.drawable.arrow_up);
            }
        } else {
            holder.paceDiffText.setVisibility(View.INVISIBLE);
            holder.paceArrowImage.setVisibility(View.INVISIBLE);
        }

        // Both branches set visibility, so only the fastest split's row shows the marker, even
        // after recycling.
        if (position == this.fastestIndex) {
            holder.fastLayout.setVisibility(View.VISIBLE);
        } else {
            holder.fastLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        findFastestIndex();
    }

    class RunPacerViewHolder {
        TextView distanceText;
        TextView durationText;
        TextView paceText;
        TextView paceDiffText;
        ImageView paceArrowImage;
        LinearLayout fastLayout;
    }
}
