/*
 * An expandable list of end-of-camp reports grouped by date. groups and childItems are parallel
 * lists: the child list at index i belongs to group i. A group row shows its date. A child row
 * shows a picture and a title built from className and the first ten characters of start and end.
 * Tapping a child row opens LosingweightFinishReportActivity with the classId, serviceUserId and
 * endReport extras. Both row kinds are recycled through holders kept in view tags.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingweightFinishReportActivity;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 结营报告
 *
 */
public class FinishReportTreeListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Outer index matches the groups index; each inner list holds that group's reports.
     */
    private List<List<LosingWeightBean.LosingWeightFinishReportItem>> childItems;
    private List<LosingWeightBean.LosingWeightFinishReportDtitle> groups;

    public FinishReportTreeListAdapter(Context context, List<List<LosingWeightBean.LosingWeightFinishReportItem>> childItems,
                                       List<LosingWeightBean.LosingWeightFinishReportDtitle> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.childItems = childItems;
        this.groups = groups;
    }

    @Override
    public LosingWeightBean.LosingWeightFinishReportItem getChild(int groupPosition, int childPosition) {
        // Has no bounds guard; it is only safe for positions that getChildrenCount reported.
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child returns id 0, which agrees with hasStableIds returning false.
        return 0;
    }
    @Override
    public int getChildrenCount(int groupPosition) {

        // Groups with no matching child list report zero children instead of throwing. With 3
        // groups and 2 child lists, group 2 shows nothing.
        if(groupPosition >= childItems.size())
            return 0;
        List<LosingWeightBean.LosingWeightFinishReportItem> items = childItems.get(groupPosition);

        return items.size();
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout params are not applied.
            convertView = inflater.inflate(R.layout.item_jieying_report_content, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.picture = convertView.findViewById(R.id.img_pic);
            childViewHolder.contentText = convertView.findViewById(R.id.tv_content);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        LosingWeightBean.LosingWeightFinishReportItem item = getChild(groupPosition, childPosition);
        // A blank picUrl clears the picture view.
        if (StringDateUtils.isNotBlank(item.picUrl)) {
            ImageLoader.getInstance().displayImage(item.picUrl, childViewHolder.picture, CommonUtils.getCachedImageOptions());
        } else {
            // Cancelling first stops a pending load for this recycled view from painting over the
            // cleared image.
            ImageLoader.getInstance().cancelDisplayTask(childViewHolder.picture);
            childViewHolder.picture.setImageDrawable(null);
        }
        // substring(0, 10) keeps the date part of a timestamp shaped like yyyy-MM-dd HH:mm:ss.
        // start and end must be non-null and at least ten characters long, or substring throws.
        String title = item.className + "(" + item.start.substring(0, 10) + "-" + item.end.substring(0, 10) + ") 结营报告";
        childViewHolder.contentText.setText(title);

        // The item is kept on the text view's tag so the click handler can find the report bound
        // to this row.
        childViewHolder.contentText.setTag(item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LosingweightFinishReportActivity.class);
                // Reads the report back from the row's tv_content tag and passes its fields to the
                // activity as extras.
                LosingWeightBean.LosingWeightFinishReportItem item2 = (LosingWeightBean.LosingWeightFinishReportItem) view.findViewById(R.id.tv_content).getTag();
                intent.putExtra("classId", item2.classId);
                intent.putExtra("serviceUserId", item2.serviceUserId);
                intent.putExtra("endReport", item2.endReport);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    @Override
    public String getGroup(int groupPosition) {
        // Returns the group's date string rather than the group object.
        return groups.get(groupPosition).date;
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    /**
     * 组数据
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_jieying_report_date, null);
            groupViewHolder.dateText = convertView.findViewById(R.id.tv_date);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Only the date is filled in; the holder's other text view is not set here.
        groupViewHolder.dateText.setText(groups.get(groupPosition).date);
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 子项不响应选中事件
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps still work because the child row itself carries a click listener in getChildView.
        return false;
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Every group returns id 0, consistent with hasStableIds being false.
        return 0;
    }

    // ChildViewHolder
    class ChildViewHolder {
        public ImageView picture;
        public TextView contentText;
    }

    // GroupViewHolder
    class GroupViewHolder {
        public TextView dateText;
        public TextView secondText;
    }

}
