/*
 * Runs the check-in tab: a pull-to-refresh list of forum posts held by the presenter, header
 * buttons for community messages and the user's own check-ins, and a new-post button. initViews
 * connects pull-refresh to presenter.reloadFirstPage and load-more to presenter.refreshForums.
 * initData binds an adapter over the presenter's forum list, so the presenter changes the data and
 * this class calls notifyDataSetChanged. Becoming visible sets controls by App's loss-weight
 * status and starts one automatic refresh. Posting needs camera and image-read permissions; a
 * grant opens the presenter's punch dialog, and activity results flow back through
 * onActivityResult to the presenter and handleActivityResult.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.ForumMessageActivity;
import com.zenrelio.dllw.activities.community.MyPunchCardActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBeforeActivity;
import com.zenrelio.dllw.adapters.community.CommunityListAdapter;
import com.zenrelio.dllw.bean.common.EnvelopeInfo;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.dialogs.RedPacketsDialog;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.presenter.community.LosingWeightPunchCardFragmentPresenter;
import com.zenrelio.dllw.utils.PermissionUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;

import view.PunchCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面-打卡
 */

public class PunchCardFragment extends BaseFragment<LosingWeightPunchCardFragmentPresenter> implements PunchCardView, CommunityListAdapter.OnForumActionListener {

    private PullRecyclerView recyclerView;
    private CommunityListAdapter adapter;
    private ImageView newPostButton;
    private Button rightButton;
    private Button leftButton;
    private TextView punchCardMsgText;
    // 是否正在加载中
    private transient boolean isLoading = false;

    private transient int lastPage = 1;
    private int totalRecord = 0;

    // 当前加载状态
    private static final int LOAD_STATE_NONE = 3; // 正常状态
    private static final int LOAD_STATE_REFRESH = 1; // 刷新
    private static final int LOAD_STATE_MORE = 2; // 更多

    private RedPacketsDialog redPacketsDialog;
    /**
     * Index of the last opened post, used when the detail screen (request 2) returns an updated
     * forum to put back in the list.
     */
    private int selectedPosition;
    private boolean isPunchCardEnable;
    private int pageIndex;
    /**
     * Set once the first automatic refresh has started, so later visibility changes do not refresh
     * again.
     */
    private boolean isRunnable = false;

    public static PunchCardFragment newInstance() {
        return new PunchCardFragment();
    }

