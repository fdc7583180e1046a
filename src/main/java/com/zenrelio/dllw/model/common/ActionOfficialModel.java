/*
 * Loads the official activity list from the server, turns each activity detail into an
 * ActiontItem, shows the list through ActionOfficialView and stores it in the local database on a
 * background executor. requestOfficialList starts the request. onJsonSuccess acts only on the
 * official-activity URL and ignores replies for any other URL. Failures and replies without data
 * reach the view's onError. releaseView lets the owner drop the view reference when it is done.
 */
package com.zenrelio.dllw.model.common;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.ActionOfficialDetail;
import com.zenrelio.dllw.bean.common.ActiontItem;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.PlanCycleDetail;
import com.zenrelio.dllw.bean.losingweight.PlanIndoor;
import com.zenrelio.dllw.bean.losingweight.PlanOutdoor;
import com.zenrelio.dllw.bean.losingweight.PlansResponse;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;
import app.dao.IndoorPlanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方活动
 */
public class ActionOfficialModel extends BaseNetPresenter {
	private ActionOfficialView view;

	public ActionOfficialModel(ActionOfficialView view) {
		this.view = view;
	}

	@Override
	public void onError(String error, String url, String tag) {
		view.onError(error);
	}

	@Override
	public void onBeanSuccess(BaseResponseBean bbj, String url, String tag) {
	}

	@Override
	public void onJsonSuccess(String json, String url, String tag) {
		if (ApiUrls.officialActivityUrl.equals(url)) {
			ActionOfficialDetail.ActionOfficialDto dto = JsonUtils.fromJson(json, ActionOfficialDetail.ActionOfficialDto.class);
			if (dto == null) {
				view.onError("未读取到活动数据");
				return;
			}
			// Declared final so the background save can use the same list object that is handed to
			// the view.
			final List<ActiontItem> items = new ArrayList<ActiontItem>();
			if (dto.activitys != null) {
				for (ActionOfficialDetail.ActionOfficial action : dto.activitys) {
					// Only positions "2" and "3" contribute items; position "1" and any other
					// value add nothing. For example, activities at positions 1, 2 and 3 with two
					// details each give four items.
					switch (action.position) {
						case "1":
							// 位置 1 不加入列表
							break;
						case "2":
							if (action.details != null) {
								for (ActionOfficialDetail detail : action.details) {
									items.add(toActiontItem(detail));
								}
							}
							break;
						case "3":
							if (action.details != null) {
								for (ActionOfficialDetail detail : action.details) {
									items.add(toActiontItem(detail));
								}
							}
							break;
					}
				}
				// The view gets the list even when every activity was skipped, in which case it is
				// empty.
				view.onActivitiesLoaded(items);

				// The database write runs on the executor so it does not hold up the callback
				// thread. It starts only after the view has been given the items, and both work on
				// the same list object.
				executor.execute(new Runnable() {
					@Override
					public void run() {
						DataObjectDao.getInstance().saveAll(items);
					}
				});
			} else {
				view.onError("未读取到数据");
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void releaseView() {
		// Drops the only reference the model keeps to its view, for use when the owner is torn
		// down.
		view = null;
	}

	// ---------------------------------------------------------------------------------------------------------------------

	/**
	 * 官方活动列表
	 */
	public void requestOfficialList() {
		client.getAsyncList(ApiUrls.officialActivityUrl, null, null, true);
	}

	/**
	 * Maps one detail to a list item. history is 0 and minPerson is 1 for every item, the user id
	 * comes from App, and status, type and user id are converted with Integer.valueOf.
	 */
	private ActiontItem toActiontItem(ActionOfficialDetail detail) {
		ActiontItem item = new ActiontItem();
		item.history = 0;
		item.actId = detail.offActionId;
		item.userId = Integer.valueOf(App.getUserId());
		item.name = detail.actionName;
		item.organizerName = detail.actionOrganer;
		item.actStatus = Integer.valueOf(detail.actionStatus);
		item.actType = Integer.valueOf(detail.actionType);
		item.comments = detail.actionDetail;
		item.minPerson = Integer.valueOf(1);
		item.maxPerson = detail.maxPerson;
		item.photo = detail.midPicUrl;
		item.recordTime = detail.createTime;
		item.signEndTime = detail.signEndTime;
		item.signPerson = detail.signPerson;
		item.signStartTime = detail.signStartTime;
		item.startTime = detail.startTime;
		item.endTime = detail.endTime;
		item.raceDistance = detail.raceDistance;
		item.share_url = detail.shareAddress;
		return item;
	}

	public interface ActionOfficialView {
		void onError(String string);

		void onActivitiesLoaded(List<ActiontItem> beans);
	}

	// ---------------------------------------------------------------------------------------------------------------------

	private void savePlans(final PlansResponse plans) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DataObjectDao.getInstance().saveIfAbsent(plans.cycleDetail);
				if (plans.details != null) {
					IndoorPlanDao indoorPlanDao = new IndoorPlanDao();
					indoorPlanDao.saveAllWithUnits(plans.details, 1);
				}
				DataObjectDao.getInstance().saveAllWithFields(plans.cycleDayDetails, PlanCycleDetail.columns);
				for (PlanCycleDetail detail : plans.cycleDayDetails) {
					if (detail.indoors != null && detail.indoors.size() > 0) {
						for (PlanIndoor indoor : detail.indoors) {
							indoor.cycleId = detail.getId();
						}
						DataObjectDao.getInstance().saveAll(detail.indoors);
					}
					if (detail.outdoors != null && detail.outdoors.size() > 0) {
						for (PlanOutdoor outdoor : detail.outdoors) {
							outdoor.cycleId = detail.getId();
						}
						DataObjectDao.getInstance().saveAll(detail.outdoors);
					}
				}
			}
		});
	}
}
