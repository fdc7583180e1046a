/*
 * Builds request parameters for the sport, weight-loss and social endpoints and hands them to a
 * caller-supplied NetworkApi, which performs the call. A single lazily created instance is shared,
 * and it keeps no state between calls, so the methods may be called in any order. Most requests
 * add the current user id from App, and several add the session token as an sid header. Nested
 * server fields are addressed with dotted and indexed names such as sportRunRecord.duration or
 * paces[0].distance.
 */
package com.zenrelio.dllw.model.common;

import android.annotation.SuppressLint;

import com.amap.api.maps.model.LatLng;
import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.outdoorsport.BestRecord;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ParserError")
public class ServerRequests {

	/**
	 * Created on the first getInstance call; the class has no other fields.
	 */
	private static ServerRequests instance = null;

	private ServerRequests() {

	}

	public static ServerRequests getInstance() {
		if (null == instance) {
			instance = new ServerRequests();
		}
		return instance;
	}

	/**
	 * 上传跑步信息
	 *
	 * @param actId
	 *            活动id
	 * @param paList
	 *            分段速度信息
	 */
	@SuppressLint("ParserError")
	public void uploadRun(NetworkApi restCall, PaoBuItem paobu, String runId,
						  int requestCode, String actId, String actType, List<RunPacerItem> paList,
						  File roadFile) {
		// Form fields for one finished run; the run file, if present, is sent alongside them under
		// the name roadFile.
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));

		// The run id is added only when it is neither null nor empty.
		if (runId != null && !"".equals(runId))
			parm.add(new BasicNameValuePair("sportRunRecord.runId", runId));
		parm.add(new BasicNameValuePair("sportId", "1"));

		// Each pace segment becomes five indexed fields; for the second segment k is 1, which
		// gives paces[1].paceId, paces[1].distance and so on. Both paceId and distance take the
		// segment's kilometre value.
		if (paList != null && paList.size() > 0) {
			for (int k = 0; k < paList.size(); k++) {
				RunPacerItem rp = paList.get(k);
				parm.add(new BasicNameValuePair("paces[" + k + "].paceId", rp
						.getDistanceKM() + ""));
				parm.add(new BasicNameValuePair("paces[" + k + "].distance", rp
						.getDistanceKM() + ""));
				parm.add(new BasicNameValuePair("paces[" + k + "].duration", rp
						.getDuration() + ""));
				parm.add(new BasicNameValuePair("paces[" + k + "].paceSpeed", rp
						.getPace() + ""));
				parm.add(new BasicNameValuePair("paces[" + k + "].planSpeed", rp
						.getPlanPace() + ""));
			}
		}
		// An empty actId is skipped; any other value, including null, is added as it is.
		if (!"".equals(actId)) {
			parm.add(new BasicNameValuePair("actId", actId));
		}
		// The official ids are sent as a pair and only when the official id is positive; the sign
		// id is then included whatever its value.
		if (paobu.hdOfficialId > 0) {
			parm.add(new BasicNameValuePair("officialId", String.valueOf(paobu.hdOfficialId)));
			parm.add(new BasicNameValuePair("officialSignId", String.valueOf(paobu.hdOfficialSignId)));
		}
		if (paobu.actionId > 0) {
			parm.add(new BasicNameValuePair("actionId", String.valueOf(paobu.actionId)));
		}

		parm.add(new BasicNameValuePair("actType", actType));
		parm.add(new BasicNameValuePair("sportRunRecord.num", String.valueOf(paobu.num)));
		parm.add(new BasicNameValuePair("sportRunRecord.startTime", paobu
				.getStart_time()));
		parm.add(new BasicNameValuePair("sportRunRecord.endTime", paobu
				.getEnd_time()));
		parm.add(new BasicNameValuePair("sportRunRecord.duration", paobu
				.getDuration() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.stepCount", String.valueOf(paobu.stepCount)));
		// appTime is the device time at upload, not a time recorded during the run.
		parm.add(new BasicNameValuePair("sportRunRecord.appTime", DateUtils
				.getCurrentDateTime()));
		parm.add(new BasicNameValuePair("sportRunRecord.calorie", paobu
				.getCalorie() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.totalKm", paobu
				.getDistance() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.realSpeed", paobu
				.getSpeed() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.climbHeigh", paobu
				.getElevation() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.heartRate", paobu
				.getHr_average() + ""));
		// The run is split into four phases with fixed numbers 1 to 4, each with its own distance,
		// time and speed taken from the warm, steady, sprint and relex getters.
		parm.add(new BasicNameValuePair("sportRunRecord.phase1", "1"));
		parm.add(new BasicNameValuePair("sportRunRecord.distance1", paobu
				.getWarm_distance() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.time1", paobu
				.getWarm_time() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.speed1", paobu
				.getWarm_speed() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.phase2", "2"));
		parm.add(new BasicNameValuePair("sportRunRecord.distance2", paobu
				.getSteady_distance() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.time2", paobu
				.getSteady_time() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.speed2", paobu
				.getSteady_speed() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.phase3", "3"));
		parm.add(new BasicNameValuePair("sportRunRecord.distance3", paobu
				.getSprint_distance() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.time3", paobu
				.getSprint_time() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.speed3", paobu
				.getSprint_speed() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.phase4", "4"));
		parm.add(new BasicNameValuePair("sportRunRecord.distance4", paobu
				.getRelex_distance() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.time4", paobu
				.getRelex_time() + ""));
		parm.add(new BasicNameValuePair("sportRunRecord.speed4", paobu
				.getRelex_speed() + ""));
		parm.add(new BasicNameValuePair("fileSuffix","zip"));
		// The rank flag is sent twice, once at the top level and once inside sportRunRecord.
		parm.add(new BasicNameValuePair("rankFlag", String.valueOf(paobu.getRankFlag())));
		parm.add(new BasicNameValuePair("sportRunRecord.rankFlag", String.valueOf(paobu.getRankFlag())));

		Map<String,File> files = new HashMap<>();
		// A null or missing file leaves the map empty, and the record is posted without a file.
		if(roadFile != null && roadFile.exists()) {
			files.put("roadFile", roadFile);
		}
		restCall.postWithFilesAsync(ApiUrls.runRecordUrl,
				parm, null, files, true,requestCode);
	}

	/**
	 * 向server端查询购买路径的url地址
	 *
	 * @param productCode 产品编码
	 */
	public void getBuyUrl(NetworkApi restCall, String productCode) {

		// Sends an empty header list and no user id; only the product code identifies the request.
		List<NameValue> header = new ArrayList<NameValue>();
		List<NameValue> params = new ArrayList<NameValue>();
		params.add(new BasicNameValuePair("code", productCode));
		restCall.getAsyncList("/smart/buy/url", params, header, false);
	}

	/**
	 * 获取我的好友信息
	 */
	public void getFriendInfo(NetworkApi restCall, String passportId) {
		List<NameValue> header = new ArrayList<NameValue>();
		// The session token goes in the sid header; the user being queried is given by passportId,
		// not by the current user.
		header.add(new BasicNameValuePair("sid", App.token));

		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", passportId));

		restCall.startGetThreadDefault("/userRelation/friendInfo.do", parm, header, false);
	}

	/**
	 * 上传信息--获取体型体围曲线数据
	 */
	public void getBodyRound(NetworkApi restCall, HealthBean.HealthListReqData dto) {
		// The DTO is posted as an object body; no user id is added here.
		restCall.postObject("/lossweight/health/bodyRound", dto, null, false);
	}

	/**
	 * 上传信息--获取身体指标数据
	 */
	public void getBodyInfo(NetworkApi restCall, HealthBean.HealthListReqData dto) {
		// The user id is sent in the query string, while the DTO forms the body.
		restCall.postObjectDeferred("/healthcenter/bodyInfo?userId=" + App.getUserId(), dto, null, false, 0);
	}

	/**
	 * 完成减肥注册
	 */
	public void registerHealth(NetworkApi restCall, String registerId) {
		List<NameValue> header = new ArrayList<NameValue>();

		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("registerId", registerId));

		// Uses the same path as uploadLossWeightRegister but sends only the user id and the
		// register id.
		restCall.getAsyncList("/lossweight/sign/register/health", parm, header, false);
	}

	/**
	 * 获取系统声音方案
	 */
	public void getVoices(NetworkApi restCall) {
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));

		List<NameValue> parm = new ArrayList<NameValue>();
		// Sends no parameters besides the sid header.
		restCall.getAsyncList("/setting/voices.do", parm, header, false);
	}

	/**
	 * 从服务器端获取历史运动记录
	 */
	public void getPagedRecords(NetworkApi restCall, int pageSize,
								int pageStart) {
		// The paging values are sent as decimal strings; no user id and no sid header are added
		// here.
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("pageSize", pageSize + ""));
		parm.add(new BasicNameValuePair("pageStart", pageStart + ""));

		restCall.getAsyncList(ApiUrls.sportRecordUrl, parm, null, true);
	}

	/**
	 * 向服务器发送删除记录
	 */
	public void deleteRecord(NetworkApi restCall, int recored_type,
							 String syncra) {
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));

		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("recordType", String
				.valueOf(recored_type)));
		// A null record id is sent as the text "null", because String.valueOf returns that for a
		// null reference.
		parm.add(new BasicNameValuePair("recordId", String.valueOf(syncra)));

		restCall.postListDeferred("/record/delRecord.do", parm, header, false);
	}

	public void openUrl(NetworkApi restCall, String passportId, String accountType,
						String runId) {
		// A blank run id returns at once without any request; otherwise the run id is substituted
		// into the run-record item URL template.
		if (StringUtils.isBlank(runId))
			return;
		restCall.getAsyncList(String.format(ApiUrls.runRecordItemUrl, runId), null, null, true);
	}

	// 上传最好运动记录
	public void uploadBestRecord(NetworkApi restCall, BestRecord record) {
		// Each best value is paired with the date it was set; the dates go as the getters return
		// them and the numeric values as strings.
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("bestRecord.calorieDate", record.getCalorieDate()));
		parm.add(new BasicNameValuePair("bestRecord.dayDurationDate", record.getDayDurationDate()));
		parm.add(new BasicNameValuePair("bestRecord.distanceDate", record.getDistanceDate()));
		parm.add(new BasicNameValuePair("bestRecord.durationDate", record.getDurationDate()));
		parm.add(new BasicNameValuePair("bestRecord.km10Date", record.getKm10Date()));
		parm.add(new BasicNameValuePair("bestRecord.km1Date", record.getKm1Date()));
		parm.add(new BasicNameValuePair("bestRecord.km2Date", record.getKm2Date()));
		parm.add(new BasicNameValuePair("bestRecord.km3Date", record.getKm3Date()));
		parm.add(new BasicNameValuePair("bestRecord.km5Date", record.getKm5Date()));
		parm.add(new BasicNameValuePair("bestRecord.marathonaDate", record.getMarathonaDate()));
		parm.add(new BasicNameValuePair("bestRecord.marathonhDate", record.getMarathonhDate()));
		parm.add(new BasicNameValuePair("bestRecord.calorie", record.getCalorie() + ""));
		parm.add(new BasicNameValuePair("bestRecord.dayDuration", record.getDayDuration() + ""));
		parm.add(new BasicNameValuePair("bestRecord.distance", record.getDistance() + ""));
		parm.add(new BasicNameValuePair("bestRecord.duration", record.getDuration() + ""));
		parm.add(new BasicNameValuePair("bestRecord.km1", record.getKm1() + ""));
		parm.add(new BasicNameValuePair("bestRecord.km10", record.getKm10() + ""));
		parm.add(new BasicNameValuePair("bestRecord.km2", record.getKm2() + ""));
		parm.add(new BasicNameValuePair("bestRecord.km3", record.getKm3() + ""));
		parm.add(new BasicNameValuePair("bestRecord.km5", record.getKm5() + ""));
		parm.add(new BasicNameValuePair("bestRecord.marathona", record.getMarathona() + ""));
		parm.add(new BasicNameValuePair("bestRecord.marathonh", record.getMarathonh() + ""));

		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));
		restCall.postListDeferred("/SportRun/bestAllset.do", parm, header, false);
	}

	/**
	 * Sends the feeling rating for one run, identified by its start time, sport id and movement
	 * id.
	 */
	public void uploadFeeling(NetworkApi restCall, PaoBuItem.Feeling feeling) {
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("startTime", feeling.getStartTime()));// 跑步开始时间
		parm.add(new BasicNameValuePair("sportId", feeling.getSportId() + ""));// 运动ID
		parm.add(new BasicNameValuePair("movementId", feeling.getMovementId() + ""));
		parm.add(new BasicNameValuePair("feelId", feeling.getFeelID() + ""));
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));
		restCall.postListDeferred("/SportRun/feelUpload.do", parm, header, false);
	}

	/**
	 * 向服务器发送好友备注
	 */
	public void updateFriendRemarks(NetworkApi restCall, String friendUserId,
									String remarks) {
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));

		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("friendUserId", friendUserId));
		parm.add(new BasicNameValuePair("remarks", remarks));

		restCall.postListDeferred("/userRelation/friendRemarks.do", parm, header, false);
	}

	/**
	 * 上传积分
	 *
	 * @param functionId  当前积分添加的类型
	 * @param integralNum 要添加的积分
	 */
	public void uploadIntegral(NetworkApi restCall, String functionId,
							   String integralNum) {
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		// onDate is today's date at the moment of the call, not a date supplied by the caller.
		parm.add(new BasicNameValuePair("onDate", DateUtils
				.getCurrentDateString()));
		parm.add(new BasicNameValuePair("functionId", functionId));
		parm.add(new BasicNameValuePair("integralNum", integralNum));
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));

		restCall.postListDeferred("/user/upLoadJiFen.do", parm, header, false);
	}

	/**
	 * 上传轨迹线经纬度(以每1000条为一组进行上传)传送LatLng组信息
	 */
	public void uploadRoad(NetworkApi restCall, String runId,
						   List<LatLng> listInfo, int requestTag) {
		// Iterates over a copy of the points, so changes to the caller's list during the loop do
		// not affect the batches.
		List<LatLng> list = new ArrayList<LatLng>();
		list.addAll(listInfo);
		List<NameValue> header = new ArrayList<NameValue>();
		header.add(new BasicNameValuePair("sid", App.token));
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("runId", runId));

		// k is the index inside the current batch and restarts at 0, while pointSeq uses i, the
		// position across the whole run. With 2500 points, batches of 1000, 1000 and 500 are sent;
		// the third has roadList[0] to roadList[499] with pointSeq 2000 to 2499.
		int k = 0;// 初始值从0开始
		List<NameValue> subList = new ArrayList<NameValue>();
		for (int i = 0; i < list.size(); i++) {
			LatLng info = list.get(i);
			parm.add(new BasicNameValuePair("roadList[" + k + "].longitude",
					info.longitude + ""));
			parm.add(new BasicNameValuePair("roadList[" + k + "].latitude",
					info.latitude + ""));
			parm.add(new BasicNameValuePair("roadList[" + k + "].pointSeq", i
					+ ""));
			k++;

			// Fires after every 1000th point (i = 999, 1999 and so on); a list of exactly 1000
			// points is sent once here, and the final-point branch is not reached.
			if (i > 0 && (i + 1) % 1000 == 0) // 每1000条
			{
				subList = new ArrayList<NameValue>();
				// The batch is copied because parm is cleared right after; posting parm itself
				// would give the async call a list that is emptied beneath it.
				subList.addAll(parm);

				restCall.postListAsync("/SportRun/runRoadUpload.do",
						subList, header, false, requestTag);// 线程发送
				parm.clear();// 清空，再覆盖
				k = 0;

				// Each new batch has to start again with userId and runId.
				parm.add(new BasicNameValuePair("userId", App.getUserId()));
				parm.add(new BasicNameValuePair("runId", runId));
			} else if (i == list.size() - 1) {
				subList = new ArrayList<NameValue>();
				subList.addAll(parm);
				restCall.postListAsync("/SportRun/runRoadUpload.do",
						subList, header, false, requestTag);
				parm.clear();// 清空，再覆盖
				k = 0;
			}
		}
	}

	/**
	 * 提交减肥注册信息，包含user_health_info信息
	 */
	public void uploadLossWeightRegister(NetworkApi restCall, String sportNumber,
										 LosingWeightBean.LossweightRegisterInfo registerInfo,
										 LosingWeightBean.LossweightHealthInfo healthInfo) {
		List<NameValue> parm = new ArrayList<NameValue>();
		parm.add(new BasicNameValuePair("userId", App.getUserId()));
		parm.add(new BasicNameValuePair("registerId", sportNumber));
		parm.add(new BasicNameValuePair("registerInfo.id", registerInfo.id + ""));
		// The phone number is sent only when it is not blank.
		if(StringUtils.isNotBlank(registerInfo.phoneNum))
			parm.add(new BasicNameValuePair("registerInfo.phoneNum", registerInfo.phoneNum));
		parm.add(new BasicNameValuePair("registerInfo.birthYear",
				registerInfo.birthYear + ""));
		parm.add(new BasicNameValuePair("registerInfo.birthMonth",
				registerInfo.birthMonth + ""));
		parm.add(new BasicNameValuePair("registerInfo.height",
				registerInfo.height + ""));
		// A target weight of zero or less is left out.
		if (registerInfo.weightAim > 0) // 选填
			parm.add(new BasicNameValuePair("registerInfo.weightAim",
					registerInfo.weightAim + ""));
		parm.add(new BasicNameValuePair("registerInfo.weightNow",
				registerInfo.weightNow + ""));
		parm.add(new BasicNameValuePair("registerInfo.sex", registerInfo.sex));

		// Each health field is sent as the string form of its value.
		parm.add(new BasicNameValuePair("healthInfo.id", healthInfo.id + ""));
		parm.add(new BasicNameValuePair("healthInfo.cerebralInfarction",
				healthInfo.cerebralInfarction + ""));
		parm.add(new BasicNameValuePair("healthInfo.heartDisease",
				healthInfo.heartDisease + ""));
		parm.add(new BasicNameValuePair("healthInfo.hepatorenal",
				healthInfo.hepatorenal + ""));
		parm.add(new BasicNameValuePair("healthInfo.hyperlipemia",
				healthInfo.hyperlipemia + ""));
		parm.add(new BasicNameValuePair("healthInfo.hypertension",
				healthInfo.hypertension + ""));
		parm.add(new BasicNameValuePair("healthInfo.hypoglycemia",
				healthInfo.hypoglycemia + ""));
		parm.add(new BasicNameValuePair("healthInfo.lactation",
				healthInfo.lactation + ""));
		parm.add(new BasicNameValuePair("healthInfo.otherDisease",
				healthInfo.otherDisease + ""));
		parm.add(new BasicNameValuePair("healthInfo.sugarDisease",
				healthInfo.sugarDisease + ""));
		parm.add(new BasicNameValuePair("healthInfo.identityInfo",
				healthInfo.identityInfo + ""));
		parm.add(new BasicNameValuePair("healthInfo.dietaryHabit",
				healthInfo.dietaryHabit + ""));
		// Sent through getWithFiles to the registration path, with no header and no files.
		restCall.getWithFiles("/lossweight/sign/register/health", parm, null, false, 0, null);
	}

}
