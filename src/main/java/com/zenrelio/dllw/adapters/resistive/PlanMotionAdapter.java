/*
 * Lists the motions of a plan, each row showing the motion's picture, its name, and either a
 * repetition count or a time in seconds. Rows are recycled through a ViewHolder kept in the row's
 * tag.
 */
package com.zenrelio.dllw.adapters.resistive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlanMotionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PlanMotionDetailsResource> items;
    private int count;
    private Context context;

    public PlanMotionAdapter(Context context, List<PlanMotionDetailsResource> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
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
            convertView = inflater.inflate(R.layout.indoor_sport_edit_item,
                    null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.img_today_plan_action);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_today_plan_action);
            holder.detail = (TextView) convertView
                    .findViewById(R.id.tv_today_plan_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlanMotionDetailsResource resource = items.get(position);
        // A null entry returns the row as inflated or recycled, without setting its picture or
        // texts.
        if (resource == null)
            return convertView;

        // The picture is requested on every bind so a recycled ImageView is pointed at this row's
        // pic_url.
        ImageLoader.getInstance().displayImage(resource.pic_url,
                holder.image, CommonUtils.getCachedImageOptions());
        holder.name.setText(resource.motionName);
        // exeFlag 1 always shows seconds; otherwise measure decides, and measure 1 shows a count.
        // For example, exeFlag 0 with measure 1 and motionNum 15 shows 15次, while exeFlag 1 with
        // motionDuration 30 shows 30秒 whatever measure is.
        if (resource.exeFlag == 1)
            holder.detail.setText(resource.motionDuration+"秒");
        else {
            if (resource.measure == 1)
                holder.detail.setText(resource.motionNum+"次");
            else
                holder.detail.setText(resource.motionDuration+"秒");
        }
        return convertView;
    }

    /**
     * Holds the three child views found at inflation, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class ViewHolder {
        ImageView image;
        TextView name;
        TextView detail;
    }

}
