/*
 * Shows one health-scale index as a segmented bar row, with the measured value as a text marker
 * floated above the bar at the point where the value falls. A caller stores a
 * HealthBean.HealthItemState with setHealthItem. initData then switches on its itemType and copies
 * its numbers into fields. It picks a bar row with showIndicatorRow, fills the segment names,
 * boundary numbers and bar background, sets a description for the item's state, and stores the
 * state's band in rangeLow and rangeHigh. buildIndicatorParams reads itemState, itemValue and that
 * band from the fields to compute the marker's left margin. initData relies on the view fields
 * that initViews binds, so initViews must have run first.
 */
package com.zenrelio.dllw.fragments.losingweight;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.losingweight.HealthBean;
import com.zenrelio.dllw.fragments.BaseFragment;
import com.zenrelio.dllw.utils.ConvertUtils;
import com.zenrelio.dllw.utils.DisplayUtils;
import com.zenrelio.dllw.utils.NumberUtils;
import com.zenrelio.dllw.utils.healthscale.ScaleUtils;

import java.text.NumberFormat;

/**
 * Relies on BaseFragment for findView, hideView, getString and the context field. initData
 * overwrites the per-item fields for the current item, but rangeLow and rangeHigh keep their
 * previous values whenever a state branch does not assign them, which is 0 on a fresh instance.
 */
public class HealthScaleIndexFragment extends BaseFragment {
    /**
     * The item to render, stored by setHealthItem; initData does nothing at all while this is
     * null.
     */
    private HealthBean.HealthItemState healthItem;//指标值
    /**
     * Zero-based index of the segment the reading falls in. buildIndicatorParams shifts the marker
     * right by this many whole segment widths, so it must stay below the segment count of the row
     * being used.
     */
    private int itemState;//指标状态
    private int itemSex;//性别
    /**
     * The reading shown in the marker. buildIndicatorParams places it proportionally between
     * rangeLow and rangeHigh, and a value of exactly 0 makes showIndicatorRow treat the item as
     * having no reading.
     */
    private float itemValue;//指标值
    /**
     * A second number whose role depends on the type: the base scaled into bands for weight,
     * rounded to an age for body fat, and compared with fixed cut-offs to choose the description
     * for muscle, skeletal muscle, bone mass, moisture, protein, fat-free weight and subcutaneous
     * fat.
     */
    private float itemValue2;
    /**
     * A weight that several types multiply by fixed fractions to get segment boundaries and bands
     * in kilograms, or subtract from to get a difference.
     */
    private float itemWeight;//体重
    private TextView titleText;
    private TextView descText;//参数描述
    /**
     * Bar rows named by how many segments they hold, from two to seven. showIndicatorRow decides
     * which of them is visible, and each has its own value marker TextView.
     */
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;
    private LinearLayout sevenLayout;
    private LinearLayout fourLayout;
    private LinearLayout fiveLayout;
    private LinearLayout sixLayout;
    /**
     * Containers whose background drawable the label setters replace, so the bar's artwork matches
     * the item being shown.
     */
    private LinearLayout threeIconLayout;
    private LinearLayout fourIconLayout;
    private LinearLayout fiveIconLayout;
    /**
     * Value marker above the two-segment row, used only by the protein type.
     */
    private TextView proteinText;
    /**
     * Value marker above the three-segment row, which most types share; its text must be set
     * before buildIndicatorParams measures it.
     */
    private TextView threeValueText;
    /**
     * Category names under the three segments, left to right.
     */
    private TextView threeLabel1;
    private TextView threeLabel2;
    private TextView threeLabel3;
    /**
     * Boundary numbers between segments one and two and between segments two and three.
     */
    private TextView threeValue1;
    private TextView threeValue2;
    /**
     * Value marker above the four-segment row, used by BMI, fat content and subcutaneous fat rate.
     */
    private TextView fatValueText;
    /**
     * Category names under the four segments; fourValue1 to fourValue3 below are the three
     * boundaries between them.
     */
    private TextView fourLabel1;
    private TextView fourLabel2;
    private TextView fourLabel3;
    private TextView fourLabel4;
    private TextView fourValue1;
    private TextView fourValue2;
    private TextView fourValue3;
    /**
     * Value marker above the five-segment row, used only by the weight type.
     */
    private TextView weightValueText;
    private TextView fiveLabel1;
    private TextView fiveLabel2;
    private TextView fiveLabel3;
    private TextView fiveLabel4;
    private TextView fiveLabel5;
    /**
     * Boundaries at 0.8, 0.9, 1.1 and 1.2 times itemValue2; fiveValue5 holds only the unit.
     */
    private TextView fiveValue1;
    private TextView fiveValue2;
    private TextView fiveValue3;
    private TextView fiveValue4;
    private TextView fiveValue5;
    /**
     * Value marker shared by the seven-segment body-fat row and by the obesity-degree row, which
     * hides one segment to use six.
     */
    private TextView sevenValueText;

    /**
     * Bounds of the band the reading falls in, in the item's own units. Each positioned branch of
     * initData sets both before buildIndicatorParams turns itemValue into a fraction of one
     * segment's width.
     */
    private float rangeLow = 0;
    private float rangeHigh = 0;

    /**
     * Holds the params most recently built for a marker; each branch replaces it before applying
     * it.
     */
    private LinearLayout.LayoutParams indicatorParams = null;
    /**
     * Value marker above the six-segment row, used by the obesity-level type.
     */
    private TextView sixValueText;
    /**
     * Segment counts that also select the row in showIndicatorRow and buildIndicatorParams; the
     * seven-segment row is passed as the literal 7.
     */
    private final int typeThree = 3;
    private final int typeFour = 4;
    private final int typeFive = 5;
    private final int typeSix = 6;
    private final int typeTwo = 2;


    /**
     * A public no-argument constructor lets the platform recreate the fragment. A recreated
     * instance has a null healthItem until setHealthItem is called again.
     */
    public HealthScaleIndexFragment() {

    }

    /**
     * Scales by ten, rounds to the nearest int and scales back. For example, 72.3 − 65 gives about
     * 7.3000 and becomes 73 then 7.3. Halves round upward, so −1.25 becomes −12.5, then −12, then
     * −1.2.
     */
    public static float roundOneDecimal(float value) {

        float roundedValue = Math.round(value * 10) / 10f;

        return roundedValue;

    }

    /**
     * Takes no arguments; the item must still be supplied through setHealthItem before initData
     * can show anything.
     */
    public static HealthScaleIndexFragment newInstance() {
        return new HealthScaleIndexFragment();
    }

