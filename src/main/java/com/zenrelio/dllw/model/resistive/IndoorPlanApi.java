/*
 * Builds the requests for the indoor resistance-training endpoints and hands them to the
 * NetworkApi it is given; no method here reads a response. Nearly every call adds the current
 * App.token as a "sid" header, read at call time, so requests made before login carry whatever
 * token is set then. Results come back through the NetworkApi's listener keyed by the request
 * path, and the paths used here match the names IndoorPlanPresenter.onJsonSuccess switches on.
 * getCarousel and getClassifys put the user id in the path, so they return that path for callers
 * to match the reply against.
 */
package com.zenrelio.dllw.model.resistive;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecord;
import com.zenrelio.dllw.bean.resistive.UserIndoorRecordKey;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.BeanUtils;
import com.zenrelio.dllw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抗阻锻炼API
 */
public class IndoorPlanApi {

    /**
     * Created on the first getInstance call and reused after that; the class has no state, so the
     * one instance only groups the request builders.
     */
    private static IndoorPlanApi instance;

    public static IndoorPlanApi getInstance() {
        if (instance == null) {
            instance = new IndoorPlanApi();
        }
        return instance;
    }

    /**
     * 取消用户计划
     */
    public void cancelPlan(NetworkApi http, String userId, String planId) {
        // Posted as form pairs in the order added, together with the sid header, through
        // postListDeferred.
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planId", planId));

        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postListDeferred("/sport/indoor/cancelUserIndoorPlan.do", params, headers, false);
    }

    public void establishDefaultPlan(NetworkApi http, String userId, String planId) {
        // A default plan is a system plan established with createType "0".
        establishPlanFromSys(http, userId, planId, "0");
    }

