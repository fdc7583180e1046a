/*
 * Binds Forums posts into rows of a pull-to-refresh RecyclerView, filling the poster's avatar,
 * name and post time, the first attachment picture, a post-type icon, an optional coach review
 * block and like and comment counts. Clicks on the picture, like and comment views go to the
 * OnForumActionListener with the row position. Like and comment clicks are dropped while the app's
 * loss-weight status is "N" or "BEFORE_CLASS_IN". All pictures load through the shared
 * ImageLoader: the card image uses imageOptions, and heads use the common avatar options.
 */
package com.zenrelio.dllw.adapters.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CommunityListAdapter extends BaseRecyclerAdapter<Forums> {
	private DisplayImageOptions imageOptions;

	private OnForumActionListener listener = null;

	public CommunityListAdapter(Context context, int layoutId, List<Forums> datas,
								OnForumActionListener listener) {
		super(context, layoutId, datas);

		this.listener = listener;

		// Card picture options: an empty URI or a failed load shows the default picture, and
		// images are cached on disk, scaled exactly to the view and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.jf_def_pic)
				.showImageOnFail(R.drawable.jf_def_pic)
				.resetViewBeforeLoading(false).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
	}

	@Override
	protected void convert(BaseViewHolder holder, Forums item) {

	}

	@Override
	protected void convert(BaseViewHolder holder, Forums item, int position) {
		ImageLoader.getInstance().displayImage(item.headUrl,
				(ImageView) holder.getView(R.id.img_header_punch_card),
				CommonUtils.getAvatarImageOptions());
		holder.setText(R.id.tv_name_punch_card, item.nickName);

		ImageView cardView = (ImageView) holder.getView(R.id.card_pic);
		// Turns a yyyy-MM-dd HH:mm:ss timestamp into month, day, hour and minute, dropping the
		// year and seconds.
		holder.setText(R.id.tv_time_punch_card,
				DateUtils.convertDate("yyyy-MM-dd HH:mm:ss",
						"MM-dd HH:mm", item.gmtCreate));

		List<Forums.ForumAttachments> list = item.attachments;
		// With no attachments, an empty URI is displayed, so a recycled cardView shows the
		// default picture.
		if (list != null && !list.isEmpty()) {
			String url = item.attachments.get(0).url;
			// Only the first "/s/" in the URL is swapped for "/o/"; e.g. host/s/a/s/b.jpg becomes
			// host/o/a/s/b.jpg.
			url = url.replaceFirst("/s/", "/o/");
			ImageLoader.getInstance()
					.displayImage(url, cardView, imageOptions);
		} else {
			ImageLoader.getInstance()
					.displayImage(null, cardView, imageOptions);
		}

		ImageView typeView = (ImageView) holder
				.getView(R.id.daka_type_pic);

		// Types "0" to "4" each pick an icon. Any other value, including null, sets resource 0,
		// which leaves a recycled row without an icon.
		if ("0".equals(item.forumType)) {
			typeView.setImageResource(R.drawable.daka_workout);
		} else if ("1".equals(item.forumType)) {
			typeView.setImageResource(R.drawable.daka_breakfast);
		} else if ("2".equals(item.forumType)) {
			typeView.setImageResource(R.drawable.daka_lunch);
		} else if ("3".equals(item.forumType)) {
			typeView.setImageResource(R.drawable.daka_dinner);
		} else if ("4".equals(item.forumType)) {
			typeView.setImageResource(R.drawable.daka_snack);
		} else {
			typeView.setImageResource(0);
		}

		List<Forums.CircleActions> coachActions = item.coachActions;
		// Only the first coach action is shown, and the tv_time_sijiao view receives the post's
		// score.score as text.
		if (coachActions != null && !coachActions.isEmpty()) {
			holder.getView(R.id.linear_sijiao_evaluate).setVisibility(
					View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					item.coachActions.get(0).headUrl,
					(ImageView) holder.getView(R.id.img_header_sijiao),
					CommonUtils.getAvatarImageOptions());
			holder.setText(R.id.tv_name_sijiao,
					item.coachActions.get(0).nickName);
			holder.setText(R.id.tv_time_sijiao,
					String.valueOf(item.score.score));
			holder.setText(R.id.tv_name_msg,
					item.coachActions.get(0).actContent);
		} else {
			holder.getView(R.id.linear_sijiao_evaluate).setVisibility(
					View.GONE);
		}

		if (item.isMyLike) {
			((TextView) holder.getView(R.id.forum_like)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.daka_zan_pre, 0, 0, 0);
		} else {
			((TextView) holder.getView(R.id.forum_like)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.daka_zan_def, 0, 0, 0);
		}

		List<Forums.LikeAction> likeActions = item.upActions;
		// The count prefers the size of the loaded action list and falls back to the server count
		// field only when the list is null. An empty list therefore shows 0, not the count field.
		if (likeActions != null) {
			holder.setText(R.id.forum_like,
					String.valueOf(likeActions.size()));
		} else {
			holder.setText(R.id.forum_like,
					String.valueOf(item.giveUpNum));
		}
		List<Forums.CircleActions> circleActions = item.discussActions;
		if (circleActions != null) {
			holder.setText(R.id.forum_comment,
					String.valueOf(circleActions.size()));
		} else {
			holder.setText(R.id.forum_comment,
					String.valueOf(item.discussNum));
		}

		// position is captured at this bind, so the click reports the row index this view was
		// bound to.
		cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position);
			}
		});

		// The tag holds the like state at bind time. The click handler reads it to flip the icon
		// locally right after notifying the listener.
		holder.getView(R.id.forum_like).setTag(item.isMyLike);
		holder.getView(R.id.forum_like).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the status is "N" or "BEFORE_CLASS_IN" the click does nothing: the
				// listener is not told and the icon stays as it is.
				if (App.getInstance().getLossweightStatus().equals("N")
						|| App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
					return;
				}
				listener.onLikeClick(v, position);
				TextView tv = (TextView) v;

				// 更新本地显示
				boolean isLike = (boolean) v.getTag();
				if (isLike) {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.daka_zan_def, 0, 0, 0);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.daka_zan_pre, 0, 0, 0);
				}
			}
		});
		holder.getView(R.id.forum_comment).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (App.getInstance().getLossweightStatus().equals("N")
								|| App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
							return;
						}
						listener.onCommentClick(v, position);
					}
				});
	}

	/**
	 * Receives row clicks from this adapter; every method gets the clicked view and the bound row
	 * position.
	 */
	public interface OnForumActionListener {
		void onItemClick(View view, int position);

		void onLikeClick(View view, int position);

		void onCommentClick(View view, int position);
	}
}
