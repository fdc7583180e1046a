/*
 * Feeds an AdapterView with the people who liked a card. Each row shows only the Forums.LikeAction
 * avatar, loaded through the shared ImageLoader with the common avatar options.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 瘦身点赞列表
 */
public class LosingWeightLikesAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports 0.
	 */
	private List<Forums.LikeAction> items;

	private Context context;

	private DisplayImageOptions imageOptions;

	private IOnItemImageClickListener listener = null;

	public LosingWeightLikesAdapter(Context context, List<Forums.LikeAction> items) {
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
		// The row layout is inflated only for views that are not recycled, and its avatar
		// ImageView is kept in a ViewHolder tag. Later binds then only start a new image load.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_punch_like, parent, false);
			holder = new ViewHolder();
			holder.avatarView = convertView.findViewById(R.id.img_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Forums.LikeAction item = items.get(position);
		// Each bind starts a load of the current row's headUrl into the reused ImageView.
		// ImageLoader ties the load to that view, so a row scrolled quickly shows its latest
		// avatar.
		ImageLoader.getInstance().displayImage(item.headUrl, holder.avatarView,
				CommonUtils.getAvatarImageOptions());
		return convertView;
	}

	private class ViewHolder {
		ImageView avatarView;
	}

	public interface IOnItemImageClickListener {
		void onClick(View v, int position);
	}
}
