/*
 * Drives a paged red-pocket record screen and its WeChat account binding. loadMore asks the model
 * for page pageIndex, and onRedPocketRecord appends that page, advances the index, rebuilds the
 * per-day groups and sums from every item loaded so far, then refreshes the view. shareToWechat
 * starts a WeChat login through the ShareHelper singleton, and the code it yields in onToken
 * either binds to the known receive account or logs in. Failures show a toast and close the
 * progress dialog, and onError also offers a retry through loadMore.
 */
package com.zenrelio.dllw.presenter.redpocket;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.wechat.friends.Wechat;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BindBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.share.ShareDialog;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.mob.MobSDK;

import app.wxbind.WxBindPresenter;
import view.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

public class RedPocketPresenter extends BasePresenter implements
        WxBindPresenter.Callback, ShareHelper.LoginCallback {
    private ActivityCallback view;
    private WxBindPresenter model;
    private ShareHelper shareManager;

    /**
     * Holds every page received so far, in arrival order; the two lists below are rebuilt from it,
     * with groupedItems at index i holding the items whose day and cash sum sit in dateItems at
     * index i.
     */
    private List<BindBean.RedpocketItem> items = new ArrayList<>();
    private List<List<BindBean.RedpocketItem>> groupedItems = new ArrayList<>();
    /**
     * Next page to request; it starts at 0 and only onRedPocketRecord advances it.
     */
    private int pageIndex;
    private boolean noMoreData;
    private List<BindBean.RedpocketDateItem> dateItems = new ArrayList<>();

    private Handler handler;

    private int totalCash;
    private int cycleCash;

    /**
     * Replaced by each record response; onToken uses it to choose between binding and logging in.
     */
    private BindBean.BindWXAccount receiveAccount;

    public RedPocketPresenter(ActivityCallback view) {
        this.view = view;
        this.handler = new Handler();
        this.setContext((Context) view);
        model = new WxBindPresenter(this);
        shareManager = ShareHelper.getInstance();
        // Registers this presenter so that WeChat login results arrive in onToken and loginFail.
        shareManager.setCallback(this);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    public int getCycleCash() {
        return cycleCash;
    }

    public int getTotalCash() {
        return totalCash;
    }

    public List<List<BindBean.RedpocketItem>> getGroupedItems() {
        return groupedItems;
    }

    @Override
    public void onToken(String code) {
        // With a receive account from the records the code is bound to that account's id; with
        // none, including before the first page arrives, it is used to log in.
        if (receiveAccount != null) {
            model.bindWithCode(code, receiveAccount.id);
        } else {
            model.loginWithWeChat(code);
        }
    }

    public List<BindBean.RedpocketDateItem> getDateItems() {
        return dateItems;
    }

    public List<BindBean.RedpocketItem> getItems() {
        return items;
    }

    public void loadMore() {
        // After a short page further calls return at once, without showing the progress dialog.
        if (noMoreData)
            return;
        view.showProgressDialog();
        model.loadRecords(pageIndex);
    }

    public void shareToWechat() {
        MobSDK.init(context);
        boolean isInstalled = ShareDialog.isWechatInstalled();
        if (!isInstalled) {
            view.showToast("微信未安装");
            return;
        }
        // The dialog stays open until a failure callback or onWxAccountBound closes it.
        view.showProgressDialog();
        shareManager.startLogin(context, Wechat.NAME);
    }

    @Override
    public void onError(String msg) {
        view.showToast(msg);
        view.closeProgressDialog();
        view.showMessageDialog("\u8bfb\u53d6\u7ea2\u5305\u72b6\u6001\u5931\u8d25", context.getString(R.string.button_cancel),
                "\u91cd\u65b0\u8bfb\u53d6", new DialogClickListener() {
            @Override
            public void doLeft() {
                view.closeMessageDialog();
                view.finish();
            }

            @Override
            public void doRight() {
                // Retrying asks for the same page again, since a failed request never advanced
                // pageIndex.
                RedPocketPresenter.this.loadMore();
            }

            @Override
            public void doMiddle() {
            }
        });
    }

    @Override
    public void loginFail(String msg) {
        onFailure(msg);
    }

    @Override
    public void onUserLogin(UserLosingweightInfo uli, String description,
                            String token, int characteristic) {

    }

    @Override
    public void onFailure(String msg) {
        // A blank message is replaced by the generic error text, so the toast is never empty.
        if (StringDateUtils.isBlank(msg)) {
            msg = context.getString(R.string.error_data_other);
        }
        view.showToast(msg);
        view.closeProgressDialog();
    }

    @Override
    public void onRedPocketRecord(BindBean.RedPocketRecord record) {
        pageIndex += 1;
        // A zero total keeps the totals already shown, so a later page reporting 0 does not clear
        // them.
        if (record.allCashNum > 0) {
            totalCash = record.allCashNum;
            cycleCash = record.cycleCashNum;
        }
        receiveAccount = record.receiveAcount;
        items.addAll(record.hbs);
        // Pages hold at most 20 entries; a page of exactly 20 leaves paging open, so the next
        // request returns an empty page and only then stops it.
        if (record.hbs.size() < 20)
            noMoreData = true;

        // Groups are rebuilt over all items because a new page may continue the last day of the
        // previous one; e.g. two items on day D at the end of page 1 and one more on D at the
        // start of page 2 form a single group of three.
        dateItems.clear();
        groupedItems.clear();

        String previous = null;
        List<BindBean.RedpocketItem> tempList = null;
        for (BindBean.RedpocketItem item : items) {
            // Items with no date stay in items but are left out of the groups and the daily sums.
            if (StringDateUtils.isBlank(item.prodDate))
                continue;
            // Grouping only merges consecutive equal dates, so items must arrive ordered by date;
            // a repeated date after a gap starts a new group. The date keeps its first 10
            // characters, so prodDate must be at least that long or substring throws.
            String day = item.prodDate.substring(0, 10);
            if (day.equals(previous) && tempList != null) {
                tempList.add(item);
                // Adds this item's cash to the running sum of the current day's date entry.
                dateItems.get(dateItems.size() - 1).addNum(item.cashNum);
            } else {
                tempList = new ArrayList<>();
                tempList.add(item);
                groupedItems.add(tempList);
                dateItems.add(new BindBean.RedpocketDateItem(day, item.cashNum));
            }
            previous = day;
        }
        view.refreshData(receiveAccount);
        view.closeProgressDialog();
    }

    @Override
    public void onWxAccountBound(BindBean.BindWXAccount account) {
        view.closeProgressDialog();
        view.refreshData(account);
    }
}
