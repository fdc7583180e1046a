/*
 * Drives a diary photo list screen: it pages diary records from the server into a local record
 * store, reads them back page by page into an in-memory list, and hands that list to the view.
 * Requests go out through a DiaryEditTask built with this presenter as its callback, so server
 * results come back through the overridden callback methods, which update shared fields such as
 * the page counters, the start and finish diaries and the diary pending deletion. The start and
 * finish diaries are pulled out of each batch and kept apart from the ordinary list. init must run
 * before the open and submit methods, because those parse classId as an integer.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.app.Activity;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiaryDetailsActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightDiarySpeActivity;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.http.NetworkMonitor;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.PreferenceHelper;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.utils.healthscale.HealthScaleReport;

import app.cache.RecordDao;
import app.diary.model.DiaryEditTask;
import view.DiaryListView;

import java.util.ArrayList;
import java.util.List;

public class LosingWeightDiaryListPresenter extends BasePresenter implements DiaryEditTask.DiaryCallback {

	/**
	 * Ordinary diaries shown in the grid; once loaded, its last element is an empty placeholder
	 * bean that stands for the "add new diary" cell.
	 */
	private List<LosingWeightBean.LosingWeightDiaryBean> diaryList = new ArrayList<>();
	// 起始日记和完成日记单独保存
	private LosingWeightBean.LosingWeightDiaryBean startDiary;
	private LosingWeightBean.LosingWeightDiaryBean finishDiary;
	/**
	 * Held between the confirmation dialog and onBaseResult, which reads it to drop the record
	 * from the store and the list.
	 */
	private LosingWeightBean.LosingWeightDiaryBean diaryToDelete;
	// 当前选中的日记
	private LosingWeightBean.LosingWeightDiaryBean selectedDiary;
	private LosingWeightBean.LosingWeightAlbumItem albumItem;
	private DiaryListView view;
	private DiaryEditTask model;

	/**
	 * Set to 1 for the start diary or 2 for the finish diary before an upload, so onDiaryAdded
	 * knows which bean gets the returned picture URL.
	 */
	private int startEndFlag;

	/**
	 * Next server page to request; incremented after every request is sent.
	 */
	private int requestPage;

	private boolean noMoreData;
	/**
	 * Next local page to read from the record store in loadDiaries.
	 */
	private int pageNo;
	private boolean pageLoadFinished;
	/**
	 * Set when the server returned more than one page size (20) in one response; the whole set is
	 * then read from the store at once instead of paging.
	 */
	private boolean hasLocalCache;
	private String classId;
	// 当前使用的用户id
	private long serviceUserId;

	public LosingWeightDiaryListPresenter(DiaryListView view) {
		this.view = view;
		this.model = new DiaryEditTask(this);
	}

	/**
	 * Removes only the first START and first FINISH diary, and only while the matching field is
	 * still null. The index is not advanced after a removal because the following items shift
	 * down; e.g. [USUAL, START, START] with no start diary yet removes index 1 and leaves the
	 * second START in the list.
	 */
	private void extractStartAndFinish(List<LosingWeightBean.LosingWeightDiaryBean> tmpList) {
		int index = 0;
		while (index < tmpList.size()) {
			LosingWeightBean.LosingWeightDiaryBean diary = tmpList.get(index);
			if (startDiary == null && diary.diaryType.equals(LosingWeightBean.DiaryType.START.name())) {
				startDiary = tmpList.remove(index);
			} else if (finishDiary == null && diary.diaryType.equals(LosingWeightBean.DiaryType.FINISH.name())) {
				finishDiary = tmpList.remove(index);
			} else {
				index++;
			}
		}
	}

	public void openDiaryDetail(int position, boolean add) {
		// The last position is the placeholder cell, so tapping it while the user's program is
		// active opens a new ordinary diary instead of reading the empty bean.
		if (add && position == diaryList.size() - 1 && App.getInstance().isLosingWeightUserIn()) {
			openUsualDiaryDetail();
			return;
		}
		Intent intent = new Intent(context, LosingWeightDiaryDetailsActivity.class);
		intent.putExtra("bean", diaryList.get(position));
		((Activity) view).startActivityForResult(intent, 2);
	}

	/**
	 * Only stores the target and asks for confirmation; the deletion result arrives later in
	 * onBaseResult.
	 */
	public void confirmDelete(final LosingWeightBean.LosingWeightDiaryBean delete) {
		diaryToDelete = delete;
		view.showMessageDialog(context.getString(R.string.tip_delete), context.getString(R.string.button_cancel),
				context.getString(R.string.button_sure), new DialogClickListener() {
					@Override
					public void doLeft() {
						view.closeMessageDialog();
					}

					@Override
					public void doRight() {
						view.closeMessageDialog();
						model.deleteDiary(diaryToDelete.diaryId);
					}

					@Override
					public void doMiddle() {

					}
				});
	}

	public void openUsualDiaryDetail() {
		// Looks up today's weighing record by matching recordTime against the current date string.
		LosingWeightBean.LosingWeightDailyBean bean = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance()
				.findFirstLike("recordTime", DateUtils.getCurrentDateString(), "resonable desc", LosingWeightBean.LosingWeightDailyBean.class);
		// The details screen still opens with a null record when the user info says a weighing
		// happened today.
		if (bean == null && App.getInstance().getUserInfo().weighToday.equals("N")) {
			view.showToast(R.string.lw_photo_no_weight);
		} else {
			HealthScaleReport.getInstance(context).setCurrentRecord(bean);
			Intent intent = new Intent(context, LosingWeightDiaryDetailsActivity.class);
			intent.putExtra("list", true);
			intent.putExtra("diaryType", "USUAL");
			intent.putExtra("classId", Integer.valueOf(classId));
			intent.putExtra("serviceUserId", serviceUserId);
			((Activity) view).startActivityForResult(intent, 1);
		}
	}

	/**
	 * 打开起始日记
	 */
	public void openStartDiary() {
		Intent intent = new Intent(context, LosingWeightDiarySpeActivity.class);
		// Without an existing start diary the screen is told to create one, seeded with the
		// initial weight.
		if (startDiary == null) {
			intent.putExtra("weight", App.getInstance().getInitialWeight());
			intent.putExtra("add", true); // 标识新建
		} else {
			intent.putExtra("bean", startDiary);
		}
		intent.putExtra("diaryType", LosingWeightBean.DiaryType.START.name());
		intent.putExtra("classId", Integer.valueOf(classId));
		intent.putExtra("serviceUserId", serviceUserId);
		intent.putExtra("startEndflag", 1);
		intent.putExtra("list", true);
		((Activity) view).startActivityForResult(intent, 5);
	}

	public void openFinishDiary() {
		Intent intent = new Intent(context, LosingWeightDiarySpeActivity.class);
		// finishDiary may still be null here; the details screen receives no bean in that case.
		intent.putExtra("bean", finishDiary);
		intent.putExtra("diaryType", LosingWeightBean.DiaryType.FINISH.name());
		intent.putExtra("classId", Integer.valueOf(classId));
		intent.putExtra("serviceUserId", serviceUserId);
		intent.putExtra("startEndflag", 2);
		intent.putExtra("list", true);
		((Activity) view).startActivityForResult(intent, 6);
	}

	public boolean submitStartPhoto(String imagePath, LosingWeightBean.LosingWeightDiaryBean diary, int position) {
		startEndFlag = 1;
		// A caller-supplied diary replaces the stored one only if the stored one is missing or
		// unsaved (id 0) and the supplied one has a server id.
		if (startDiary == null || startDiary.diaryId == 0) {
			if (diary != null && diary.diaryId > 0) {
				startDiary = diary;
			}
		}
		if (startDiary != null) {
			// Position 0 is the first photo slot; any other position uploads the second photo.
			if (position == 0) {
				model.uploadDiaryImage(imagePath, startDiary.diaryId, startDiary.diaryDate);
			} else {
				model.uploadDiarySecondImage(imagePath, startDiary.diaryId, startDiary.diaryDate);
			}
			return true;
		} else {
			view.showToast(R.string.tip_first_weight);
			return false;
		}
	}

	public boolean submitFinishPhoto(String first, LosingWeightBean.LosingWeightDiaryBean diary, String second) {
		startEndFlag = 2;
		if (!App.getInstance().isLosingWeightUserIn()) {
			view.showToast(context.getString(R.string.tip_lw_expire));
			return false;
		}
		if (finishDiary == null || finishDiary.diaryId == 0) {
			if (diary != null && diary.diaryId > 0) {
				finishDiary = diary;
			}
		}
		if (finishDiary != null) {
			// When both paths are given only the first photo is uploaded.
			if (StringUtils.isNotBlank(first)) {
				model.uploadDiaryImage(first, finishDiary.diaryId, finishDiary.diaryDate);
			} else if (StringUtils.isNotBlank(second)) {
				model.uploadDiarySecondImage(second, finishDiary.diaryId, finishDiary.diaryDate);
			}
		} else {
			// 没有完成日记，先把数据暂存在内存，然后提交
			LosingWeightBean.LosingWeightDailyBean bean = (LosingWeightBean.LosingWeightDailyBean) DataObjectDao.getInstance()
					.findFirstLike("recordTime", DateUtils.getCurrentDateString(), "resonable desc", LosingWeightBean.LosingWeightDailyBean.class);
			if (bean == null) {
				view.showToast(R.string.lw_photo_no_weight);
				return false;
			}
			// No finish diary exists yet, so one is built from today's weighing record and
			// submitted with both photos.
			LosingWeightBean.LosingWeightDiaryBean diaryBean = new LosingWeightBean.LosingWeightDiaryBean();
			diaryBean.classId = Integer.valueOf(classId);
			diaryBean.serviceUserId = serviceUserId;
			diaryBean.bmi = bean.bmi;
			diaryBean.bodyFat = bean.bodyFat;
			diaryBean.crateDate = diaryBean.diaryDate = DateUtils.getCurrentDateTime();
			diaryBean.diaryType = LosingWeightBean.DiaryType.FINISH.name();
			diaryBean.muscle = bean.muscle;
			diaryBean.weight = bean.weight;
			// Loss is initial minus current weight, e.g. 80.0 and 74.5 give 5.5.
			diaryBean.weightLoss = App.getInstance().getInitialWeight() - App.getInstance().getWeightNow();
			diaryBean.userId = App.getUserId();
			model.submitDiary(diaryBean, first, second);
		}
		// Returns true even when neither photo path is filled in.
		return true;
	}

	// 初始化
	public void init() {
		if (StringUtils.isBlank(classId)) {
			classId = String.valueOf(App.getInstance().getClassId());
		}
		// A non-null album item means another user's diaries are shown, so its serviceUserId is
		// used for every later query.
		albumItem = (LosingWeightBean.LosingWeightAlbumItem) ((Activity) context).getIntent().getSerializableExtra("bean");
		if (albumItem != null) {
			serviceUserId = albumItem.serviceUserId;
		}
		requestDiaries();
		// The guide is shown only on the first visit; the flag is then stored as false.
		Boolean ifFirst = (Boolean) PreferenceHelper.getValue(context, "cache_data", "pic_first", true);
		if (ifFirst) {
			view.showGuide();
			PreferenceHelper.putValue(context, "cache_data", "pic_first", false);
		}
	}

	@Override
	public void onDiaryAdded(LosingWeightBean.DiaryAddResultBean resultBean) {
		if (resultBean != null) {
			// startEndFlag was set by the last submit call, which decides whether the start or
			// finish diary gets the new picture URL.
			if (startEndFlag == 1) {
				if (startDiary != null) {
					startDiary.picUrl = resultBean.picUrl;
				}
			} else {
				if (finishDiary != null) {
					finishDiary.picUrl = resultBean.picUrl;
				}
			}
		}
	}

	@Override
	public void onDiaryList(List<LosingWeightBean.LosingWeightDiaryBean> diaryBeans) {

	}

	@Override
	public void onBaseResult(BaseResponseBean results) {
		view.closeProgressDialog();
		if (results != null && BaseResponseBean.ResultCode.SUCCESS.equals(results.resultCode)) {
			view.showToast("已删除");
			// 从本地数据库删除
			RecordDao.getInstance().deleteById(diaryToDelete.getId(), diaryToDelete);
			diaryList.remove(diaryToDelete);
			view.onDiaryListChanged(diaryList);
		} else {
			view.showToast("删除失败");
		}
	}

	public void selectDiary(LosingWeightBean.LosingWeightDiaryBean bean) {
		// Choosing the diary already selected is rejected by comparing diaryIds, not object
		// identity.
		if (selectedDiary != null && selectedDiary.diaryId == bean.diaryId) {
			view.showToast(R.string.tip_choose_same);
		} else {
			selectedDiary = bean;
			view.showCompareCandidate(bean);
		}
	}

	public void selectDiaryAt(int pos) {
		// Skips positions beyond the list and beans with diaryId 0, which covers the placeholder
		// cell.
		if (pos < diaryList.size() && diaryList.get(pos).diaryId != 0) {
			if (selectedDiary != null && selectedDiary.diaryId == diaryList.get(pos).diaryId) {
				view.showToast(R.string.tip_choose_same);
			} else {
				selectedDiary = diaryList.get(pos);
				view.showCompareCandidate(selectedDiary);
			}
		}
	}

	public void clearSelection() {
		selectedDiary = null;
	}

	public void setStartDiary(LosingWeightBean.LosingWeightDiaryBean startDiary) {
		this.startDiary = startDiary;
	}

	public void setFinishDiary(LosingWeightBean.LosingWeightDiaryBean finishDiary) {
		this.finishDiary = finishDiary;
	}

	public List<LosingWeightBean.LosingWeightDiaryBean> getDiaryList() {
		return diaryList;
	}

	public void requestDiaries() {
		NetworkMonitor monitor = new NetworkMonitor(App.getAppContext());
		// Offline, the screen falls back to whatever is already in the local store.
		if (monitor.checkNetwork()) {
			if (!pageLoadFinished) {
				view.showProgressDialog();
				if (albumItem != null) {
					model.requestDiaryList(requestPage, String.valueOf(albumItem.serviceUserId));
				} else {
					model.requestLastClasses(requestPage);
				}
				requestPage++;
			} else {
				if (noMoreData) {
					view.setHasMoreData(false);
				} else {
					// 再加载更多
					loadDiaries();
				}
			}
		} else {
			loadDiaries();
		}
	}

	@Override
	public void onDiaryResult(LosingWeightBean.ResultBean diaryBeans) {
		view.closeProgressDialog();
		if (diaryBeans != null && diaryBeans.diaries != null) {
			classId = String.valueOf(diaryBeans.classId);
			view.setClassName(diaryBeans.className);
			noMoreData = false;
			if (diaryBeans.diaries.size() < 20) {
				pageLoadFinished = true;
			} else if (diaryBeans.diaries.size() > 20) {
				pageLoadFinished = true;
				hasLocalCache = true;
			}
			if (diaryBeans.diaries.size() > 0) {
				serviceUserId = diaryBeans.diaries.get(0).serviceUserId;
			}
			// Results are written to the store first; loadDiaries then reads them back rather than
			// using them directly.
			RecordDao.getInstance().saveAllWithMode(diaryBeans.diaries, 0);
			// requestPage was already incremented when the request was sent, so the page just
			// received is requestPage - 1; e.g. first request uses 0, requestPage becomes 1,
			// pageNo becomes 0.
			pageNo = requestPage - 1;
			loadDiaries();
			// In cache mode loadDiaries has already turned paging off.
			if (!hasLocalCache) {
				view.setHasMoreData(!pageLoadFinished);
			}
		} else {
			pageLoadFinished = true;
		}
	}

	public void loadDiaries() {
		// Falls back to the logged-in user's service id when no album item or server result
		// supplied one.
		if (serviceUserId == 0) {
			serviceUserId = App.getInstance().getServiceUserId();
		}
		if (hasLocalCache) {
			view.setHasMoreData(false);
			List<LosingWeightBean.LosingWeightDiaryBean> result = model.queryRecentDiariesForUser(serviceUserId);
			if (result != null) {
				extractStartAndFinish(result);
				// The list is cleared first, so repeated cache loads replace the records and the
				// placeholder is added again at the end.
				diaryList.clear();
				diaryList.addAll(result);
				diaryList.add(new LosingWeightBean.LosingWeightDiaryBean());
				view.onPhotosLoaded(diaryList, startDiary, finishDiary);
			}
		} else if (noMoreData) {
			view.setHasMoreData(false);
		} else {
			List<LosingWeightBean.LosingWeightDiaryBean> result;
			if (albumItem == null) {
				if (serviceUserId == 0) {
					serviceUserId = App.getInstance().getServiceUserId();
				}
				result = model.queryDiariesForUser(pageNo, serviceUserId);
			} else {
				// 显示指定用户的数据
				result = model.queryDiariesForUser(pageNo, serviceUserId);
			}
			if (result != null && result.size() > 0) {
				// A local page shorter than 20 is the last one.
				if (result.size() < 20) {
					noMoreData = true;
				}
				extractStartAndFinish(result);
				// Page 0 replaces the list so a refresh does not duplicate entries. The
				// placeholder is appended only when the list was empty before this batch; later
				// batches are inserted before it, so it stays last.
				if (pageNo == 0) {
					diaryList.clear();
				}
				pageNo++;
				boolean add = diaryList.size() == 0;
				// Later pages go in at size - 1, ahead of the placeholder; e.g. [a, b,
				// placeholder] receives a new batch at index 2.
				diaryList.addAll(add ? 0 : diaryList.size() - 1, result);
				if (add) {
					diaryList.add(new LosingWeightBean.LosingWeightDiaryBean());
				}
				view.onPhotosLoaded(diaryList, startDiary, finishDiary);
			} else {
				noMoreData = true;
				// With nothing loaded, a lone placeholder still lets an active user add the first
				// diary.
				if (diaryList.size() == 0 && App.getInstance().isLosingWeightUserIn()) {
					diaryList.add(new LosingWeightBean.LosingWeightDiaryBean());
					view.onPhotosLoaded(diaryList, startDiary, finishDiary);
				}
			}
		}
	}

	@Override
	public void onError(String msg) {
		// Blank server messages are replaced by a generic error text; both error callbacks stop
		// further paging.
		String str = StringUtils.isBlank(msg) ? context.getString(R.string.error_other_server) : msg;
		view.closeProgressDialog();
		view.showToast(str);
		view.setHasMoreData(false);
	}

	@Override
	public void onFailure(String msg) {
		view.closeProgressDialog();
		if (StringUtils.isNotBlank(msg)) {
			view.showToast(msg);
		} else {
			view.showToast(context.getString(R.string.error_no_data));
		}
		view.setHasMoreData(false);
	}
}
