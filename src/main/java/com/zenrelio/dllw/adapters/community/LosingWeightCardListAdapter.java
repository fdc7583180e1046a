/*
 * Feeds a ListView of card posts, one Forums per row. Each row shows poster details, post time,
 * the first attachment picture, a coach review block and a type icon from getForumTypeIcon. Every
 * subview is looked up once, at inflate, and cached in a ViewHolder. When a listener is set,
 * picture, like and comment clicks go to it with the row position read from each view's tag.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 瘦身卡片列表adapter
 */
public class LosingWeightCardListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then returns 0.
	 */
	private List<Forums> items;

	private Context context;

	/**
	 * These options show the default picture while loading, for an empty URI and on failure. They
	 * also reset the view before loading, so a recycled row does not show the previous picture
	 * while the new one arrives.
	 */
	private DisplayImageOptions imageOptions;

	private IOnItemImageClickListener listener = null;

	public LosingWeightCardListAdapter(Context context, List<Forums> items) {
		this.items = items;
		this.context = context;

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jf_def_pic)
				.showImageForEmptyUri(R.drawable.jf_def_pic)
				.showImageOnFail(R.drawable.jf_def_pic)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_punch_card, parent, false);
			holder = new ViewHolder();

			holder.avatarView = convertView.findViewById(R.id.img_header_punch_card);
			holder.nameView = convertView.findViewById(R.id.tv_name_punch_card);
			holder.timeView = convertView.findViewById(R.id.tv_time_punch_card);
			holder.picView = convertView.findViewById(R.id.card_pic);
			holder.coachContainer = convertView.findViewById(R.id.linear_sijiao_evaluate);
			holder.coachAvatarView = convertView.findViewById(R.id.img_header_sijiao);
			holder.coachNameView = convertView.findViewById(R.id.tv_name_sijiao);
			holder.coachTimeView = convertView.findViewById(R.id.tv_time_sijiao);
			holder.coachContentView = convertView.findViewById(R.id.tv_name_msg);
			holder.typeView = convertView.findViewById(R.id.daka_type_pic);
			holder.likeView = convertView.findViewById(R.id.forum_like);
			holder.commentView = convertView.findViewById(R.id.forum_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Forums forum = items.get(position);

		holder.nameView.setText(forum.nickName);
		holder.timeView.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", forum.gmtCreate));
		ImageLoader.getInstance().displayImage(forum.headUrl,
				holder.avatarView, CommonUtils.getAvatarImageOptions());

		List<Forums.ForumAttachments> list = forum.attachments;
		// With no attachments the picture is cleared, so a recycled row does not keep the old image.
		if (list != null && !list.isEmpty()) {
			ImageLoader.getInstance().displayImage(forum.attachments.get(0).url,
					holder.picView, imageOptions);
		} else {
			// Cancelling first keeps a load started for this view's previous row from finishing
			// later and overwriting the cleared picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.picView);
			holder.picView.setImageDrawable(null);
		}

		List<Forums.CircleActions> coachActions = forum.coachActions;
		// Only the first coach action is shown, and the coach time view gets the post's
		// score.score as text.
		if (coachActions != null && !coachActions.isEmpty()) {
			holder.coachContainer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(forum.coachActions.get(0).headUrl,
					holder.coachAvatarView, CommonUtils.getAvatarImageOptions());
			holder.coachNameView.setText(forum.coachActions.get(0).nickName);
			holder.coachTimeView.setText(String.valueOf(forum.score.score));
			holder.coachContentView.setText(forum.coachActions.get(0).actContent);
		} else {
			holder.coachContainer.setVisibility(View.GONE);
		}

		// An unknown or null forumType gives 0, which leaves the type view without an image.
		holder.typeView.setImageResource(getForumTypeIcon(forum.forumType));

		if (listener != null) {
			// The position is rewritten to the tag on every bind, so a recycled view reports the
			// row it shows now.
			holder.picView.setTag(position);
			holder.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v, (int) v.getTag());
				}
			});

			holder.likeView.setTag(position);
			holder.likeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onLikeClick(v, (int) v.getTag());
				}
			});

			holder.commentView.setTag(position);
			holder.commentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCommentClick(v, (int) v.getTag());
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		ImageView picView;
		ImageView typeView;
		View coachContainer;
		ImageView coachAvatarView;
		TextView coachNameView;
		TextView coachTimeView;
		TextView coachContentView;
		View likeView;
		View commentView;
	}

	/**
	 * Maps the type string to its icon, e.g. "3" gives daka_dinner. The literals are compared with
	 * equals on the constant, so null or anything outside "0" to "4" returns 0 without throwing.
	 */
	public static int getForumTypeIcon(String forumType) {
		if ("0".equals(forumType)) {
			return R.drawable.daka_workout;
		} else if ("1".equals(forumType)) {
			return R.drawable.daka_breakfast;
		} else if ("2".equals(forumType)) {
			return R.drawable.daka_lunch;
		} else if ("3".equals(forumType)) {
			return R.drawable.daka_dinner;
		} else if ("4".equals(forumType)) {
			return R.drawable.daka_snack;
		} else {
			return 0;
		}
	}

	/**
	 * Click callbacks for a card row; each receives the clicked view and the position taken from
	 * that view's tag.
	 */
	public interface IOnItemImageClickListener {
		void onClick(View v, int position);

		void onLikeClick(View v, int position);

		void onCommentClick(View v, int position);
	}
}
