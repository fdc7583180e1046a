/*
 * Drives a forum card detail screen by taking the card either from the launching intent or from a
 * detail request. It regroups the card's flat comment list into top-level comments with nested
 * replies, then binds the card to the view. Like toggles and new comments go out through one
 * comment model, and their replies come back through the callbacks. Those callbacks update the
 * like state, the in-memory card and the view together. sendComment must run before its reply
 * arrives, because the reply completes the comment it stored.
 */
package com.zenrelio.dllw.presenter.community;

import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.model.community.ForumDetailModel;
import com.zenrelio.dllw.model.community.CardCommentModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.views.common.ForumCardDetailView;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailPresenter extends BasePresenter implements CardCommentModel.CardCommentCallback, ForumDetailModel.ForumDetailCallback {

	private ForumCardDetailView view;
	private CardCommentModel forumActionModel;
	private ForumDetailModel forumModel;
	private Forums forum;

	/**
	 * Replies taken out of the flat list while they wait for a parent; any reply whose replyId
	 * matches no top-level id stays here across calls.
	 */
	private List<Forums.CircleActions> pendingReplies = new ArrayList<>();
	private Forums.CircleActions pendingComment;
	/**
	 * Whether the current user likes the card; it stays false until updateLikedState scans the
	 * like list, and toggleLike sends its inverse.
	 */
	private boolean liked;
	/**
	 * Index of the top-level comment that a pending reply goes under, or a negative value for a
	 * new top-level comment.
	 */
	private int commentIndex;

	public ForumDetailPresenter(ForumCardDetailView view) {
		this.view = view;

		forumActionModel = new CardCommentModel(this, 0);
		forumModel = new ForumDetailModel(this);
	}

	/**
	 * 整理评论区显示逻辑
	 */
	private void organizeReplies(Forums forum) {
		this.forum = forum;
		if (this.forum == null) {
			return;
		}
		// The index only advances when nothing is removed, because a removal shifts the next item
		// into slot i. Example: ids 1 and 2 with replyIds 0 and 1 leave [1] here and move 2 to
		// pendingReplies.
		for (int i = 0; i < this.forum.discussActions.size(); ) {
			Forums.CircleActions act = this.forum.discussActions.get(i);
			if (act.replyId > 0) {
				this.forum.discussActions.remove(i);
				pendingReplies.add(act);
			} else {
				i++;
			}
		}

		// Each reply is attached under the top-level comment whose id equals its replyId, so in
		// the example comment 1 gets replys [2]. Only top-level ids are matched, so a reply to a
		// reply is not nested.
		for (Forums.CircleActions act : this.forum.discussActions) {
			for (int i = 0; i < pendingReplies.size(); ) {
				Forums.CircleActions r = pendingReplies.get(i);
				if (r.replyId == act.getId()) {
					if (act.replys == null) {
						act.replys = new ArrayList<>();
					}
					act.replys.add(r);

					pendingReplies.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onCommentPosted(BaseResponseBean data) {
		// Acts on the reply to a like toggle, so the local state flips only after the server
		// answers.
		liked = !liked;
		view.onLikeUpdated(liked);

		forum.isMyLike = liked;
		if (forum.isMyLike) {
			Forums.LikeAction action = new Forums.LikeAction();
			action.userId = App.getInstance().getUserInfo().userId;
			action.nickName = App.getInstance().getUserInfo().nickName;
			action.headUrl = App.getInstance().getUserInfo().headImgUrl;
			forum.upActions.add(action);
		} else {
			// Only the first entry with the user's id is removed. The break leaves the for-each
			// loop before its iterator sees the change, which would otherwise throw
			// ConcurrentModificationException.
			for (Forums.LikeAction action : forum.upActions) {
				if (action.userId == App.getInstance().getUserInfo().userId) {
					forum.upActions.remove(action);
					break;
				}
			}
		}
	}

	@Override
	public void onUnreadLoaded(Forums.MessageUnRead messageUnRead) {

	}

	@Override
	public void onCommentsLoaded(PunchCardBean.CardCommentResponse data) {
		// Completes the comment stored by sendComment with the local time, the user's profile and
		// the id from the reply, so pendingComment must already be set.
		pendingComment.gmtCreate = DateUtils.getCurrentDateTime();
		pendingComment.nickName = App.getInstance().getUserInfo().nickName;
		pendingComment.headUrl = App.getInstance().getUserInfo().headImgUrl;
		pendingComment.setId(data.id);
		// A non-negative index nests the comment as a reply under that top-level comment;
		// otherwise it becomes the newest top-level comment at position 0.
		if (commentIndex >= 0) {
			if (forum.discussActions.get(commentIndex).replys == null) {
				forum.discussActions.get(commentIndex).replys = new ArrayList<>();
			}
			forum.discussActions.get(commentIndex).replys.add(pendingComment);
		} else {
			forum.discussActions.add(0, pendingComment);
		}

		view.onCommentSent();
	}

	public void loadForumActions(int forumId) {
		this.forumActionModel.loadComments(forumId);
	}

	@Override
	public void onMarkLoaded(Forums.UserForumMark userForumMark) {

	}

	public void initFromIntent(Intent intent) {
		// A missing extra gives 0, and the same id serves as the circle id for later likes and
		// comments and as the id of the detail request.
		int id = intent.getIntExtra("forumId", 0);
		this.forumActionModel.setCircleId(id);

		int type = intent.getIntExtra("type", 0);
		// The list screen sets no type extra, so cards opened from it take this branch.
		if (type == 0) {
			// 从列表中选择跳转
			Forums forum = (Forums) intent.getSerializableExtra("forum");
			organizeReplies(forum);
			if (getForum() != null) {
				view.bindForum(getForum());
			} else {
				view.showToast(R.string.error_data_other);
			}
		} else {
			// 跳入后加载数据
			view.showProgressDialog();
			this.forumModel.loadForumDetail(id);
		}
	}

	public Forums getForum() {
		return forum;
	}

	/**
	 * Scans the like list for the current user's id and records the result in liked, which
	 * toggleLike relies on.
	 */
	public boolean updateLikedState(Forums forum) {
		for (Forums.LikeAction action : forum.upActions) {
			if (action.userId == App.getInstance().getUserInfo().userId) {
				liked = true;
				return true;
			}
		}

		liked = false;
		return false;
	}

	public void toggleLike() {
		forumActionModel.toggleLike(!liked);
	}

	public void sendComment(String content, int replyUserId, int commentIndex) {
		pendingComment = new Forums.CircleActions();
		pendingComment.actContent = content;
		pendingComment.userId = Integer.valueOf(App.getUserId());
		// A positive replyUserId marks the comment as a reply; a value of 0 or less leaves it
		// top-level.
		if (replyUserId > 0) {
			pendingComment.replyId = replyUserId;
			pendingComment.replayId = replyUserId;
		}
		this.commentIndex = commentIndex;

		forumActionModel.postComment(pendingComment);
	}

	@Override
	public void onError(String error) {
		// Closes the progress dialog, which in this class only the detail-loading branch opens.
		view.closeProgressDialog();
		view.showToast(error);
	}

	@Override
	public void onPostError(String error) {
		view.showToast(error);
	}

	@Override
	public void onActionDone(BaseResponseBean data) {

	}

	@Override
	public void onDetailLoaded(Forums.ForumDetail detail) {
		view.closeProgressDialog();
		// The detail reply goes through the same regrouping as a card passed in the intent before
		// it is bound.
		organizeReplies(detail.forumData);
		if (getForum() != null) {
			view.bindForum(getForum());
		} else {
			view.showToast(R.string.error_data_other);
		}
	}

	@Override
	public void onForumsLoaded(Forums.ForumResponse data) {
	}

	@Override
	public void onGetDone(BaseResponseBean data) {
		// The reply to an unlike: the same flip and mirror as a like's.
		onCommentPosted(data);
	}

	@Override
	public void onGetError(String error) {
		view.showToast(error);
	}
}