    /**
     * 选择计划
     */
    public void establishPlanFromSys(NetworkApi http, String userId, String planId, String createType) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planId", planId));
        params.add(new BasicNameValuePair("createType", createType));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postListDeferred("/sport/indoor/establishUserPlanFromSys.do", params, headers, false);
    }

    /**
     * 获取背景音乐
     */
    public void getSoundSettings(NetworkApi http, String userId) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/setting/bgsound.do", params, headers, false);
    }

    public String getCarousel(NetworkApi http, String userId) {
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // The user id becomes part of the path rather than a parameter, so each user gets a
        // different response name, and the path is returned so the caller can match it.
        String path = String.format("/sport/indoor/carousel/%s.do", userId);
        http.getAsyncList(path, null, headers, false);
        return path;
    }

    public void getClassifyDetail(NetworkApi http, String userId, SearchConditionBean conditionBean) {
        // Writes userId into the caller's conditionBean before posting it as the request body, so
        // the caller's object is changed.
        conditionBean.userId = userId;
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postObject("/sport/indoor/classifyDetailList.do", conditionBean, headers, false);
    }

    public String getClassifys(NetworkApi http, String userId) {
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // As in getCarousel, the returned path is the only way to recognise this reply, because it
        // varies with userId.
        String path = String.format("/sport/indoor/classifys/%s.do", userId);
        http.getAsyncList(path, null, headers, false);
        return path;
    }

    /**
     * 获取抗阻锻炼动作
     */
    public void getIndoorMotion(NetworkApi http, String userId, String aim) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        // The aim value goes under the nested key "motionQuery.aim" rather than a plain "aim".
        params.add(new BasicNameValuePair("motionQuery.aim", aim));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/getIndoorMotion.do", params, headers, false);
    }

    public void queryIndoorMotion(NetworkApi http, String userId, String motoId) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("motionId", motoId));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/queryIndoorMotion.do", params, headers, false);
    }

    /**
     * 获取用户抗阻锻炼参数
     */
    public void getIndoorParamater(NetworkApi http, String userId) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/getIndoorParamater.do", params, headers, false);
    }

    /**
     * 加载计划列表<p/>
     * <p/>
     * pageSize大于0时才带分页参数
     */
    public void getPlanList(NetworkApi http, String userId, String planType, int pageSize, int pageStart, int oldVersion) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planType", planType));
        // Only planType "0" (user plans) sends fromType; for example planType "1" sends no
        // fromType whatever oldVersion is. A null planType throws NullPointerException here.
        if (planType.equals("0")) {//用户计划
            params.add(new BasicNameValuePair("fromType", String.valueOf(oldVersion)));
        }
        // With pageSize 0 or below no paging is sent; pageSize 20 and pageStart 40 send both
        // values as strings.
        if (pageSize > 0) {
            params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
            params.add(new BasicNameValuePair("pageStart", String.valueOf(pageStart)));
        }
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/getIndoorPlanList.do", params, headers, false);
    }

    public void queryPlanList(NetworkApi http, String userId, SearchConditionBean conditionBean) {
        // Same in-place userId write as getClassifyDetail, but sent with getObjectAsync instead of
        // postObject.
        conditionBean.userId = userId;
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getObjectAsync("/sport/indoor/queryIndoorPlanList.do", conditionBean, headers, false);
    }

    /**
     * 根据计划id获取抗阻锻炼计划(detailFlag为0)
     */
    public void getPlanDetail(NetworkApi http, String userId, String planType, String planId) {
        // Same request as getPlanDetailWithFlag with detailFlag fixed at 0.
        getPlanDetailWithFlag(http, userId, planType, planId, 0);
    }

    /**
     * 根据计划id获取抗阻锻炼计划<br>
     *
     * @param flag detailFlag参数
     */
    public void getPlanDetailWithFlag(NetworkApi http, String userId, String planType, String planId, int flag) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planType", planType));
        params.add(new BasicNameValuePair("planId", planId));
        params.add(new BasicNameValuePair("detailFlag", String.valueOf(flag)));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/getIndoorPlanDetail.do", params, headers, false);
    }

    /**
     * 获取用户计划
     */
    public void getUserPlanList(NetworkApi http, String userId) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // Uses the same path as getPlanList but sends neither planType nor paging, so its reply
        // has the same name as a plan-list reply.
        http.getAsyncList("/sport/indoor/getIndoorPlanList.do", params, headers, false);
    }

    /**
     * 根据开始日期取得计划
     */
    public void getPlanListByStartTime(NetworkApi http, String userId, String startTime) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("startTime", startTime));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // A third request on getIndoorPlanList.do, filtered by startTime only.
        http.getAsyncList("/sport/indoor/getIndoorPlanList.do", params, headers, false);
    }

    /**
     * 获取抗阻计划单元
     */
    public void getUserUnitPlan(NetworkApi http, String userId, String planId, String unitId) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planId", planId));
        params.add(new BasicNameValuePair("unitId", unitId));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/userUnitPlan.do", params, headers, false);
    }

    /**
     * 获取抗阻运动设置
     */
    public void setUpRunning(NetworkApi http, String userId, String version) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        // Blank or null versions send no version key at all, not an empty value.
        if (StringUtils.isNotBlank(version)) {
            params.add(new BasicNameValuePair("version", version));
        }
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.getAsyncList("/sport/indoor/runningSetUp.do", params, headers, false);
    }

    /**
     * 获取抗阻运动记录<br>
     *
     * @param http     网络接口对象
     * @param userId   用户ID
     * @param planType 计划类型
     * @param indoorId 记录ID
     */
    public void getIndoorInfo(NetworkApi http, String userId, String planType, String indoorId) {
        List<NameValue> params = new ArrayList<NameValue>();
        // Only indoorId is used; userId and planType are ignored. The URL comes from a format
        // template filled with indoorId, no sid header is built, and the last argument is true,
        // unlike the other calls here.
        params.add(new BasicNameValuePair("indoorId", indoorId));
        http.getAsyncList(String.format(AppConstants.ApiUrls.indoorUserRecordItemUrl, indoorId), params, null, true);
    }

    /**
     * 跑步记录感觉值上传
     */
    public void uploadFeeling(NetworkApi http, PaoBuItem.Feeling feeling) {
        List<NameValue> params = new ArrayList<NameValue>();
        // Takes the user id from App.getUserId() rather than from a parameter, and posts to a path
        // outside the /sport/indoor group.
        params.add(new BasicNameValuePair("userId", App.getUserId()));
        params.add(new BasicNameValuePair("startTime", feeling.getStartTime()));
        params.add(new BasicNameValuePair("sportId", String.valueOf(feeling.getSportId())));
        params.add(new BasicNameValuePair("movementId", String.valueOf(feeling.getMovementId())));
        params.add(new BasicNameValuePair("feelId", String.valueOf(feeling.getFeelID())));
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postListDeferred("/SportRun/feelUpload.do", params, headers, false);
    }

    /**
     * 记录个人运动进行情况
     */
    public void updateIndoorPlan(NetworkApi http, String userId, String planId, String unitId, String unitSort,
                                 String motionId, int motionNum, int motionDuration) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("planId", planId));
        params.add(new BasicNameValuePair("unitId", unitId));
        params.add(new BasicNameValuePair("unitSort", unitSort));
        params.add(new BasicNameValuePair("motionId", motionId));
        // Exactly one of count or duration is sent. For example motionNum 12 sends motionNum=12,
        // while motionNum 0 with motionDuration 45 sends motionDuration=45.
        if (motionNum > 0) {
            params.add(new BasicNameValuePair("motionNum", String.valueOf(motionNum)));
        } else {
            // 添加动作持续时间
            params.add(new BasicNameValuePair("motionDuration", String.valueOf(motionDuration)));
        }
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postListDeferred("/sport/indoor/updateIndoorPlan.do", params, headers, false);
    }

    /**
     * 上传室内跑记录
     *
     * @param userId      用户ID
     * @param trainingBean 记录数据
     */
    public void uploadIndoorRecord(NetworkApi http, String userId, IndoorSportTrainingBean trainingBean) {
        // A new UserIndoorRecord and the training bean are passed to BeanUtils.copyProperties, and
        // userId is then set from the string. A non-numeric userId throws NumberFormatException.
        UserIndoorRecordKey record = new UserIndoorRecord();
        BeanUtils.copyProperties(record, trainingBean);
        record.userId = Integer.valueOf(userId);

        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postObject("/sport/indoor/upLoadIndoorRecord.do", record, headers, false);
    }

    /**
     * 上传室内跑记录
     *
     * @param userId 用户ID
     * @param record 记录数据
     */
    public void editIndoorRecord(NetworkApi http, String userId, UserIndoorRecord record) {
        // A blank userId leaves the record's own userId as it is. The record id goes to
        // postObjectAsync as its extra argument, and no sid header is built.
        if (StringUtils.isNotBlank(userId)) {
            record.userId = Integer.valueOf(userId);
        }
        http.postObjectAsync(AppConstants.ApiUrls.indoorUserRecordUrl, record, null, true, record.getId());
    }

    /**
     * 上传室内跑记录
     */
    public void uploadRecordById(NetworkApi http, String userId, UserIndoorRecord trainingBean, int paramCode) {
        // Same endpoint as uploadIndoorRecord, but it sends the record as given with no property
        // copy, asynchronously, and passes paramCode through to postObjectAsync.
        if (StringUtils.isNotBlank(userId)) {
            trainingBean.userId = Integer.valueOf(userId);
        }
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        http.postObjectAsync("/sport/indoor/upLoadIndoorRecord.do", trainingBean, headers, false, paramCode);
    }
}
