/*
 * Binds red-packet reward records to list rows. It turns the numeric type into a label, the amount
 * into yuan and the status code into a status text.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;

import java.util.List;

public class RedPocketAdapter extends BaseRecyclerAdapter<BindBean.RedpocketItem> {

    public RedPocketAdapter(Context context, int layoutId, List<BindBean.RedpocketItem> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Indexed directly by hbType, so the order of these seven labels must match the type codes 0
     * to 6.
     */
    public static final String[] explainLabels = {
            "运动打卡", "早餐打卡", "中餐打卡", "晚餐打卡", "加餐", "称重", "分享"
    };

    @Override
    protected void convert(BaseViewHolder holder, BindBean.RedpocketItem item) {
        int explainIdx = item.hbType;

        // Types above 6 have no label and leave the explanation text as it was.
        if(explainIdx <= 6){
            holder.setText(R.id.tv_hb_explain, explainLabels[explainIdx]);
        }
        holder.setText(R.id.tv_hb_date, item.gmtCreate);
        // cashNum is divided by 100 as a float, e.g. 150 becomes 1.5 before formatting and the
        // yuan suffix.
        holder.setText(R.id.tv_hb_money, "+" + JsonUtils.numberFormat.format((float) item.cashNum / 100) + "元");
        // A status other than these three leaves the status text unchanged.
        if ("UNSENT".equals(item.hbStatus)) {
            holder.setText(R.id.tv_hb_status, "未发放");
        } else if ("SENT".equals(item.hbStatus)) {
            holder.setText(R.id.tv_hb_status, "已发放");
        } else if ("FAILED".equals(item.hbStatus)) {
            holder.setText(R.id.tv_hb_status, "发放失败");
        }
    }

}
