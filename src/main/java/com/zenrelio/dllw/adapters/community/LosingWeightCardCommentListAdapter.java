/*
 * Feeds a ListView of comments on a card, one Forums.CircleActions per row, with avatar, name,
 * text and time. Each comment's replies appear in a nested ListView. Every bind of a comment that
 * has replies builds a fresh CircleCommentAdapter for the inner list, so the nested rows always
 * match the comment now shown.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 瘦身卡评论列表
 */
public class LosingWeightCardCommentListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then returns 0.
	 */
	private List<Forums.CircleActions> items;

	private Context context;

	private IOnItemImageClickListener listener = null;

	public LosingWeightCardCommentListAdapter(Context context, List<Forums.CircleActions> items) {
		this.items = items;
		this.context = context;
	}

	public void setOnItemImageClickListener(IOnItemImageClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (items == null) {
			count = 0;
		} else {
			count = items.size();
		}

		return count;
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
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row XML's layout params
			// without adding the view to the list itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_punch_card_comment, parent, false);
			holder = new ViewHolder();

			holder.avatarView = convertView.findViewById(R.id.img_header_comment);
			holder.nameView = convertView.findViewById(R.id.tv_name_comment);
			holder.contentView = convertView.findViewById(R.id.tv_content_comment);
			holder.timeView = convertView.findViewById(R.id.tv_time_comment);
			holder.replyList = convertView.findViewById(R.id.reply_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Forums.CircleActions item = items.get(position);
		ImageLoader.getInstance().displayImage(item.headUrl, holder.avatarView,
				CommonUtils.getAvatarImageOptions());
		// When the nickname is blank, item.userId is shown as text instead, so a recycled row
		// never keeps the previous row's name.
		if (StringUtils.isNotBlank(item.nickName)) {
			holder.nameView.setText(item.nickName);
		} else {
			holder.nameView.setText(item.userId + "");
		}
		holder.contentView.setText(item.actContent);
		holder.timeView.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", item.gmtCreate));

		// Only a null replys list hides the inner list; an empty one still shows it, just with no
		// rows.
		if (item.replys != null) {
			holder.replyList.setVisibility(View.VISIBLE);
			// Keeps the nested list from taking focus, so it does not stop the outer row from
			// getting clicks.
			holder.replyList.setFocusable(false);
			CircleCommentAdapter commendAdapter = new CircleCommentAdapter(context, item.replys, 1);
			holder.replyList.setAdapter(commendAdapter);
		} else {
			holder.replyList.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		ListView replyList;
	}

	public interface IOnItemImageClickListener {
		void onClick(View v, int position);
	}
}
