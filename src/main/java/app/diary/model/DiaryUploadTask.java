/*
 * Submits a diary with up to two images, queries one diary on the server and reads a cached diary
 * back, reporting replies to a DiaryUploadCallback. onJsonSuccess routes by URL. A detail URL
 * built from the stored diaryId gives a BaseResponseBean, the diary URL gives an add result, and
 * any other reply is read as a ResultBean. No branch checks for null or for the result code, so
 * callbacks receive whatever the parser returned.
 */
package app.diary.model;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.AppLog;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.StringUtils;
import app.cache.RecordDao;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryUploadTask extends BaseNetPresenter {
    private DiaryUploadCallback listener;
    private LosingWeightManager manager = LosingWeightManager.getInstance();
    /**
     * Id set by requestDiary. onJsonSuccess compares each reply URL with the detail URL formatted
     * from it, so a second requestDiary before the first reply arrives sends that reply to the
     * ResultBean branch.
     */
    private int diaryId;

    public DiaryUploadTask(DiaryUploadCallback diaryUploadCallback) {
        super(1);
        this.listener = diaryUploadCallback;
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
        if (requestUrl.equals(String.format(AppConstants.ApiUrls.diaryDetailUrl, diaryId))) {
            BaseResponseBean baseResult = JsonUtils.fromJson(json, BaseResponseBean.class);
            listener.onBaseResult(baseResult);
        } else if (AppConstants.ApiUrls.diaryUrl.equals(requestUrl)) {
            LosingWeightBean.DiaryAddResultBean result = JsonUtils.fromJson(json, LosingWeightBean.DiaryAddResultBean.class);
            listener.onDiaryAdded(result);
        } else {
            LosingWeightBean.ResultBean resultBean = JsonUtils.fromJson(json, LosingWeightBean.ResultBean.class);
            listener.onDiaryResult(resultBean);
        }
    }

    public interface DiaryUploadCallback {
        void onError(String error);

        void onDiaryResult(LosingWeightBean.ResultBean resultBean);

        void onBaseResult(BaseResponseBean result);

        void onDiaryAdded(LosingWeightBean.DiaryAddResultBean bean);
    }

    /**
     * 提交日志到服务器
     *
     * @param diaryBean  日志信息
     * @param filePath   日志图片
     * @param filePath2  日志图片
     */
    public void submitDiary(LosingWeightBean.LosingWeightDiaryBean diaryBean, String filePath, String filePath2) {
        Map<String, File> bins = new HashMap<>();
        if (StringUtils.isNotBlank(filePath)) {
            bins.put("diaryImg", new File(filePath));
        }
        if (StringUtils.isNotBlank(filePath2)) {
            bins.put("diaryImg2", new File(filePath2));
        }
        // A diaryId above zero is sent with the other fields. Otherwise, for example with 0, the
        // diaryId field is left out.
        List<NameValue> params = diaryBean.diaryId > 0 ? JsonUtils.toParams(diaryBean) : JsonUtils.toParamsWithout(diaryBean, "diaryId");
        client.postWithFiles(AppConstants.ApiUrls.diaryUrl, params, null, bins, true);
    }

    public void requestDiary(int diaryBean) {
        this.diaryId = diaryBean;
        LosingWeightManager.getInstance().queryOrder(client, String.valueOf(diaryBean));
    }

    public LosingWeightBean.LosingWeightDiaryBean updateDiary(LosingWeightBean.LosingWeightDiaryBean oDiary) {
        // Reloads the diary from RecordDao by its getId(), passing the bean in as well. The result
        // is cast to the diary type.
        return (LosingWeightBean.LosingWeightDiaryBean) RecordDao.getInstance().findById(oDiary.getId(), oDiary);
    }

    public void clearDiary(int id) {
    }
}
