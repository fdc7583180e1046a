/*
 * Feeds an expandable list of red-packet records grouped by date. Each group row shows the date
 * and the group's total, and each child row shows the packet's type name, creation time, amount
 * and delivery status. Groups and their children are separate parallel lists, matched by group
 * position. Amounts are stored in cents and divided by 100 for display, and tapping a child of
 * type 71 or 72 opens the invite packet detail screen.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.invite.InviteRedpocketDetailActivity;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.List;

public class RedPocketTreeListAdapter extends BaseExpandableListAdapter {
    /**
     * Indexes 0 to 6 are used directly for hbType values 0 to 6. Indexes 8 to 16 are reached
     * through the codes 31, 41, 51, 52, 53, 61, 62, 71 and 72 in getChildView. Index 7 is never
     * read by index.
     */
    public static final String[] HB_TYPE_NAMES = {"运动打卡红包", "早餐打卡红包", "中餐打卡红包",
            "晚餐打卡红包", "加餐红包", "称重红包", "分享红包", "续营红包", "邀请红包", "打卡群抢的红包", "早称重打卡红包", "晚称重打卡红包", "称重打卡奖励红包", "徒步打卡红包", "徒步打卡奖励红包",
            "邀请红包", "新人红包"};

    private LayoutInflater inflater;
    private List<BindBean.RedpocketDateItem> groups;
    /**
     * children.get(i) holds the records of groups.get(i).
     */
    private List<List<BindBean.RedpocketItem>> children;
    private Context context;

    /**
     * 分组视图持有者
     */
    class GroupViewHolder {
        public TextView dateView;
        public TextView totalView;
    }

    /**
     * 子项视图持有者
     */
    class ChildViewHolder {
        public TextView explainView;
        public TextView dateView;
        public TextView moneyView;
        public TextView statusView;
    }

    public RedPocketTreeListAdapter(Context context, List<List<BindBean.RedpocketItem>> children, List<BindBean.RedpocketDateItem> groups) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.children = children;
        this.groups = groups;
    }

    @Override
    public BindBean.RedpocketItem getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    /**
     * Every child and group id is 0, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition).date;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_hb_details, null);
            holder = new ChildViewHolder();
            holder.explainView = convertView.findViewById(R.id.tv_hb_explain);
            holder.dateView = convertView.findViewById(R.id.tv_hb_date);
            holder.moneyView = convertView.findViewById(R.id.tv_hb_money);
            holder.statusView = convertView.findViewById(R.id.tv_hb_status);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final BindBean.RedpocketItem item = getChild(groupPosition, childPosition);
        // For example, hbType 5 shows HB_TYPE_NAMES[5] and hbType 52 shows HB_TYPE_NAMES[11]. Code
        // 21 sets its text literally, and any code not listed sets no text here.
        if (item.hbType <= 6) {
            holder.explainView.setText(HB_TYPE_NAMES[item.hbType]);
        } else if (item.hbType == 21) {
            holder.explainView.setText("续营红包");
        } else if (item.hbType == 31) {
            holder.explainView.setText(HB_TYPE_NAMES[8]);
        } else if (item.hbType == 41) {
            holder.explainView.setText(HB_TYPE_NAMES[9]);
        } else if (item.hbType == 51) {
            holder.explainView.setText(HB_TYPE_NAMES[10]);
        } else if (item.hbType == 52) {
            holder.explainView.setText(HB_TYPE_NAMES[11]);
        } else if (item.hbType == 53) {
            holder.explainView.setText(HB_TYPE_NAMES[12]);
        } else if (item.hbType == 61) {
            holder.explainView.setText(HB_TYPE_NAMES[13]);
        } else if (item.hbType == 62) {
            holder.explainView.setText(HB_TYPE_NAMES[14]);
        } else if (item.hbType == 71) {
            holder.explainView.setText(HB_TYPE_NAMES[15]);
        } else if (item.hbType == 72) {
            holder.explainView.setText(HB_TYPE_NAMES[16]);
        }

        holder.dateView.setText(item.gmtCreate);
        // cashNum is in cents, so 250 becomes 2.5 before the shared decimal format, with + and 元
        // added around it.
        holder.moneyView.setText("+" + JsonUtils.decimalFormat.format(item.cashNum / 100f) + "元");
        // Known status codes map to display labels; an unknown code sets no text.
        if ("UNSENT".equals(item.hbStatus)) {
            holder.statusView.setText("未发放");
        } else if ("SENT".equals(item.hbStatus)) {
            holder.statusView.setText("已发放");
        } else if ("FAILED".equals(item.hbStatus)) {
            holder.statusView.setText("发放失败");
        } else if ("SENDING".equals(item.hbStatus)) {
            holder.statusView.setText("发放中");
        } else if ("RFUND_ING".equals(item.hbStatus)) {
            holder.statusView.setText("退款中");
        } else if ("REFUND".equals(item.hbStatus)) {
            holder.statusView.setText("已退款");
        } else if ("CANCEL".equals(item.hbStatus)) {
            holder.statusView.setText("已取消");
        }

        // The listener reads the status from the holder when clicked, so the detail screen gets
        // the label shown at that moment rather than the raw status code.
        final ChildViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types 71 and 72 open the detail screen; id and type are passed as strings.
                if (item.hbType == 71 || item.hbType == 72) {
                    Intent intent = new Intent(context, InviteRedpocketDetailActivity.class);
                    intent.putExtra("hbId", String.valueOf(item.id));
                    intent.putExtra("hbType", String.valueOf(item.hbType));
                    intent.putExtra("hbStatus", finalHolder.statusView.getText().toString());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups can outnumber the child lists; a group without a matching list reports no
        // children instead of throwing.
        if (groupPosition >= children.size()) {
            return 0;
        }
        return children.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_my_hb_date, null);
            holder.dateView = convertView.findViewById(R.id.tv_date);
            holder.totalView = convertView.findViewById(R.id.tv_total_money);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // total is also in cents and uses the money format, so a total of 1999 is shown from
        // 19.99.
        holder.totalView.setText("累计红包 " + JsonUtils.moneyFormat.format(groups.get(groupPosition).total / 100f) + "元");
        holder.dateView.setText(groups.get(groupPosition).date);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report not selectable; their clicks are handled by the listener each child row
        // gets in getChildView.
        return false;
    }

}
