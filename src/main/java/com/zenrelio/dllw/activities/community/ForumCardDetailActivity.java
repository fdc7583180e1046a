/*
 * Detail screen for one forum post. In initData, ForumDetailPresenter reads the post from the
 * intent. The ForumCardDetailView callbacks (bindForum, onLikeUpdated, onCommentSent) then fill
 * and refresh the header, picture, likes grid, comment list and coach evaluation. Like taps update
 * the count and icons locally before calling presenter.toggleLike, and further taps are blocked
 * until onLikeUpdated re-enables them. Sending a comment passes the text and the current reply
 * target to presenter.sendComment. When resultChanged is set, leaving the screen returns the
 * presenter's forum as a RESULT_OK "forum" extra.
 */
package com.zenrelio.dllw.activities.community;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.community.LosingWeightCardCommentListAdapter;
import com.zenrelio.dllw.adapters.community.LosingWeightCardListAdapter;
import com.zenrelio.dllw.adapters.community.LosingWeightLikesAdapter;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.presenter.community.ForumDetailPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.views.common.ForumCardDetailView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 瘦身圈详情。
 */
public class ForumCardDetailActivity extends BaseActivity implements
		ForumCardDetailView {
	private ForumDetailPresenter presenter;
	private ImageView headerImage;
	private TextView nameText;
	private TextView timeText;
	private ImageView cardImage;
	private ImageView typeImage;
	private TextView likeTextTop;
	private TextView likeTextBottom;
	private TextView commentButton;
	private TextView commentCountText;
	private GridView membersGrid;
	private ListView commentList;
	private View commentLayout;
	private View sendView;
	private EditText commentInput;
	private LinearLayout zanCommentLayout;
	private View coachLayout;
	private ImageView coachImage;
	private TextView coachNameText;
	private TextView coachTimeText;
	private TextView coachContentText;
	private InputMethodManager inputMethodManager;
	private LosingWeightLikesAdapter likesAdapter;
	private LosingWeightCardCommentListAdapter commentAdapter;

	/**
	 * Target of the next comment: 0 and -1 mean a comment on the post itself, otherwise the id and
	 * list position of the comment being replied to.
	 */
	private int replyId;
	private int replyIndex;
	/**
	 * Seeded in bindForum and adjusted locally on each like tap; shown as the text of likeTextTop.
	 */
	private int likeCount;
	private boolean liked;
	/**
	 * Cleared on a like tap and set again only in onLikeUpdated, so a second tap while a toggle is
	 * pending is ignored.
	 */
	private boolean likeEnabled = true;
	/**
	 * Set by every updateLikeState call and by sending a comment. Since bindForum calls
	 * updateLikeState, it is true once a post has been bound.
	 */
	private boolean resultChanged;
	@Override
	public void onCommentSent() {
		// The comment adapter wraps forum.discussActions, so this redraws whatever the presenter
		// changed in that list. The input is cleared only here, so the typed text stays until a
		// send is reported.
		commentAdapter.notifyDataSetChanged();
		commentInput.setText("");
	}

	@Override
	public void onLikeUpdated(boolean liked) {
		// likeCount is not touched here; the value adjusted in onViewClick stays on screen.
		this.updateLikeState(liked);
		likesAdapter.notifyDataSetChanged();
		likeEnabled = true;
	}

	@Override
	protected void bindViews() {
		// initData calls the presenter, so it must be created here before initData runs.
		presenter = new ForumDetailPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if (presenter != null) {
			presenter.clearContext();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_punch_card_item_details;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_header_left).setOnClickListener(this);
		commentButton.setOnClickListener(this);
		sendView.setOnClickListener(this);
		likeTextBottom.setOnClickListener(this);
		findViewById(R.id.forum_like_more).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Used to show the keyboard in showCommentInput and hide it after sending.
		inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		presenter.initFromIntent(this.getIntent());
	}

	@Override
	protected void initView() {
		registerHeadComponent("详情", 0, "", 0, this, "", 0, null);

		headerImage = findViewById(R.id.img_header_punch_card);
		nameText = findViewById(R.id.tv_name_punch_card);
		timeText = findViewById(R.id.tv_time_punch_card);
		cardImage = findViewById(R.id.card_pic);
		typeImage = findViewById(R.id.daka_type_pic);

		likeTextTop = findViewById(R.id.forum_like);
		likeTextBottom = findViewById(R.id.forum_like2);
		commentButton = findViewById(R.id.btn_comment);
		commentCountText = findViewById(R.id.comment_num);

		membersGrid = findViewById(R.id.grid_members);

		commentList = findViewById(R.id.comment_list);
		commentList.setFocusable(false);
		sendView = findViewById(R.id.comment_send);
		// Comment input panel; its visibility decides what the back key does.
		commentLayout = findViewById(R.id.ll_comment);
		commentInput = findViewById(R.id.comment_content);

		zanCommentLayout = findViewById(R.id.ll_zan_and_comment);

		coachLayout = findViewById(R.id.linear_sijiao_evaluate);
		coachImage = findViewById(R.id.img_header_sijiao);
		coachNameText = findViewById(R.id.tv_name_sijiao);
		coachTimeText = findViewById(R.id.tv_time_sijiao);
		coachContentText = findViewById(R.id.tv_name_msg);

	}

	/**
	 * Redraws only the likes grid, not the like buttons or count.
	 */
	public void refreshLikes() {
		likesAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment panel; only a second back leaves the screen.
		if (commentLayout.getVisibility() == View.VISIBLE) {
			commentLayout.setVisibility(View.GONE);
		} else {
			if (resultChanged) {
				Intent result = new Intent();
				result.putExtra("forum", presenter.getForum());
				setResult(RESULT_OK, result);
			}
			finish();
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			if (resultChanged) {
				Intent result = new Intent();
				result.putExtra("forum", presenter.getForum());
				setResult(RESULT_OK, result);
			}
			finish();
			break;
		case R.id.btn_comment:
			// Resets the reply target so the next send is a top-level comment; the null target
			// keeps the current hint.
			replyId = 0;
			replyIndex = -1;
			showCommentInput(null);
			break;
		case R.id.comment_send: // 评论
			String content = commentInput.getText().toString();
			if (StringUtils.isBlank(content)) {
				showToast("请输入评论");
				return;
			}
			// The panel and keyboard are hidden right after dispatching, before any result comes
			// back.
			presenter.sendComment(content, replyId, replyIndex);
			commentLayout.setVisibility(View.GONE);
			inputMethodManager.hideSoftInputFromWindow(commentInput
					.getWindowToken(), 0);
			resultChanged = true;
			break;
		case R.id.forum_like: // 点赞
		case R.id.forum_like2: // 点赞
			if (!likeEnabled) {
				break;
			}
			likeEnabled = false;
			// The count moves before liked flips because the sign depends on the old state: with 3
			// likes and not liked, a tap gives 4 and liked; the next enabled tap gives 3 again.
			likeCount += liked ? -1 : 1;
			liked = !liked;
			updateLikeState(liked);
			presenter.toggleLike();
			break;
		case R.id.forum_like_more:
			// Does not open the likes list when there are no likes; CardLikesActivity reads the
			// same "forum" key.
			if(CommonUtils.isListEmpty(presenter.getForum().upActions))
				break;
			Intent intent = new Intent(this, CardLikesActivity.class);
			intent.putExtra("forum", presenter.getForum());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void bindForum(final Forums forum) {
		ImageLoader.getInstance().displayImage(forum.headUrl, headerImage,
				CommonUtils.getAvatarImageOptions());
		nameText.setText(forum.nickName);

		// Reformats the creation time from a full "yyyy-MM-dd HH:mm:ss" timestamp to month-day and
		// hour-minute.
		timeText.setText(DateUtils.convertDate("yyyy-MM-dd HH:mm:ss",
				"MM-dd HH:mm", forum.gmtCreate));
		if(null != forum.attachments && !forum.attachments.isEmpty()) {
			// Only the first attachment is shown.
			ImageLoader.getInstance().displayImage(forum.attachments.get(0).url.replaceFirst("/s/","/o/") ,cardImage,
                    CommonUtils.getAvatarImageOptions());}
		typeImage.setImageResource(LosingWeightCardListAdapter.getForumTypeIcon(forum.forumType));
		// The loaded list, when present, wins over the stored count; the comment count below
		// follows the same rule with discussNum.
		if(forum.upActions != null){
			likeCount = forum.upActions.size();
		}else{
			likeCount = forum.giveUpNum;
		}

		if(forum.discussActions != null){
			commentCountText.setText(String.format("评论(%s)", forum.discussActions.size()));
		}else{
			commentCountText.setText(String.format("评论(%s)", forum.discussNum));
		}

		if(forum.upActions!=null){
			// The grid adapter is built only when upActions exists, so likesAdapter stays null
			// otherwise.
			likesAdapter = new LosingWeightLikesAdapter(this, forum.upActions);
			membersGrid.setAdapter(likesAdapter);
		}

		if(forum.discussActions != null){
			commentAdapter = new LosingWeightCardCommentListAdapter(this,forum.discussActions);
			commentList.setAdapter(commentAdapter);

			// Replying by tapping a comment is enabled only when the loss-weight status is neither
			// "N" nor "BEFORE_CLASS_IN". The same statuses hide the like and comment bar at the
			// end of this method.
			if(!App.getInstance().getLossweightStatus().equals("N") && !App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
				commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Records the tapped comment's id and position so the next send replies to
						// it, and shows its author in the hint.
						replyId = forum.discussActions.get(position).getId();
						replyIndex = position;
						showCommentInput(forum.discussActions.get(position).nickName);
					}
				});
			}
		}

		if(null != forum.coachActions && forum.coachActions.size()>0){
			coachLayout.setVisibility(View.VISIBLE);
			// Only the first coach action is displayed; its time field shows the post's score
			// value.
			Forums.CircleActions coachEvaluate = forum.coachActions.get(0);
			ImageLoader.getInstance().displayImage(coachEvaluate.headUrl, coachImage,
					CommonUtils.getAvatarImageOptions());
			coachNameText.setText(coachEvaluate.nickName);
			coachTimeText.setText(String.valueOf(forum.score.score));
			coachContentText.setText(coachEvaluate.actContent);
		}

		// The presenter decides the initial liked state; updateLikeState then paints it with the
		// likeCount set above.
		liked = presenter.updateLikedState(forum);
		updateLikeState(liked);
		if(App.getInstance().getLossweightStatus().equals("N") || App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
			zanCommentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Both like views get the same icon. The bottom one toggles its label between the two strings
	 * below, and the top one always shows likeCount.
	 */
	private void updateLikeState(boolean liked) {
		if (liked) {
			likeTextBottom.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.daka_zan_pre, 0, 0, 0);
			likeTextBottom.setText("取消");
			likeTextTop.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.daka_zan_pre, 0, 0, 0);
		} else {
			likeTextBottom.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.daka_zan_def, 0, 0, 0);
			likeTextBottom.setText("赞");
			likeTextTop.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.daka_zan_def, 0, 0, 0);
		}
		likeTextTop.setText(String.valueOf(likeCount));
		resultChanged = true;
	}

	private void showCommentInput(String target) {
		if (StringUtils.isNotBlank(target)) {
			// A blank target leaves whatever hint is currently set.
			commentInput.setHint("回复:" + target);
		}
		commentLayout.setVisibility(View.VISIBLE);
		commentInput.requestFocus();
		// The soft keyboard is requested after focus moves to the input so it attaches to that
		// field.
		inputMethodManager.showSoftInput(commentInput, 0);
	}
}
