/*
 * Runs a fitness test as five pages in a pager: an intro, a page that starts a training session,
 * two single-choice questions and a result report. The buttons on every page share one listener
 * factory keyed by page index, and currentPage mirrors the pager so back handling knows where it
 * is. Answers are kept as values 1 to 4, with 0 meaning unanswered, and are submitted through
 * FitnessTestPresenter, which drives the screen back through showChart, showRetrySave and
 * onStartActivity. ResistivePlanPresenter starts the training, and the report page can be captured
 * to an image and shared.
 */
package com.zenrelio.dllw.activities.losingweight;

import androidx.annotation.IdRes;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.adapters.common.PagerViewAdapter;
import com.zenrelio.dllw.bean.common.UserLosingweightInfo;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.presenter.losingweight.FitnessTestPresenter;
import com.zenrelio.dllw.presenter.resistive.ResistivePlanPresenter;
import com.zenrelio.dllw.share.ShareHelper;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ScreenCapture;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.NoScrollViewPager;
import com.zenrelio.dllw.widgets.RingChartView;
import com.zenrelio.dllw.widgets.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import listener.DeviceDataListener;
import view.BodyTestView;

import java.util.List;

/**
 * 减重计划健身测试
 */
public class LosingWeightBodyTestActivity extends BaseActivity implements BodyTestView, DeviceDataListener {

    /**
     * resistivePresenter starts the training from page 1; presenter supplies the plan id and show
     * type and takes the answer submission.
     */
    private ResistivePlanPresenter resistivePresenter;
    private FitnessTestPresenter presenter;

    private NoScrollViewPager pager;
    private PagerViewAdapter pagerAdapter;
    /**
     * Index of the visible page, 0 to 4; written only through setCurrentPage so it stays equal to
     * the pager position.
     */
    private int currentPage = 0;

    private RingChartView ringChart;
    private RoundedImageView avatarImage;
    private TextView evaluateText;
    private TextView nicknameText;

    /**
     * answers[0] holds the question on page 2 and answers[1] the one on page 3; each holds 1 to 4,
     * or 0 while unanswered.
     */
    private int[] answers = new int[2];

    /**
     * Path of the saved report screenshot; once set, later shares reuse it instead of capturing
     * again.
     */
    private String sharePath;

    @Override
    protected void bindViews() {
        presenter = new FitnessTestPresenter(this);
        resistivePresenter = new ResistivePlanPresenter(this);
        resistivePresenter.setFilterFlag(true);
    }

