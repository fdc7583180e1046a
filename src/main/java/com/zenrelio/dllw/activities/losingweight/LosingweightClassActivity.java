/*
 * Shows a class's member screen: a row for the class itself, a second row filled from the app-wide
 * currentClass (nickname, avatar, sex icon), and a list drawn by NearbyFriendAdapter from the
 * presenter's class list. bindViews creates the presenter, initView builds the views and adapter
 * on the presenter's list, and setListeners wires clicks. Tapping a list item goes back to the
 * presenter. The list is redrawn only through showClassInfo or refreshList.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.adapters.losingweight.NearbyFriendAdapter;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.attach.LosingWeightClass;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightClassPresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.widgets.pullrecyclerview.BaseRecyclerAdapter;
import com.zenrelio.widgets.pullrecyclerview.PullRecyclerView;
import com.zenrelio.widgets.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 瘦身营成员界面
 * 
 */
public class LosingweightClassActivity extends BaseActivity {

	/**
	 * Backed by the same list object returned by presenter.getClasses(), so presenter changes to
	 * it show after notifyDataSetChanged.
	 */
	private NearbyFriendAdapter adapter;
	private PullRecyclerView recyclerView;

	private TextView groupMessageText, groupNameText, groupTimeText,
			nameText;
	private ImageView groupAvatarImage, headImage, sexImage;

	/**
	 * Holds the last non-null detail passed to showClassInfo; a null argument leaves the earlier
	 * value in place.
	 */
	private LosingWeightClass.ClassDetail classDetail;

	private LosingWeightClassPresenter presenter;

	@Override
	protected void bindViews() {
		// Must exist before initView runs, because initView reads presenter.getClasses() to build
		// the adapter.
		presenter = new LosingWeightClassPresenter(this);
		presenter.setContext(this);
	}

	@Override
	protected void releaseResources() {
		// The presenter is still null if resources are released before bindViews ran.
		if (presenter != null) {
			presenter.clearContext();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_class_listview_pull;
	}

	@Override
	protected void setListeners() {
		// Dereferences recyclerView and adapter, so initView must have run before this method.
		recyclerView
				.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {

					@Override
					public void onPullRefresh() {

					}

					@Override
					public void onLoadMore() {

					}
				});
		adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// The raw adapter position is handed on, so it has to match an index in the
				// presenter's class list.
				presenter.onClassClick(position);
			}
		});
		findViewById(R.id.relative_list_group).setOnClickListener(this);
		findViewById(R.id.relative_list_coach).setOnClickListener(this);
	}

	@Override
	public void initData() {
		presenter.refreshClasses();
	}

	@Override
	public void initView() {
		registerHeadComponent("班级成员", null, 0, "返回", 0, null, null, 0,
				null);

		recyclerView=findViewById(R.id.listview_pull);
		recyclerView.setLayoutManager(new XLinearLayoutManager(this));
		adapter = new NearbyFriendAdapter(this,
				R.layout.itme_camp_friend_class, presenter.getClasses());

		groupMessageText = findViewById(R.id.text_group_message);
		groupNameText = findViewById(R.id.text_group_name);
		groupTimeText = findViewById(R.id.text_group_time);
		nameText = findViewById(R.id.text_name);
		groupAvatarImage = findViewById(R.id.img_group_avatar);
		headImage = findViewById(R.id.img_head);
		sexImage = findViewById(R.id.img_sex);

		recyclerView.setAdapter(adapter);
		recyclerView.setColorSchemeResources(R.color.main_bg_color);
		// With both gestures off, the refresh listener callbacks are not reached by user pulls.
		recyclerView.enablePullRefresh(false);
		recyclerView.enableLoadMore(false);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}

	/**
	 * The two rows are set independently: a null c leaves the class row as it was, while the
	 * second row depends only on App's currentClass. For example, c null with currentClass set
	 * shows just the second row.
	 */
	public void showClassInfo(LosingWeightClass.ClassDetail c) {
		if (c != null) {
			findViewById(R.id.relative_list_group).setVisibility(View.VISIBLE);
			groupNameText.setText(c.name);
			classDetail = c;
		}
		if (App.getInstance().currentClass != null) {
			findViewById(R.id.relative_list_coach)
					.setVisibility(View.VISIBLE);
			nameText.setText(App.getInstance().currentClass.nickName);
			ImageLoader.getInstance().displayImage(
					App.getInstance().currentClass.headUrl, headImage,
					CommonUtils.getAvatarImageOptions());
			// Only a sex equal to Gender.female picks the female icon; any other value, including
			// null, gives the male icon.
			sexImage.setImageResource(UserLosingweightInfo.Gender.female
					.equals(App.getInstance().currentClass.sex) ? R.drawable.friend_near_female
					: R.drawable.friend_near_male);
		}
		// The list is redrawn even when neither row was updated.
		adapter.notifyDataSetChanged();
	}

	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

}