    /**
     * Computes the left margin that centres the marker for the given row over itemValue's position
     * on the bar. It reads the fields itemState and itemValue rather than parameters, so callers
     * must assign those first. low and high bound the current state's band, and a zero-width band
     * makes the division yield infinity or NaN.
     */
    private LinearLayout.LayoutParams buildIndicatorParams(float low, float high, int type) {
        float textWidth;

        // Measures the marker text of the row being positioned so the marker can be centred on its
        // point. This is why every caller sets the marker text before calling here.
        if (type == typeThree) {
            TextView tv = threeValueText;
            Paint tp = tv.getPaint();
            // Matches the paint's size to the view's current text size so the measured width
            // reflects what is drawn.
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        } else if (type == typeTwo) {
            // Looked up by id on each call; this is the same view that initViews stores in
            // proteinText.
            TextView tv = (TextView) findView(R.id.health_scale_index_text_two);
            Paint tp = tv.getPaint();
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        } else if (type == typeFour) {
            TextView tv = fatValueText;
            Paint tp = tv.getPaint();
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        } else if (type == typeFive) {
            TextView tv = weightValueText;
            Paint tp = tv.getPaint();
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        } else if (type == 7) {
            TextView tv = sevenValueText;
            Paint tp = tv.getPaint();
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        } else {
            TextView tv = sixValueText;
            Paint tp = tv.getPaint();
            tp.setTextSize(tv.getTextSize());
            textWidth = tp.measureText(tv.getText().toString());//根据指标 值 计算出 指标值 宽度
        }
        // Adds 10 dp of padding to the measured width, which enlarges both the centring offset and
        // the right-edge limit below.
        textWidth += DisplayUtils.dpToPx(context, 10);
        // Element 0 of getScreenSizePx is used as the full screen width in pixels.
        float screenWidth = DisplayUtils.getScreenSizePx(context)[0];
        //布局宽度
        int x = type;
        if (type == 7 && findView(R.id.health_scale_index_text11_seven).getVisibility() == View.GONE) {
            x = 6;
        }
        // The bar spans the screen minus 15 dp on each side, split evenly. On a 1080 px screen
        // where 15 dp is 45 px, three segments give (1080 − 90) / 3 = 330 px each.
        float itemWidth = (screenWidth - DisplayUtils.dpToPx(context, 15) * 2) / x;
        // The margin is the left inset, plus the whole segments before the reading, plus the
        // reading's fraction of its own band, minus half the marker width. Continuing the example,
        // a 120 px wide marker with itemState 1, itemValue 73.5 and band 69–78 gives −60 + 45 +
        // 330 + 0.5 × 330 = 480 px.
        float startMargin = -textWidth / 2.0f + DisplayUtils.dpToPx(context, 15) + itemState * itemWidth + (itemValue -
                low) / (high - low) * itemWidth;
        // A reading below low, or a marker wider than the space to its left, gives a negative
        // margin. That margin becomes a fixed 10 px, and negative infinity lands here too.
        if (startMargin < 0) {
            startMargin = 10;
        }
        // The largest margin that keeps the whole marker on screen; in the example 1080 − 120 =
        // 960 px. Larger values, including positive infinity, are pinned to it.
        float margin = screenWidth - textWidth;
        //修正起始位置
        if (startMargin > margin) {
            startMargin = margin;
        }
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the left margin is set; Math.round turns a NaN margin into 0.
        indicatorParams.setMargins(Math.round(startMargin), 0, 0, 0);
        return indicatorParams;
    }


    /**
     * Only stores the reference; nothing on screen changes until initData runs again.
     */
    public void setHealthItem(HealthBean.HealthItemState healthItem) {
        this.healthItem = healthItem;
    }

    /**
     * Writes segment names and boundary labels into the given views and sets the bar's background
     * to stateBackground. The body-fat branch calls it for the seven-segment row, whose views have
     * no bound fields.
     */
    public void applyIndexLabels(int stateBackground, View signalView, TextView[] textViews, TextView[] vtextViews,
                                 String[] texts, String[] vtexts) {
        // Names are written only when there are no more names than views; otherwise no name is
        // written at all.
        if (texts.length <= textViews.length) {
            for (int m = 0; m < texts.length; m++) {
                textViews[m].setText(texts[m]);
            }
        }
        // Boundary view m receives vtexts[m + 1], so vtexts[0] is never shown. In the body-fat
        // call, seven thresholds feed six views with labels[1] through labels[6].
        if (vtexts.length >= vtextViews.length) {
            // value labels start from the second entry
            for (int m = 0; m < vtextViews.length; m++) {
                vtextViews[m].setText(vtexts[m + 1]);
            }
        }
        signalView.setBackgroundResource(stateBackground);

    }

    /**
     * Fills the two-segment row's two names, its bar background and its single boundary label,
     * looking each view up by id because the row has no bound fields.
     */
    public void setProteinLabels(String text1, String text2, int bgResId, String text11) {

        ((TextView) findView(R.id.health_scale_index_text1_two)).setText(text1);
        ((TextView) findView(R.id.health_scale_index_text2_two)).setText(text2);
        findView(R.id.health_scale_index_linear_two1).setBackgroundResource(bgResId);
        ((TextView) findView(R.id.health_scale_index_text11_two)).setText(text11);

    }

