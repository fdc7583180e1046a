/*
 * Builds and sends the running-sport server requests: one finished run with its per-kilometre
 * paces and four phase summaries, a fetch of the user's best records, and an upload of best
 * records. Each method turns its inputs into a list of form name/value pairs and hands it to the
 * given NetworkApi with an endpoint path. None of them returns a result; whatever comes back is
 * left to the NetworkApi. Both upload methods send the session token from App as an sid header,
 * while the fetch sends no headers. The class holds no request state, so the methods can be called
 * in any order.
 */
package com.zenrelio.dllw.model.outdoorsports;

import android.annotation.SuppressLint;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.outdoorsport.BestRecord;
import com.zenrelio.dllw.bean.outdoorsport.PaoBuItem;
import com.zenrelio.dllw.bean.outdoorsport.RunPacerItem;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created single instance with no fields of its own, so all data arrives through method
 * arguments.
 */
public class SportRunApi
{

    private static SportRunApi instance = null;

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static SportRunApi getInstance()
    {
        if (instance == null)
        {
            instance = new SportRunApi();
        }
        return instance;
    }

    // 上传跑步记录
    @SuppressLint("ParserError")
    public void uploadRun(NetworkApi netApi, PaoBuItem item, String runId,
                          int requestCode, String actId, String planId,
                          List<RunPacerItem> paceItems)
    {

        // The session token goes in the sid header, not the form body; uploadBestRecords does the
        // same, and fetchBestRecords sends no headers.
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // 内容
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("userId", App.getUserId()));
        // runId is optional: null or empty leaves sportRunRecord.runId out of the form, rather
        // than sending a blank value.
        if (runId != null && !"".equals(runId))
        {
            params.add(new BasicNameValuePair("sportRunRecord.runId", runId));
        }
        // The sport ID is fixed at 1 for every upload from this method, whatever the item holds.
        params.add(new BasicNameValuePair("sportId", "1"));

        // Paces are sent as indexed fields, so the list position becomes part of the key: the
        // second item, i = 1, yields paces[1].paceId, paces[1].distance and so on. A null or empty
        // list sends no pace fields at all.
        if (paceItems != null && paceItems.size() > 0)
        {
            for (int i = 0, size = paceItems.size(); i < size; i++)
            {
                RunPacerItem pace = paceItems.get(i);
                // Both paceId and distance are filled from getDistanceKM.
                params.add(new BasicNameValuePair("paces[" + i + "].paceId",
                        ""
                                + pace.getDistanceKM()));
                params.add(new BasicNameValuePair("paces[" + i + "].distance",
                        ""
                                + pace.getDistanceKM()));
                params.add(new BasicNameValuePair("paces[" + i + "].duration",
                        ""
                                + pace.getDuration()));
                params.add(new BasicNameValuePair("paces[" + i + "].paceSpeed",
                        "" + pace.getPace()));
                params.add(new BasicNameValuePair("paces[" + i + "].planSpeed",
                        "" + pace.getPlanPace()));
            }
        }
        // An empty actId is left out; any other value is sent as actId.
        if (!"".equals(actId))
        {
            // 赛事ID
            params.add(new BasicNameValuePair("actId", actId));
        }
        // 官方活动，官方活动报名id
        if (item.hdOfficialId > 0)
        {
            // The official ID and the sign-up ID travel as a pair, and only when the official ID
            // is positive. A zero or negative official ID drops both, even if the sign-up ID is
            // set.
            params.add(new BasicNameValuePair("officialId", item.hdOfficialId
                    + ""));// 官方活动ID
            params.add(new BasicNameValuePair("officialSignId",
                    item.hdOfficialSignId + ""));// 官方活动报名ID
        }
        // The same rule applies here: a non-positive actionId sends nothing.
        if (item.actionId > 0)
        {
            params.add(new BasicNameValuePair("actionId", item.actionId + ""));// 活动ID
        }
        // planId is always sent as actType, even when it is empty.
        params.add(new BasicNameValuePair("actType", planId));
        params.add(new BasicNameValuePair("sportRunRecord.startTime",
                item.getStart_time()));
        params.add(new BasicNameValuePair("sportRunRecord.endTime", item
                .getEnd_time()));
        // Numbers become text by concatenating them with an empty string, which gives the same
        // text as the String.valueOf calls used elsewhere.
        params.add(new BasicNameValuePair("sportRunRecord.duration", ""
                + item.getDuration()));
        params.add(new BasicNameValuePair("sportRunRecord.stepCount",
                String.valueOf(item.stepCount)));
        // appTime is the device time when the request is built, not a value stored with the run.
        params.add(new BasicNameValuePair("sportRunRecord.appTime",
                DateUtils.getCurrentDateTime()));
        params.add(new BasicNameValuePair("sportRunRecord.calorie", ""
                + item.getCalorie()));
        params.add(new BasicNameValuePair("sportRunRecord.totalKm", ""
                + item.getDistance()));
        params.add(new BasicNameValuePair("sportRunRecord.realSpeed", ""
                + item.getSpeed()));
        params.add(new BasicNameValuePair("sportRunRecord.climbHeigh", ""
                + item.getElevation()));
        params.add(new BasicNameValuePair("sportRunRecord.heartRate", ""
                + item.getHr_average()));

