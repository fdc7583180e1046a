/*
 * Binds ForumMessage.MessageDetail entries into RecyclerView rows. Each row shows the acting
 * user's name, avatar and comment, the message time, the related forum image and a like icon whose
 * state comes from the up field.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.ForumMessage;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ForumMessageAdapter extends BaseRecyclerAdapter<ForumMessage.MessageDetail> {
	public interface CallBack {
		public void onClickItem(int position);
	}

	public ForumMessageAdapter(Context context, int layoutId, List<ForumMessage.MessageDetail> datas) {
		super(context, layoutId, datas);
	}

	@Override
	protected void convert(BaseViewHolder holder, ForumMessage.MessageDetail item) {
		// Expects messageExt and its actDetail to be non-null for every item, since their fields
		// are read directly here and below.
		holder.setText(R.id.text_name, item.messageExt.actDetail.nickName);
		holder.setText(R.id.tv_comment_msg, item.messageExt.actDetail.comment);
		holder.setText(R.id.tv_time_zan, DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", item.gmtCreate));
		String up = item.messageExt.actDetail.up;
		// A null up hides the icon, and the other branches make it visible again, so a
		// recycled row shows it when needed.
		if (up != null) {
			holder.setVisible(R.id.img_zan_yes_no, true);
			// Only the exact string "Y" shows the liked icon; any other non-null value, such as
			// "N", shows the unliked one.
			if (up.equals("Y"))
				holder.setImageResource(R.id.img_zan_yes_no, R.drawable.daka_zan_pre);
			else
				holder.setImageResource(R.id.img_zan_yes_no, R.drawable.daka_zan_def);
		} else {
			holder.setVisible(R.id.img_zan_yes_no, false);
		}

		// The avatar uses the common avatar options, while the forum image uses the cached image
		// options, both through the shared ImageLoader.
		ImageLoader.getInstance().displayImage(item.messageExt.actDetail.headUrl, (ImageView) holder.getView(R.id.img_head), CommonUtils.getAvatarImageOptions());
		ImageLoader.getInstance().displayImage(item.messageExt.forumImg, (ImageView) holder.getView(R.id.img_pic), CommonUtils.getCachedImageOptions());
	}

	@Override
	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
		super.setOnRecyclerItemClickListener(onRecyclerItemClickListener);
	}
}
