/*
 * Lists recorded motions, each row showing the motion's picture and name plus the count or
 * duration stored on the record itself. The picture path comes from MotionUtils.findFlag0Path over
 * the motion's resources and is loaded only when it passes the checks below. Otherwise any pending
 * load is cancelled and the image is cleared.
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
import com.zenrelio.dllw.bean.resistive.SysMotionLibrary;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordMotion;
import com.zenrelio.dllw.model.resistive.MotionUtils;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Desc 动作记录列表适配器
 */
public class RecordMotionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserIndoorRecordMotion> records;
    private int lastPosition;
    private Context context;

    public RecordMotionAdapter(Context context, List<UserIndoorRecordMotion> records) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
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
            // Set only when the row is inflated, because recycled rows already carry this
            // background.
            convertView.setBackgroundResource(R.color.bg_item_color);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.img_today_plan_action);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_today_plan_action);
            holder.value = (TextView) convertView
                    .findViewById(R.id.tv_today_plan_number);
            holder.editImage = (ImageView) convertView
                    .findViewById(R.id.img_today_plan_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, since these rows never show the edit control of the shared layout.
        holder.editImage.setVisibility(View.INVISIBLE);
        UserIndoorRecordMotion model = records.get(position);
        SysMotionLibrary motion = model.motion;
        // Without a motion, the row is returned after hiding the edit image but with no picture,
        // name or value set.
        if (motion == null)
            return convertView;
        String path = MotionUtils.findFlag0Path(motion.montionResource);
        if (StringUtils.isNotBlank(path) && !path.endsWith("/") && !path.endsWith("null"))
            ImageLoader.getInstance()
                    .displayImage(path, holder.image, CommonUtils.getCachedImageOptions());
        else {
            // Cancelling first stops an earlier load started for this recycled ImageView from
            // arriving after the image is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.name.setText(motion.motionName);
        // A positive count wins even when measure is 0: measure 0 with numbers 12 shows 12次, while
        // measure 0 with numbers 0 and duration 45 shows 45秒.
        if (motion.measure == 1 || model.numbers > 0) // 1根据次数0根据时长
            holder.value.setText(String.valueOf(model.numbers) + "次");
        else
            holder.value.setText(String.valueOf(model.duration) + "秒");
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView value;
        ImageView editImage;
    }
}
