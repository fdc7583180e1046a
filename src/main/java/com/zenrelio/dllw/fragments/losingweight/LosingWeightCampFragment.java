/*
 * Drives the weight-loss camp landing page, which shows or hides sections and routes each tap
 * according to the current camp state. onResume, and each change to visible, asks the presenter to
 * refresh the camp status. updateCampState, part of the view interface, stores campType and
 * isRenewal, sets the sign-up or renewal label and toggles the sections. onViewClicked and
 * openCampWeb then read those stored values to pick a target screen. messageCount is kept in a
 * field so the unread badge can be applied again after views exist or state changes.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.commons.HDListActivity;
import com.zenrelio.dllw.activities.commons.WebActivity;
import com.zenrelio.dllw.activities.device.SmartDevicesActivity;
import com.zenrelio.dllw.activities.invite.InviteActivity;
import com.zenrelio.dllw.activities.losingweight.BodyGirthRankingActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightBeforeActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightClassApplyRecordActivity;
import com.zenrelio.dllw.activities.losingweight.LosingWeightWeekRankingActivity;
import com.zenrelio.dllw.activities.losingweight.LosingweightClassActivity;
import com.zenrelio.dllw.activities.store.StoreMainActivity;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.chat.ChatServiceHelper;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightCampPresenter;
import com.zenrelio.dllw.utils.DateUtil;
import com.zenrelio.dllw.utils.StringUtils;

import view.LosingWeightCampView;

import java.util.Calendar;
import java.util.Date;

/**
 * 减肥营
 */
public class LosingWeightCampFragment extends BaseFragment<LosingWeightCampPresenter> implements LosingWeightCampView {

    private LinearLayout containerLayout;
    private LinearLayout classLayout;
    private LinearLayout rankingLayout;
    private TextView messageCountView;
    private TextView jfyTextView;
    /**
     * Last unread count handed to setMessageCount, kept even while the badge view is missing so
     * initData and updateCampState can show it later.
     */
    private int messageCount;
    /**
     * Camp state used for routing: 0 hides the class and container sections, 1 sends ranking taps
     * to the web sign-up page, 3 sends gated taps to LosingWeightBeforeActivity with showType 4,
     * and other values open the real class or ranking screens.
     */
    private int campType;
    /**
     * Chooses both the label on tv_jfy and the page title used by openCampWeb.
     */
    private boolean isRenewal;

    /**
     * Builds the fragment with no arguments bundle; its state arrives later through
     * updateCampState and setMessageCount.
     */
    public static LosingWeightCampFragment newInstance() {
        return new LosingWeightCampFragment();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
    }