        // 分阶段数据
        params.add(new BasicNameValuePair("sportRunRecord.phase1", "1"));// 热身
        // Each of the four phases sends a fixed phase number from 1 to 4, then its distance, time
        // and speed from the matching getters on the item.
        params.add(new BasicNameValuePair("sportRunRecord.distance1", ""
                + item.getWarm_distance()));// 距离
        params.add(new BasicNameValuePair("sportRunRecord.time1", ""
                + item.getWarm_time()));// 时间
        params.add(new BasicNameValuePair("sportRunRecord.speed1", ""
                + item.getWarm_speed()));// 速度

        params.add(new BasicNameValuePair("sportRunRecord.phase2", "2"));// 匀速
        params.add(new BasicNameValuePair("sportRunRecord.distance2", ""
                + item.getSteady_distance()));// 距离
        params.add(new BasicNameValuePair("sportRunRecord.time2", ""
                + item.getSteady_time()));// 时间
        params.add(new BasicNameValuePair("sportRunRecord.speed2", ""
                + item.getSteady_speed()));// 速度

        params.add(new BasicNameValuePair("sportRunRecord.phase3", "3"));// 冲刺
        params.add(new BasicNameValuePair("sportRunRecord.distance3", ""
                + item.getSprint_distance()));// 距离
        params.add(new BasicNameValuePair("sportRunRecord.time3", ""
                + item.getSprint_time()));// 时间
        params.add(new BasicNameValuePair("sportRunRecord.speed3", ""
                + item.getSprint_speed()));// 速度

