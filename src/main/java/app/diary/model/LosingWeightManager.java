/*
 * Holds one lazily created manager that seeds a shared losing-weight info object from the current
 * user and builds the requests for the weight-loss features: addresses, orders and payment, daily
 * and weekly reports, diaries, service reports and the weight curve. Most request methods fill a
 * name-value list, hand it to the NetworkApi passed in, and return a url that presenters compare
 * in their success and error callbacks to tell replies apart. No response is read here; replies
 * arrive through the callbacks of whoever owns that NetworkApi, as the presenters in this package
 * do with their client. It also offers a serialization-based deep copy, a converter from plan
 * details to sport cycles, and a float rounding helper.
 */
package app.diary.model;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.attach.PayBean;
import com.zenrelio.dllw.bean.outdoorsport.UserAllSportPlanItemDetailCycle;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.http.NetworkApi;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LosingWeightManager {
    /**
     * Created on the first getInstance call and kept in this static field; nothing here resets it.
     */
    private static LosingWeightManager instance = null;

    /**
     * Shared with presenters: WeightRecordPresenter replaces its beforeDayAim when a day-aim reply
     * arrives. Stays null when no user info existed at the first getInstance call.
     */
    public LosingWeightBean.LosingWeightInfoBean losingWeightInfo;

    /**
     * Copies t by writing it to an in-memory object stream and reading it back, so t and every
     * object it reaches must be Serializable. Otherwise, or on any read failure, the exception is
     * wrapped in a RuntimeException. The cast to T is unchecked, but it holds because the same
     * object graph is read back.
     */
    public static <T> T deepCopy(T t) throws RuntimeException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oops = null;
        ObjectInputStream ois = null;
        try {
            oops = new ObjectOutputStream(baos);
            oops.writeObject(t);
            // The flush pushes buffered bytes into baos before toByteArray takes its snapshot;
            // without it the read side could see a truncated stream.
            oops.flush();
            ByteArrayInputStream bin = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bin);
            return (T) ois.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (oops != null) {
                try {
                    oops.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static LosingWeightManager getInstance() {
        if (instance == null) {
            instance = new LosingWeightManager();
            // The info object is only built on this first call. If no user is loaded yet,
            // losingWeightInfo stays null for all later calls too, since instance is no longer
            // null.
            if (App.getInstance().getUserInfo() != null) {
                instance.losingWeightInfo = new LosingWeightBean.LosingWeightInfoBean();
                // 减重信息
                instance.losingWeightInfo.jfInfo = new LosingWeightBean.LosingWeightJfInfoBean();
                // Divides the stored target by 1000, so 65000 becomes 65.
                instance.losingWeightInfo.jfInfo.aimWeight = App.getInstance().getUserInfo().weightAim / 1000;
                instance.losingWeightInfo.jfInfo.height = App.getInstance().getUserInfo().height;
                // Calling equals on the constant means any value other than female, null included,
                // maps to 1.
                instance.losingWeightInfo.jfInfo.sex = UserLosingweightInfo.Gender.female.equals(App.getInstance()
                        .getUserInfo().sex) ? 0 : 1;
                instance.losingWeightInfo.jfInfo.reduceDays = App.getInstance().getUserInfo().lossweightClassDays;
                // Starts empty; WeightRecordPresenter replaces it when the day-aim reply arrives.
                instance.losingWeightInfo.beforeDayAim = new LosingWeightBean.LosingWeightBeforeDataBean();
            }
        }
        return instance;
    }

    /**
     * Turns one plan detail into an ordered cycle list. When doType is positive, it emits up to
     * three phases, each only if its time is positive: action 6 with warmTime, action 5 at speed 5
     * with raceTime, then action 4 with relaxTime. Otherwise it emits a single action-7 cycle
     * carrying doTime and detailName. Example: warmTime 300, raceTime 0 and relaxTime 120 give two
     * cycles, actions 6 then 4.
     */
    public List<UserAllSportPlanItemDetailCycle> buildPlanCycles(LosingWeightBean.LosingWeightPlanDetailsBean bean) {
        List<UserAllSportPlanItemDetailCycle> cycles = new ArrayList<>();
        if (bean.doType > 0) {
            UserAllSportPlanItemDetailCycle cycle = new UserAllSportPlanItemDetailCycle();
            if (bean.warmTime > 0) {
                cycle.setActionId(6);
                cycle.setDoTime(bean.warmTime);
                cycle.setActionCom("");
                cycle.setActionName("");
                cycle.setDoSpeed(new BigDecimal(0));
                cycle.setDoNumber(0);
                cycles.add(cycle);
            }

            // A fresh object is made before each check, so a skipped phase leaves nothing behind
            // and the cycles that are added are distinct instances.
            cycle = new UserAllSportPlanItemDetailCycle();
            if (bean.raceTime > 0) {
                cycle.setActionId(5);
                cycle.setDoTime(bean.raceTime);
                cycle.setActionCom("");
                cycle.setActionName("");
                cycle.setDoSpeed(new BigDecimal(5));
                cycle.setDoNumber(0);
                cycles.add(cycle);
            }

            cycle = new UserAllSportPlanItemDetailCycle();
            if (bean.relaxTime > 0) {
                cycle.setActionId(4);
                cycle.setDoTime(bean.relaxTime);
                cycle.setActionCom("");
                cycle.setActionName("");
                cycle.setDoSpeed(new BigDecimal(0));
                cycle.setDoNumber(0);
                cycles.add(cycle);
            }
        } else {
            UserAllSportPlanItemDetailCycle cycle = new UserAllSportPlanItemDetailCycle();
            cycle.setActionId(7);
            cycle.setDoTime(bean.doTime);
            cycle.setActionCom("");
            cycle.setActionName(bean.detailName);
            cycle.setDoSpeed(new BigDecimal(0));
            cycle.setDoNumber(0);
            cycles.add(cycle);
        }
        return cycles;
    }

    /**
     * 保存地址
     *
     * @param networkApi
     * @param addr
     */
    public void saveAddress(NetworkApi networkApi, PayBean.PayAddress addr) {
        // Every address sent from here is marked default first.
        addr.isDefault = "1";
        // A non-blank addrId is formatted into the item url and sent with the deferred post;
        // otherwise the address goes to the base address url.
        if (StringUtils.isNotBlank(addr.addrId)) {
            networkApi.postObjectDeferred(String.format(AppConstants.ApiUrls.addrItemUrl, addr.addrId), addr, null, true, 0);
        } else {
            networkApi.postObject(AppConstants.ApiUrls.addrUrl, addr, null, true);
        }
    }

    /**
     * 上传日报
     *
     * @param networkApi
     * @return
     */
    public String uploadDailyRecord(NetworkApi networkApi, LosingWeightBean.LosingWeightDailyBean bean, int recordId) {
        String url = AppConstants.ApiUrls.dayReportUrl;
        // recordId is passed through to the network call. The returned url is what
        // WeightRecordPresenter compares in onJsonSuccess and onError to recognise the
        // daily-report reply.
        networkApi.postObjectAsync(url, bean, null, true, recordId);
        return url;
    }

    /**
     * 提交周报
     *
     * @param networkApi
     * @return
     */
    public String uploadWeeklyReport(NetworkApi networkApi, LosingWeightBean.LosingWeightWeeklyReportBean bean, int recordId) {
        String url = AppConstants.ApiUrls.weekReportUrl;
        // Same pattern as the daily upload: the report goes out asynchronously, and the weekly
        // report url is returned for matching.
        networkApi.postObjectAsync(url, bean, null, true, recordId);
        return url;
    }

    /**
     * 订单地址绑定
     *
     * @param networkApi
     * @param order
     * @param addressId
     */
    public void bindAddress(NetworkApi networkApi, String order, String addressId) {
        PayBean.PayAddrBind addrBind = new PayBean.PayAddrBind();
        addrBind.addrId = addressId;
        // The order number travels as tradeNo, and userId comes from the logged-in app user rather
        // than from a parameter.
        addrBind.tradeNo = order;
        addrBind.userId = App.getUserId();
        networkApi.postObject(AppConstants.ApiUrls.orderAddrUrl, addrBind, null, true);
    }

    /**
     * 订单状态查询
     *
     * @param networkApi
     * @param order      订单号
     * @return
     */
    public String queryOrder(NetworkApi networkApi, String order) {
        // The order number is formatted into the url, and that same formatted url is returned so
        // the reply can be matched.
        String url = String.format(AppConstants.ApiUrls.diaryDetailUrl, order);
        networkApi.postList(url, null, null, true);
        return url;
    }

    /**
     * 获取地址
     *
     * @param networkApi
     */
    public void fetchAddresses(NetworkApi networkApi) {
        List<NameValue> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("userId", App.getUserId()));
        networkApi.getAsyncList(AppConstants.ApiUrls.addrUrl, parameters, null, true);
    }

    /**
     * 提交交易参数
     *
     * @param networkApi
     * @param params
     * @param type
     * @param time
     */
    public void submitTradeParams(NetworkApi networkApi, String params, String type, String time) {
        // Parameter names do not follow argument names: params goes out as tradeFor, type as param
        // and time as urlTime.
        List<NameValue> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("tradeFor", params));
        nameValuePairs.add(new BasicNameValuePair("param", type));
        nameValuePairs.add(new BasicNameValuePair("urlTime", time));
        networkApi.postListDeferred(AppConstants.ApiUrls.orderPayUrlPay, nameValuePairs, null, true);
    }

    /**
     * 请求支付
     *
     * @param networkApi
     * @param orderNo
     * @param channel       支付渠道
     */
    public void requestPayment(NetworkApi networkApi, String orderNo, int channel) {
        List<NameValue> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("tradeNo", orderNo));
        nameValuePairs.add(new BasicNameValuePair("userId", App.getUserId()));
        // 设备类型
        nameValuePairs.add(new BasicNameValuePair("appCode", "2"));
        nameValuePairs.add(new BasicNameValuePair("tradeType", "appsdk"));
        String tradeChannel = "zhifubao";
        // Only channel 1 keeps the first channel value; every other number, 0 included, sends the
        // second one.
        if (channel == 1) {
            tradeChannel = "zhifubao";
        } else {
            tradeChannel = "weixin";
        }
        nameValuePairs.add(new BasicNameValuePair("tradeChannel", tradeChannel));
        networkApi.postListDeferred(AppConstants.ApiUrls.orderPayUrl, nameValuePairs, null, true);
    }

    /**
     * 查询当前减肥周期的数据
     * @param networkApi
     * @return 请求地址
     */
    public String fetchCycleInfo(NetworkApi networkApi) {
        List<NameValue> nameValues = new ArrayList<>();
        // Reads cycleId from the current user info, so a user must be loaded before this is
        // called.
        nameValues.add(new BasicNameValuePair("cycleId", String.valueOf(App.getInstance().getUserInfo().cycleId)));
        String url = AppConstants.ApiUrls.lastCycleDataUrl;
        networkApi.getAsyncList(url, nameValues, null, true);
        return url;
    }

    /**
     * 请求日报详情
     * @param networkApi
     * @param reportId
     * @return
     */
    public String requestDayDetail(NetworkApi networkApi, int reportId) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("sid", App.token));
        // The token goes in the list passed third, and query parameters are null. With user 42 and
        // report 7 the url is /lossweight/checkDayDetail/42/7.do, which WeightRecordPresenter
        // matches by its checkDayDetail/ part.
        String url = String.format("/lossweight/checkDayDetail/%s/%s.do", App.getUserId(), String.valueOf(reportId));
        networkApi.getAsyncList(url, null, nameValues, false);
        return url;
    }

    /**
     * 获取日记列表
     *
     * @param networkApi
     * @param pager
     */
    public String requestDiaryList(NetworkApi networkApi, int pager) {
        List<NameValue> nameValues = new ArrayList<>();
        // Pages are zero-based and 20 rows long: pager 0 starts at 0 and pager 3 at 60. isAll is
        // fixed to 1.
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(pager * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("isAll", String.valueOf(1)));
        String url = AppConstants.ApiUrls.dayReportUrl;
        networkApi.getAsyncList(url, nameValues, null, true);
        return url;
    }

    /**
     * 日记列表
     * @param networkApi
     * @param pager 页码
     * @return
     */
    public String requestPagedRecords(NetworkApi networkApi, int pager) {
        List<NameValue> nameValues = new ArrayList<>();
        // Same paging as requestDiaryList, but against the diary url.
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(pager * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("isAll", String.valueOf(1)));
        String url = AppConstants.ApiUrls.diaryUrl;
        networkApi.getAsyncList(url, nameValues, null, true);
        return url;
    }

    /**
     * 班级日记
     *
     * @param networkApi
     * @param id 班级ID
     * @param pager 页码
     */
    public String requestClassDiary(NetworkApi networkApi, String id, int pager) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(pager * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("isAll", String.valueOf(1)));
        String url = String.format("/lossweight/diary/class/%s", id);
        networkApi.getAsyncList(url, nameValues, null, false);
        // Returns the plain diary url rather than the class-specific url it requested.
        return AppConstants.ApiUrls.diaryUrl;
    }

    /**
     * 获取服务详情
     *
     * @param networkApi
     * @param id         服务ID
     * @param pager      页码
     */
    public String requestServiceDiary(NetworkApi networkApi, String id, int pager) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(pager * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("isAll", String.valueOf(1)));
        String url = String.format("/lossweight/diary/service/%s", id);
        networkApi.getAsyncList(url, nameValues, null, false);
        // Returns the unformatted pattern, not the url with the id filled in.
        return "/lossweight/diary/service/%s";
    }

    /**
     * 加载日记详情
     *
     * @param networkApi
     * @param userId
     * @param diaryId    日记ID
     */
    public String requestDiaryDetail(NetworkApi networkApi, String userId, String diaryId) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("sid", App.token));
        String url = String.format("/lossweight/diaryDetail/%s/%s.do", userId, diaryId);
        networkApi.getAsyncList(url, null, nameValues, false);
        return url;
    }


    /**
     * 获取服务列表
     *
     * @param networkApi
     * @param id         服务ID
     */
    public String requestServiceReport(NetworkApi networkApi, String id) {
        List<NameValue> nameValues = new ArrayList<>();
        String url = String.format("/lossweight/user/service/report/service/%s", id);
        networkApi.getAsyncList(url, nameValues, null, false);
        // As with the service diary, the pattern is returned rather than the formatted url.
        return "/lossweight/user/service/report/service/%s";
    }

    /**
     * 获取个人报告
     *
     * @param networkApi
     */
    public String requestReport(NetworkApi networkApi) {
        List<NameValue> nameValues = new ArrayList<>();
        networkApi.getAsyncList("/lossweight/user/service/report", nameValues, null, false);
        return "/lossweight/user/service/report";
    }

    /**
     * 请求体重曲线
     *
     * @param networkApi
     */
    public String requestWeightCurve(NetworkApi networkApi, int months) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("sid", App.token));
        // This url must stay identical to the string WeightCurvePresenter formats in
        // onJsonSuccess, because that comparison is how the reply is recognised. months travels as
        // a query parameter, and the token goes in the list passed third.
        String url = String.format("/lossweight/weightCurve2/%s.do", App.getUserId());
        List<NameValue> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("months", months + ""));
        networkApi.getAsyncList(url, parameters, nameValues, false);
        return url;
    }

    /**
     * 请求周报详情
     *
     * @param networkApi
     */
    public String requestWeekReportDetail(NetworkApi networkApi, int reportId) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("sid", App.token));
        String url = String.format("/lossweight/weekReportDetail/%s/%s.do", App.getUserId(), String.valueOf(reportId));
        networkApi.getAsyncList(url, null, nameValues, false);
        return url;
    }

    /**
     * 请求周报列表
     *
     * @param networkApi
     * @param page
     */
    public String requestWeeklyReports(NetworkApi networkApi, int page, int isAll) {
        List<NameValue> nameValues = new ArrayList<>();
        // Same 20-row paging, but here isAll comes from the caller instead of being fixed to 1.
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(page * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("isAll", String.valueOf(isAll)));
        String url = AppConstants.ApiUrls.weekReportUrl;
        networkApi.getAsyncList(url, nameValues, null, true);
        return url;
    }

    // 保留数字到小数点
    public float round(float num, int position) {
        // Scales by 10^position, rounds halves toward positive infinity to an int, and scales
        // back: round(3.14159f, 2) gives 314.159, then 314, then 3.14. A negative position rounds
        // to tens and beyond. Because Math.round(float) returns an int, scaled values beyond the
        // int range are clamped.
        float p = (float) Math.pow(10, position);
        return (float) (Math.round(num * p)) / p;
    }
}
