package fitnesstest;

import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants.ApiUrls;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the user's fitness test scores, 20 to a page, newest first as the server sends
 * them; the scores come in the reply's tests list.
 */
public class SportScoreRequest extends BaseNetPresenter {
    private static final int PAGE_SIZE = 20;

    private SportScoreListener listener;

    public interface SportScoreListener {
        /** A failed request; emptyData is set when the reply carried nothing readable. */
        void onResultFlag(String error, boolean emptyData);

        void onTestScoreReceived(FitnessTestScore.FitnessTestScoreResponse response);
    }

    public SportScoreRequest(SportScoreListener listener) {
        super(1);
        this.listener = listener;
    }

    /** @param page page index, from 0 */
    public void requestSportScores(int page) {
        List<NameValue> params = new ArrayList<NameValue>();
        params.add(new BasicNameValuePair("pageStart", String.valueOf(page * PAGE_SIZE)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
        client.getAsyncList(ApiUrls.immunityTestPath, params, null, false);
    }

    @Override
    public void onError(String json, String url, String method) {
        if (listener != null) {
            listener.onResultFlag(json, false);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean content, String url, String method) {
    }

    @Override
    public void onJsonSuccess(String content, String url, String method) {
        if (listener == null) {
            return;
        }
        FitnessTestScore.FitnessTestScoreResponse res = JsonUtils.fromJson(content,
                FitnessTestScore.FitnessTestScoreResponse.class);
        if (res == null) {
            listener.onResultFlag(null, true);
        } else {
            listener.onTestScoreReceived(res);
        }
    }
}
