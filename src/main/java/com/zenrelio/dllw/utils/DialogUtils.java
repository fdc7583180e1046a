/*
 * Builds one custom dialog per instance, reuses it, and uses it for prompts about location,
 * background running and ending a workout. create binds an Activity. showDialogWithOptions
 * inflates the layout once, caches its views and, on every call, resets the message, button texts,
 * listeners and visibility before showing. The other show methods supply text and click handlers;
 * the handlers they pass dismiss the shared dialog, some after opening settings or the
 * ProtectSettingWeb help page. showSportRestoreTip saves a first-tip flag through DataObjectDao so
 * its prompt appears once per stored restore record. showEndSportPopup uses a separate
 * PopupDialog.
 */
package com.zenrelio.dllw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.ProtectSettingWeb;
import com.zenrelio.dllw.activities.outdoorsports.SportDataActivity;
import com.zenrelio.dllw.bean.outdoorsport.SportRestoreData;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.presenter.outdoorsports.helper.BackgroundProtectionSettings;
import com.zenrelio.dllw.presenter.outdoorsports.helper.OutdoorSportHelper;
import com.zenrelio.dllw.widgets.dialogs.PopupDialog;
import com.zenrelio.dllw.widgets.widgetlistener.DialogOnClickListener;

/**
 * 公共弹窗类
 */
@Deprecated
public class DialogUtils {

	/**
	 * These texts contain font tags that render through Html.fromHtml in showDialogWithOptions.
	 */
	public static final String TIP_XIAOMI_SETTING = "我们检测到您是小米手机，需在神隐模式中设置多锐减肥无限制，同时<font color='red'>允许定位</font>！";
	public static final String TIP_OPPO_BACKGROUND = "我们检测到您是OPPO手机，需在纯净后台设置允许多锐减肥后台运行！";
	public static final String TIP_ABNORMAL_XIAOMI = "我们检测到本次运动数据记录出现异常，需在神隐模式中设置多锐减肥无限制,同时<font color='red'>允许定位</font>！";
	public static final String TIP_ABNORMAL_BACKGROUND = "我们检测到本次运动数据记录出现异常，需要设置允许多锐减肥在后台运行及定位！";

	private Activity activity;
	private Dialog dialog;
	/**
	 * Each call returns a fresh instance, so one dialog is reused only across calls on the same
	 * returned object.
	 */
	public static DialogUtils create(Activity activity) {
		DialogUtils dialogUtils = new DialogUtils();
		dialogUtils.activity = activity;
		return dialogUtils;
	}

	// 定义通用的对话框变量
	private TextView messageView;

	private RelativeLayout titleTemplate;
	private TextView titleView;
	private TextView negativeButton;
	private TextView positiveButton;
	private View titleDivider;

	/**
	 * Does nothing before the first show or while the dialog is hidden.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void showGpsDialog() {
		showDialog("为了精准的记录您的运动，请开启GPS定位功能，前往开启？",
				"开启", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				// When nothing handles the location settings screen, the general settings screen
				// is tried; a failure there is swallowed, so dismiss still runs.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setAction(Settings.ACTION_SETTINGS);
					try {
						activity.startActivity(intent);
					} catch (Exception e2) {
					}
				}
				dismiss();
			}
		}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}

	public void showDialog(String message, String leftTxt, String rightTxt, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		showDialogWithOptions(message, leftTxt, rightTxt, leftListener, rightListener, true);
	}

	/**
	 * 设置按钮
	 */
	public void showDialogWithOptions(String message, String leftTxt, String rightTxt, View.OnClickListener leftListener, View.OnClickListener rightListener, boolean cancelable) {
		// The dialog and views are built only on the first call and reused later, so the layout
		// must keep these ids.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.dialog3);
			// A touch outside never closes the dialog; whether back closes it follows the
			// cancelable argument.
			dialog.setCanceledOnTouchOutside(false);

			View view = activity.getLayoutInflater().inflate(R.layout.app_popup_dialog_layout, null);
			messageView = view.findViewById(R.id.message);
			titleTemplate = view.findViewById(R.id.title_template);
			titleView = view.findViewById(R.id.alertTitle);
			negativeButton = view.findViewById(R.id.button2);
			positiveButton = view.findViewById(R.id.button1);
			titleDivider = view.findViewById(R.id.titleDivider);

			dialog.setContentView(view);
		}
		if (messageView != null) {
			// The message is parsed as HTML, so the red font tags in the constants render and
			// plain text passes through unchanged.
			messageView.setText(Html.fromHtml(message));
		}

