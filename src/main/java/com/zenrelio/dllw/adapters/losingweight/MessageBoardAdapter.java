/*
 * Binds each message board entry to a recycled row: creation time, message heading with a right
 * arrow icon, and the poster's avatar loaded asynchronously through the shared ImageLoader with
 * the avatar display options.
 */
package com.zenrelio.dllw.adapters.losingweight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.attach.UserMessageBoard;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageBoardAdapter extends BaseRecyclerAdapter<UserMessageBoard> {
    public MessageBoardAdapter(Context context, int layoutId, List<UserMessageBoard> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMessageBoard item) {
        holder.setText(R.id.text_date_time, item.gmtCreate);
        holder.setText(R.id.tv_coach_msg, item.messageHead);
        // The arrow drawable is fetched and attached on every bind, so recycled rows always end up
        // with it; intrinsic bounds mean it is drawn at its own size.
        Drawable right = ContextCompat.getDrawable(mContext, R.drawable.arrow);
        TextView tv = (TextView) holder.getView(R.id.tv_coach_msg);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        ImageLoader.getInstance().displayImage(item.headUrl, (ImageView) holder.getView(R.id.iv_coach_head), CommonUtils.getAvatarImageOptions());
    }
}