        params.add(new BasicNameValuePair("sportRunRecord.phase4", "4"));// 整理
        params.add(new BasicNameValuePair("sportRunRecord.distance4", ""
                + item.getRelex_distance()));// 距离
        params.add(new BasicNameValuePair("sportRunRecord.time4", ""
                + item.getRelex_time()));// 时间
        params.add(new BasicNameValuePair("sportRunRecord.speed4", ""
                + item.getRelex_speed()));// 速度
        // fileSuffix is always zip here.
        params.add(new BasicNameValuePair("fileSuffix", "zip"));
        // The rank flag is sent twice, at top level and under sportRunRecord, both times with the
        // value that SportTracker.submitRecord sets on the item.
        params.add(new BasicNameValuePair("rankFlag", String.valueOf(item
                .getRankFlag())));
        params.add(new BasicNameValuePair("sportRunRecord.rankFlag", String
                .valueOf(item.getRankFlag())));
        // The post is asynchronous. requestCode is handed to NetworkApi with the request, and this
        // method returns before any response.
        netApi.postListAsync("/SportRun/SportRunE.do", params, headers, false,
                requestCode);
    }

    // 获取跑步历史最好记录
    public void fetchBestRecords(NetworkApi netApi)
    {
        // Only the user ID is needed here. The request is a GET with null headers, so no sid is
        // sent.
        List<NameValue> valueList = new ArrayList<NameValue>();
        valueList.add(new BasicNameValuePair("userId", App.getUserId()));
        netApi.getAsyncList("/SportRun/bestAllget.do", valueList, null,
                false);
    }

    // 上传最好记录
    public void uploadBestRecords(NetworkApi netApi, BestRecord bestRecord)
    {

        // Every best-record field is sent unconditionally: eleven date fields as the bean returns
        // them, and eleven numeric values converted with String.valueOf.
        List<NameValue> valueList = new ArrayList<NameValue>();
        valueList.add(new BasicNameValuePair("userId", App.getUserId()));
        valueList.add(new BasicNameValuePair("bestRecord.calorieDate",
                bestRecord.getCalorieDate()));
        valueList.add(new BasicNameValuePair("bestRecord.dayDurationDate",
                bestRecord.getDayDurationDate()));
        valueList.add(new BasicNameValuePair("bestRecord.distanceDate",
                bestRecord.getDistanceDate()));
        valueList.add(new BasicNameValuePair("bestRecord.durationDate",
                bestRecord.getDurationDate()));
        valueList.add(new BasicNameValuePair("bestRecord.km10Date",
                bestRecord.getKm10Date()));
        valueList.add(new BasicNameValuePair("bestRecord.km1Date",
                bestRecord.getKm1Date()));
        valueList.add(new BasicNameValuePair("bestRecord.km2Date",
                bestRecord.getKm2Date()));
        valueList.add(new BasicNameValuePair("bestRecord.km3Date",
                bestRecord.getKm3Date()));
        valueList.add(new BasicNameValuePair("bestRecord.km5Date",
                bestRecord.getKm5Date()));
        valueList.add(new BasicNameValuePair("bestRecord.marathonaDate",
                bestRecord.getMarathonaDate()));
        valueList.add(new BasicNameValuePair("bestRecord.marathonhDate",
                bestRecord.getMarathonhDate()));
        valueList.add(new BasicNameValuePair("bestRecord.calorie", String
                .valueOf(bestRecord.getCalorie())));
        valueList.add(new BasicNameValuePair("bestRecord.dayDuration", String
                .valueOf(bestRecord.getDayDuration())));
        valueList.add(new BasicNameValuePair("bestRecord.distance", String
                .valueOf(bestRecord.getDistance())));
        valueList.add(new BasicNameValuePair("bestRecord.duration", String
                .valueOf(bestRecord.getDuration())));
        valueList.add(new BasicNameValuePair("bestRecord.km1", String
                .valueOf(bestRecord.getKm1())));
        valueList.add(new BasicNameValuePair("bestRecord.km10", String
                .valueOf(bestRecord.getKm10())));
        valueList.add(new BasicNameValuePair("bestRecord.km2", String
                .valueOf(bestRecord.getKm2())));
        valueList.add(new BasicNameValuePair("bestRecord.km3", String
                .valueOf(bestRecord.getKm3())));
        valueList.add(new BasicNameValuePair("bestRecord.km5", String
                .valueOf(bestRecord.getKm5())));
        valueList.add(new BasicNameValuePair("bestRecord.marathona", String
                .valueOf(bestRecord.getMarathona())));
        valueList.add(new BasicNameValuePair("bestRecord.marathonh", String
                .valueOf(bestRecord.getMarathonh())));
        // Headers are built after the form here; the order does not matter because both lists are
        // passed together.
        List<NameValue> headers = new ArrayList<NameValue>();
        headers.add(new BasicNameValuePair("sid", App.token));
        // This uses postListDeferred rather than postListAsync, and no request code is passed.
        netApi.postListDeferred("/SportRun/bestAllset.do", valueList,
                headers, false);
    }
}