    @Override
    public void initData() {

        // With no item stored, every view keeps its current content.
        if (healthItem == null) return;

        // A shared formatter from NumberUtils that renders the scaled boundary numbers; its digit
        // settings come from NumberUtils.
        NumberFormat nf = NumberUtils.numberFormat;
        // Each case copies the fields it needs, sets the title, chooses a row, fills the labels
        // and description, and usually positions the marker. Cases that return early skip the
        // trailing break, and a type with no case leaves every view as it was.
        switch (healthItem.itemType) {
            // Weight uses the five-segment row, with bands scaled from itemValue2.
            case weight: { // 体重
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;
                titleText.setText(R.string.healthscale_weight_text1);
                showIndicatorRow(typeFive, itemValue);
                //系数
                fiveValue1.setText(nf.format(itemValue2 * 0.8F));
                fiveValue2.setText(nf.format(itemValue2 * 0.9F));
                fiveValue3.setText(nf.format(itemValue2 * 1.1F));
                fiveValue4.setText(nf.format(itemValue2 * 1.2F));
                fiveValue5.setText("kg");

                weightValueText.setText(String.valueOf(itemValue) + "kg");

                // Each state takes the band between two neighbouring factors, and the outer bands
                // reach 0.5 and 1.5 times itemValue2. With itemValue2 = 60 and state 2 the band is
                // 54–66, so a reading of 60 sits halfway across the third of five segments. An
                // unlisted state leaves the description and band unchanged.
                switch (itemState) {
                    case 0: {
                        // The description resource is used as a format string that receives
                        // itemValue2 as text.
                        descText.setText(String.format(getString(R.string.healthscale_weight_serious_underweight),
                                String.valueOf(itemValue2)));
                        rangeLow = itemValue2 * 0.5f;
                        rangeHigh = itemValue2 * 0.8f;
                        break;
                    }

                    case 1: {
                        descText.setText(String.format(getString(R.string.healthscale_weight_underweight),
                                String.valueOf(itemValue2)));
                        rangeLow = itemValue2 * 0.8f;
                        rangeHigh = itemValue2 * 0.9f;
                        break;
                    }

                    case 2: {
                        descText.setText(String.format(getString(R.string.healthscale_weight_normal),
                                String.valueOf(itemValue2)));
                        rangeLow = itemValue2 * 0.9f;
                        rangeHigh = itemValue2 * 1.1f;
                        break;
                    }

                    case 3: {
                        descText.setText(String.format(getString(R.string.healthscale_weight_overweight),
                                String.valueOf(itemValue2)));
                        rangeLow = itemValue2 * 1.1f;
                        rangeHigh = itemValue2 * 1.2f;
                        break;
                    }

                    case 4: {
                        descText.setText(String.format(getString(R.string.healthscale_weight_serious_overweight),
                                String.valueOf(itemValue2)));
                        rangeLow = itemValue2 * 1.2f;
                        rangeHigh = itemValue2 * 1.5f;
                        break;
                    }
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFive);
                weightValueText.setLayoutParams(indicatorParams);
                break;
            }
            // BMI uses the four-segment row with fixed boundary labels 18.5, 23.9 and 28.
            case bmi: { // BMI
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;
                fatValueText.setText(String.valueOf(itemValue));
                showIndicatorRow(typeFour, itemValue);
                setFourLabels("偏低", "正常", "超重", "肥胖", R.drawable.jiabian2, "18.5", "23.9", "28");
                titleText.setText(R.string.healthscale_bmi_text1);
                // The bands are 9–18.5, 18.5–23.9, 24–27.9 and 28–35. A BMI of 26 in state 2 sits
                // (26 − 24) / 3.9 ≈ 0.51 of the way into the third segment.
                switch (itemState) {
                    case 0:
                        descText.setText(R.string.healthscale_bmi_thin);
                        rangeLow = 9;
                        rangeHigh = 18.5f;
                        break;
                    case 1:
                        descText.setText(R.string.healthscale_bmi_normal);
                        rangeLow = 18.5f;
                        rangeHigh = 23.9f;
                        break;
                    case 2:
                        descText.setText(R.string.healthscale_bmi_obesity);
                        rangeLow = 24f;
                        rangeHigh = 27.9f;
                        break;
                    case 3:
                        descText.setText(R.string.healthscale_bmi_obesity_one);
                        rangeLow = 28f;
                        rangeHigh = 35f;
                        break;
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFour);
                fatValueText.setLayoutParams(indicatorParams);
                break;
            }
            // BMR shows only a middle label and, for state 0, a description. No params are built,
            // so the marker keeps whatever layout params it already has.
            case bmr: { // 基础代谢率BMR
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;
                // %.0f drops the fraction with rounding, so 1432.6 is shown as 1433KCAL.
                threeValueText.setText(String.format("%.0f", itemValue) + "KCAL");
                showIndicatorRow(typeThree, itemValue);
                setThreeLabels(" ", "正常",
                        " ", R.drawable.jiabian3, " ", " ");
                titleText.setText(R.string.healthscale_bmr_text1);

                if (itemState == 0) {
                    descText.setText(String.format(
                            getString(R.string.healthscale_bmr2),
                            String.format("%.0f", itemValue)));
                }
                break;
            }
            // Body fat picks one of eight seven-value threshold tables by itemSex and an age
            // rounded from itemValue2, and shows them on the seven-segment row.
            case tizhi: { // 脂肪
                itemValue = healthItem.itemValue;
                itemSex = healthItem.itemSex;
                itemState = healthItem.itemState;
                showIndicatorRow(7, itemValue);
                titleText.setText(R.string.healthscale_body_fat_text1);
                // A zero reading returns here, after showIndicatorRow has hidden rows three to six
                // and the description, so only the title is updated.
                if (itemValue == 0) {
                    return;
                }
                String[] texts;
                String[] labels;
                sevenValueText.setText(ConvertUtils.formatNumber(itemValue, 1));
                // Math.round moves 29.5 to 30, which selects the 30–39 table instead of the one
                // for 29 and under.
                int age = Math.round(healthItem.itemValue2);
                // itemSex 0 uses the tables with the higher percentages; any other value uses the
                // second set. In both sets, each later age group raises the five upper thresholds
                // by one point.
                if (itemSex == 0) {
                    if (age <= 29) {
                        labels = new String[]{"8%", "12%", "18%", "22%", "23%", "28%", "33%"};
                    } else if (age <= 39) {
                        labels = new String[]{"8%", "12%", "19%", "24%", "26%", "29%", "34%"};
                    } else if (age <= 49) {
                        labels = new String[]{"8%", "12%", "20%", "25%", "27%", "30%", "35%"};
                    } else {
                        labels = new String[]{"8%", "12%", "21%", "26%", "28%", "31%", "36%"};
                    }
                } else {
                    if (age <= 29) {
                        labels = new String[]{"1%", "3%", "13%", "18%", "20%", "23%", "28%"};
                    } else if (age <= 39) {
                        labels = new String[]{"1%", "3%", "14%", "19%", "21%", "24%", "29%"};
                    } else if (age <= 49) {
                        labels = new String[]{"1%", "3%", "15%", "20%", "22%", "25%", "30%"};
                    } else {
                        labels = new String[]{"1%", "3%", "16%", "21%", "23%", "26%", "31%"};
                    }
                }
                // Seven category names, one per segment, matching the seven thresholds in each
                // table.
                texts = new String[]{"过少", "非常好", "很好", "正常",
                        "正常偏多", "多", "过多"};

                applyIndexLabels(R.drawable.index_7, findView(R.id.health_scale_index_linear_seven1), new
                        TextView[]{(TextView)
                        findView(R.id.health_scale_index_text1_seven), (TextView) findView(R.id.health_scale_index_text2_seven),
                        (TextView) findView(R.id.health_scale_index_text3_seven), (TextView) findView(R.id
                        .health_scale_index_text4_seven),
                        (TextView) findView(R.id.health_scale_index_text5_seven), (TextView) findView(R.id
                        .health_scale_index_text6_seven),
                        (TextView) findView(R.id.health_scale_index_text7_seven)}, new TextView[]{(TextView)
                        findView(R.id.health_scale_index_text11_seven), (TextView) findView(R.id
                        .health_scale_index_text12_seven),
                        (TextView) findView(R.id.health_scale_index_text13_seven),
                        (TextView) findView(R.id.health_scale_index_text14_seven),
                        (TextView) findView(R.id.health_scale_index_text15_seven),
                        (TextView) findView(R.id.health_scale_index_text16_seven)}, texts, labels);

                // itemState indexes this array directly, so body-fat states are taken to be 0 to
                // 6.
                int[] descIds = new int[]{R.string.healthscale_body_fat_1, R.string.healthscale_body_fat_2,
                        R.string.healthscale_body_fat_3, R.string.healthscale_body_fat_4, R.string
                        .healthscale_body_fat_5, R.string.healthscale_body_fat_6,
                        R.string.healthscale_body_fat_7};

                descText.setText(descIds[itemState]);
                // A state's band runs from its own threshold to the next one; state 0 instead
                // starts at 3 for itemSex 0 and at 1 otherwise. For itemSex 0, age 35 and state 3,
                // the band is 24–26, so 25% sits halfway into the fourth of seven segments.
                if (itemState == 0) {
                    rangeLow = (itemSex == 0) ? 3 : 1;
                } else {
                    rangeLow = ConvertUtils.parseFloatSafe(labels[itemState].replace("%", ""));
                }
                // The last segment has no next threshold, so it extends 5 points past labels[6]:
                // for the same table, 34–39.
                if (itemState >= 6) {
                    rangeHigh = ConvertUtils.parseFloatSafe(labels[6].replace("%", "")) + 5;
                } else {
                    rangeHigh = ConvertUtils.parseFloatSafe(labels[itemState + 1].replace("%", ""));
                }

                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, 7);
                sevenValueText.setLayoutParams(indicatorParams);

                break;

            }

            // Muscle rate uses the three-segment row, with thresholds that depend on itemSex.
            case jirou: {  // 肌肉
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;

                System.out.println("itemValue ==" + itemValue + "   itemValue2==" + itemValue2 + "  " +
                        "itemState ==" + itemState + " Sex" + itemSex);

                titleText.setText(R.string.healthscale_muscle_text1);
                showIndicatorRow(typeThree, itemValue);
                // itemSex 0 has boundaries 69% and 78%; any other value has 73% and 81%. The band
                // values below repeat these numbers.
                if (itemSex == 0) {
                    setThreeLabels("偏低", "正常", "高",
                            R.drawable.jiabian6, "69%", "78%");
                } else {
                    setThreeLabels("偏低", "正常", "高",
                            R.drawable.jiabian6, "73%", "81%");
                }

                threeValueText.setText(itemValue + "%");

                // In state 0 the description depends on itemValue2 being above 30 for itemSex 0,
                // or above 20 otherwise. The outer bands end at 40 below and at 90 or 95 above.
                switch (itemState) {
                    case 0:
                        if (itemSex == 0) {
                            if (itemValue2 > 30) {
                                descText.setText(R.string.healthscale_muscle_low_obesity);
                            } else {
                                descText.setText(R.string.healthscale_muscle_low_thin);
                            }
                            rangeLow = 40f;
                            rangeHigh = 69f;
                        } else {
                            if (itemValue2 > 20) {
                                descText.setText(R.string.healthscale_muscle_low_obesity);
                            } else {
                                descText.setText(R.string.healthscale_muscle_low_thin);
                            }
                            rangeLow = 40f;
                            rangeHigh = 73f;
                        }
                        break;
                    case 1:
                        descText.setText(R.string.healthscale_muscle_normal);
                        if (itemSex == 0) {
                            rangeLow = 69;
                            rangeHigh = 78f;
                        } else {
                            rangeLow = 73f;
                            rangeHigh = 81f;
                        }
                        break;
                    case 2:
                        // State 2 chooses its description from itemValue3, read straight from the
                        // item, rather than from a field.
                        if (healthItem.itemValue3 < 20) {
                            descText.setText(R.string.healthscale_muscle_high_tt);
                        } else {
                            descText.setText(R.string.healthscale_muscle_high);
                        }
                        if (itemSex == 0) {
                            rangeLow = 78f;
                            rangeHigh = 90f;
                        } else {
                            rangeLow = 81f;
                            rangeHigh = 95f;
                        }
                        break;
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }
            // Visceral fat uses fixed boundaries 9 and 15, with bands 1–9, 9–15 and 15–25.
            case neizang: {// 内脏
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;

                showIndicatorRow(typeThree, itemValue);
                setThreeLabels("正常", "偏高",
                        "严重偏高", R.drawable.jiabian4, "9", "15");
                titleText.setText(R.string.healthscale_visceral_fat_text1);

                threeValueText.setText(String.valueOf(itemValue));
                switch (itemState) {
                    case 0:
                        // In the normal state, a reading from 8 to 9 inclusive gets the
                        // normal-but-high text instead.
                        if (8 <= itemValue && itemValue <= 9) {
                            descText.setText(R.string.healthscale_visceral_fat_normal_high);
                        } else {
                            descText.setText(R.string.healthscale_visceral_fat_normal);
                        }
                        rangeLow = 1;
                        rangeHigh = 9;
                        break;
                    case 1:
                        descText.setText(R.string.healthscale_visceral_fat_high);
                        rangeLow = 9;
                        rangeHigh = 15;
                        break;
                    case 2:
                        descText.setText(R.string.healthscale_visceral_fat_serious_high);
                        rangeLow = 15;
                        rangeHigh = 25;
                        break;
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }
            // Skeletal muscle follows the muscle-rate pattern, with boundaries 30%/40% for itemSex
            // 0 and 35%/45% otherwise.
            case gugeji: { //骨骼肌
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_skeletal_muscle_text1);
                if (itemSex == 0) {
                    setThreeLabels("偏低", "正常", "高",
                            R.drawable.jiabian6, "30%", "40%");
                } else {
                    setThreeLabels("偏低", "正常", "高",
                            R.drawable.jiabian6, "35%", "45%");
                }
                threeValueText.setText(String.valueOf(itemValue) + "%");
                switch (itemState) {
                    case 0:
                        if (itemSex == 0) {
                            // Here the cut-off for the low-state description is inclusive, at 30
                            // for itemSex 0 and 20 otherwise.
                            if (itemValue2 >= 30) {
                                descText.setText(R.string.healthscale_skeletal_muscle_low_fathigh);
                            } else {
                                descText.setText(R.string.healthscale_skeletal_muscle_low_thin);
                            }
                            rangeLow = 15;
                            rangeHigh = 30;
                        } else {
                            if (itemValue2 >= 20) {
                                descText.setText(R.string.healthscale_skeletal_muscle_low_fathigh);
                            } else {
                                descText.setText(R.string.healthscale_skeletal_muscle_low_thin);
                            }
                            rangeLow = 20;
                            rangeHigh = 35;
                        }
                        break;
                    case 1:
                        descText.setText(R.string.healthscale_skeletal_muscle_normal);

                        if (itemSex == 0) {
                            rangeLow = 30;
                            rangeHigh = 40;
                        } else {
                            rangeLow = 35;
                            rangeHigh = 45;
                        }
                        break;
                    case 2:
                        descText.setText(R.string.healthscale_skeletal_muscle_high);
                        if (itemSex == 0) {
                            rangeLow = 40;
                            rangeHigh = 55;
                        } else {
                            rangeLow = 45;
                            rangeHigh = 60;
                        }
                        break;
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }
            // Bone mass shows the value and, for state 0, a description chosen by whether
            // itemValue2 is under 35. It builds no params, so the marker is not repositioned.
            case guliang: {// 骨量
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;

                showIndicatorRow(typeThree, itemValue);
                setThreeLabels(" ", "正常",
                        " ", R.drawable.jiabian3, " ", " ");
                titleText.setText(R.string.healthscale_bone_mass_text1);

                threeValueText.setText(itemValue + "kg");

                if (itemState == 0) {
                    if (itemValue2 < 35) {
                        descText.setText(R.string.healthscale_bone_mass_normal);
                    } else {
                        descText.setText(R.string.healthscale_bone_mass_normal35up);
                    }
                }
                break;
            }
            // Moisture has fixed boundaries 50% and 65%, with bands 35–50, 50–65 and 65–80.
            case shuifen: {// 水分
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;

                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_moisture_text1);
                setThreeLabels("过低", "正常", "高",
                        R.drawable.jiabian6, "50%", "65%");

                titleText.setText(R.string.healthscale_moisture_text1);
                threeValueText.setText(itemValue + "%");

                switch (itemState) {
                    case 0:
                        // In the low state, itemValue2 above 25 selects the first low description.
                        if (itemValue2 > 25) {
                            descText.setText(R.string.healthscale_moisture_low1);
                        } else {
                            descText.setText(R.string.healthscale_moisture_low2);
                        }
                        rangeLow = 35;
                        rangeHigh = 50;

                        break;
                    case 1:
                        descText.setText(R.string.healthscale_moisture_normal);
                        rangeLow = 50;
                        rangeHigh = 65;
                        break;
                    case 2:
                        descText.setText(R.string.healthscale_moisture_exception);
                        rangeLow = 65;
                        rangeHigh = 80;
                        break;
                    default:
                        break;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }
            // Protein is the only type on the two-segment row, where each segment spans half the
            // bar width.
            case danbaizhi: { // 蛋白质
                itemValue = healthItem.itemValue;
                itemValue2 = healthItem.itemValue2;
                itemState = healthItem.itemState;
                titleText.setText(R.string.healthscale_protein_text1);
                proteinText.setText(itemValue + "%");
                showIndicatorRow(typeTwo, itemValue);

                // State 0 has the band 1–14, and any other state takes the normal band 14–29. A
                // reading of 7.5 in state 0 is halfway across the first half of the bar.
                if (itemState == 0) {
                    if (itemValue2 >= 25) {
                        descText.setText(R.string.healthscale_protein_low1);
                    } else if (itemValue2 < 25) {
                        descText.setText(R.string.healthscale_protein_low2);
                    }
                    rangeLow = 1;
                    rangeHigh = 14;
                } else {
                    descText.setText(R.string.healthscale_protein_normal);
                    rangeLow = 14;
                    rangeHigh = 29;
                }

                setProteinLabels("过低", "正常", R.drawable.cheng_jianbbian1, "14%");

                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeTwo);
                proteinText.setLayoutParams(indicatorParams);
                break;
            }

            // Obesity degree reuses the seven-segment row with its first segment name and first
            // boundary hidden, giving six segments.
            case obesityDuLV: { // 肥胖度
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;

                titleText.setText(R.string.healthscale_obesityDU_des);
                // Unlike body fat, this returns before showIndicatorRow runs, so a zero reading
                // leaves every row's visibility as it was.
                if (itemValue == 0) {
                    return;
                }

                showIndicatorRow(7, itemValue);
                sevenValueText.setText(ConvertUtils.formatNumber(itemValue, 1));
                // Hiding text11_seven is what makes buildIndicatorParams divide the bar into six
                // rather than seven segments.
                hideView(findView(R.id.health_scale_index_text1_seven));
                hideView(findView(R.id.health_scale_index_text11_seven));

                // The bands run from −20 up to 90, and states 5 and 6 share the same description
                // and lower bound.
                if (itemState == 0) {
                    descText.setText(getString(R.string.healthscale_obesityDU_low));
                    rangeLow = -20;
                    rangeHigh = -10;
                } else if (itemState == 1) {
                    descText.setText(getString(R.string.healthscale_obesityDU_normal));
                    rangeLow = -10;
                    rangeHigh = 10f;
                } else if (itemState == 2) {
                    descText.setText(getString(R.string.healthscale_obesityDU_high1));
                    rangeLow = 10;
                    rangeHigh = 20f;
                } else if (itemState == 3) {
                    descText.setText(getString(R.string.healthscale_obesityDU_high2));
                    rangeLow = 20;
                    rangeHigh = 29.9f;
                } else if (itemState == 4) {
                    descText.setText(getString(R.string.healthscale_obesityDU_high3));
                    rangeLow = 30;
                    rangeHigh = 50f;
                } else if (itemState == 5) {
                    descText.setText(getString(R.string.healthscale_obesityDU_high4));
                    rangeLow = 50;
                    rangeHigh = 80f;
                } else if (itemState == 6) {
                    descText.setText(getString(R.string.healthscale_obesityDU_high4));
                    rangeLow = 50;
                    rangeHigh = 90f;
                }
                // State 6 is drawn in the sixth segment, index 5, using its own 50–90 band. A
                // reading of 60 there sits 0.25 of the way across, and in state 5 it would sit a
                // third of the way across. Only the field changes; healthItem keeps 6.
                if (itemState > 5) {
                    itemState -= 1;
                }

                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, 7);
                sevenValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Obesity level uses the six-segment row with bands 10–18.5, 18.5–23.9, 24–27.9,
            // 28–34.9, 35–39.9 and 40–50.
            case obesityLV: {//肥胖级别
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;
                showIndicatorRow(typeSix, itemValue);
                sixValueText.setText("" + itemValue);
                titleText.setText(R.string.healthscale_obesityLV_text1);

                if (itemState == 0) {
                    descText.setText(getString(R.string.healthscale_obesityLV_low));
                    rangeLow = 10;
                    rangeHigh = 18.5f;
                } else if (itemState == 1) {
                    descText.setText(getString(R.string.healthscale_obesityLV_normal));
                    rangeLow = 18.5f;
                    rangeHigh = 23.9f;
                } else if (itemState == 2) {
                    descText.setText(getString(R.string.healthscale_obesityLV_high1));
                    rangeLow = 24;
                    rangeHigh = 27.9f;
                } else if (itemState == 3) {
                    descText.setText(getString(R.string.healthscale_obesityLV_high2));
                    rangeLow = 28;
                    rangeHigh = 34.9f;
                } else if (itemState == 4) {
                    descText.setText(getString(R.string.healthscale_obesityLV_high3));
                    rangeLow = 35;
                    rangeHigh = 39.9f;
                } else if (itemState == 5) {
                    descText.setText(getString(R.string.healthscale_obesityLV_high4));
                    rangeLow = 40;
                    rangeHigh = 50f;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeSix);
                sixValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Ideal weight shows the absolute gap between itemWeight and itemValue, with a single
            // label and icon chosen by state. It builds no params.
            case idealWeight: {  // 理想体重
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;
                itemWeight = healthItem.itemWeight;

                // For itemWeight 72.3 and itemValue 65 the marker reads 7.3kg.
                threeValueText.setText(roundOneDecimal(Math.abs(itemWeight - itemValue)) + "kg");
                showIndicatorRow(typeThree, itemValue);

                titleText.setText(R.string.healthscale_idealWeight_text1);
                if (itemState == 0) {
                    setThreeLabels(" ", "增重",
                            " ", R.drawable.lower, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealWeight_low));
                } else if (itemState == 1) {
                    setThreeLabels(" ", "完美",
                            " ", R.drawable.normal, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealWeight_normal));
                } else if (itemState == 2) {
                    setThreeLabels(" ", "减重",
                            " ", R.drawable.lower, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealWeight_high));
                }
                break;
            }

