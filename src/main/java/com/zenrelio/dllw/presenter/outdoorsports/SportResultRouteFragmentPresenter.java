/*
 * Runs the workout result route screen by connecting a RunUploadModel to its fragment. Model
 * callbacks and delayed work become messages on one Handler, while voice setup, share preparation
 * and image saving run on a cached thread pool. The fragment drives everything through
 * handleAction codes. initModel must come first, because nearly every path reads model.
 * clearContext cancels queued messages and interrupts pool threads, and background tasks check
 * context again after their sleeps.
 */
package com.zenrelio.dllw.presenter.outdoorsports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.community.LosingWeightPunchCardEditActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightMainActivity;
import com.zenrelio.dllw.bean.common.ShareBean;
import com.zenrelio.dllw.bean.community.Forums;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.fragments.outdoorsports.SportResultRouteFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.community.ForumAddModel;
import com.zenrelio.dllw.model.outdoorsports.RunUploadModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.presenter.resistive.ResistivePlanPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.RunStatsUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.VoicePlayer;
import com.zenrelio.dllw.widgets.CustomToast;
import com.zenrelio.dllw.widgets.dialogs.PopupUserFeelDialog;
import com.zenrelio.dllw.widgets.widgetlistener.DialogOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SportResultRouteFragmentPresenter extends BasePresenter implements RunUploadModel.UploadCallback {
	private SportResultRouteFragment fragment;
	private PopupUserFeelDialog feelDialog;
	private RunUploadModel model;
	private CustomToast toast;
	private ScreenCapture imageHelper;
	private VoicePlayer voiceBroadcaster;
	/**
	 * shutdownNow in clearContext stops this pool, and any execute call made after that is
	 * rejected.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();
	private Paint paint;
	private Canvas canvas;
	private String imagePath;
	public static final int MSG_OVER_SPEED = 5;
	public static final int MSG_SHARE_IMAGE = 8;

	// 分享对应的数据
	private ShareBean.ShareDocItem shareItem = null;
	private LatLng firstLatLng = null;
	private LatLng lastLatLng = null;

	/**
	 * Each feeling option passes its flag as the feeling ID through action 3. The flag is
	 * autoboxed into the Integer that case 3 casts.
	 */
	private DialogOnClickListener feelClickListener = new DialogOnClickListener() {
		@Override
		public void onClick(View v, int flag) {
			handleAction(3, flag);
		}
	};


	/**
	 * Stores only the fragment; model stays null until initModel runs.
	 */
	public SportResultRouteFragmentPresenter(SportResultRouteFragment fragment) {
		this.fragment = fragment;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrelio.dllw.SCORE");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this presenter, and
	 * every message below is handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only initVoice schedules this message, 500 ms after it sets voiceBroadcaster, so
				// the player is ready here.
				case 0:
					announceStop();
					break;
				case 1:
					if (context != null) {
						fragment.readyToShare = true;
						fragment.closeProgressDialog();
						// Only type 0 fragments announce the finish; initVoice then queues message
						// 0.
						if (fragment.type == 0) {
							executor.execute(new Runnable() {
								@Override
								public void run() {
									initVoice();
								}
							});

						}
						// The over-speed check follows one second later, and only when a record
						// with a run item exists.
						if (!fragment.noRecord && model.runItem != null) {
							handler.sendEmptyMessageDelayed(SportResultRouteFragmentPresenter.MSG_OVER_SPEED, 1000L);
						}
					}
					break;
				case 2:
					if (context != null) {
						try {
							// Drawing errors are logged, so the delayed image save below still
							// runs.
							fragment.onRouteLoaded(model.trackSegments);
						} catch (Exception e) {
							e.printStackTrace();
						}
						executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1500L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// If context was cleared during the 1.5 s sleep, nothing is saved.
								// shutdownNow's interrupt only ends the sleep early; it does not
								// stop the task.
								if (context == null)
									return;

								saveLineImage();
							}
						});
					}
					break;
				case SportResultRouteFragmentPresenter.MSG_OVER_SPEED:
					// The location receiver sets isFastRun during the run when an over-speed
					// location arrives. Both dialog buttons just close the dialog.
					if (context != null && RunStatsUtils.isFastRun) {
						fragment.showMessageDialog("由于跑步速度长时间超出正常跑步速度范围，被认为是作弊数据，将会被忽略!", "",
								"确定",
								new AbsDialogClickListener() {
									@Override
									public void doLeft() {
										fragment.closeMessageDialog();
									}

									@Override
									public void doRight() {
										fragment.closeMessageDialog();
									}
								});
					}
					break;
				case 6:
					if (context != null) {
						AppLog.logWithLevel("RouteFileUtils", model.trackPoints.size() + "");
						fragment.onRouteLatLngs(model.trackPoints);
					}
					break;
				case SportResultRouteFragmentPresenter.MSG_SHARE_IMAGE:
					fragment.closeProgressDialog();
					// Without a chosen share document the screenshot is not shared, though the
					// progress dialog still closes.
					if (shareItem != null) {
						ShareHelper.getInstance().shareImageFromFragment(fragment, imagePath);
					}
					break;
				case 27:
					PaoBuItem bean = (PaoBuItem) msg.obj;
					// These checks run on the handler thread after requestItemDetails has shown
					// its progress dialog.
					if (StringUtils.isBlank(App.getUserId()) || bean == null || context == null) // 参数无效，退出
					{
						fragment.showToast(R.string.error_data_other);
						return;
					}
					model.startUpload(bean);
					break;
			}
		}
	};

	private void initVoice() {
		voiceBroadcaster = VoicePlayer.getInstance(context);
		SharedPreferences sp = context.getSharedPreferences("yuyin", Context.MODE_PRIVATE);
		// Announcements stay on unless the yuyin preference explicitly turns them off.
		boolean open = sp.getBoolean("open", true);
		voiceBroadcaster.setEnabled(open);
		// Posting message 0 moves the announcement from this pool thread onto the handler thread.
		handler.sendEmptyMessageDelayed(0, 500L);
	}


	private void announceStop() {
		PaoBuItem bean = model.runItem;
		if (bean == null)
			return;

		String sDuration = StringUtils.formatHms(bean.getDuration());
		// The distance is divided by 1000 before formatting, so 5230 becomes 5.23F.
		voiceBroadcaster.speakFinish(NumberUtils.decimalFormat.format(model.runItem.getDistance() / 1000F), sDuration,
				"stop", model.runItem.getAct_type());
	}

	private void prepareShare() {
		// With an empty share list nothing happens, not even the progress dialog.
		if (App.getInstance().shareDocItems.size() == 0)
			return;
		// Each act_type selects the list entry at its own index, so the list needs at least
		// act_type + 1 entries. Any other type, such as 2, keeps the previous shareItem, which is
		// null at first.
		switch (model.runItem.getAct_type()) {
			case 0:
				shareItem = App.getInstance().shareDocItems.get(0);
				break;
			case 1:
				shareItem = App.getInstance().shareDocItems.get(1);
				break;
			case 3:
				shareItem = App.getInstance().shareDocItems.get(3);
				break;
			case 4:
				shareItem = App.getInstance().shareDocItems.get(4);
				break;
		}
		fragment.showProgressDialog("正在生成图片，请稍后...");
		fragment.showShareDoc(shareItem);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// onDakaClicked is called from this pool thread 100 ms after the share
					// document is shown.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fragment.onDakaClicked();
			}
		});
	}


	@Override
	public void onTrackReady() {
		// Hands the track points to the handler thread as message 6.
		handler.sendEmptyMessage(6);
	}

	private void showFeelDialog(String feel) {
		// Blank text shows nothing, and any failure while building the dialog is ignored.
		if (!StringUtils.isBlank(feel)) {
			try {
				if (context != null) {
					feelDialog = new PopupUserFeelDialog(context);
					feelDialog.setFeelText(feel);
					feelDialog.setVeryTiredOption("很累", feelClickListener);
					feelDialog.setTiredOption("累", feelClickListener);
					feelDialog.setNormalOption("一般", feelClickListener);
					feelDialog.setEasyOption("轻松", feelClickListener);
					feelDialog.setVeryEasyOption("很轻松", feelClickListener);
					feelDialog.setTouchCancelable(true);
					feelDialog.showDialog();
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void clearContext() {
		// Passing null removes every pending message and posted runnable, including delayed voice,
		// over-speed and speed-point work.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// shutdownNow interrupts running pool tasks and rejects new ones. Both steps come before
		// the base cleanup.
		if (executor != null)
			executor.shutdownNow();
		super.clearContext();
	}

	@Override
	public void onBuyUrl(String buyUrl) {

	}

	@Override
	public void onPointsGained(String points) {
		// Kept in a field so destroy can hide it if it is still showing.
		toast = new CustomToast(context).setContent("分享成功", points);
		toast.show();
	}

	@Override
	public void onTrackLoaded() {
		handler.sendEmptyMessage(2);
	}


	public void destroy() {
		if (voiceBroadcaster != null) {
			voiceBroadcaster.releasePrompt();
		}
		if (toast != null && toast.isShowing())
			toast.hide();
		imageHelper = null;
	}

	public void deleteRecordAndExit() {
		model.deleteRunItem();
		Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
		// context must be an Activity. SINGLE_TOP reuses the main activity when it is already on
		// top, and the zero transitions suppress the exit animation.
		Intent intent = new Intent(context, LosingWeightMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(0, 0);
	}

	@Override
	public void onUploadSuccess(String id) {
		// Both upload outcomes open the result main screen; only success also posts the forum
		// card.
		if (context != null) {
			fragment.showToast("运动已上传");
			fragment.openResultMain();
			postForumCard();
		}
	}

	@Override
	public void onUploadFailed() {
		if (context != null) {
			Toast.makeText(context, context.getString(R.string.error_data_upload), Toast.LENGTH_SHORT).show();
			fragment.openResultMain();
		}
	}

	public PaoBuItem getCurrentItem() {
		// Throws if initModel has not run, and may return null when the model has no run item.
		return model.runItem;
	}

	/**
	 * Action codes: 2 and 15 expect the View to capture in object[0], and 3 expects an Integer
	 * feeling ID. Codes not listed are ignored.
	 */
	public void handleAction(int nType, Object... object) {
		switch (nType) {
			case 1: {
				model.requestPointsRule();
				break;
			}
			case 2: {
				imageHelper = new ScreenCapture((Activity) context);
				// The screenshot is saved synchronously, so imagePath is set before message 8
				// reads it.
				imagePath = imageHelper.saveViewTo((View) object[0], AppConstants.PathConstants.shotImagePath);
				handler.sendEmptyMessage(MSG_SHARE_IMAGE);
				break;
			}
			case 3: {
				PaoBuItem.Feeling feeling = new PaoBuItem.Feeling();
				feeling.setFeelID((Integer) object[0]);
				feeling.setMovementId(model.runItem.getAct_id());
				// The sport ID is fixed at 1 for every feeling sent from here.
				feeling.setSportId(1);
				feeling.setStartTime(DateUtils.getCurrentDateTime());
				model.sendFeeling(feeling);
				break;
			}
			case 4: {
				handler.sendEmptyMessageDelayed(1, 2000L);
				break;
			}
			case 5: {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment.onSpeedPoints(model.trackSegments);
					}
				}, 500L);
				break;
			}
			case 6: {
				requestItemDetails();
				break;
			}
			case 7: {
				model.submitRun();
				break;
			}
			case 8: {
				if (model.runItem != null) {
					model.syncTrackFile();
				}
				break;
			}
			case 9: {
				prepareShare();
				break;
			}
			case 10:
				fragment.showProgressDialog();
				// relaxPlanId defaults to 0 when the login preferences hold none, and a new
				// ResistivePlanPresenter is built for each request.
				int nPlanId = (Integer) SpUtils.getParam(context, "login", "relaxPlanId", 0);
				ResistivePlanPresenter presenter = new ResistivePlanPresenter(fragment, context);
				presenter.startTraining(nPlanId, 1, 3, "SYS");
				break;
			case 11:
				deleteRecordAndExit();
				break;
			case 15:
				// After one second the view in object[0] is captured and exposed as a content URI
				// through the app's FileProvider authority. The edit screen then opens with
				// request code 100.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment.closeProgressDialog();
						Intent intent = new Intent(context, LosingWeightPunchCardEditActivity.class);
						ScreenCapture screenCapture = new ScreenCapture(fragment.getActivity());
						String shareDocImagePath = screenCapture.saveViewTo((View) object[0], AppConstants.PathConstants.shotImagePath);
						intent.putExtra("imageUri", FileProvider.getUriForFile(context,
								"com.zenrelio.dllw.provider", new File(shareDocImagePath)).toString());
						intent.putExtra("forumType", 0);
						fragment.startActivityForResult(intent, 100);
						fragment.hideRouteTip();
					}
				}, 1000L);
				break;
		}
	}

	public void postForumCard() {
		// Only priority-service users get a card, and errors from publishing are ignored.
		boolean isPriorityUser = App.getInstance().isPriorityService();
		if (isPriorityUser) {
			Forums.CardItem card = new Forums.CardItem();
			card.classId = App.getInstance().getUserInfo().classId;
			card.forumType = "0";
			card.description = "";
			ForumAddModel addModel = new ForumAddModel(new ForumAddModel.ForumAddCallback() {
				@Override
				public void showError(String error) {

				}

				@Override
				public void onForumAdded(Forums.ForumAddResponse response) {
					// A red packet appears only for a non-null envelope with cashNum above 0.
					if (response.envelope != null && fragment != null &&
							response.envelope != null && response.envelope.cashNum > 0) {
						fragment.showRedPacket(response.envelope);
					}
				}
			});
			addModel.publishForum(card, null);
		}
	}

	public void initModel(PaoBuItem item, String selectedMotionTypeId, String selectedWeather, String textTemperature, String weatherCode) {
		// This presenter is the model's callback, so upload and track events come back through the
		// methods above.
		model = new RunUploadModel(item, selectedMotionTypeId, selectedWeather, textTemperature, weatherCode, this);
		model.initRunItem();
	}

	public void updateRoute(String filePath) {
		// Example: calling twice with the same non-blank path syncs only once, while a new path
		// replaces the old one and syncs again.
		if (StringUtils.isNotBlank(model.getFilePath()) && model.getFilePath().equals(filePath)) //已经请求过
			return;
		model.setFilePath(filePath);
		model.syncTrackFile();
	}

	public void requestItemDetails() {
		fragment.showProgressDialog("");
		Message msg = new Message();
		msg.what = 27;
		// runItem may be null here; message 27 then rejects it with an error toast.
		msg.obj = model.runItem;
		handler.sendMessage(msg);
	}

	public void saveLineImage() {
		final File imageFile = new File(AppStorage.getInstance().getBasePath() + "/Image/line.png");
		// Any existing line.png is deleted first, so each call starts from a new, empty file.
		if (imageFile.exists())
			imageFile.delete();
		try {
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(imageFile);
			// no line bitmap is ever created, so this always fails and is swallowed below
			Bitmap lineBitmap = null;
			lineBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
		}
	}

}
