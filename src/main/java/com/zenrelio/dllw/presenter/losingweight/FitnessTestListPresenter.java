/*
 * Pages fitness test scores for a report list and opens the plan page or the detail page from it.
 * The constructor seeds the list from local storage with a page size of 20. reloadScores restarts
 * at page 0, and loadNextPage moves pageStart forward by one page unless noMoreData is set.
 * onFitnessTestScores merges each page, reapplies selection from selectedScores by id, and tells
 * the view whether more pages can load. onCurveError rolls pageStart back one page, so the next
 * loadNextPage asks for the same page again.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.os.Bundle;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.bean.resistive.SearchConditionBean;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import app.diary.model.FitnessTestModel;
import view.BodyTestReportView;

/**
 * 体测指标数据控制器
 *
 */
public class FitnessTestListPresenter extends BasePresenter implements
        FitnessTestModel.FitnessTestCallback {
    /**
     * Set by callers; after every accepted page, matching ids in scores get isSelect set to true.
     */
    public List<FitnessTestScore> selectedScores; // 已选中的成绩，加载后恢复其选中状态
    private BodyTestReportView view;
    private FitnessTestModel model;
    private List<FitnessTestScore> scores = new ArrayList<FitnessTestScore>();
    private SearchConditionBean.PageBean pageCondition = new SearchConditionBean.PageBean();
    /**
     * Set by an empty-result check or a short page; only reloadScores clears it.
     */
    private boolean noMoreData; // 没有更多数据

    public FitnessTestListPresenter(BodyTestReportView bodyTestReport) {
        this.view = bodyTestReport;
        setContext((Context) bodyTestReport);
        model = new FitnessTestModel(this);

        pageCondition.pageSize = 20;
        // Stored scores are shown before any server page arrives; the first page-0 response
        // replaces them.
        scores.addAll(model.loadLocalScores());
    }

    @Override
    public void onSportItemsResult(ResponseBean.SportItemsRes res) {
    }

    @Override
    public void onBaseResult(BaseResponseBean res) {

    }

    @Override
    public void onStringResult(String res) {

    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        view = null;
    }

    /**
     * 重新加载数据
     */
    public void reloadScores() {
        noMoreData = false;
        pageCondition.pageStart = 0;
        // The view is told not to offer more loading until the response decides.
        view.onLoadFinished(false);
        model.requestScores(pageCondition);
        // Computed from the current list before the response; page 0 recomputes it in
        // onFitnessTestScores.
        view.showLastTestDays(getFirstScoreWeekday());
    }

    public List<FitnessTestScore> getScores() {
        return scores;
    }

    /**
     * 读取下一页数据
     */
    public void loadNextPage() {
        if (noMoreData)
            return;
        // Pages go 0, 20, 40 with size 20.
        pageCondition.pageStart += pageCondition.pageSize;
        model.requestScores(pageCondition);
    }

    /**
     * 直接进入测评计划
     */
    public void startRelaxPlan() {
        // No user info shows the error toast.
        UserLosingweightInfo info = App.getInstance().getUserInfo();
        int planId = -1;
        if (info != null) {
            // Each gender has its own stored plan id, and -1 means none is stored, which shows the
            // same toast.
            if (info.sex.equals(UserLosingweightInfo.Gender.female)) {
                planId = (Integer) SpUtils.get(App.getAppContext(),
                        "gdata", "relaxPlanIdWoMan", -1);
            } else {
                planId = (Integer) SpUtils.get(App.getAppContext(),
                        "gdata", "relaxPlanIdMan", -1);
            }
            if (planId != -1) {
                Bundle data = new Bundle();
                data.putInt("showType", 0);
                data.putInt("planId", planId);
                view.startPage(data);
            } else {
                view.showToast("数据错误，请重新启动app再试！");
            }
        } else {
            view.showToast("数据错误，请重新启动app再试！");
        }
    }

    /**
     * 开始体测
     */
    public void startTest() {
        // 经期女性不能测评
        if (App.getInstance().getUserInfo() != null
                && "Y".equals(App.getInstance().getUserInfo().slq)) {
            // The right and left buttons both only close the dialog, and the middle one does
            // nothing, so the test is never started from here.
            view.showMessageDialog(context
                            .getString(R.string.tip_sport_test_inMenstrual), "",
                    context.getString(R.string.label_ok), new DialogClickListener() {

                        @Override
                        public void doRight() {
                            view.closeMessageDialog();
                        }

                        @Override
                        public void doMiddle() {
                        }

                        @Override
                        public void doLeft() {
                            view.closeMessageDialog();
                        }
                    }, true,
                    context.getString(R.string.title_notice));
        } else
            startRelaxPlan();
    }

    public void openScoreDetail(int index) {
        // Indexes at or past the end are ignored.
        if (index < scores.size()) {
            FitnessTestScore score = scores.get(index);
            Bundle data = new Bundle();
            ArrayList<String> keys = new ArrayList<String>();
            // keys and values are parallel lists in the same order; each item is parsed to int
            // with 1 as the fallback.
            ArrayList<Integer> values = new ArrayList<Integer>();
            keys.add("reaction");
            values.add(CommonUtils.parseIntOrDefault(score.reaction, 1));
            keys.add("heartLung");
            values.add(CommonUtils.parseIntOrDefault(score.heartLung, 1));
            keys.add("upperLimb");
            values.add(CommonUtils.parseIntOrDefault(score.upperLimb, 1));
            keys.add("chestBack");
            values.add(CommonUtils.parseIntOrDefault(score.chestBack, 1));
            keys.add("waist");
            values.add(CommonUtils.parseIntOrDefault(score.waist, 1));
            keys.add("lowerLimb");
            values.add(CommonUtils.parseIntOrDefault(score.lowerLimb, 1));
            keys.add("flexible");
            values.add(CommonUtils.parseIntOrDefault(score.flexible, 1));
            keys.add("balance");
            values.add(CommonUtils.parseIntOrDefault(score.balance, 1));

            data.putInt("showType", 2);
            data.putString("submitScore", score.totalScore);
            data.putIntegerArrayList("submitValues", values);
            data.putStringArrayList("submitKeys", keys);
            data.putString("submitEvaluate", score.comment);
            view.startPage(data);
        }
    }

    @Override
    public void onSportItems(List<ResponseBean.SportItem> resultList) {
    }

    @Override
    public void onWeekCurveResult(LosingWeightBean.WeekCurveResultBean res) {
        view.closeProgressDialog();
    }

    @Override
    public void onCurveError(String errMsg, boolean onlyForLog) {
        if (view == null) {
            return;
        }
        // Undoes the advance from loadNextPage. For example, a failure at start 40 with size 20
        // resets it to 20, so the next call asks for 40 again; start 0 stays 0.
        if (pageCondition.pageStart >= pageCondition.pageSize) {
            pageCondition.pageStart -= pageCondition.pageSize;
        }
        view.closeProgressDialog();
        view.onLoadFinished(false);
        view.showToast(R.string.error_server_no_result);
    }

    @Override
    public void onSportItemsRes(ResponseBean.SportItemsRes res) {
    }

    /**
     * 获取首次成绩日期与今天的天数
     */
    private int getFirstScoreWeekday() {
        if (scores.size() > 0) {
            // Days between today and the date of the first score in list order; returns -1 when
            // the list is empty.
            return DateUtils.getDaysFromToday(DateUtils.parseDate(scores.get(0).gmtCreate, "yyyy-MM-dd"));
        } else {
            return -1;
        }
    }

    @Override
    public void onFitnessTestScores(FitnessTestScore.FitnessTestScoreResponse res) {
        if (view == null) {
            return;
        }
        // -1 ends paging; 0 and 1 merge the page; any other result is ignored.
        int check = checkListCount(pageCondition.pageSize, pageCondition.pageStart,
                res.fitnessTests);
        switch (check) {
            case -1:
                noMoreData = true;
                view.onLoadFinished(false);
                break;
            case 0:
            case 1:
                // Page 0 replaces the list, and later pages append.
                if (pageCondition.pageStart == 0) {
                    scores.clear();
                }
                scores.addAll(res.fitnessTests);

                // 选项记录，如果有，就覆盖选项
                if (selectedScores != null) {
                    for (FitnessTestScore selscore : selectedScores) {
                        for (FitnessTestScore score : scores) {
                            // Nested scan over both lists; ids are compared with ==.
                            if (selscore.getId() == score.getId()) {
                                score.isSelect = true;
                            }
                        }
                    }
                }

                if (pageCondition.pageStart == 0)
                    view.showLastTestDays(getFirstScoreWeekday());
                // A page shorter than pageSize is the last one, for example 7 results with size
                // 20.
                if (res.fitnessTests.size() < pageCondition.pageSize) {
                    noMoreData = true;
                    view.onLoadFinished(false);
                } else {
                    view.onLoadFinished(true);
                }
                view.refreshList();
                break;
            default:
                break;
        }
    }

}