            // Ideal fat shows how far itemValue is from a fraction of itemWeight. For itemSex 0
            // the fractions are 0.2 in state 0 and 0.299 in state 2; otherwise they are 0.1 and
            // 0.199. State 1 always shows 0.0kg.
            case idealFat: {  // 理想体脂率
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;

                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_idealFat_text1);

                if (itemSex == 0) {
                    if (itemState == 0) {
                        // For itemWeight 70 and itemValue 25 in state 2, the itemSex 0 branch
                        // gives |20.93 − 25| = 4.07, which rounds to 4.1kg.
                        threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.2f) - itemValue)) + "kg");
                        setThreeLabels(" ", "增脂",
                                " ", R.drawable.lower, " ", " ");
                        descText.setText(getString(R.string.healthscale_idealFat_low));
                    } else if (itemState == 1) {
                        threeValueText.setText(roundOneDecimal(Math.abs(0)) + "kg");
                        setThreeLabels(" ", "保持",
                                " ", R.drawable.normal, " ", " ");
                        descText.setText(getString(R.string.healthscale_idealFat_normal));
                    } else if (itemState == 2) {
                        threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.299f) - itemValue)) + "kg");
                        setThreeLabels(" ", "减脂",
                                " ", R.drawable.lower, " ", " ");
                        descText.setText(getString(R.string.healthscale_idealFat_high));
                    }
                    // Returns so the itemSex 0 path does not fall through to the shared branch
                    // below, which handles every other itemSex value.
                    return;
                }

                if (itemState == 0) {
                    threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.1f) - itemValue)) + "kg");
                    setThreeLabels(" ", "增脂",
                            " ", R.drawable.lower, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealFat_low));
                } else if (itemState == 1) {
                    threeValueText.setText(roundOneDecimal(Math.abs(0)) + "kg");
                    setThreeLabels(" ", "保持",
                            " ", R.drawable.normal, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealFat_normal));
                } else if (itemState == 2) {
                    threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.199f) - itemValue)) + "kg");
                    setThreeLabels(" ", "减脂",
                            " ", R.drawable.lower, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealFat_high));
                }
                break;
            }

            // Ideal muscle mass shows the gap between itemValue and 0.3 times itemWeight for
            // itemSex 0, or 0.35 times otherwise. Only states 0 and 1 change the labels and
            // description.
            case idealMuscleMass: {  // 理想肌肉量
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_idealmusclemass_text1);

                if (itemSex == 0) {
                    threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.3f) - itemValue)) + "kg");
                    if (itemState == 0) {
                        setThreeLabels(" ", "增肌",
                                " ", R.drawable.lower, " ", " ");
                        descText.setText(getString(R.string.healthscale_idealmusclemass_low));
                    } else if (itemState == 1) {
                        // State 1 replaces the gap written just above with 0.0kg.
                        threeValueText.setText(roundOneDecimal(Math.abs(0)) + "kg");
                        setThreeLabels(" ", "保持",
                                " ", R.drawable.normal, " ", " ");
                        descText.setText(getString(R.string.healthscale_idealmusclemass_normal));
                    }
                    return;
                }
                threeValueText.setText(roundOneDecimal(Math.abs((itemWeight * 0.35f) - itemValue)) + "kg");
                if (itemState == 0) {
                    setThreeLabels(" ", "增肌",
                            " ", R.drawable.lower, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealmusclemass_low));
                } else if (itemState == 1) {
                    threeValueText.setText(roundOneDecimal(Math.abs(0)) + "kg");
                    setThreeLabels(" ", "保持",
                            " ", R.drawable.normal, " ", " ");
                    descText.setText(getString(R.string.healthscale_idealmusclemass_normal));
                }
                break;
            }

            // Fat-free weight has boundaries at 0.7 and 0.8 of itemWeight for itemSex 0, and 0.8
            // and 0.9 otherwise. Any state other than 0 or 1 takes the high band.
            case fatFreeWeight: {  // 去脂体重
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                itemValue2 = healthItem.itemValue2;

                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_lean_body_weight_text1);
                threeValueText.setText(String.valueOf(itemValue) + "kg");

                if (itemSex == 0) {
                    // For itemWeight 60 the boundaries are about 42kg and 48kg, and state 1's band
                    // is 42–48.
                    setThreeLabels("偏低", "正常", "偏高",
                            R.drawable.jiabian6, nf.format(itemWeight * 0.7) + "kg", nf.format(itemWeight * 0.8) +
                                    "kg");
                    if (itemState == 0) {
                        descText.setText(R.string.healthscale_lean_body_weight_low);
                        rangeLow = 0.4f * itemWeight;
                        rangeHigh = 0.7f * itemWeight;
                    } else if (itemState == 1) {
                        descText.setText(R.string.healthscale_lean_body_weight_normal);
                        rangeLow = 0.7f * itemWeight;
                        rangeHigh = 0.8f * itemWeight;
                    } else {
                        // In the high state the description follows itemValue2 in three ranges:
                        // under 18.5, 18.5 to 23.9 inclusive, and above.
                        if (itemValue2 < 18.5) {
                            descText.setText(R.string.healthscale_lean_body_weight_high1);
                        } else if (itemValue2 >= 18.5 && itemValue2 <= 23.9) {
                            descText.setText(R.string.healthscale_lean_body_weight_high2);
                        } else {
                            descText.setText(R.string.healthscale_lean_body_weight_high3);
                        }
                        rangeLow = 0.8f * itemWeight;
                        rangeHigh = 1.2f * itemWeight;
                    }
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                    threeValueText.setLayoutParams(indicatorParams);
                    return;
                }

                setThreeLabels("偏低", "正常", "偏高",
                        R.drawable.jiabian6, nf.format(itemWeight * 0.8) + "kg", nf.format(itemWeight * 0.9) +
                                "kg");
                if (itemState == 0) {
                    descText.setText(R.string.healthscale_lean_body_weight_low);
                    rangeLow = 0.5f * itemWeight;
                    rangeHigh = 0.8f * itemWeight;
                } else if (itemState == 1) {
                    descText.setText(R.string.healthscale_lean_body_weight_normal);
                    rangeLow = 0.8f * itemWeight;
                    rangeHigh = 0.9f * itemWeight;
                } else {
                    if (itemValue2 < 18.5) {
                        descText.setText(R.string.healthscale_lean_body_weight_high1);
                    } else if (itemValue2 >= 18.5 && itemValue2 <= 23.9) {
                        descText.setText(R.string.healthscale_lean_body_weight_high2);
                    } else {
                        descText.setText(R.string.healthscale_lean_body_weight_high3);
                    }
                    rangeLow = 0.9f * itemWeight;
                    rangeHigh = 1.3f * itemWeight;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Muscle mass has boundaries at 0.3 and 0.4 of itemWeight for itemSex 0, and 0.35 and
            // 0.45 otherwise. The outer bands reach 0.1 or 0.15 below and 0.7 or 0.75 above.
            case muscleMass: { //肌肉量
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_muscle_mass_text1);
                threeValueText.setText(String.valueOf(itemValue) + "kg");
                if (itemSex == 0) {
                    setThreeLabels("偏低", "正常", "偏高",
                            R.drawable.jiabian6, nf.format(itemWeight * 0.3) + "kg", nf.format(itemWeight * 0.4) +
                                    "kg");
                    if (itemState == 0) {
                        descText.setText(R.string.healthscale_muscle_mass_low);
                        rangeLow = 0.1f * itemWeight;
                        rangeHigh = 0.3f * itemWeight;
                    } else if (itemState == 1) {
                        descText.setText(R.string.healthscale_muscle_mass_normal);
                        rangeLow = 0.3f * itemWeight;
                        rangeHigh = 0.4f * itemWeight;
                    } else {
                        descText.setText(R.string.healthscale_muscle_mass_high);
                        rangeLow = 0.4f * itemWeight;
                        rangeHigh = 0.7f * itemWeight;
                    }
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                    threeValueText.setLayoutParams(indicatorParams);
                    return;
                }

                setThreeLabels("偏低", "正常", "偏高",
                        R.drawable.jiabian6, nf.format(itemWeight * 0.35) + "kg", nf.format(itemWeight * 0.45) +
                                "kg");
                if (itemState == 0) {
                    descText.setText(R.string.healthscale_muscle_mass_low);
                    rangeLow = 0.15f * itemWeight;
                    rangeHigh = 0.35f * itemWeight;
                } else if (itemState == 1) {
                    descText.setText(R.string.healthscale_muscle_mass_normal);
                    rangeLow = 0.35f * itemWeight;
                    rangeHigh = 0.45f * itemWeight;
                } else {
                    descText.setText(R.string.healthscale_muscle_mass_high);
                    rangeLow = 0.45f * itemWeight;
                    rangeHigh = 0.75f * itemWeight;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Water content uses the same fractions for both itemSex branches: boundaries at 0.5
            // and 0.65 of itemWeight, with outer bands down to 0.3 and up to 0.85.
            case waterContent: { // 水分含有量
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_water_content_text1);
                threeValueText.setText(String.valueOf(itemValue) + "kg");
                if (itemSex == 0) {
                    setThreeLabels("偏低", "正常", "偏高",
                            R.drawable.jiabian6, nf.format(itemWeight * 0.5) + "kg", nf.format(itemWeight * 0.65)
                                    + "kg");
                    if (itemState == 0) {
                        descText.setText(R.string.healthscale_water_content_low);
                        rangeLow = 0.3f * itemWeight;
                        rangeHigh = 0.5f * itemWeight;
                    } else if (itemState == 1) {
                        descText.setText(R.string.healthscale_water_content_normal);
                        rangeLow = 0.5f * itemWeight;
                        rangeHigh = 0.65f * itemWeight;
                    } else {
                        descText.setText(R.string.healthscale_water_content_high);
                        rangeLow = 0.65f * itemWeight;
                        rangeHigh = 0.85f * itemWeight;
                    }
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                    threeValueText.setLayoutParams(indicatorParams);
                    return;
                }

                setThreeLabels("偏低", "正常", "偏高",
                        R.drawable.jiabian6, nf.format(itemWeight * 0.5) + "kg", nf.format(itemWeight * 0.65) +
                                "kg");

                if (itemState == 0) {
                    descText.setText(R.string.healthscale_water_content_low);
                    rangeLow = 0.3f * itemWeight;
                    rangeHigh = 0.5f * itemWeight;
                } else if (itemState == 1) {
                    descText.setText(R.string.healthscale_water_content_normal);
                    rangeLow = 0.5f * itemWeight;
                    rangeHigh = 0.65f * itemWeight;
                } else {
                    descText.setText(R.string.healthscale_water_content_high);
                    rangeLow = 0.65f * itemWeight;
                    rangeHigh = 0.85f * itemWeight;
                }

                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                threeValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Fat content uses the four-segment row. Boundaries are 0.2, 0.3 and 0.35 of
            // itemWeight for itemSex 0, and 0.1, 0.2 and 0.25 otherwise. Any state above 2 takes
            // the serious band.
            case fatContent: { // 脂肪含量
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                showIndicatorRow(typeFour, itemValue);
                titleText.setText(R.string.healthscale_fat_content_text1);
                fatValueText.setText(String.valueOf(itemValue) + "kg");
                if (itemSex == 0) {
                    setFourLabels("偏低", "正常", "偏高",
                            "严重偏高", R.drawable.jiabian2, nf.format(itemWeight * 0.2f) + "kg",
                            nf.format(itemWeight * 0.3f) + "kg", nf.format(itemWeight * 0.35f) + "kg");
                    if (itemState == 0) {
                        descText.setText(R.string.healthscale_fat_content_low);
                        rangeLow = 0.1f * itemWeight;
                        rangeHigh = 0.2f * itemWeight;
                    } else if (itemState == 1) {
                        descText.setText(R.string.healthscale_fat_content_normal);
                        rangeLow = 0.2f * itemWeight;
                        rangeHigh = 0.3f * itemWeight;
                    } else if (itemState == 2) {
                        descText.setText(R.string.healthscale_fat_content_high);
                        rangeLow = 0.3f * itemWeight;
                        rangeHigh = 0.35f * itemWeight;
                    } else {
                        descText.setText(R.string.healthscale_fat_content_high_serious);
                        rangeLow = 0.35f * itemWeight;
                        rangeHigh = 0.5f * itemWeight;
                    }
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFour);
                    fatValueText.setLayoutParams(indicatorParams);
                    return;
                }

                setFourLabels("偏低", "正常", "偏高",
                        "严重偏高", R.drawable.jiabian2, nf.format(itemWeight * 0.1) + "kg",
                        nf.format(itemWeight * 0.2) + "kg", nf.format(itemWeight * 0.25) + "kg");
                if (itemState == 0) {
                    descText.setText(R.string.healthscale_fat_content_low);
                    rangeLow = 0.05f * itemWeight;
                    rangeHigh = 0.1f * itemWeight;
                } else if (itemState == 1) {
                    descText.setText(R.string.healthscale_fat_content_normal);
                    rangeLow = 0.1f * itemWeight;
                    rangeHigh = 0.2f * itemWeight;
                } else if (itemState == 2) {
                    descText.setText(R.string.healthscale_fat_content_high);
                    rangeLow = 0.2f * itemWeight;
                    rangeHigh = 0.25f * itemWeight;
                } else {
                    descText.setText(R.string.healthscale_fat_content_high_serious);
                    rangeLow = 0.25f * itemWeight;
                    rangeHigh = 0.4f * itemWeight;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFour);
                fatValueText.setLayoutParams(indicatorParams);
                break;
            }


            // Subcutaneous fat rate uses the four-segment row with fixed percentages. The band
            // edges carry one more decimal than the labels, for example 15.24 against the label
            // 15.2%.
            case subcutaneousFat: { // 皮下脂肪率
                itemValue = healthItem.itemValue;
                itemWeight = healthItem.itemWeight;
                itemState = healthItem.itemState;
                itemSex = healthItem.itemSex;
                itemValue2 = healthItem.itemValue2;
                showIndicatorRow(typeFour, itemValue);
                titleText.setText(R.string.healthscale_subcutaneous_fat_rate_text1);
                fatValueText.setText(String.valueOf(itemValue) + "%");

                if (itemSex == 0) {
                    setFourLabels("偏低", "正常", "偏高",
                            "严重偏高", R.drawable.jiabian2, "15.2%",
                            "21.7%", "24%");

                    // In the low state the description depends on whether itemValue2 is under
                    // 18.5. The itemSex 0 bands are 5–15.24, 15.24–21.75, 21.76–24 and 24–32.
                    if (itemState == 0) {
                        if (itemValue2 < 18.5) {
                            descText.setText(R.string.healthscale_subcutaneous_fat_rate_low1);
                        } else {
                            descText.setText(R.string.healthscale_subcutaneous_fat_rate_low2);
                        }
                        rangeLow = 5f;
                        rangeHigh = 15.24f;
                    } else if (itemState == 1) {
                        descText.setText(R.string.healthscale_subcutaneous_fat_rate_normal);
                        rangeLow = 15.24f;
                        rangeHigh = 21.75f;
                    } else if (itemState == 2) {
                        descText.setText(R.string.healthscale_subcutaneous_fat_rate_high);
                        rangeLow = 21.76f;
                        rangeHigh = 24f;
                    } else {
                        descText.setText(R.string.healthscale_subcutaneous_fat_rate_high_serious);
                        rangeLow = 24.0f;
                        rangeHigh = 32f;
                    }
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFour);
                    fatValueText.setLayoutParams(indicatorParams);
                    return;
                }
                setFourLabels("偏低", "正常", "偏高",
                        "严重偏高", R.drawable.jiabian2, "5.5%",
                        "12.7%", "15.2%");
                // For any itemSex other than 0 the bands are 1–5.54, 5.54–12.77, 12.77–15.2 and
                // 15.2–22.
                if (itemState == 0) {
                    if (itemValue2 < 18.5) {
                        descText.setText(R.string.healthscale_subcutaneous_fat_rate_low1);
                    } else {
                        descText.setText(R.string.healthscale_subcutaneous_fat_rate_low2);
                    }
                    rangeLow = 1f;
                    rangeHigh = 5.54f;
                } else if (itemState == 1) {
                    descText.setText(R.string.healthscale_subcutaneous_fat_rate_normal);
                    rangeLow = 5.54f;
                    rangeHigh = 12.77f;
                } else if (itemState == 2) {
                    descText.setText(R.string.healthscale_subcutaneous_fat_rate_high);
                    rangeLow = 12.77f;
                    rangeHigh = 15.2f;
                } else {
                    descText.setText(R.string.healthscale_subcutaneous_fat_rate_high_serious);
                    rangeLow = 15.2f;
                    rangeHigh = 22f;
                }
                indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeFour);
                fatValueText.setLayoutParams(indicatorParams);
                break;
            }

            // Daily weight change shows a three-segment bar only for a nonzero reading. A zero
            // reading instead reveals linear_day_weight_off, after showIndicatorRow has already
            // hidden the rows and the description.
            case dayWeightOff: { // 每日体重变化
                itemValue = healthItem.itemValue;
                itemState = healthItem.itemState;
                showIndicatorRow(typeThree, itemValue);
                titleText.setText(R.string.healthscale_weight_day_weight_change);
                if (itemValue != 0) {
                    findView(R.id.linear_day_weight_off).setVisibility(View.GONE);
                    // The bands are 0–1, 1–1.5 and 1.5–3.5 kg, and any state above 1 takes the
                    // last one. A negative reading falls before the band and is clamped to the 10
                    // px margin.
                    if (itemState == 0) {
                        descText.setText(getString(R.string.healthscale_weight_day_weight_change_normal));
                        rangeLow = 0;
                        rangeHigh = 1.0f;
                    } else if (itemState == 1) {
                        descText.setText(getString(R.string.healthscale_weight_day_weight_change_high));
                        rangeLow = 1.0f;
                        rangeHigh = 1.5f;
                    } else {
                        descText.setText(getString(R.string.healthscale_weight_day_weight_change_high2));
                        rangeLow = 1.5f;
                        rangeHigh = 3.5f;
                    }

                    threeValueText.setText(ScaleUtils.formatWeightValue(itemValue) + "kg");
                    setThreeLabels("正常", "偏高",

                            "暴饮暴食", R.drawable.cheng_jianbbian,

                            "1kg", "1.5kg");

                    indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    indicatorParams = buildIndicatorParams(rangeLow, rangeHigh, typeThree);
                    threeValueText.setLayoutParams(indicatorParams);
                    break;
                } else {
                    findView(R.id.linear_day_weight_off).setVisibility(View.VISIBLE);
                    break;
                }
            }
            default:
                break;
        }
    }

    /**
     * Fills the three-segment row: three names, the bar background and two boundary labels.
     * Callers pass a single space to blank a name or boundary.
     */
    public void setThreeLabels(String text1, String text2, String text3,
                               int bgResId, String text11, String text12) {
        threeLabel1.setText(text1);
        threeLabel2.setText(text2);
        threeLabel3.setText(text3);
        threeIconLayout.setBackgroundResource(bgResId);
        threeValue1.setText(text11);
        threeValue2.setText(text12);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Fills the four-segment row: four names, the bar background and three boundary labels.
     */
    public void setFourLabels(String text1, String text2, String text3,
                              String text4, int bgResId, String text11, String text12, String text13) {

        fourLabel1.setText(text1);
        fourLabel2.setText(text2);
        fourLabel3.setText(text3);
        fourLabel4.setText(text4);
        fourIconLayout.setBackgroundResource(bgResId);

        fourValue1.setText(text11);
        fourValue2.setText(text12);
        fourValue3.setText(text13);
    }

    /**
     * Chooses which bar row is visible for the given segment count. The value argument is only
     * tested against 0, and callers pass itemValue.
     */
    public void showIndicatorRow(int type, float itemValue) {

        // A zero reading hides rows three to six and the description. twoLayout and sevenLayout
        // are left as they were.
        if (itemValue == 0) {
            threeLayout.setVisibility(View.GONE);
            fourLayout.setVisibility(View.GONE);
            fiveLayout.setVisibility(View.GONE);
            sixLayout.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
            return;
        }

        // Any nonzero reading first hides the seven row, so only case 7 brings it back.
        sevenLayout.setVisibility(View.GONE);
        switch (type) {
            // The two row is shown without hiding rows three to six, so their visibility is left
            // unchanged.
            case 2:
                twoLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                threeLayout.setVisibility(View.VISIBLE);
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.GONE);
                sixLayout.setVisibility(View.GONE);
                break;
            case 4:
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.VISIBLE);
                fiveLayout.setVisibility(View.GONE);
                sixLayout.setVisibility(View.GONE);
                break;
            case 5:
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.VISIBLE);
                sixLayout.setVisibility(View.GONE);
                break;
            case 6:
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.GONE);
                sixLayout.setVisibility(View.VISIBLE);
                break;
            // After showing the seven row this case runs on into default, which only breaks.
            case 7:
                threeLayout.setVisibility(View.GONE);
                fourLayout.setVisibility(View.GONE);
                fiveLayout.setVisibility(View.GONE);
                sixLayout.setVisibility(View.GONE);
                sevenLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }

    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
    }

    /**
     * Binds the views that initData and the label setters write to. The seven-segment row's name
     * and boundary views are not bound and are looked up by id where they are used.
     */
    @Override
    public void initViews() {
        titleText = (TextView) findView(R.id.health_scale_index_text1);
        descText = (TextView) findView(R.id.health_scale_index_text2);
        twoLayout = (LinearLayout) findView(R.id.health_scale_index_linear_two);
        threeLayout = (LinearLayout) findView(R.id.health_scale_index_linear_three);
        fourLayout = (LinearLayout) findView(R.id.health_scale_index_linear_four);
        fiveLayout = (LinearLayout) findView(R.id.health_scale_index_linear_five);
        threeIconLayout = (LinearLayout) findView(R.id.health_scale_index_linear_three1);
        fourIconLayout = (LinearLayout) findView(R.id.health_scale_index_linear_four1);
        fiveIconLayout = (LinearLayout) findView(R.id.health_scale_index_linear_five1);

        proteinText = (TextView) findView(R.id.health_scale_index_text_two);
        threeValueText = (TextView) findView(R.id.health_scale_index_text_three);
        threeLabel1 = (TextView) findView(R.id.health_scale_index_text1_three);
        threeLabel2 = (TextView) findView(R.id.health_scale_index_text2_three);
        threeLabel3 = (TextView) findView(R.id.health_scale_index_text3_three);
        threeValue1 = (TextView) findView(R.id.health_scale_index_text11_three);
        threeValue2 = (TextView) findView(R.id.health_scale_index_text12_three);
        fatValueText = (TextView) findView(R.id.health_scale_index_text_four);
        fourLabel1 = (TextView) findView(R.id.health_scale_index_text1_four);
        fourLabel2 = (TextView) findView(R.id.health_scale_index_text2_four);
        fourLabel3 = (TextView) findView(R.id.health_scale_index_text3_four);
        fourLabel4 = (TextView) findView(R.id.health_scale_index_text4_four);
        fourValue1 = (TextView) findView(R.id.health_scale_index_text11_four);
        fourValue2 = (TextView) findView(R.id.health_scale_index_text12_four);
        fourValue3 = (TextView) findView(R.id.health_scale_index_text13_four);
        weightValueText = (TextView) findView(R.id.health_scale_index_text_five);
        fiveLabel1 = (TextView) findView(R.id.health_scale_index_text1_five);
        fiveLabel2 = (TextView) findView(R.id.health_scale_index_text2_five);
        fiveLabel3 = (TextView) findView(R.id.health_scale_index_text3_five);
        fiveLabel4 = (TextView) findView(R.id.health_scale_index_text4_five);
        fiveLabel5 = (TextView) findView(R.id.health_scale_index_text5_five);
        fiveValue1 = (TextView) findView(R.id.health_scale_index_text11_five);
        fiveValue2 = (TextView) findView(R.id.health_scale_index_text12_five);
        fiveValue3 = (TextView) findView(R.id.health_scale_index_text13_five);
        fiveValue4 = (TextView) findView(R.id.health_scale_index_text14_five);
        fiveValue5 = (TextView) findView(R.id.health_scale_index_text15_five);

        sixLayout = (LinearLayout) findView(R.id.health_scale_index_linear_six);
        sixValueText = (TextView) findView(R.id.health_scale_index_text_six);
        sevenValueText = (TextView) findView(R.id.health_scale_index_text_seven);
        sevenLayout = (LinearLayout) findView(R.id.health_scale_index_linear_seven);
    }

    /**
     * Names the layout resource that holds every id looked up in this class.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_scale_index;
    }
}