    /**
     * This is called on every resume and on every visibility change. It only ever makes tv_tejia
     * visible and never reverses that; ll_mall follows camp membership.
     */
    @Override
    public void updateCampState(int campType, boolean isRenewal) {
        // Stored before any view work so that a click coming after this call routes with the new
        // values.
        this.campType = campType;
        this.isRenewal = isRenewal;
        if (isRenewal) {
            jfyTextView.setText("续费减脂营");
            // A blank end time skips the discount badge check entirely.
            if (StringUtils.isNotBlank(App.getInstance().getUserInfo().endTime)) {
                Date endDate = DateUtil.parseDate(App.getInstance().getUserInfo().endTime, DateUtil.DATE_FORMAT);
                // A null here means endTime could not be parsed with DATE_FORMAT, so no badge is
                // shown.
                if (endDate != null) {
                    // 结束时间是否在四天内
                    Calendar calendar = Calendar.getInstance();
                    // The cutoff is now plus 4 days, keeping the current time of day. An end time
                    // 2 days ahead, or one already past, is before the cutoff and shows tv_tejia;
                    // one 10 days ahead does not.
                    calendar.add(Calendar.DAY_OF_MONTH, 4);
                    if (calendar.getTime().after(endDate)) {
                        findView(R.id.tv_tejia).setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            jfyTextView.setText("报名减脂营");
        }

        // Only campType 0 hides these; every other value, including 3, shows both.
        if (campType == 0) {
            containerLayout.setVisibility(View.GONE);
            classLayout.setVisibility(View.GONE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            classLayout.setVisibility(View.VISIBLE);
        }
        // Ranking and mall visibility follow camp membership from App alone, independent of
        // campType.
        if (App.getInstance().isLosingWeightUserIn()) {
            rankingLayout.setVisibility(View.VISIBLE);
            findView(R.id.ll_mall).setVisibility(View.VISIBLE);
        } else {
            rankingLayout.setVisibility(View.GONE);
            findView(R.id.ll_mall).setVisibility(View.GONE);
        }
        // Reapplies the stored count so the badge matches the freshly updated layout.
        setMessageCount(messageCount);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);
        switch (v.getId()) {
            case R.id.linear_jf_class:
                // campType 0 opens the pre-camp screen in mode 1, 3 opens it in mode 4, and any
                // other value opens the class screen.
                if (campType == 0) {
                    startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 1));
                } else {
                    if (campType == 3) {
                        startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                    } else {
                        startActivity(new Intent(context, LosingweightClassActivity.class));
                    }
                }
                break;
            case R.id.linear_jf_paihang:
                // campType 1 opens the sign-up web page, 0 opens the pre-camp screen in mode 2, 3
                // opens it in mode 4, and anything else opens the weekly ranking.
                if (campType == 1) {
                    openCampWeb();
                } else {
                    if (campType == 0) {
                        startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 2));
                    } else {
                        if (campType == 3) {
                            startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                        } else {
                            startActivity(new Intent(context, LosingWeightWeekRankingActivity.class));
                        }
                    }
                }
                break;
            case R.id.linear_huodong:
                startActivity(new Intent(context, HDListActivity.class));
                break;
            case R.id.linear_kefu:// 客服
                // Starts the support chat with an empty string as the second argument.
                ChatServiceHelper.startChat(context, "");
                break;
            case R.id.linear_baoming:
                openCampWeb();
                break;
            case R.id.linear_fx_mall:
                startActivity(new Intent(context, StoreMainActivity.class));
                break;
            case R.id.linear_jf_zhishi: // 减肥知识
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlStr", "https://www.fitness-site.example/app_jianfei/");
                intent.putExtra("nameStr", "减肥知识");
                startActivity(intent);
                break;
            case R.id.linear_apply_record: // 申请报名记录
                startActivity(new Intent(context, LosingWeightClassApplyRecordActivity.class));
                break;
            case R.id.linear_invite:
                startActivity(new Intent(context, InviteActivity.class));
                break;
            case R.id.linear_zhineng_yingjian: // 智能硬件
                startActivity(new Intent(context, SmartDevicesActivity.class));
                break;
            case R.id.linear_paihang_tiwei: // 体围排行
                // Routed the same way as linear_jf_paihang, except the last case opens the
                // body-girth ranking.
                if (campType == 1) {
                    openCampWeb();
                } else {
                    if (campType == 0) {
                        startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 2));
                    } else {
                        if (campType == 3) {
                            startActivity(new Intent(context, LosingWeightBeforeActivity.class).putExtra("showType", 4));
                        } else {
                            startActivity(new Intent(context, BodyGirthRankingActivity.class));
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected LosingWeightCampPresenter createPresenter() {
        return new LosingWeightCampPresenter(this);
    }

    /**
     * A count of zero or below hides the badge, and a positive count shows it as text. If the view
     * does not exist yet, only the field is updated.
     */
    public void setMessageCount(int count) {
        this.messageCount = count;
        if (messageCountView == null) {
            return;
        }
        if (count > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(count));
        } else {
            messageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The same sign-up URL is used in both cases; only the page title follows isRenewal.
     */
    public void openCampWeb() {
        Intent intent = new Intent(context, WebActivity.class);
        if (isRenewal) {
            intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
            intent.putExtra("nameStr", "续费减脂营");
        } else {
            intent.putExtra("urlStr", AppConstants.ApiUrls.signListUrl);
            intent.putExtra("nameStr", "报名减脂营");
        }
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only shows the badge here; a count of zero leaves whatever visibility the layout already
        // has.
        if (messageCount > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(messageCount));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Every tap goes to onViewClicked. linear_jf_class and linear_jf_paihang are also
        // classLayout and rankingLayout, whose visibility updateCampState toggles.
        findView(R.id.linear_jf_class).setOnClickListener(this);
        findView(R.id.linear_jf_paihang).setOnClickListener(this);
        findView(R.id.linear_huodong).setOnClickListener(this);
        findView(R.id.linear_kefu).setOnClickListener(this);
        findView(R.id.linear_baoming).setOnClickListener(this);
        findView(R.id.linear_zhineng_yingjian).setOnClickListener(this);
        findView(R.id.linear_fx_mall).setOnClickListener(this);
        findView(R.id.linear_jf_zhishi).setOnClickListener(this);
        findView(R.id.linear_apply_record).setOnClickListener(this);
        findView(R.id.linear_invite).setOnClickListener(this);
        findView(R.id.linear_paihang_tiwei).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the camp state on every resume, so routing reflects changes made in other
        // screens.
        presenter.updateCampStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These fields are used without null checks in updateCampState, so this must have run
        // before any state update arrives.
        jfyTextView = (TextView) findView(R.id.tv_jfy);
        containerLayout = (LinearLayout) findView(R.id.linear_layout);
        classLayout = (LinearLayout) findView(R.id.linear_jf_class);
        rankingLayout = (LinearLayout) findView(R.id.linear_jf_paihang);
        messageCountView = (TextView) findView(R.id.text_count_xiaoxi);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_losing_weight_camp;

    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        // Refreshes only when becoming visible, and only once a presenter exists.
        if (isVisibleToUser && presenter != null) {
            presenter.updateCampStatus();
        }
    }
}
