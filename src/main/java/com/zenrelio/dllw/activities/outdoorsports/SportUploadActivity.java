/*
 * Hosts the route-result fragment that finishes a sport record after a run, passing it the
 * launching intent's extras plus the current user id. Half a second after setup it reads the
 * stored SportRestoreData for that user, and if its resultProtectShowFlag is positive it clears
 * the flag, saves the record and shows a dialog about background running and location settings.
 * The dialog offers a help page, and a settings button only when BackgroundProtectionSettings
 * reports entries. The back key is handed to the fragment instead of closing the activity.
 */
package com.zenrelio.dllw.activities.outdoorsports;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.commons.ProtectSettingWeb;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultRouteFragment;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;
import com.zenrelio.dllw.utils.DeviceUtils;

//跑步完成后上传数据
public class SportUploadActivity extends BaseActivity {

	private SportResultRouteFragment uploadFragment;
	/**
	 * Created with the activity, so the delayed check below runs on the thread that built the
	 * activity.
	 */
	private Handler handler=new Handler();
	private SportRestoreData restoreData;
	/**
	 * Only used as a non-null guard in the delayed task; onDestroy nulls it, so a check still
	 * pending when the activity is destroyed shows no dialog.
	 */
	private BackgroundProtectionSettings protectionSettings=null;

	@Override
	protected int getLayoutId() {
		return R.layout.container;
	}

	@Override
	protected void initView() {

		FragmentTransaction fr = this.getSupportFragmentManager().beginTransaction();
		uploadFragment = new SportResultRouteFragment();
		fr.add(R.id.contentPanel,uploadFragment);
		fr.show(uploadFragment);
		fr.commit();

		Bundle bundle = new Bundle();
		// Missing int extras fall back to 0 and missing string extras to null.
		bundle.putInt("type", getIntent().getIntExtra("type", 0));
		bundle.putString("recordId", getIntent().getStringExtra("recordId"));
		// The user id comes from App, not from the intent.
		bundle.putString("userId", App.getUserId());
		bundle.putInt("actionType", getIntent().getIntExtra("actionType", 0));
		bundle.putString("start_time", getIntent().getStringExtra("start_time"));
		bundle.putString("file_path", getIntent().getStringExtra("file_path"));
		bundle.putInt("distance", getIntent().getIntExtra("distance", 0));
		bundle.putSerializable("paoBuItem", getIntent().getSerializableExtra("paoBuItem"));
		// Fixed values, set the same way whatever the intent holds.
		bundle.putInt("attach", 1);
		bundle.putBoolean("upload",true);
		uploadFragment.setArguments(bundle);
		protectionSettings=new BackgroundProtectionSettings(getApplicationContext());
		// Waits 500 ms before reading the stored record and deciding on the dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				restoreData = (SportRestoreData) DataObjectDao.getInstance().findFirstByField("userId", App.getUserId(), SportRestoreData.class);
				// The dialog needs a stored record with a positive flag; with no record or a flag
				// of 0 nothing happens.
				if (protectionSettings!=null&&restoreData!=null&&restoreData.resultProtectShowFlag>0){
					if (restoreData == null) {
						restoreData = new SportRestoreData();
						restoreData.userId = Integer.valueOf(App.getUserId());
					}
					// The flag is reset and saved before the dialog is shown, so the tip appears
					// once per set flag even if showing it throws: a flag of 1 becomes 0 and the
					// next opening stays silent.
					restoreData.resultProtectShowFlag=0;
					DataObjectDao.getInstance().saveNewObject(restoreData);
					try {
						showAbnormalDataTip();
					}catch (Exception e){

					}
				}
			}
		},500);
	}
	//异常数据提示
	public void showAbnormalDataTip(){
		// The first message wraps part of its text in an HTML font tag; the second is plain text.
		String messageContent="我们检测到本次运动数据记录出现异常，需在神隐模式中设置多锐减肥无限制,同时<font color='red'>允许定位</font>！";
		String messageContent2="我们检测到本次运动数据记录出现异常，需要设置允许多锐减肥在后台运行及定位！";
		showTipDialog(messageContent,messageContent2);

	}
	public void showTipDialog(String msg,String msg2){
		// DeviceUtils picks which of the two messages is shown.
		if(DeviceUtils.isXiaomiDevice(this)){
			showProtectDialog(msg);
		}else {
			showProtectDialog(msg2);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		protectionSettings=null;
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment decides how the record is saved; returning true consumes the key so the
			// default handling does not run.
			uploadFragment.confirmSaveRecord();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void showProtectDialog(String message) {
		final BackgroundProtectionSettings settings = new BackgroundProtectionSettings(SportUploadActivity.this);
		// With at least one protect entry the right button calls setProtect(1); with none it only
		// closes the dialog.
		if (settings.getProtectCount().size() > 0) {
			showMessageDialog(message, "查看帮助", "去设置", new AbsDialogClickListener() {
				@Override
				public void doLeft() {
					closeMessageDialog();
					// In both branches the left button opens ProtectSettingWeb at the support URL
					// that DeviceUtils gives for this device.
					Intent intent=new Intent(SportUploadActivity.this,ProtectSettingWeb.class);
					intent.putExtra("url", DeviceUtils.getSupportUrl(SportUploadActivity.this));
					SportUploadActivity.this.startActivity(intent);
				}

				@Override
				public void doRight() {
					closeMessageDialog();
					settings.setProtect(1);
				}
			});
		} else {
			showMessageDialog(message, "查看帮助", "取消", new AbsDialogClickListener() {
				@Override
				public void doLeft() {
					closeMessageDialog();
					Intent intent=new Intent(SportUploadActivity.this,ProtectSettingWeb.class);
					intent.putExtra("url", DeviceUtils.getSupportUrl(SportUploadActivity.this));
					SportUploadActivity.this.startActivity(intent);
				}

				@Override
				public void doRight() {
					closeMessageDialog();
				}
			});
		}
	}
}
