/*
 * Builds red pocket and WeChat binding requests, sends them through the inherited client, and
 * routes each asynchronous reply to one Callback. Replies are told apart only by request URL. The
 * record URL goes to onRedPocketRecord or onError. Every other URL, including the formatted item
 * URL used by fetchRedPocket and bindWithCode, is parsed as a bind result and goes to
 * onWxAccountBound or onFailure. The callback is fixed at construction and shared by all requests.
 */
package app.wxbind;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.LoginRequestBean;
import com.zenrelio.dllw.http.BasicNameValuePair;
import com.zenrelio.dllw.http.NameValue;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.BaseNetPresenter;
import com.zenrelio.dllw.model.common.AccountModel;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the red pocket and WeChat binding requests and passes each result to a single Callback.
 */
public class WxBindPresenter extends BaseNetPresenter {
    private Callback callback;

    public WxBindPresenter(Callback cb) {
        super(1);
        this.callback = cb;
    }

    @Override
    public void onError(String msg, String reqUrl, String errCode) {
        // Network errors follow the same URL split as successes, so record failures reach onError
        // and everything else reaches onFailure.
        if (reqUrl.equals(AppConstants.ApiUrls.hbUrl)) { // 如果是调用获取红包记录
            callback.onError(msg);
        } else {
            callback.onFailure(msg);
        }
    }

    @Override
    public void onBeanSuccess(BaseResponseBean result, String reqUrl, String headers) {

    }

    @Override
    public void onJsonSuccess(String json, String reqUrl, String headers) {
        if (reqUrl.equals(AppConstants.ApiUrls.hbUrl)) { // 红包记录
             BindBean.RedPocketRecord redPocketRecord = JsonUtils.fromJson(json, BindBean.RedPocketRecord.class);
            // A reply that parses but carries a non-success result code is reported with its error
            // description instead of the record.
            if (BaseResponseBean.ResultCode.SUCCESS.equals(redPocketRecord.resultCode)) {
                callback.onRedPocketRecord(redPocketRecord);
            } else {
                callback.onError(redPocketRecord.errCodeDes);
            }
        } else { // 绑定微信的用户凭证
            // Reached for any URL other than the record URL, so responses from both the login post
            // and the item URL are read as a bind result.
            BindBean.BindWXAccount bindResult = JsonUtils.fromJson(json, BindBean.BindWXAccount.class);
            if (BaseResponseBean.ResultCode.SUCCESS.equals(bindResult.resultCode)) {
                callback.onWxAccountBound(bindResult);
            } else {
                callback.onFailure(bindResult.errCodeDes);
            }
        }
    }

    /**
     * 拉取获得的红包信息
     *
     * @param page 当前页号，从0开始
     */
    public void loadRecords(int page) {
        List<NameValue> nameValues = new ArrayList<>();
        nameValues.add(new BasicNameValuePair("appCode", "2"));
        // Pages hold 20 records and page is zero-based, so page 2 sends pageStart 40 and pageSize
        // 20.
        nameValues.add(new BasicNameValuePair("pageStart", String.valueOf(page * 20)));
        nameValues.add(new BasicNameValuePair("pageSize", String.valueOf(20)));
        nameValues.add(new BasicNameValuePair("serviceUserId", String.valueOf(App.getInstance().getServiceUserId())));
        client.getAsyncList(AppConstants.ApiUrls.hbUrl, nameValues, null, true);
    }

    /**
     * 根据授权码，把微信凭证信息关联到项目用户上
     */
    public void loginWithWeChat(String code) {
        LoginRequestBean requestBean = AccountModel.buildLoginRequest();
        // The request starts from the AccountModel builder, and only the authorization code and
        // platform code are overwritten here.
        requestBean.code = code;
        requestBean.plantformCode = "203";
        client.postObject(AppConstants.ApiUrls.hbWechatUrl, requestBean, null, true);
    }

    public void fetchRedPocket(int code) {
        String url = String.format(AppConstants.ApiUrls.hbWechatItemUrl, Integer.valueOf(code));
        client.getAsyncList(url, null, null, true);
    }

    /**
     * 绑定用户凭证
     */
    public void bindWithCode(String code, int id) {
        LoginRequestBean requestBean = AccountModel.buildLoginRequest();
        requestBean.code = code;
        requestBean.plantformCode = "203";
        // Uses the same item URL format as fetchRedPocket, filled with the given id.
        String url = String.format(AppConstants.ApiUrls.hbWechatItemUrl, Integer.valueOf(id));
        client.postObjectDeferred(url, requestBean, null, true, 0);
    }


    public interface Callback {
        void onWxAccountBound(BindBean.BindWXAccount result);

        void onRedPocketRecord(BindBean.RedPocketRecord result);

        void onFailure(String msg);

        void onError(String msg);
    }
}