    @Override
    protected void releaseResources() {
        if (resistivePresenter != null)
            resistivePresenter.clearContext();
        resistivePresenter = null;

        if (presenter != null)
            presenter.clearContext();
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_losing_weight_bodytest;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onBackPressed() {
        // System back goes through the same page-aware logic as the header back buttons, and the
        // base implementation is not called.
        handleBack();
    }

    private int toAnswerValue(@IdRes int id) {
        // Maps the four radio buttons to 1 to 4; any other id leaves 0, which the page checks
        // treat as unanswered, so checking rb_test_question3 stores 3.
        int val = 0;
        switch (id) {
            case R.id.rb_test_question1:
                val = 1;
                break;
            case R.id.rb_test_question2:
                val = 2;
                break;
            case R.id.rb_test_question3:
                val = 3;
                break;
            case R.id.rb_test_question4:
                val = 4;
                break;
        }
        return val;
    }

    /**
     * Builds the listener for one page; the index says which page the click came from, because the
     * pages reuse the same view ids such as btn_test_bottom.
     */
    private View.OnClickListener createClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_test_bottom:
                    {
                        switch (index) {
                            case 0:
                                setCurrentPage(1);
                                break;
                            case 1:
                                // Starts the training for the presenter's plan; the result arrives
                                // in onStartActivity, which opens the training screen and closes
                                // this one.
                                resistivePresenter.startTraining(presenter.getPlanId(), 1, 1, "SYS");
                                break;
                            case 2: {
                                // Question pages advance only once answered: page 2 shows a toast
                                // otherwise, while page 3 does nothing until answered and then
                                // submits both answers.
                                if (answers[0] > 0)
                                    setCurrentPage(3);
                                else
                                    showToast(R.string.tip_input_sel2);
                            }
                            break;
                            case 3:
                                if (answers[1] > 0) {
                                    // Submission does not change the page here; the presenter
                                    // later moves to the report through showChart or relabels the
                                    // button through showRetrySave.
                                    presenter.submitQuestionResult(answers);
                                }
                                break;
                        }
                    }
                    break;
                    case R.id.btn_test_bottom_cancel:// 放弃
                        // Leaving asks first: the left button discards the test and closes the
                        // screen, while the right one only closes the dialog.
                        showMessageDialog("是否放弃本次测试结果?", "放弃", "继续测试", new AbsDialogClickListener() {
                            @Override
                            public void doLeft() {
                                closeMessageDialog();
                                finish();
                            }

                            @Override
                            public void doRight() {
                                closeMessageDialog();
                            }
                        });
                        break;
                    case R.id.btn_header_left:// 返回
                        handleBack();
                        break;
                    case R.id.btn_header_right:// 分享
                        shareReport();
                        break;
                }
            }
        };
    }

    private RadioGroup.OnCheckedChangeListener createCheckListener(final int index) {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // Only the two question pages record answers, and index selects the slot.
                if (index == 2)
                    answers[0] = toAnswerValue(id);
                else if (index == 3)
                    answers[1] = toAnswerValue(id);
            }
        };
    }

    private void handleBack() {
        // Back from the intro closes the screen, back from page 1 returns to the intro, and back
        // from the report closes; on pages 2 and 3 no case matches, so back does nothing there.
        switch (currentPage) {
            case 0:
                finish();
                break;
            case 1:
                setCurrentPage(0);
                break;
            case 4:
                // With show type 1, leaving the report marks the fitness test as done, both on the
                // in-memory user info and in its stored row, and reports RESULT_OK to the caller.
                if (presenter.getShowType() == 1) {
                    setResult(RESULT_OK);
                    App.getInstance().getUserInfo().fitnessTest = "Y";
                    ContentValues values = new ContentValues();
                    values.put("fitnessTest", "Y");
                    DataObjectDao.getInstance().updateRowById(App.getInstance().getUserInfo().getId(), values, UserLosingweightInfo.class);
                }
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        presenter.readLaunchIntent(getIntent());
    }

    @Override
    protected void initView() {
        pager = findViewById(R.id.ll_viewPager);

        pagerAdapter = new PagerViewAdapter();
        // Pages are added in order, so their positions 0 to 4 are the indexes passed to the
        // listener factories; the same index goes to every button on a page.
        View vp = LayoutInflater.from(this).inflate(R.layout.layout_losing_weight_bodytest_one, null);
        vp.findViewById(R.id.btn_test_bottom).setOnClickListener(createClickListener(0));
        vp.findViewById(R.id.btn_header_left).setOnClickListener(createClickListener(0));
        pagerAdapter.addView(vp);

        vp = LayoutInflater.from(this).inflate(R.layout.layout_losing_weight_bodytest_two, null);
        vp.findViewById(R.id.btn_test_bottom).setOnClickListener(createClickListener(1));
        vp.findViewById(R.id.btn_header_left).setOnClickListener(createClickListener(1));
        pagerAdapter.addView(vp);

        vp = LayoutInflater.from(this).inflate(R.layout.layout_losing_weight_bodytest_three, null);
        vp.findViewById(R.id.btn_test_bottom).setOnClickListener(createClickListener(2));
        vp.findViewById(R.id.btn_header_left).setOnClickListener(createClickListener(2));
        ((RadioGroup) vp.findViewById(R.id.rg_test_question)).setOnCheckedChangeListener(createCheckListener(2));

        pagerAdapter.addView(vp);

        vp = LayoutInflater.from(this).inflate(R.layout.layout_losing_weight_bodytest_four, null);
        // Page 3 keeps its bottom button so showRetrySave can relabel it after a failed save.
        retestButton = vp.findViewById(R.id.btn_test_bottom);
        retestButton.setOnClickListener(createClickListener(3));
        vp.findViewById(R.id.btn_test_bottom_cancel).setOnClickListener(createClickListener(3));
        vp.findViewById(R.id.btn_header_left).setOnClickListener(createClickListener(3));
        ((RadioGroup) vp.findViewById(R.id.rg_test_question)).setOnCheckedChangeListener(createCheckListener(3));

        pagerAdapter.addView(vp);

        vp = LayoutInflater.from(this).inflate(R.layout.layout_losing_weight_bodytest_five, null);
        // The report page's header buttons are kept because shareReport hides them before a
        // screenshot and they must be restored afterwards.
        leftButton = vp.findViewById(R.id.btn_header_left);
        rightButton = vp.findViewById(R.id.btn_header_right);
        leftButton.setOnClickListener(createClickListener(4));
        rightButton.setOnClickListener(createClickListener(4));
        avatarImage = vp.findViewById(R.id.img_header_comment);
        ringChart = vp.findViewById(R.id.rcw_chart);
        evaluateText = vp.findViewById(R.id.tv_evaluate);
        nicknameText = vp.findViewById(R.id.tv_nickname);

        // The report header shows the current user's avatar and nickname, filled in once when the
        // pages are built.
        ImageLoader.getInstance().displayImage(App.getInstance().getUserInfo().headImgUrl, avatarImage,
                CommonUtils.getAvatarImageOptions());
        nicknameText.setText(App.getInstance().getUserInfo().nickName);
        pagerAdapter.addView(vp);

        pager.setAdapter(pagerAdapter);

        setCurrentPage(0);
    }

    /**
     * Assigned in initView from pages 3 and 4; read by showRetrySave, shareReport and
     * onActivityResult.
     */
    private Button retestButton;
    private Button leftButton;
    private Button rightButton;

    @Override
    public void showRetrySave() {
        retestButton.setText("重试保存");
    }

    @Override
    public void setCurrentPage(int index) {
        currentPage = index;
        pager.setCurrentItem(index);
    }

    @Override
    public void showPage(int index) {
        setCurrentPage(index);
    }

    @Override
    public void showSportItems(List<ResponseBean.SportItem> data) {
    }

    @Override
    public void showChart(List<RecordChartsBean.RecordChartsItem> data, String name, String proportion) {
        // The report page is shown before its data is set; proportion becomes the evaluation text,
        // and data with name feeds the ring chart.
        setCurrentPage(4);
        evaluateText.setText(proportion);
        ringChart.setData(data, name);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onStartActivity(Bundle bundle, int passType) {
        // Passes the presenter's bundle on unchanged and finishes, so the test screen is not left
        // under the training screen.
        Intent intent = new Intent(this, ResistiveNewTrainingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分享返回后恢复标题按钮
        if (requestCode == 201) {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void shareReport() {
        // The progress dialog stays up until the capture succeeds or fails; on success the header
        // stays hidden until the result with request code 201 restores it.
        showProgressDialog();
        // 截图前隐藏标题按钮并显示底部分享图
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        findViewById(R.id.img_share_bottom).setVisibility(View.VISIBLE);
        App.getInstance().executor.execute(new Runnable() {

            @Override
            public void run() {
                // The capture runs only when no path is cached; the short sleep gives the UI
                // thread time to draw the visibility changes before the screenshot is taken on the
                // executor thread.
                if (StringDateUtils.isBlank(sharePath)) {
                    try {
                        Thread.sleep(200);
                        ScreenCapture capture = new ScreenCapture(LosingWeightBodyTestActivity.this);
                        sharePath = capture.saveScrollViewTo(findViewById(R.id.record_content),
                                AppConstants.PathConstants.shotImagePath);
                    } catch (Exception e) {
                        // On failure, the path is cleared so the next share tries again. The early
                        // return skips the share, after the progress dialog is closed and the
                        // header buttons are restored.
                        sharePath = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                leftButton.setVisibility(View.VISIBLE);
                                rightButton.setVisibility(View.VISIBLE);
                                findViewById(R.id.img_share_bottom).setVisibility(View.GONE);
                                showToast(getString(R.string.share_cut_failure));
                            }
                        });
                        return;
                    }
                }
                // Back on the UI thread the dialog closes, and sharing is skipped if the activity
                // is already finishing.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        closeProgressDialog();
                        if (!isFinishing()) {
                            ShareHelper.getInstance().shareImage(LosingWeightBodyTestActivity.this, sharePath);
                        }
                    }
                });

            }
        });
    }

    /**
     * Empty because each page's views get their own listeners from createClickListener.
     */
    @Override
    protected void onViewClick(View v) {

    }
}