		String title = "";
		if (StringUtils.isNotBlank(title)) {
			titleTemplate.setVisibility(View.VISIBLE);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
		if (negativeButton != null) {
			negativeButton.setText(leftTxt);
		}
		// A null leftListener gets a default that closes the dialog, while a null rightListener
		// leaves whatever listener an earlier call set on the reused button.
		if (leftListener != null) {
			negativeButton.setOnClickListener(leftListener);
		} else {
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (positiveButton != null) {
			positiveButton.setText(rightTxt);
		}
		if (rightListener != null) {
			positiveButton.setOnClickListener(rightListener);
		}

		// Texts set visibility: for example, ("Open", null) shows only the left button and hides
		// the divider; the divider shows only when both texts are non-null.
		if (leftTxt == null) {
			negativeButton.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
		}

		if (rightTxt == null) {
			positiveButton.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			if(leftTxt != null) {
				titleDivider.setVisibility(View.VISIBLE);
			}
		}
		if(dialog!=null){
			// Any exception from setCancelable or show is caught and ignored, and the call returns
			// with no dialog on screen.
			try {
				dialog.setCancelable(cancelable);
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Public so callers can attach it to any view to close this instance's dialog.
	 */
	public View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};

	/**
	 * 显示后台被杀掉提示
	 */
	public void showProtectTip() {
		// The left button opens ProtectSettingWeb with the help URL from
		// DeviceUtils.getSupportUrl.
		showDialog("上次使用时被强制关闭，请允许发送通知栏消息，允许程序后台运行！",
				"查看", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, ProtectSettingWeb.class);
						intent.putExtra("url", DeviceUtils.getSupportUrl(activity));
						activity.startActivity(intent);
						dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}

	/**
	 * 显示GPS+网络辅助定位悬浮框
	 */
	public void showGpsNetAssistDialog() {
		showDialog(activity.getString(R.string.tip_gps_net_assist),
				"取消", "设置", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
						// Opens general settings with request code 12, so the result returns to
						// this activity's onActivityResult.
						activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 12);
					}
				});
	}

	/**
	 * 运动时后台运行设置提示
	 */
	public void showSportRestoreTip(String xiaomiModel, String oppoModel) {
		// SportDataActivity never gets this tip.
		if (activity instanceof SportDataActivity) {
			return;
		}
		// A firstTip of 0 triggers the prompt; it is set to 1 and saved before showing, so later
		// calls skip it.
		SportRestoreData newObject = OutdoorSportHelper.getRestoreData();
		//小米
		if (DeviceUtils.isXiaomiDevice(activity)) {
			if (newObject.firstTip == 0) {
				newObject.firstTip = 1;
				DataObjectDao.getInstance().saveNewObject(newObject);
				showBackgroundProtectDialog(xiaomiModel);
			}
		} else if (DeviceUtils.isOppoDevice(activity)) {
			if (newObject.firstTip == 0) {
				newObject.firstTip = 1;
				DataObjectDao.getInstance().saveNewObject(newObject);
				showBackgroundProtectDialog(oppoModel);
			}
		}
	}

	/**
	 * 运动结束弹窗
	 */
	public void showEndSportPopup(DialogOnClickListener listener) {
		// A new PopupDialog is built on every call and is separate from the cached dialog; it
		// cannot be cancelled, so the user must pick a button.
		PopupDialog popup = new PopupDialog(activity);
		popup.setMessage("是否结束运动？");
		popup.setCancelable(false);
		popup.setPositiveButton("结束", listener);
		popup.setNegativeButton("继续", new DialogOnClickListener() {
			@Override
			public void onClick(View view, int flag) {
				popup.dismiss();
			}
		});
		popup.show();
	}

	/**
	 * 后台定位提示
	 */
	protected void showBackgroundProtectDialog(String message) {
		final BackgroundProtectionSettings settings = new BackgroundProtectionSettings(activity);
		// With a non-empty protect list, the right button dismisses and then calls setProtect(1);
		// otherwise it only dismisses.
		if (settings.getProtectCount().size() > 0) {
			showDialog(message, "查看帮助", "去设置",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity, ProtectSettingWeb.class);
							intent.putExtra("url", DeviceUtils.getSupportUrl(activity));
							activity.startActivity(intent);
							dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismiss();
							settings.setProtect(1);
						}
					});
		} else {
			showDialog(message, "查看帮助", "取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity, ProtectSettingWeb.class);
							intent.putExtra("url", DeviceUtils.getSupportUrl(activity));
							activity.startActivity(intent);
							dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismiss();
						}
					});
		}
	}

}