    /**
     * 处理跳转页面回调
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) { //打卡数据记录
            presenter.reloadFirstPage();
            presenter.loadPunchCardStatus(0);
            if (data != null) {
                EnvelopeInfo redEnvelope = (EnvelopeInfo) data.getSerializableExtra("redPackets");
                if (redEnvelope != null && redEnvelope.cashNum > 0) {
                    redPacketsDialog = new RedPacketsDialog(this, redEnvelope);
                    redPacketsDialog.show();
                }
            }
        } else if (requestCode == 2) { //查看帖子详情返回
            // The size check guards against a list that shrank after the click: with 3 items and
            // selectedPosition 4, nothing is replaced. data is expected to carry a "forum" extra.
            if (presenter.getForums().size() > selectedPosition) {
                presenter.getForums().set(selectedPosition, (Forums) data.getSerializableExtra("forum"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Camera plus image reading. From API 33 (TIRAMISU) gallery access uses READ_MEDIA_IMAGES, and
     * before that READ_EXTERNAL_STORAGE.
     */
    private String[] getPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[0]);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected LosingWeightPunchCardFragmentPresenter createPresenter() {
        return new LosingWeightPunchCardFragmentPresenter(this, getArguments());
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.btn_header_left: // 社群讯息
                // Users whose status is "BEFORE_CLASS_IN" are sent to LosingWeightBeforeActivity
                // with showType 4 instead; this needs getLossweightStatus to be non-null.
                if (App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                } else {
                    // Request 21 makes onActivityResult reload unread messages on return, whatever
                    // the result code.
                    startActivityForResult(new Intent(context, ForumMessageActivity.class),
                            21);
                }
                break;
            case R.id.btn_header_right: // 我的打卡
                if (App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                } else {
                    startActivity(new Intent(context, MyPunchCardActivity.class));
                }
                break;
            case R.id.punch_card_new_post_btn: //发帖
                if (!App.getInstance().getLossweightStatus().equals("BEFORE_CLASS_IN")) {
                    // If a permission is missing, an explanation dialog comes before the system
                    // request. Otherwise the request still runs, so onPermissionGranted opens the
                    // punch dialog either way.
                    if (!PermissionUtils.hasPermissions(context, getPermissions())) {
                        this.showMessageDialog(getString(R.string.request_permission_tip_camera_pic), getString(R.string.give_up), getString(R.string.hnjc_text_go_on), new DialogClickListener() {
                            @Override
                            public void doMiddle() {

                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                                requestPermissions2(getPermissions());
                            }

                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                            }
                        });
                    } else {
                        requestPermissions2(getPermissions());
                    }
                } else {
                    startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                }
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter is built once and kept across repeated initData calls; it wraps the
        // presenter's own list, so presenter changes show after a notify.
        if (adapter == null) {
            adapter = new CommunityListAdapter(context, R.layout.item_punch_card, presenter.getForums(), this);
            adapter.setOnRecyclerItemClickListener(this::onItemClick);
            adapter.setOnRecyclerItemLongClickListener(new BaseRecyclerAdapter.OnRecyclerItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View itemView, int position) {
                    // Whether the long-pressed post belongs to the user is decided in the
                    // presenter.
                    presenter.checkForumUser(position);
                    return false;
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(R.layout.empty_white);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        newPostButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        punchCardMsgText = (TextView) findView(R.id.tv_punch_card_msg);
        newPostButton = (ImageView) findView(R.id.punch_card_new_post_btn);
        rightButton = (Button) findView(R.id.btn_header_right);
        leftButton = (Button) findView(R.id.btn_header_left);
        recyclerView = (PullRecyclerView) findView(R.id.list_account);
        recyclerView.setLayoutManager(new XLinearLayoutManager(context));
        recyclerView.setColorSchemeResources(R.color.main_bg_color);
        recyclerView.enablePullRefresh(true);
        // Load-more appends through refreshForums, and pull-down reloads from the first page.
        recyclerView.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshForums();
            }

            @Override
            public void onPullRefresh() {
                presenter.reloadFirstPage();
            }
        });
    }

    /**
     * Badge text: 5 shows "5", 120 shows "..", and 0 or a negative count hides the badge.
     */
    public void setPunchCardCount(int num) {
        if (num > 0) {
            punchCardMsgText.setVisibility(View.VISIBLE);
            if (num < 100) {
                punchCardMsgText.setText(String.valueOf(num));
            } else {
                punchCardMsgText.setText("..");
            }
        } else {
            punchCardMsgText.setVisibility(View.GONE);
        }
    }

    public void onRefreshComplete() {
        // Both loading indicators are stopped because this one callback ends either a refresh or a
        // load-more.
        adapter.notifyDataSetChanged();
        recyclerView.stopLoadMore();
        recyclerView.stopRefresh();
    }

    public void enableLoadMore(boolean enable) {
        recyclerView.enableLoadMore(enable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_losing_weight_punch_card;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before the base call, so request 21 is handled only here.
        if (requestCode == 21) { //社群讯息返回
            presenter.loadUnreadMessages();
            return;
        }
        if (requestCode == 31) { //领取红包未绑定图片
            if (resultCode == Activity.RESULT_OK) {
                // Relies on redPacketsDialog having been created by an earlier request-100 result.
                redPacketsDialog.setUnBound(false);
            }
        } else {
            // Other requests are handled only on RESULT_OK, in a fixed order: camera image
            // preparation, then local handling of 100 and 2, then album and camera results, then
            // the base class.
            if (resultCode == Activity.RESULT_OK) {
                presenter.prepareCameraImage(requestCode);
                this.handleActivityResult(requestCode, resultCode, data);
                presenter.onAlbumResult(requestCode, data);
                presenter.onCameraResult(requestCode);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //item点击
    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        presenter.openForumDetail(position);
    }

    /**
     * 权限处理
     */
    @Override
    public void onPermissionDenied() {
        this.showMessageDialog(getString(R.string.tip_need_camera_permission), "取消", getString(R.string.to_set),
                new DialogClickListener() {

                    @Override
                    public void doLeft() {
                        closeMessageDialog();
                    }

                    @Override
                    public void doMiddle() {

                    }

                    @Override
                    public void doRight() {
                        closeMessageDialog();
                        PermissionUtils.openAppSettingsFromContext(context);
                    }
                });
    }

    @Override
    public void onPermissionGranted() {
        // Unlike a flag-based check, any grant reported here opens the punch dialog.
        super.onPermissionGranted();
        presenter.showPunchDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //点赞
    @Override
    public void onLikeClick(View view, int position) {
        presenter.toggleLike(position);
        // The whole list is redrawn after the presenter toggles the like.
        adapter.notifyDataSetChanged();
    }

    //评论
    @Override
    public void onCommentClick(View view, int position) {
        selectedPosition = position;
        presenter.openForumDetail(position);

    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // View fields are null-checked because visibility can change before initViews. Status "N"
        // hides posting, messages and the badge. Any other status shows the two buttons and
        // refreshes unread counts, and the badge's visibility is then set by setPunchCardCount.
        if (isVisibleToUser) {
            if (App.getInstance().getLossweightStatus().equals("N")) {
                isPunchCardEnable = false;
                if (newPostButton != null) {
                    newPostButton.setVisibility(View.GONE);
                }
                if (leftButton != null) {
                    leftButton.setVisibility(View.GONE);
                }
                if (punchCardMsgText != null) {
                    punchCardMsgText.setVisibility(View.GONE);
                }
            } else {
                isPunchCardEnable = true;
                if (newPostButton != null) {
                    newPostButton.setVisibility(View.VISIBLE);
                }
                if (leftButton != null) {
                    leftButton.setVisibility(View.VISIBLE);
                }
                if (presenter != null) {
                    presenter.refreshUnread();
                }
            }
            // 首次可见时自动刷新
            if (presenter != null && !isRunnable) {
                isRunnable = true;
                recyclerView.autoRefresh();
            }
        }
    }
}
