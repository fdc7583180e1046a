/*
 * Backs a paged list of hot forum cards and the likes on them. Pages come from one model keyed by
 * the id of the last loaded card. onForumsLoaded replaces the list on a refresh or appends to it
 * otherwise, and paging stops once a page is short or a request fails. Likes are applied to the
 * list at once and sent through a second model. A FIFO of tapped positions pairs each reply with a
 * tap, and a failed reply undoes that change.
 */
package com.zenrelio.dllw.presenter.community;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.activities.community.ForumCardDetailActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.losingweight.PunchCardBean;
import com.zenrelio.dllw.model.community.ForumDetailModel;
import com.zenrelio.dllw.model.community.CardCommentModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.views.common.CommunityListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ForumListPresenter extends BasePresenter implements ForumDetailModel.ForumDetailCallback {

	private CommunityListView view;
	private ForumDetailModel forumListModel;
	private CardCommentModel likeModel;

	/**
	 * Cards in display order; the positions passed in by the view index this list.
	 */
	private List<Forums> forums = new ArrayList<>();
	/**
	 * Paging cursor holding the forumId of the last loaded card, with 0 meaning the first page.
	 */
	private int lastForumId;
	private boolean noMoreData;
	/**
	 * Positions whose like request is still outstanding, oldest first.
	 */
	private final LinkedList<Integer> pendingLikes = new LinkedList<>();

	public ForumListPresenter(CommunityListView view) {
		this.view = view;

		// The view must itself be a Context, or this cast throws ClassCastException.
		setContext((Context) view);
		initModels();
	}

	private void initModels() {
		// The dialog shown here is closed by the first page result or by an error.
		view.showProgressDialog();
		forumListModel = new ForumDetailModel(this);
		likeModel = new CardCommentModel(new CardCommentModel.CardCommentCallback() {
			@Override
			public void onCommentPosted(BaseResponseBean data) {
				finishLike(false);
			}

			// A like reply that comes after another card was tapped no longer matches the model's
			// forumId, so it arrives here or in onActionDone.
			@Override
			public void onCommentsLoaded(PunchCardBean.CardCommentResponse data) {
				finishLike(false);
			}

			@Override
			public void onPostError(String error) {
				finishLike(true);

			}

			@Override
			public void onActionDone(BaseResponseBean data) {
				finishLike(false);
			}

			@Override
			public void onGetDone(BaseResponseBean data) {
				finishLike(false);
			}

			@Override
			public void onGetError(String error) {
				finishLike(true);

			}
		}, 0);
	}

	@Override
	public void onUnreadLoaded(Forums.MessageUnRead messageUnRead) {
		view.onUnreadCountChanged(messageUnRead.count);
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	public void onMarkLoaded(Forums.UserForumMark userForumMark) {

	}

	public List<Forums> getForums() {
		return forums;
	}

	public void toggleLike(int position) {
		// A pending position means a like request for it is still in flight, so the tap is ignored.
		if (pendingLikes.contains(position)) {
			return;
		}
		pendingLikes.add(position);

		Forums forum = forums.get(position);
		likeModel.setCircleId(forum.forumId);
		// The request is sent with the new state, and the list is updated at once, before any
		// response. Each response releases the oldest pending position, and a failure reverts it.
		likeModel.toggleLike(!forum.isMyLike);
		flipLike(forum);
	}

	private void flipLike(Forums forum) {
		// The branch follows the state before the flip: a liked card loses the user's first like
		// entry, and any other card gets a new entry built from the user's profile. The break ends
		// the for-each loop before the removal can trip its iterator.
		if (forum.isMyLike) {
			for (Forums.LikeAction action : forum.upActions) {
				if (action.userId == App.getInstance().getUserInfo().userId) {
					forum.upActions.remove(action);
					break;
				}
			}
		} else {
			Forums.LikeAction action = new Forums.LikeAction();
			action.userId = App.getInstance().getUserInfo().userId;
			action.nickName = App.getInstance().getUserInfo().nickName;
			action.headUrl = App.getInstance().getUserInfo().headImgUrl;
			forum.upActions.add(action);
		}
		forum.isMyLike = !forum.isMyLike;
	}

	private void finishLike(boolean failed) {
		// Replies are paired with taps by order. With [3, 5] queued, the first reply releases 3,
		// and if that reply failed, card 3 is flipped back.
		Integer position = pendingLikes.poll();
		if (position == null) {
			return;
		}
		// Success keeps the optimistic change. A position past the end of the list, which can
		// happen after a refresh reloads fewer cards, is dropped without touching the list.
		if (!failed || position >= forums.size()) {
			return;
		}
		flipLike(forums.get(position));
		view.onLoadComplete();
	}

	public void loadMore() {
		if (noMoreData) {
			return;
		}
		forumListModel.loadHotForums(lastForumId);
	}

	public void refresh() {
		noMoreData = false;
		view.setLoadMoreEnabled(true);
		// Resetting the cursor to 0 also makes onForumsLoaded clear the old cards.
		lastForumId = 0;
		forumListModel.loadHotForums(lastForumId);
	}

	public void openForumDetail(int position) {
		Intent intent = new Intent(context, ForumCardDetailActivity.class);
		intent.putExtra("forum", forums.get(position));
		// No type extra is set, so the detail screen reads type 0 and uses this serialized card
		// instead of loading it.
		intent.putExtra("forumId", forums.get(position).forumId);
		context.startActivity(intent);
	}

	@Override
	public void onError(String error) {
		// Any error disables load-more until the next refresh.
		noMoreData = true;
		view.setLoadMoreEnabled(false);
		view.closeProgressDialog();
		view.showToast(error);
	}

	@Override
	public void onDetailLoaded(Forums.ForumDetail detail) {

	}

	@Override
	public void onForumsLoaded(Forums.ForumResponse data) {
		view.closeProgressDialog();
		if (data != null) {
			// A page with fewer than 20 cards is taken as the last one; for example, a page of 12
			// cards stops further loadMore requests.
			if (data.forums.size() < 20) {
				noMoreData = true;
				view.setLoadMoreEnabled(false);
			}

			if (lastForumId == 0) {
				forums.clear();
			}
			forums.addAll(data.forums);
			if (forums.size() > 0) {
				// The next loadMore asks for cards after this id, and an empty result leaves the
				// cursor as it was.
				lastForumId = forums.get(forums.size() - 1).forumId;
			}
			view.onLoadComplete();
		} else {
			noMoreData = true;
			view.setLoadMoreEnabled(false);
		}
	}
}
