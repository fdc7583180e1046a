/*
 * Drives a fitness self-test screen. readLaunchIntent picks one of three entry modes from the
 * launch extras, and the parallel lists submitValues and submitKeys (one rating per body part)
 * feed both the weighted total score and the written evaluation. computeAndSubmitScore fills a
 * FitnessTestScore, derives totalScore and evaluation, and sends it through FitnessTestModel,
 * whose callbacks return to this class and then update BodyTestView, for example showing the chart
 * once the save succeeds. Sport and key-part choices are cached in the "cache_data" preferences so
 * loadCachedSelection can show them without a request, and bindDevice chains purchase-link
 * requests to fill three device codes.
 */
package com.zenrelio.dllw.presenter.losingweight;

import android.content.Context;
import android.content.Intent;

import com.zenrelio.dllw.App;
import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.common.BaseResponseBean;
import com.zenrelio.dllw.bean.device.SkipNewCustomPlanBean;
import com.zenrelio.dllw.bean.losingweight.FitnessTestScore;
import com.zenrelio.dllw.bean.losingweight.LosingWeightBean;
import com.zenrelio.dllw.bean.losingweight.RecordChartsBean;
import com.zenrelio.dllw.bean.resistive.ResponseBean;
import com.zenrelio.dllw.db.DataObjectDao;
import com.zenrelio.dllw.info.AppConstants;
import com.zenrelio.dllw.model.device.BuyUrlPresenter;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.CommonUtils;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import app.diary.model.FitnessTestModel;
import view.BodyTestView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FitnessTestPresenter extends BasePresenter implements FitnessTestModel.FitnessTestCallback {
    private BodyTestView view;
    private FitnessTestModel requester;
    /**
     * Entry mode taken from the "showType" extra: 0 starts a plan and needs planId, 1 scores
     * submitted ratings, 2 shows a stored result, and any other value does nothing.
     */
    private int showType = 0;
    private int planId;
    private int[] scores;
    private String[] itemLabels;
    private String[] itemLevels;
    private FitnessTestScore fitnessScore;
    private float bmi;

    private int totalScore;
    /**
     * Index 0 is saved as sportsFrequency and index 1 as averageTime, and each adds value*5/4
     * points with integer division, so an answer of 4 adds 5 and an answer of 3 adds 3.
     */
    private int[] questionResult = new int[2]; // 2个问题的答案
    /**
     * Aligned by index with submitKeys; values are expected in 1–5, and buildEvaluation treats
     * below 3 as weak, exactly 3 as average and above 3 as good.
     */
    private ArrayList<Integer> submitValues = new ArrayList<>();//提交自评的值
    private ArrayList<String> submitKeys = new ArrayList<>();
    /**
     * Starts empty so showChart gets text even before any evaluation is built; mode 2 also maps a
     * missing extra to an empty string.
     */
    private String evaluation = "";
    private String firstDeviceCode;
    private String secondDeviceCode;
    private String thirdDeviceCode;
    private BuyUrlPresenter deviceModel;
    private String selectedSports;
    private String selectedKeyParts;
    /**
     * Keyed exactly 1 to 5, which getLevelLabel relies on when it checks the range against size().
     */
    public static final Map<Integer, String> LEVEL_LABELS = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 6137933535801015347L;

        {
            put(1, "较差");
            put(2, "待加强");
            put(3, "一般");
            put(4, "良好");
            put(5, "优秀");
        }
    };

    /**
     * Rebuilt by computeAndSubmitScore or showResultPage with one entry per rating, each
     * positioned by its index; it stays null until one of them runs.
     */
    private List<RecordChartsBean.RecordChartsItem> chartItems;
    /**
     * Chart axis labels, keyed by the same part keys that appear in submitKeys.
     */
    private Map<String, String> partTitles = new HashMap<String, String>() {
        private static final long serialVersionUID = 7377883402602005984L;

        {
            put("heartLung", "心肺");
            put("upperLimb", "上肢");
            put("chestBack", "胸背");
            put("waist", "腰腹");
            put("lowerLimb", "下肢");
            put("flexible", "柔韧");
            put("balance", "平衡");
            put("reaction", "反应");
        }
    };

    /**
     * Names placed inside the advice phrases "加强…训练" and "重视…锻炼".
     */
    private Map<String, String> partShortNames = new HashMap<String, String>() {
        private static final long serialVersionUID = 5992704031654986333L;

        {
            put("heartLung", "有氧");
            put("upperLimb", "肩臂");
            put("chestBack", "胸背");
            put("waist", "腰腹");
            put("lowerLimb", "臀腿");
            put("flexible", "柔韧");
            put("balance", "平衡");
            put("reaction", "反应");
        }
    };

    /**
     * Names used in the sentence that lists the parts by rank.
     */
    private Map<String, String> partFullNames = new HashMap<String, String>() {
        private static final long serialVersionUID = -6926912676774091767L;

        {
            put("heartLung", "有氧耐力");
            put("upperLimb", "上肢力量");
            put("chestBack", "胸背力量");
            put("waist", "腰腹力量");
            put("lowerLimb", "下肢力量");
            put("flexible", "柔韧");
            put("balance", "平衡能力");
            put("reaction", "反应能力");
        }
    };

    /**
     * Indexed like the rank loop in buildEvaluation: 2 is the good group, 1 the average group and
     * 0 the weak group.
     */
    private Map<Integer, String> rankWords = new HashMap<Integer, String>() {
        private static final long serialVersionUID = -6638744198432316270L;

        {
            put(0, "差");
            put(1, "一般");
            put(2, "很好");
        }
    };

    @Override
    public void onFitnessTestScores(FitnessTestScore.FitnessTestScoreResponse data) {

    }

    @Override
    public void onWeekCurveResult(LosingWeightBean.WeekCurveResultBean data) {
        view.closeProgressDialog();
    }


    @Override
    public void onBaseResult(BaseResponseBean data) {
        // Reached after the score is saved; chartItems, totalScore and evaluation were all set by
        // computeAndSubmitScore before the request went out, so the chart shows exactly what was
        // submitted.
        view.closeProgressDialog();
        view.showChart(chartItems, totalScore + "", evaluation);
    }


    @Override
    public void onSportItemsResult(ResponseBean.SportItemsRes data) {
        view.closeProgressDialog();
        BaseResponseBean.ResultCode.SUCCESS.equals(data.resultCode);
    }

    @Override
    public void onSportItemsRes(ResponseBean.SportItemsRes data) {
        view.closeProgressDialog();
        BaseResponseBean.ResultCode.SUCCESS.equals(data.resultCode);
    }


    @Override
    public void onStringResult(String data) {
        // Written under the key that loadCachedSelection(2) reads, so the next visit shows this
        // text without a request.
        SpUtils.putValue(context, "cache_data", "testSelKeyPart", data);
        view.showMessage(data);
    }


    @Override
    public void onCurveError(String error, boolean showError) {
        view.closeProgressDialog();
        // A failed save offers a retry rather than showing the error text.
        view.showRetrySave();
    }

    @Override
    public void onSportItems(List<ResponseBean.SportItem> data) {
        // A null or empty list only closes the progress dialog and writes no cache, so the next
        // loadCachedSelection(1) requests again.
        if (data != null && data.size() > 0) {
            view.showSportItems(data);
            // 缓存运动类型，以"_"分隔
            StringBuilder cacheSb = new StringBuilder();
            for (ResponseBean.SportItem item : data) {
                cacheSb.append(item.actType);
                cacheSb.append("_");
            }
            // The list is non-empty here, so there is always a trailing "_" to drop; for example
            // types 3 and 7 are stored as "3_7".
            SpUtils.putValue(context, "cache_data", "testSelSports", cacheSb.substring(0, cacheSb.length() - 1));
        } else {
            view.closeProgressDialog();
        }
    }

    public FitnessTestPresenter(BodyTestView mView) {
        this.view = mView;
        // The view must itself be a Context such as an Activity, otherwise this cast throws
        // ClassCastException.
        setContext((Context) view);
        requester = new FitnessTestModel(this);
    }

    public int getShowType() {
        return showType;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    @Override
    public void clearContext() {
        super.clearContext();
        this.view = null;
    }

    /**
     * 计算各项得分及总分并提交
     */
    private void computeAndSubmitScore() {

        // Every array and the chart list are rebuilt from scratch, so a repeated submission keeps
        // no old entries. Each rating is scaled by weight/5 with integer division, where the
        // weights are heartLung 30, waist 15, lowerLimb 10, balance 10, and upperLimb, chestBack
        // and flexible 5 each; reaction adds no points. For example heartLung 4 gives 4*30/5 = 24
        // and waist 3 gives 45/5 = 9.
        fitnessScore = new FitnessTestScore();
        scores = new int[submitValues.size()];
        itemLabels = new String[submitValues.size()];
        itemLevels = new String[submitValues.size()];
        chartItems = new ArrayList<>();
        int scoreSum = 0;
        for (int i = 0; i < submitValues.size(); i++) {
            scores[i] = submitValues.get(i);
            // The fallback helpers are used here, so an unknown key shows as the key itself and a
            // level outside 1–5 shows as its number.
            itemLabels[i] = getPartTitle(submitKeys.get(i));
            itemLevels[i] = getLevelLabel(submitValues.get(i));
            chartItems.add(new RecordChartsBean.RecordChartsItem("", scores[i], itemLabels[i], i, itemLevels[i]));
            // 并填充成绩
            switch (submitKeys.get(i)) {
                case "heartLung":
                    fitnessScore.heartLung = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 30 / 5;
                    break;
                case "upperLimb":
                    fitnessScore.upperLimb = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 5 / 5;
                    break;
                case "chestBack":
                    fitnessScore.chestBack = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 5 / 5;
                    break;
                case "waist":
                    fitnessScore.waist = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 15 / 5;
                    break;
                case "lowerLimb":
                    fitnessScore.lowerLimb = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 10 / 5;
                    break;
                case "flexible":
                    fitnessScore.flexible = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 5 / 5;
                    break;
                case "balance":
                    fitnessScore.balance = "" + (submitValues.get(i));
                    scoreSum += submitValues.get(i) * 10 / 5;
                    break;
                case "reaction":
                    fitnessScore.reaction = "" + (submitValues.get(i));
                    break;
            }
        }
        // 根据问题情况填充成绩
        fitnessScore.sportsFrequency = "" + (questionResult[0]);
        fitnessScore.averageTime = "" + (questionResult[1]);
        // Besides returning the bonus, this call sets the bmi field that buildEvaluation reads, so
        // it must run before buildEvaluation.
        Float bmiScore = computeBmiBonus();
        // bmiScore makes the right side a float, and the compound assignment narrows the result
        // back to int. Example: answers 4 and 3 add 5 + 3, and a normal BMI adds 9, for 17 points.
        scoreSum += questionResult[0] * 5 / 4 + questionResult[1] * 5 / 4 + bmiScore;
        // Worked total: all seven weighted parts rated 4 give 24+4+4+12+8+4+8 = 64, and the 17
        // points above bring it to 81.
        totalScore = scoreSum;
        fitnessScore.totalScore = "" + totalScore;
        fitnessScore.userId = App.getUserId();
        fitnessScore.gmtCreate = DateUtils.getCurrentDateTime();
        // buildEvaluation reads totalScore, submitValues and bmi, so it must come after both
        // assignments above.
        evaluation = buildEvaluation();
        fitnessScore.comment = evaluation;
        // The dialog is closed again by onBaseResult or onCurveError.
        view.showProgressDialog();
        requester.submitFitnessScore(fitnessScore);
    }

    /*
     * 根据BMI计算加分
     */
    private float computeBmiBonus() {
        // Height is held in centimetres and converted to metres; 170 cm and 65 kg give 65 / 2.89 ≈
        // 22.5, which falls in the 9-point band.
        float height = App.getInstance().getUserInfo().height / 100f;
        float weight = App.getInstance().getWeightNow();
        bmi = weight / (height * height);
        // Bands: under 18.5 gives 8, 18.5 to under 24 gives 9, 24 to under 28 gives 6, 28 to 35
        // inclusive gives 4, and anything else gives 2. A height of 0 makes bmi infinite or NaN,
        // and both fall through to 2.
        if (bmi < 18.5F) { // 过低
            return 8;
        } else if (bmi >= 18.5F && bmi < 24F) { // 正常
            return 9;
        } else if (bmi >= 24 && bmi < 28F) {
            return 6;
        } else if (bmi >= 28 && bmi <= 35) {
            return 4;
        } else {
            return 2;
        }
    }

    private void showResultPage() {
        // Rebuilds only the chart from the stored ratings, and nothing is recomputed; totalScore
        // and evaluation come from the launch extras. The maps are read directly, so an unknown
        // key or a level outside 1–5 gives a null label.
        scores = new int[submitValues.size()];
        itemLabels = new String[submitValues.size()];
        itemLevels = new String[submitValues.size()];
        chartItems = new ArrayList<>();
        for (int i = 0; i < submitValues.size(); i++) {
            scores[i] = submitValues.get(i);
            itemLabels[i] = partTitles.get(submitKeys.get(i));
            itemLevels[i] = LEVEL_LABELS.get(submitValues.get(i));
            chartItems.add(new RecordChartsBean.RecordChartsItem("", scores[i], itemLabels[i], i, itemLevels[i]));
        }
        view.showChart(chartItems, totalScore + "", evaluation);
    }

    /**
     * 生成成绩评估
     */
    private String buildEvaluation() {
        String retEvaluation = "";
        // Score bands are under 40, 40–59, 60–74, 75–84, 85–95 and above 95. Only the two outer
        // bands have full sentences, and only the middle bands get the per-part detail below.
        if (totalScore < 40) {
            retEvaluation = "您的综合运动能力差。心肺耐力、力量素质、柔韧与平衡能力都急需加强。建议您马上开始身体锻炼，以耐力训练为主，结合力量训练，辅以柔韧、平衡练习，循序渐进并持之以恒。";
        } else if (totalScore >= 40 && totalScore <= 59) {
            retEvaluation = "您的运动能力较差。";
        } else if (totalScore >= 60 && totalScore <= 74) {
            retEvaluation = "您的运动能力一般。";
        } else if (totalScore >= 75 && totalScore <= 84) {
            retEvaluation = "您的运动能力良好。";
        } else if (totalScore >= 85 && totalScore <= 95) {
            retEvaluation = "您的运动能力优秀。";
        } else if (totalScore > 95) {
            retEvaluation = "您的综合运动能力十分优秀，心肺耐力、力量素质、柔韧与平衡能力都很好，是名副其实运动达人。建议您把快乐运动的理念传递给身边的小伙伴，越运动，越快乐！";
        }

        String poorParts = "";
        String averageParts = "";
        String goodParts = "";
        String poorAdvice = "";
        String averageAdvice = "";
        if (totalScore >= 40 && totalScore <= 95) {
            for (int i = 0; i < submitValues.size(); i++) {
                String key = submitKeys.get(i);

                // A rating below 3 goes into the weak group and the strengthening advice, a rating
                // of 3 into the average group and its advice, and anything higher only into the
                // good group. Names within a group are joined with "、".
                if (submitValues.get(i) < 3) {
                    if (poorParts.equals("")) {
                        poorParts += getPartFullName(key);
                    } else {
                        poorParts = poorParts + "、" + getPartFullName(key);
                    }
                    if (poorAdvice.equals(""))
                        poorAdvice += getPartShortName(key);
                    else
                        poorAdvice = poorAdvice + "、" + getPartShortName(key);
                } else if (submitValues.get(i) == 3) {
                    if (averageParts.equals("")) {
                        averageParts = averageParts + getPartFullName(key);
                    } else {
                        averageParts = averageParts + "、" + getPartFullName(key);
                    }
                    if (averageAdvice.equals("")) {
                        averageAdvice = averageAdvice + getPartShortName(key);
                    } else {
                        averageAdvice = averageAdvice + "、" + getPartShortName(key);
                    }
                } else {
                    if (goodParts.equals("")) {
                        goodParts += getPartFullName(key);
                    } else {
                        goodParts = goodParts + "、" + getPartFullName(key);
                    }
                }
            }
            String evaluate = "";
            // evaluateSkip marks the rank whose group ends the sentence. The highest non-empty
            // group is written with "。", and each lower group is put in front of it with "，", so
            // the text reads from weak to good. An empty group moves evaluateSkip one rank lower,
            // so a group below a gap is appended as a sentence of its own.
            int evaluateSkip = 2;
            // 按等级从高到低拼接各部位评价
            for (int i = 2; i >= 0; i--) {
                String part = i == 2 ? goodParts : i == 1 ? averageParts : poorParts;
                if (!part.equals("")) {
                    if (i == evaluateSkip) {
                        evaluate += part + rankWords.get(i) + "。";
                    } else {
                        evaluate = part + rankWords.get(i) + "，" + evaluate;
                    }

                } else {
                    evaluateSkip = i - 1;
                }
            }

            if (!evaluate.equals("")) {
                retEvaluation += evaluate;
            }
            if (!poorAdvice.equals("")) {
                poorAdvice = "加强" + poorAdvice + "训练";
            }
            if (!averageAdvice.equals("")) {
                averageAdvice = "重视" + averageAdvice + "锻炼";
            }
            evaluate = "";
            // The same ordering rule applies to the two advice phrases; with both present the text
            // is "加强…训练，重视…锻炼。", and "建议" is placed before it.
            evaluateSkip = 1;
            for (int i = 1; i >= 0; i--) {
                String advice = i == 1 ? averageAdvice : poorAdvice;
                if (!advice.equals("")) {
                    if (i == evaluateSkip) {
                        evaluate += advice + "。";
                    } else {
                        evaluate = advice + "，" + evaluate;
                    }
                } else {
                    evaluateSkip = i - 1;
                }
            }
            if (!evaluate.equals("")) {
                retEvaluation = retEvaluation + "建议" + evaluate;
            }
            // Reached only for totals from 40 to 95. A BMI of exactly 28 earns the 4-point band
            // but does not add this note.
            if (bmi > 28) {
                retEvaluation = retEvaluation + "注意控制体重。";
            }
        }
        return retEvaluation;
    }

    private String getPartShortName(String key) {
        // When the map has no name, the raw key is returned so that unexpected keys still appear
        // in the text; the two helpers below follow the same rule.
        String name = partShortNames.get(key);
        if (StringDateUtils.isBlank(name)) {
            return key;
        } else {
            return name;
        }
    }

    private String getPartFullName(String key) {
        String name = partFullNames.get(key);
        if (StringDateUtils.isBlank(name)) {
            return key;
        } else {
            return name;
        }
    }

    private String getPartTitle(String key) {
        String title = partTitles.get(key);
        if (StringDateUtils.isBlank(title)) {
            return key;
        } else {
            return title;
        }
    }

    private String getLevelLabel(int level) {
        String label = LEVEL_LABELS.get(level);
        // The range check runs after the lookup, and for a level outside 1..5 the number itself is
        // returned as text, so 0 gives "0".
        if (level >= 1 && level <= LEVEL_LABELS.size()) {
            return label;
        } else {
            return level + "";
        }
    }

    /**
     * 根据页面跳转标识判断是哪个页面进入的问卷
     *
     * @param intent
     */
    public void readLaunchIntent(Intent intent) {
        // A missing extra defaults to 0, the plan mode.
        showType = intent.getIntExtra("showType", 0);
        switch (showType) {
            case 0:
                planId = intent.getIntExtra("planId", -1);
                // -1 marks a missing planId, in which case the screen reports an error and closes.
                if (planId == -1) {
                    view.showToast(R.string.error_other);
                    view.onFinish();
                } else {
                    view.showPage(0);
                }
                break;
            case 1:
                // 问卷提交
                submitValues = intent.getIntegerArrayListExtra("submitValues");
                // submitKeys is expected to be present and to have the same length as
                // submitValues.
                submitKeys = intent.getStringArrayListExtra("submitKeys");
                if (submitValues == null || submitValues.size() == 0) {
                    view.showToast(R.string.error_other);
                    view.onFinish();
                    return;
                }
                // The single upperLimb rating also counts for chestBack: a copy is inserted at the
                // same index, so keys [heartLung, upperLimb] with values [4, 3] become [heartLung,
                // chestBack, upperLimb] with [4, 3, 3]. The break is required because the insert
                // shifts upperLimb to i+1, where the loop would find it again and keep inserting.
                for (int i = 0; i < submitKeys.size(); i++) {
                    if (submitKeys.get(i).equals("upperLimb")) {
                        submitValues.add(i, submitValues.get(i));
                        submitKeys.add(i, "chestBack");
                        break;
                    }
                }
                questionResult = intent.getIntArrayExtra("questionResult");
                if (questionResult == null) { // 训练交回后先答问题，提交问题时计算成绩
                    view.showPage(2);
                    break;
                }
                // With the answers already in the intent, the result page opens at once and the
                // score is computed and submitted right away.
                view.showPage(4);
                submitQuestionResult(questionResult);
                break;
            case 2:
                // 直接加载成绩
                submitValues = intent.getIntegerArrayListExtra("submitValues");
                if (submitValues == null || submitValues.size() == 0) {
                    view.showToast(R.string.error_other);
                    view.onFinish();
                    return;
                }
                submitKeys = intent.getStringArrayListExtra("submitKeys");
                // submitScore arrives as a string and is parsed with 0 as the default.
                totalScore = CommonUtils.parseIntOrDefault(intent.getStringExtra("submitScore"), 0);
                evaluation = intent.getStringExtra("submitEvaluate");
                evaluation = evaluation == null ? "" : evaluation;
                view.showPage(4);
                showResultPage();
                break;
            default:
                break;
        }

    }

    /**
     * 保存所绑定的设备码
     *
     * @param value
     */
    public void bindDevice(String value) {
        // Each returned code fills the next empty slot in the order third, first, second, and a
        // further link is requested until second is set, so from a fresh state three results fill
        // all three codes and the chain stops. The codes are kept across calls, so a later
        // bindDevice only overwrites secondDeviceCode.
        deviceModel = new BuyUrlPresenter(new BuyUrlPresenter.Listener() {
            @Override
            public void onUrlReceived(String deviceCode) {
                if (StringDateUtils.isBlank(thirdDeviceCode)) {//如果第一步没绑定第三步
                    thirdDeviceCode = deviceCode;
                    deviceModel.requestBuyUrl("68820002-1");
                    return;
                } else if (StringDateUtils.isBlank(firstDeviceCode)) {
                    firstDeviceCode = deviceCode;
                } else {
                    secondDeviceCode = deviceCode;
                }

                if (StringDateUtils.isBlank(secondDeviceCode)) {//第二步没绑定
                    deviceModel.requestBuyUrl("68820201");
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
        deviceModel.requestBuyUrl(value);
    }

    public String getFirstDeviceCode() {
        return firstDeviceCode;
    }

    public String getSecondDeviceCode() {
        return secondDeviceCode;
    }

    public String getThirdDeviceCode() {
        return thirdDeviceCode;
    }

    public int getPlanId() {
        return planId;
    }

    /**
     * 根据类型读取缓存或服务器的数据
     *
     * @param state
     */
    public void loadCachedSelection(int state) {
        // State 1 covers sports and state 2 key parts, and any other value does nothing. On a
        // cache miss a progress dialog opens and the data is requested instead.
        if (state == 1) {
            selectedSports = (String) SpUtils.getValue(context, "cache_data", "testSelSports", "");
            if (StringDateUtils.isNotBlank(selectedSports)) {
                List<ResponseBean.SportItem> datas = new ArrayList<>();
                // The cache holds numeric type codes joined by "_", as written by
                // onSportItems and submitSportSelection. Each part must parse as an integer.
                String[] sportIds = selectedSports.split("_");
                for (String sportId : sportIds) {
                    datas.add(new ResponseBean.SportItem("", Integer.valueOf(sportId), 0));
                }
                view.showSportItems(datas);
            } else {
                view.showProgressDialog();
                requester.requestSportItems();
            }
        } else if (state == 2) {
            selectedKeyParts = (String) SpUtils.getValue(context, "cache_data", "testSelKeyPart", "");
            if (StringDateUtils.isNotBlank(selectedKeyParts)) {
                view.showMessage(selectedKeyParts);
            } else {
                view.showProgressDialog();
                requester.requestKeyPart();
            }
        }
    }

    /**
     * 上传选择的跳绳选项
     *
     * @param skipPlanData
     */
    public void saveSkipPlan(SkipNewCustomPlanBean.SkipPlanData skipPlanData) {/*上传 问卷填报*/
        // The upload is sent first. The rope type is then cached as an int through parseIntSafe,
        // and the two deleteByField calls clear stored plan and plan-group records matched against
        // today's date string.
        requester.submitSkipPlan(skipPlanData);
        // 缓存跳绳类别值
        SpUtils.putValue(App.getAppContext(), "cache_data", "skip_plan_2_type", ConvertUtils.parseIntSafe(skipPlanData.ropeType));
        // 删除单天计划及分组
        DataObjectDao.getInstance().deleteByField("description>", DateUtils.getCurrentDateString(), SkipNewCustomPlanBean.class);
        DataObjectDao.getInstance().deleteByField("planDate>", DateUtils.getCurrentDateString(), SkipNewCustomPlanBean.SkipPlanGroupItem.class);
    }

    /**
     * 保存问卷结果
     *
     * @param results
     */
    public void submitQuestionResult(int[] results) {
        // computeAndSubmitScore reads questionResult, so the answers must be stored first;
        // readLaunchIntent also uses this entry when the answers come with the intent.
        questionResult = results;
        computeAndSubmitScore();
    }

    /**
     * 保存选择的重点部位
     *
     * @param keyInfo
     */
    public void saveKeyPartSelection(String keyInfo) {
        //缓存keyInfo
        SpUtils.putValue(context, "cache_data", "testSelKeyPart", keyInfo);
        // The cache is written before the upload and whatever its outcome.
        requester.submitKeyPart(keyInfo);
    }

    /**
     * 保存运动 选项
     *
     * @param tmpSportIds
     */
    public void submitSportSelection(List<String> tmpSportIds) {
        // Each name is mapped to a category and a type code through AppConstants, and the cache
        // keeps only the type codes joined by "_", the format loadCachedSelection splits. An empty
        // list makes substring(0, -1) throw, so at least one name is required.
        ResponseBean.SportItemsReq request = new ResponseBean.SportItemsReq();
        request.items = new ArrayList<>();
        final StringBuilder cacheNameSb = new StringBuilder();
        for (String name : tmpSportIds) {
            request.items.add(new ResponseBean.SportItem(AppConstants.sportNameToCategory.get(name),
                    AppConstants.sportNameToTypeCode.get(name), App.getInstance().getUserInfo().userId));
            cacheNameSb.append(AppConstants.sportNameToTypeCode.get(name));
            cacheNameSb.append("_");
        }

        SpUtils.putValue(context, "cache_data", "testSelSports", cacheNameSb.substring(0, cacheNameSb.length() - 1));
        requester.submitSportItems(request);
    }
}
