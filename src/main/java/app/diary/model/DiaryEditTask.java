/*
 * Creates diary entries, uploads their images, queries single diaries and lists them, mixing
 * server requests with local database reads. Server calls go through the inherited client or
 * LosingWeightManager, and onJsonSuccess routes each JSON reply by URL. The diary URL yields an
 * add result, the detail URL built from the stored diaryId yields a base result, and anything else
 * is read as a generic ResultBean. The query methods instead read cached LosingWeightDiaryBean
 * rows from RecordDao or DataObjectDao and return them directly.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import com.zenrelio.dllw.db.DataObjectDao;
import app.cache.RecordDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryEditTask extends BaseNetPresenter {
    private DiaryCallback listener;
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    /**
     * Id of the diary last passed to deleteDiary or saveDiary, kept as text so onJsonSuccess can
     * rebuild the detail URL and recognise that reply.
     */
    private String diaryId;
    private String diaryClassId;

    public DiaryEditTask(DiaryCallback context) {
        this.listener = context;
    }


    /**
     * Stores the id before sending the request so a detail-URL reply can be matched against it.
     * The request itself is LosingWeightManager.queryOrder with that id.
     */
    public void deleteDiary(int diaryId) {
        this.diaryId = String.valueOf(diaryId);
        manager.queryOrder(client, this.diaryId);
    }

    @Override
    public void onError(String error, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + error);
        listener.onError(error);
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String requestUrl, String method) {
        AppLog.logDefault(requestUrl + result);
    }

    @Override
    public void onJsonSuccess(String json, String requestUrl, String method) {
        if (AppConstants.ApiUrls.diaryUrl.equals(requestUrl)) {
            LosingWeightBean.DiaryAddResultBean result = JsonUtils.fromJson(json, LosingWeightBean.DiaryAddResultBean.class);
            if (result != null && BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
                listener.onDiaryAdded(result);
            } else {
                // A null result reports onError(null). Otherwise the server's errCodeDes is passed
                // on.
                listener.onError(result != null ? result.errCodeDes : null);
            }
        } else if (requestUrl.equals(String.format(AppConstants.ApiUrls.diaryDetailUrl, diaryId))) {
            BaseResponseBean baseResult = JsonUtils.fromJson(json, BaseResponseBean.class);
            listener.onBaseResult(baseResult);
        } else {
            LosingWeightBean.ResultBean result = JsonUtils.fromJson(json, LosingWeightBean.ResultBean.class);
            if (result != null && BaseResponseBean.ResultCode.SUCCESS.equals(result.resultCode)) {
                listener.onDiaryResult(result);
                return;
            }
            listener.onFailure(null);
        }
    }

    /**
     * Each image is attached only when its path is not blank, so zero, one or two file parts are
     * sent. diaryId is always left out of the parameters here, while DiaryUploadTask.submitDiary
     * keeps it for ids above zero.
     */
    public void submitDiary(LosingWeightBean.LosingWeightDiaryBean record, String file, String file2) {
        Map<String, File> bins = new HashMap<>();
        if (StringUtils.isNotBlank(file)) {
            bins.put("diaryImg", new File(file));
        }
        if (StringUtils.isNotBlank(file2)) {
            bins.put("diaryImg2", new File(file2));
        }
        client.postWithFiles(AppConstants.ApiUrls.diaryUrl, JsonUtils.toParamsWithout(record, "diaryId"), null, bins, true);
    }

    /**
     * Sends one image for an existing diary, with crateDate stamped as the current time. Because
     * it posts to the diary URL, its reply reaches onDiaryAdded or onError.
     */
    public void uploadDiaryImage(String filePath, int diaryId, String diaryDate) {
        List<NameValue> list = new ArrayList<>();
        list.add(new BasicNameValuePair("diaryId", String.valueOf(diaryId)));
        list.add(new BasicNameValuePair("crateDate", DateUtils.getCurrentDateTime()));
        list.add(new BasicNameValuePair("diaryDate", diaryDate));
        Map<String, File> bins = new HashMap<>();
        bins.put("diaryImg", new File(filePath));
        client.postWithFilesAsync(AppConstants.ApiUrls.diaryUrl, list, null, bins, true, 0);
    }

    public void uploadDiarySecondImage(String filePath, int diaryId, String diaryDate) {
        List<NameValue> list = new ArrayList<>();
        list.add(new BasicNameValuePair("diaryId", String.valueOf(diaryId)));
        list.add(new BasicNameValuePair("crateDate", DateUtils.getCurrentDateTime()));
        list.add(new BasicNameValuePair("diaryDate", diaryDate));
        Map<String, File> bins = new HashMap<>();
        // Same request as uploadDiaryImage, except that the file goes under the diaryImg2 key.
        bins.put("diaryImg2", new File(filePath));
        client.postWithFilesAsync(AppConstants.ApiUrls.diaryUrl, list, null, bins, true, 0);
    }

    public interface DiaryCallback {
        void onError(String error);

        void onFailure(String message);

        void onDiaryResult(LosingWeightBean.ResultBean result);

        void onDiaryList(List<LosingWeightBean.LosingWeightDiaryBean> diaries);

        void onBaseResult(BaseResponseBean result);

        void onDiaryAdded(LosingWeightBean.DiaryAddResultBean result);
    }

    /**
     * Takes the same path as deleteDiary: it stores the diary's id and calls queryOrder with it.
     */
    public void saveDiary(LosingWeightBean.LosingWeightDiaryBean diary) {
        diaryId = String.valueOf(diary.diaryId);
        LosingWeightManager.getInstance().queryOrder(client, String.valueOf(diary.diaryId));
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> queryDiariesPage(int page) {
        return (List<LosingWeightBean.LosingWeightDiaryBean>) RecordDao.getInstance().queryPageOf(LosingWeightBean.LosingWeightDiaryBean.class, page);
    }

    @SuppressWarnings("unchecked")
    public List<LosingWeightBean.LosingWeightDiaryBean> queryDiariesInClass(int page, String diaryClassId) {
        // Pages through cached diaries whose classId column equals diaryClassId.
        return (List<LosingWeightBean.LosingWeightDiaryBean>) DataObjectDao.getInstance().listPageByField(LosingWeightBean.LosingWeightDiaryBean.class, page,
                "classId", diaryClassId);
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> queryRecentDiariesInClass(String diaryClassId) {
        // Returns all cached diaries of the class without paging, newest crateDate first. The
        // suffix is appended to the query as given.
        return (List<LosingWeightBean.LosingWeightDiaryBean>) DataObjectDao.getInstance().listByFieldAndSuffix("classId", diaryClassId,
                " order by crateDate desc ", LosingWeightBean.LosingWeightDiaryBean.class);
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> queryDiariesForUser(int page, long userId) {
        // The numeric user id is matched as text against the serviceUserId column.
        return (List<LosingWeightBean.LosingWeightDiaryBean>) DataObjectDao.getInstance().listPageByField(LosingWeightBean.LosingWeightDiaryBean.class, page,
                "serviceUserId", String.valueOf(userId));
    }

    public List<LosingWeightBean.LosingWeightDiaryBean> queryRecentDiariesForUser(long userId) {
        return (List<LosingWeightBean.LosingWeightDiaryBean>) DataObjectDao.getInstance().listByFieldAndSuffix("serviceUserId", String.valueOf(userId),
                " order by crateDate desc ", LosingWeightBean.LosingWeightDiaryBean.class);
    }

    @Deprecated
    public void setDiaryClass(int page, String classId) {
        this.diaryClassId = classId;
        // Stores classId and asks LosingWeightManager for that page of the class's diaries.
        manager.requestClassDiary(client, classId, page);
    }

    public void requestDiaryList(int page, String macAddr) {
        // The manager takes macAddr before page, the reverse of this method's parameters.
        manager.requestServiceDiary(client, macAddr, page);
    }

    public void requestLastClasses(int from) {
        List<NameValue> list = new ArrayList<>();
        // Pages are 20 items wide, so from is a page index. For example, from 2 gives pageStart 40
        // with pageSize 20, and isAll is sent as 1.
        list.add(new BasicNameValuePair("pageStart", String.valueOf(from * 20)));
        list.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        list.add( new BasicNameValuePair( "isAll", "1"));
        client.getAsyncList("/lossweight/diary/lastClass", list, null, false);
    }

}
