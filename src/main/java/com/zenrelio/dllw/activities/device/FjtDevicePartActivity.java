package com.zenrelio.dllw.activities.device;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.bean.device.FjtDeviceBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.utils.ActivityStack;
import com.zenrelio.dllw.widgets.FjtPartView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FjtDevicePartActivity extends BaseActivity {
	private List<FjtDeviceBean.FjtDeviceItem> deviceItems;
	private boolean isDeviceStart;

	private RelativeLayout frontLayout, backLayout;

	private int mainItemIndex = -1;// 主设备index
	private int itemCount = 0;// 选择设备的总数量
	private boolean isBackSide = false;// 是否显示背面

	private String pendingName = "";

	private FjtPartView[] frontPartViews = new FjtPartView[7];// 正面view
	private FjtPartView[] backPartViews = new FjtPartView[15];// 背面view

	@Override
	protected void bindViews() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initData() {
		isDeviceStart = getIntent().getBooleanExtra("deviceStart", false);

		deviceItems = (List<FjtDeviceBean.FjtDeviceItem>) DataObjectDao.getInstance().listAll(
				FjtDeviceBean.FjtDeviceItem.class);
		if (deviceItems == null || deviceItems.size() == 0) {
			showToast("请先绑定设备！");
			return;
		}

		Collections.sort(deviceItems, typeComparator);
		boolean hasFront = false, hasBack = false;// 判断部位是否有正面、背面选择
		for (int i = 0; i < deviceItems.size(); i++) {
			// 获取主设备
			if (deviceItems.get(i).type == 0) {
				deviceItems.get(i).isBack = false;
				mainItemIndex = i;// 记录主设备Index
				hasFront = true;
			}
			// 把正、反面部位区分
			if (deviceItems.get(i).part > 100) {
				deviceItems.get(i).part -= 100;
				deviceItems.get(i).isBack = true;
				hasBack = true;
			} else if (deviceItems.get(i).part > 0) {
				hasFront = true;
			}
		}
		if (!hasFront && hasBack) {// 若都没有前面选择，但有背面选择，则默认显示背面
			isBackSide = true;
		}
		itemCount = deviceItems.size() - (mainItemIndex > -1 ? 1 : 0);

		initDisplay();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fjt_part_select;
	}

	@Override
	protected void setListeners() {

	}

	@Override
	public void initView() {
		registerHeadComponent("部位选择", 0, getString(R.string.back), 0, this,
				"切换背面", 0, this);
		// 初始化正面view
		frontPartViews[0] = findViewById(R.id.fpv_middle);
		frontPartViews[1] = findViewById(R.id.fpv_left_up);
		frontPartViews[2] = findViewById(R.id.fpv_right_up);
		frontPartViews[3] = findViewById(R.id.fpv_left_up_2);
		frontPartViews[4] = findViewById(R.id.fpv_right_up_2);
		frontPartViews[5] = findViewById(R.id.fpv_left_down);
		frontPartViews[6] = findViewById(R.id.fpv_right_down);

		// 初始化背面view
		backPartViews[1] = findViewById(R.id.fpv_jian_left);
		backPartViews[2] = findViewById(R.id.fpv_jian_right);
		backPartViews[3] = findViewById(R.id.fpv_arm_left);
		backPartViews[4] = findViewById(R.id.fpv_arm_right);
		backPartViews[5] = findViewById(R.id.fpv_bei_left);
		backPartViews[6] = findViewById(R.id.fpv_bei_right);
		backPartViews[7] = findViewById(R.id.fpv_bei2_left);
		backPartViews[8] = findViewById(R.id.fpv_bei2_right);
		backPartViews[9] = findViewById(R.id.fpv_ass_left);
		backPartViews[10] = findViewById(R.id.fpv_ass_right);
		backPartViews[11] = findViewById(R.id.fpv_leg_left);
		backPartViews[12] = findViewById(R.id.fpv_leg_right);
		backPartViews[13] = findViewById(R.id.fpv_foot_left);
		backPartViews[14] = findViewById(R.id.fpv_foot_right);

		frontLayout = findViewById(R.id.fjt_front);
		backLayout = findViewById(R.id.fjt_back);

		// 正面点击事件
		for (int i = 0; i < 7; i++) {
			frontPartViews[i].setTag(i);
			frontPartViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int part = (Integer) v.getTag();
					if (part == 0) {
						if (mainItemIndex > -1) {
							updateSelection(mainItemIndex,
									!frontPartViews[part].getSelect(), part);
						}
					} else {
						if (!frontPartViews[part].getSelect()) {
							int index = findItemIndex(-1);
							updateSelection(index,
									!frontPartViews[part].getSelect(),
									part);
						} else {
							int index = findItemIndex(part);
							updateSelection(index,
									!frontPartViews[part].getSelect(),
									part);
						}
					}
				}
			});
		}

		// 背面点击事件
		for (int i = 1; i < 15; i++) {
			backPartViews[i].setTag(i);
			backPartViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int part = (Integer) v.getTag();
					if (!backPartViews[part].getSelect()) {
						int index = findItemIndex(-1);
						updateSelection(index,
								!backPartViews[part].getSelect(), part);
					} else {
						int index = findItemIndex(part);
						updateSelection(index,
								!backPartViews[part].getSelect(), part);
					}
				}
			});
		}

		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	// 清除所有部位选择
	private void resetSelection() {
		for (int i = 0; i < deviceItems.size(); i++) {
			if (deviceItems.get(i).type == 0) {
				mainItemIndex = i;
			}
			deviceItems.get(i).part = -1;
			deviceItems.get(i).isChecked = false;
			deviceItems.get(i).isBack = false;
		}
		for (int i = 0; i < 7; i++) {
			frontPartViews[i].setSelect(false);
			frontPartViews[i].setName("");
		}
		for (int i = 1; i < 15; i++) {
			backPartViews[i].setSelect(false);
			backPartViews[i].setName("");
		}
	}

	// 初始化显示
	private void initDisplay() {
		showSide(isBackSide);
		String name = "";
		for (int i = 0; i < deviceItems.size(); i++) {
			int part = deviceItems.get(i).part;
			boolean isChecked = deviceItems.get(i).isChecked;
			name = deviceItems.get(i).deviceName;
			if (part > -1) {
				if (deviceItems.get(i).isBack) {// 背面点
					if (part > 0) {// 有选择的部位
						backPartViews[part].setSelect(isChecked);
						backPartViews[part].setName(isChecked ? name : "");
					} else {
						deviceItems.get(i).part = -1;
					}
				} else {// 正面点
					if (part < 7) {
						frontPartViews[part].setSelect(isChecked);
						frontPartViews[part].setName(isChecked ? name : "");
					} else {
						deviceItems.get(i).part = -1;
					}
				}
			}
		}
	}

	// 查找对应部位的设备index
	private int findItemIndex(int part) {
		int index = mainItemIndex > -1 ? 1 : 0;
		for (int i = index; i < index + itemCount; i++) {
			if (deviceItems.get(i).part == part) {
				if (part == -1 || deviceItems.get(i).isBack == isBackSide) {
					return i;
				}
			}
		}
		return -1;
	}

	// 选中或取消选中
	private void updateSelection(int index, boolean isChecked, int part) {
		if (index == -1) {
			index = findItemIndex(part);
		}

		if (index == -1) {
			if (hasSelectedPart()) {
				showToast("设备已全部先择完毕！");
			} else {
				showToast("部位选择有误！");
			}
		} else {
			deviceItems.get(index).part = isChecked ? part : -1;
			deviceItems.get(index).isChecked = isChecked;
			deviceItems.get(index).isBack = isBackSide;
			if (part > -1) {
				if (isBackSide) {
					backPartViews[part].setSelect(isChecked);
					backPartViews[part].setName(isChecked ? deviceItems.get(index).deviceName
							: "");
				} else {
					frontPartViews[part].setSelect(isChecked);
					frontPartViews[part].setName(isChecked ? deviceItems.get(index).deviceName
							: "");
				}
			}
		}
	}

	private void showSide(boolean isBack) {
		frontLayout.setVisibility(isBack ? View.GONE : View.VISIBLE);
		backLayout.setVisibility(isBack ? View.VISIBLE : View.GONE);

		setRightTitle(isBack ? "切换正面" : "切换背面");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				saveSelection();
				break;
			case R.id.btn_header_left:
				finish();
			case R.id.btn_header_right:
				isBackSide = !isBackSide;// 切换正面、后面
				showSide(isBackSide);
				break;
		}
	}

	@Override
	protected void onViewClick(View v) {

	}

	private void saveSelection() {
		if (!hasSelectedPart()) {
			showToast(getString(R.string.tip_select_part));
		} else {
			DataObjectDao.getInstance().deleteAll(FjtDeviceBean.FjtDeviceItem.class);
			// 把正、反面部位区分
			for (int i = 0; i < deviceItems.size(); i++) {
				if (deviceItems.get(i).part > 0 && deviceItems.get(i).isBack) {
					deviceItems.get(i).part += 100;
				}
			}
			DataObjectDao.getInstance().saveAll(deviceItems);
			if (getIntent().getIntExtra("mode", 0) == -1) {
				ActivityStack
						.getInstance()
						.finishActivitiesOfClasses(
								FjtDeviceNumActivity.class,
								FjtDeviceBindingTwoActivity.class,
								FjtDeviceBindingThreeActivity.class, FjtDeviceBindingActivity.class);
				setResult(RESULT_OK);
				finish();
			} else {
				if (!isDeviceStart) {
					ActivityStack
							.getInstance()
							.finishActivitiesOfClasses(
									FjtDeviceNumActivity.class,
									FjtDeviceBindingTwoActivity.class,
									FjtDeviceBindingThreeActivity.class,
									FjtDeviceBindingActivity.class);
					Intent intent = new Intent(FjtDevicePartActivity.this,
							FjtDeviceSportsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(getIntent().getExtras());
					startActivity(intent);
				}
				finish();
			}
		}
	}

	private boolean hasSelectedPart() {
		for (FjtDeviceBean.FjtDeviceItem item : deviceItems) {
			if (item.part > -1)
				return true;
		}

		return false;
	}

	Comparator typeComparator= new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			int part = ((FjtDeviceBean.FjtDeviceItem)lhs).type;
			int anotherPart = ((FjtDeviceBean.FjtDeviceItem)rhs).type;
			if (part < anotherPart) {
				return -1;
			} else if (part == anotherPart) {
				return 0;
			} else if (part > anotherPart) {
				return 1;
			}
			return 0;
		}
	};
}
