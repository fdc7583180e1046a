/*
 * Shows the punch-card feed: a pull-to-refresh list whose loading, paging and item actions go
 * through PunchCardPresenter, plus header buttons for messages and the user's own records and a
 * floating new-post button. The class status, read on each visible turn, decides whether the
 * new-post and message buttons are shown, and the first visible turn triggers one automatic
 * refresh. Scrolling the list slides the new-post button away and back through a small state
 * machine. Results from other screens are routed by request code: the message screen refreshes the
 * unread badge, a finished punch card reloads the list and may show a red-packet dialog, and an
 * edited post replaces its list entry.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.ForumMessageActivity;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBeforeActivity;
import com.zenrelio.dllw.adapters.community.PunchCardAdapter;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.dialogs.RedPacketDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.community.PunchCardPresenter;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.dllw.views.losingweight.LosingWeightPunchCardView;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

/**
 * 打卡
 *
 */
public class LosingWeightPunchCardFragment extends BaseFragment implements PunchCardAdapter.OnPunchCardActionListener, LosingWeightPunchCardView {

    private PullRecyclerView recyclerView;
    private PunchCardAdapter adapter;
    private Button rightButton;
    private Button leftButton;
    private TextView msgText;
    private ImageView newPostButton;
    /**
     * False until lazyLoad sees a class status other than "N"; while it is false, animateBottomBar
     * does nothing.
     */
    private boolean bottomBarEnabled;
    /**
     * Position of the last item, praise or comment click; a request-2 result replaces the post at
     * this position.
     */
    private int clickedPosition;
    /**
     * Created when a punch-card result carries data; request 31 later changes its touch-cancel
     * setting.
     */
    private RedPacketDialog redPacketDialog;
    /**
     * Makes the automatic refresh in lazyLoad run only once.
     */
    private boolean dataRequested;
    private int touchSlop;//滑动冲突最小值
    /**
     * True while a slide runs; any further request is dropped until the slide ends.
     */
    private transient boolean animating = false;
    /**
     * Starts as STATE_NORMAL, which is neither shown nor hidden, so the first request in either
     * direction runs.
     */
    private transient int buttonState = STATE_NORMAL;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDDEN = 3;
    /**
     * Y of the previous touch event, used to work out each move's direction.
     */
    private int lastTouchY = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createMyPresenter();
    }

    public static LosingWeightPunchCardFragment newInstance() {
        LosingWeightPunchCardFragment fragment = new LosingWeightPunchCardFragment();
        return fragment;
    }

    protected PunchCardPresenter createMyPresenter() {
        return new PunchCardPresenter(this, getArguments());
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Status "N" hides the new-post button, the message button and the badge; any other
            // status shows both buttons and asks the presenter to check the punch-card state.
            if (App.getInstance().getClassStatus().equals("N")) {
                bottomBarEnabled = false;
                if (newPostButton != null) {
                    newPostButton.setVisibility(View.GONE);
                }
                if (leftButton != null) {
                    leftButton.setVisibility(View.GONE);
                }
                if (msgText != null) {
                    msgText.setVisibility(View.GONE);
                }
            } else {// 显示打卡按钮
                bottomBarEnabled = true;
                if (newPostButton != null) {
                    newPostButton.setVisibility(View.VISIBLE);
                }
                if (leftButton != null) {
                    leftButton.setVisibility(View.VISIBLE);
                }
                if (presenter != null) {
                    ((PunchCardPresenter) presenter).checkPunchCardState();
                }
            }
            // Only the first visible turn that has a presenter refreshes automatically; later
            // turns keep the loaded list.
            if (presenter != null && !dataRequested) {
                dataRequested = true;
                recyclerView.autoRefresh();
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        newPostButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        msgText = (TextView) findView(R.id.tv_punch_card_msg);
        newPostButton = (ImageView) findView(R.id.punch_card_new_post_btn);
        rightButton = (Button) findView(R.id.btn_header_right);
        leftButton = (Button) findView(R.id.btn_header_left);
        recyclerView = (PullRecyclerView) findView(R.id.list_account);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context));
        recyclerView.setColorSchemeResources(R.color.main_bg_color);
        recyclerView.enablePullRefresh(true);
        // Pull and load-more gestures go to the presenter; refreshList stops both indicators
        // afterwards.
        recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                ((PunchCardPresenter) presenter).refreshData();
            }

            @Override
            public void onLoadMore() {
                ((PunchCardPresenter) presenter).loadMore();
            }
        });
        // Returning false leaves the event unconsumed, so the list still scrolls while handleTouch
        // watches the direction.
        recyclerView.getRecycler().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return false;
            }
        });
        // Does nothing unless the bar is already enabled and the list holds at least two posts.
        animateBottomBar(true);
    }

    @Override
    protected void refreshUserInfo() {
        super.refreshUserInfo();
        // The adapter is built once; later calls only attach it and the empty view again.
        if (adapter == null) {
            adapter = new PunchCardAdapter(context,
                    R.layout.item_punch_card, ((PunchCardPresenter) presenter).getForumList(),
                    this);
            //列表点击监听
            adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Remembered so an edited post returned with request 2 replaces this entry.
                    clickedPosition = position;
                    ((PunchCardPresenter) presenter).onItemSelected(position);
                }
            });
            //列表长按监听
            adapter.setOnRecyclerItemLongClickListener(new BaseRecyclerAdapter.OnRecyclerItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View view, int position) {
                    ((PunchCardPresenter) presenter).onItemOptions(position);
                    return false;
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(R.layout.empty_white);

    }

    /**
     * Redraws the whole list and ends both the refresh and the load-more indicator, whichever one
     * is running.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
        recyclerView.stopLoadMore();
        recyclerView.stopRefresh();
    }

    public void setLoadMoreEnabled(boolean enable) {
        recyclerView.enableLoadMore(enable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.punch_card_new_post_btn:
                // Before class starts, the user is sent to the pre-class screen with showType 4
                // instead of the camera flow.
                if (App.getInstance().getClassStatus().equals("BEFORE_CLASS_IN")) {
                    startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                    return;
                }
                // The presenter's photo flow starts only from onPermissionGranted, once both
                // camera and storage permission are held.
                requestPermission(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.btn_header_left:
                // Request 21 refreshes the unread badge on return, whatever the result code.
                startActivityForResult(new Intent(context, ForumMessageActivity.class), 21);
                break;
            case R.id.btn_header_right:
                startActivity(new Intent(context, MyPunchCardActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        ((PunchCardPresenter) presenter).takePhoto();
    }

    @Override
    public void onPermissionDenied() {
        // The left button only closes the dialog; the right one opens the app's system settings
        // page so camera access can be granted there.
        showMessageDialog(getString(R.string.tip_need_camera_permission), "取消",
                getString(R.string.to_set), new DialogClickListener() {
                    @Override
                    public void doRight() {
                        // 去设置打开摄像头权限界面
                        closeMessageDialog();
                        PermissionUtils.openAppSettings((Context) context);
                    }

                    @Override
                    public void doMiddle() {

                    }

                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 21 and 31 are handled only here and never reach BaseFragment.onActivityResult.
        if (requestCode == 21) {// 各种设置后的返回，更新未读信息
            ((PunchCardPresenter) presenter).refreshUnread();
        } else if (requestCode == 31) {
            // Relies on the red-packet dialog created by an earlier request-100 result.
            if (resultCode == -1) {
                redPacketDialog.setCanceledOnTouch(false);
            }
        } else {
            // For every other code only RESULT_OK continues, and the presenter is told in a fixed
            // order: start, the local handling, the data, then done, before the base class sees
            // the result.
            if (resultCode != -1) return;
            ((PunchCardPresenter) presenter).onResultStart(requestCode);
            handleActivityResult(requestCode, resultCode, data);
            ((PunchCardPresenter) presenter).onResultData(requestCode, data);
            ((PunchCardPresenter) presenter).onActivityResultDone(requestCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished punch card reloads the list and sets the unread count to 0; a returned Intent
        // carries the red-packet EnvelopeInfo under "redPackets".
        if (requestCode == 100) {//打卡后返回
            ((PunchCardPresenter) presenter).refreshData();
            ((PunchCardPresenter) presenter).updateUnreadCount(0);
            if (data != null) {//展示红包
                EnvelopeInfo envelopeInfo = (EnvelopeInfo) data.getSerializableExtra("redPackets");
                redPacketDialog = new RedPacketDialog(this, envelopeInfo);
                redPacketDialog.show();
            }
        } else if (requestCode == 2) {//更新单条帖子
            ((PunchCardPresenter) presenter).getForumList().set(clickedPosition, (Forums) data.getSerializableExtra("forum"));
            // The post returned under "forum" has just overwritten the entry at clickedPosition,
            // so that position must still match the list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 滑动列表时，处理打卡按钮
     *
     * @param event 触摸事件
     */
    private void handleTouch(MotionEvent event) {
        // Only vertical travel between successive events is compared.
        int y = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up: lastTouchY 500 and y 480 give dy 20,
                // which hides the button, while y 520 gives -20 and shows it.
                int dy = lastTouchY - y;
                lastTouchY = y;
                // Moves smaller than touchSlop still update lastTouchY but start no animation.
                if (Math.abs(dy) < touchSlop) {
                    break;
                }
                if (dy > 0) {
                    animateBottomBar(false);
                } else {
                    animateBottomBar(true);
                }
                break;
            default:
        }
    }


    /**
     * 打卡按钮动画
     *
     * @param show 是否显示
     */
    private void animateBottomBar(final boolean show) {
        if (!bottomBarEnabled) {// 未显示打卡按钮时不做动画
            return;
        }
        //列表不足两条时不做动画
        if (((PunchCardPresenter) presenter).getForumList().size() < 2) {
            return;
        }
        // Skips when a slide is running or the button is already in the requested state, so a
        // stream of move events starts at most one animation.
        if (animating || (show && buttonState == STATE_SHOWN)
                || (!show && buttonState == STATE_HIDDEN)) {
            return;
        }
        animating = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newPostButton
                .getLayoutParams();
        // The slide covers the button's height plus its bottom margin, e.g. 120 + 30 = 150 px.
        int distance = newPostButton.getHeight() + layoutParams.bottomMargin;
        TranslateAnimation animation;
        // Hiding moves from 0 down to distance; showing moves from distance back to 0.
        if (show) {
            animation = new TranslateAnimation(0, 0, distance, 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, distance);
        }
        animation.setDuration(300);
        // fillAfter keeps the final offset drawn, but a view animation leaves the real layout
        // bounds in place, so clicks are switched off at the end while the button is hidden.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state changes only when the slide ends, so a request made mid-slide is
                // dropped by the animating check rather than compared with a stale state.
                animating = false;
                if (show) {
                    buttonState = STATE_SHOWN;
                } else {
                    buttonState = STATE_HIDDEN;
                }
                newPostButton.setClickable(show);
            }
        });
        newPostButton.startAnimation(animation);
    }

    @Override
    public void onItemPraiseClick(View view, int position) {
        // Praise and comment share the item-click path, and each remembers the position for a
        // request-2 result.
        clickedPosition = position;
        ((PunchCardPresenter) presenter).onItemSelected(position);
    }

    @Override
    public void onItemDeleteClick(View view, int position) {
        ((PunchCardPresenter) presenter).onItemDeleted(position);
        // Redraws the list after the presenter removes the post.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCommentClick(View view, int position) {
        clickedPosition = position;
        ((PunchCardPresenter) presenter).onItemSelected(position);
    }

    public void setUnreadCount(int unreadCount) {
        // Counts from 1 to 99 are shown as digits, e.g. 7 as "7"; 100 or more shows "..", and 0 or
        // below hides the badge.
        if (unreadCount > 0) {
            msgText.setVisibility(View.VISIBLE);
            if (unreadCount < 100) {
                msgText.setText(String.valueOf(unreadCount));
            } else {
                msgText.setText("..");
            }
        } else {
            msgText.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_losing_weight_punch_card;
    }
}
