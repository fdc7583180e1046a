/*
 * Lists the user's red-packet records in an expandable list whose data is paged by the presenter.
 * initData loads the first page, and scrolling to the end while idle loads the next one. The
 * presenter reports each result through refreshData, passing the bound WeChat account or null.
 * refreshData toggles the empty view, switches between the bind and change buttons, and expands
 * only the groups added since the last call. The dataLoaded and loading flags gate paging: no
 * scroll load starts before the first result arrives or while another load is pending. The
 * header's right button opens the share card with the presenter's cash totals.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.RedPocketTreeListAdapter;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.redpocket.RedPocketPresenter;

import view.ActivityCallback;

/**
 * 我的红包
 *
 */
public class RedpocketRecordActivity extends BaseActivity implements AbsListView.OnScrollListener,ActivityCallback {

	private RedPocketTreeListAdapter adapter;
	/**
	 * Recomputed on every onScroll and read by onScrollStateChanged.
	 */
	private boolean atListEnd;

	/**
	 * Set just before a scroll-triggered load and cleared in refreshData. The first load in
	 * initData does not set it, but dataLoaded is still false until that load returns.
	 */
	private boolean loading;

	private ExpandableListView listView;
	/**
	 * Number of groups already expanded; refreshData expands only indexes at or above it.
	 */
	private int lastGroupCount;
	private TextView wechatNameView;
	private View bindButton;
	private View changeButton;
	private View emptyView;
	private boolean dataLoaded;

	private RedPocketPresenter presenter;

	@Override
	protected void bindViews() {
		presenter=new RedPocketPresenter(this);
	}

	@Override
	protected void releaseResources() {
		if(presenter!=null){
			presenter.clearContext();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_red_packet;
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.btn_change).setOnClickListener(this);
		bindButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		presenter.loadMore();
	}

	@Override
	protected void initView() {
		registerHeadComponent(getString(R.string.my_hb), 0, "返回", 0, null, "", R.drawable.share_icon, this);

		wechatNameView=findViewById(R.id.tv_wechat_name);
		listView = findViewById(R.id.list_redpocket);
		bindButton=findViewById(R.id.btn_binding_wechat);
		changeButton=findViewById(R.id.btn_change);
		emptyView=findViewById(R.id.empty_red_packet);
		adapter = new RedPocketTreeListAdapter(this, presenter.getGroupedItems(), presenter.getDateItems());
		listView.setAdapter(adapter);
		// Group clicks are consumed so that headers stay expanded.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 是否真的滚到了底部
		atListEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when the list has settled at its end after the first result, and no
		// other load is running.
		if (dataLoaded && scrollState == SCROLL_STATE_IDLE && atListEnd && !loading) {
			loading=true;
			presenter.loadMore();
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.btn_header_right:
				Intent intent = new Intent(this, RedpocketShareActivity.class);
				// Both totals are divided by 100.0F, so 1250 from the presenter is passed as 12.5.
				intent.putExtra("money",presenter.getTotalCash()/100.0F);
				intent.putExtra("currentMoney",presenter.getCycleCash()/100.0F);
				startActivity(intent);
				break;

			case R.id.btn_binding_wechat:
				// Bind and change both show a confirmation first. Only the right button goes on to
				// presenter.shareToWechat, and the left button just closes the dialog.
				this.showMessageDialog("需要跳转到微信完成设置，确定要设置红包接收账户为当前微信登录账号吗？", this
						.getString(R.string.button_cancel),
						this.getString(R.string.button_sure),
						new DialogClickListener() {

							@Override
							public void doRight() {
								closeMessageDialog();

								presenter.shareToWechat();
							}

							@Override
							public void doMiddle() {
							}

							@Override
							public void doLeft() {
								closeMessageDialog();
							}
						});


				break;
			case R.id.btn_change:
				this.showMessageDialog("需要跳转到微信完成更换，确定要更换红包接收账户为当前微信登录账号吗？",
						this.getString(R.string.button_cancel),
						this.getString(R.string.button_sure),
						new DialogClickListener() {

							@Override
							public void doRight() {
								closeMessageDialog();

								presenter.shareToWechat();
							}

							@Override
							public void doMiddle() {
							}

							@Override
							public void doLeft() {
								closeMessageDialog();
							}
						});
				break;


		}

	}

	@Override
	public void onStartActivity(Bundle bundle, int type) {

	}

	@Override
	public void refreshData(BindBean.BindWXAccount account) {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(adapter.getGroupCount()==0){
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if(account!=null){
			wechatNameView.setText("微信("+ account.nickName+")");
			bindButton.setVisibility(View.GONE);
			wechatNameView.setVisibility(View.VISIBLE);
			changeButton.setVisibility(View.VISIBLE);
		}else {
			wechatNameView.setVisibility(View.GONE);
			bindButton.setVisibility(View.VISIBLE);
			changeButton.setVisibility(View.GONE);
		}

		// Example: with lastGroupCount 3 and 5 groups now, only groups 3 and 4 are expanded, so
		// groups the user has already seen are not touched again.
		if(adapter.getGroupCount()>lastGroupCount){
			for(int i=lastGroupCount;i<adapter.getGroupCount();i++){
				listView.expandGroup(i);
			}
		}
		lastGroupCount=adapter.getGroupCount();
		// Enables scroll paging after the first result and releases the lock for the next page.
		dataLoaded=true;
		loading=false;
	}
}
