/*
 * Runs a five-trial reaction-time test. While the presenter's tutorial animation runs (testRunning
 * true), the start button only shows a toast. After that, pressing start schedules a random lamp
 * to light. Tapping a lamp then records the time since it lit. After five presses the activity
 * averages the times in seconds, asks the presenter for a level and shows the result panel, from
 * which the user retries or moves on. Timer callbacks run off the main thread, so every view
 * change is posted through runOnUiThread.
 */
package com.zenrelio.dllw.activities.losingweight;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.activities.BaseActivity;
import com.zenrelio.dllw.activities.resistive.ResistiveNewTrainingActivity;
import com.zenrelio.dllw.dialogs.dialoglistener.DialogClickListener;
import com.zenrelio.dllw.presenter.losingweight.FitnessTestPresenter;
import com.zenrelio.dllw.presenter.losingweight.LosingWeightReactionPresenter;
import com.zenrelio.dllw.utils.JsonUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LosingWeightBodyTestReactionActivity extends BaseActivity {
    private LosingWeightReactionPresenter presenter;

    // 5个闪光按钮
    private Button lampButton1, lampButton2, lampButton3, lampButton4, lampButton5;
    private Button startButton;
    private View fingerView;
    private TextView dataText;
    private TextView numberText;

    //闪光产生
    private Button[] lampButtons;
    //手动开启的定时器
    private Timer timer;
    private Random random = new Random();
    private int trialIndex, lampIndex, retryCount, reactionLevel, blinkCount;
    /**
     * One entry per trial, in milliseconds, indexed by trialIndex 0..4; a retry overwrites the
     * entries rather than clearing them.
     */
    private long[] reactionTimes = new long[5];
    /**
     * stimulusTime is 0 when no lamp is lit and the epoch millis of lighting otherwise; both touch
     * listeners use it as the "lamp is live" flag.
     */
    private long stimulusTime, releaseTime;
    // 开始按钮闪烁时交替使用的背景
    private int[] lampDrawables = {R.drawable.fy_button_def, R.drawable.fy_button_press};
    private boolean testRunning = true;
    private ConstraintLayout mainLayout;
    private View.OnTouchListener lampTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // A press only counts while a stimulus is live (stimulusTime
            // > 0). Returning false leaves the event to the button's own handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN && LosingWeightBodyTestReactionActivity.this.stimulusTime > 0L) {
                LosingWeightBodyTestReactionActivity.this.handleLampPress(view);
            }
            return false;
        }
    };
    /**
     * idleConstraints keeps the untouched layout cloned in initConstraints, so finishTestUi can
     * restore it after fingerMoveConstraints has shifted the finger view.
     */
    private ConstraintSet fingerMoveConstraints = new ConstraintSet(), idleConstraints = new ConstraintSet();

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The view argument is not compared with the lit lamp, so a press on any of the five lamps
     * records the reaction time.
     */
    private void handleLampPress(View view) {
        // Stops the pending timeout dialog, since the user answered in time.
        cancelTimer();
        // Guards against presses after the fifth trial, which would index past the end of
        // reactionTimes.
        if (trialIndex > 4) {
            return;
        }
        reactionTimes[trialIndex] = System.currentTimeMillis() - stimulusTime;
        lampButtons[lampIndex].setSelected(false);
        // Clearing stimulusTime ends the live window, so a second tap on a lamp is ignored until
        // the next stimulus.
        stimulusTime = 0L;
        trialIndex = trialIndex + 1;
        if (trialIndex > 4) {
            float average = averageReactionSeconds(reactionTimes);
            reactionLevel = presenter.getReactionLevel(average);
            findViewById(R.id.constraintlayout2).setVisibility(View.VISIBLE);
            dataText.setText(String.format(this.getString(R.string.tip_sel_part_reactions2), new Object[]{JsonUtils.formatDecimal(average, 2), FitnessTestPresenter.LEVEL_LABELS.get(reactionLevel)}));
            // retryCount is still its old value here: on the first result it is 0 and the retry
            // button stays, and after one retry it is hidden.
            if (retryCount > 0) {
                findViewById(R.id.btn_once_again).setVisibility(View.GONE);
            }
            startButton.setVisibility(View.GONE);
            fingerView.setVisibility(View.GONE);
            retryCount += 1;
        } else {
            numberText.setText(String.valueOf(trialIndex));

        }
    }

    //取平均数　秒为单位
    public static float averageReactionSeconds(long[] times) {
        long sum = 0L;
        for (long time : times) {
            sum += time;
        }
        if (sum == 0L) {
            return sum;
        } else {
            return (sum + 0.0F) / times.length / 1000.0F;
        }
    }

    private void goToNextStep() {
        finish();
        Intent intent = new Intent(this, ResistiveNewTrainingActivity.class);
        // Passes the incoming extras through to the next screen and adds the reaction level under
        // "reaction".
        intent.putExtras(getIntent().getExtras());
        if (reactionTimes.length < 5) {
            intent.putExtra("reaction", 1);
        } else {
            intent.putExtra("reaction", reactionLevel);
        }
        startActivity(intent);
    }

    /**
     * Any timer already running is cancelled first, and this timer replaces it in the timer field. If no
     * lamp press cancels it within 10 s, the timeout dialog appears. "No" leaves the activity, and
     * "yes" restarts the trial count at 0.
     */
    private void startTimeoutCountdown() {
        cancelTimer();
        timer = new Timer();
        // The task runs on the Timer's own thread, so the dialog is shown through runOnUiThread.
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showMessageDialog(getString(R.string.bodytest_reaction_tip_timeout), getString(R.string.no), getString(R.string.yes), new DialogClickListener() {
                            public void doLeft() {
                                finish();
                            }

                            public void doMiddle() {
                            }

                            public void doRight() {
                                trialIndex = 0;
                                closeMessageDialog();
                            }
                        });
                    }
                });
            }
        }, 10000L);
    }

    public void initConstraints() {
        mainLayout = this.findViewById(R.id.main_content);
        if (mainLayout != null) {
            // Both sets start as copies of the same layout; only fingerMoveConstraints is changed
            // afterwards.
            this.idleConstraints.clone(mainLayout);
            this.fingerMoveConstraints.clone(mainLayout);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (lampButtons != null && lampButtons.length > 2 && mainLayout != null) {
                        LosingWeightBodyTestReactionActivity.this.startButton.setBackgroundResource(R.drawable.btn_fy_start);
                        LosingWeightBodyTestReactionActivity.this.lampButtons[2].setSelected(true);
                        // Side 4 is ConstraintSet.BOTTOM, so this sets the finger view's bottom
                        // margin to 100 px and highlights the middle lamp for the tutorial.
                        LosingWeightBodyTestReactionActivity.this.fingerMoveConstraints.setMargin(R.id.btn_finger, 4, 100);
                        fingerMoveConstraints.applyTo(mainLayout);
                    }
                }
            });
        }
    }

    /**
     * Puts the finger view on the middle lamp. The offset uses the lamp's width for both x and y,
     * so the finger sits half a width right of and below the lamp's top-left corner.
     */
    public void positionFingerOnLamp() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (lampButtons != null && lampButtons.length > 2 && mainLayout != null) {
                    // getBottom only has a real value after layout, so this is posted to the UI
                    // thread rather than run during setup.
                    fingerMoveConstraints.setMargin(R.id.btn_finger, 4, lampButtons[2].getBottom());
                    fingerMoveConstraints.applyTo(mainLayout);
                    fingerView.setX(lampButtons[2].getX() + (lampButtons[2].getWidth() / 2));
                    fingerView.setY(lampButtons[2].getY() + (lampButtons[2].getWidth() / 2));
                }
            }
        });
    }

    public void blinkLamp() {
        runOnUiThread(new Runnable() {
            public void run() {
                fingerView.setVisibility(View.VISIBLE);
                // Alternates the start button's background on each call. blinkCount 0 gives
                // fy_button_def, 1 gives fy_button_press, 2 gives def again.
                startButton.setBackgroundResource(lampDrawables[blinkCount++ % 2]);
            }
        });
    }

    public void finishTestUi() {
        // Set before the posted UI work so the start button accepts presses as soon as this
        // returns.
        testRunning = false;
        runOnUiThread(new Runnable() {
            public void run() {
                if (lampButtons != null && lampButtons.length > 2) {
                    lampButtons[2].setSelected(false);
                }
                if (mainLayout == null) {
                    return;
                }
                findViewById(R.id.btn_header_right).setVisibility(View.GONE);
                fingerView.setVisibility(View.GONE);
                idleConstraints.applyTo(mainLayout);
                startButton.setBackgroundResource(R.drawable.btn_fy_start);
            }
        });
    }

    public void clearLampSelection() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (lampButtons != null && lampButtons.length > 2) {
                    lampButtons[2].setSelected(false);
                }
            }
        });
    }

    @Override
    protected void bindViews() {
        presenter = new LosingWeightReactionPresenter(this);
    }

    @Override
    protected void releaseResources() {
        presenter.clearContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_losing_weight_test_reactions;
    }

    @Override
    protected void setListeners() {
        lampButton1.setOnTouchListener(lampTouchListener);
        lampButton2.setOnTouchListener(lampTouchListener);
        lampButton3.setOnTouchListener(lampTouchListener);
        lampButton4.setOnTouchListener(lampTouchListener);
        lampButton5.setOnTouchListener(lampTouchListener);
        findViewById(R.id.btn_once_again).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);
        startButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // During the tutorial every touch is consumed, so no trial can start.
                if (LosingWeightBodyTestReactionActivity.this.testRunning) {
                    LosingWeightBodyTestReactionActivity.this.showToast("正在进行反应能力测试教程");
                    return true;
                } else {
                    fingerView.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A lamp is already lit, so pressing start again would restart the trial;
                        // the press is refused with a tip.
                        if (LosingWeightBodyTestReactionActivity.this.stimulusTime > 0L) {
                            LosingWeightBodyTestReactionActivity.this.showToast(R.string.tip_reaction_click1);
                            return true;
                        }
                        LosingWeightBodyTestReactionActivity.this.startButton.setBackgroundResource(R.drawable.btn_fy_start);
                        LosingWeightBodyTestReactionActivity.this.startButton.setSelected(true);
                        // Delay between 0 and 2799 ms, drawn from the Random seeded in initData,
                        // so the delay sequence repeats on each launch.
                        long delay = (long) random.nextInt(2800);
                        cancelTimer();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                // Index 0..3, from a fresh unseeded Random, picks the lamp to
                                // light.
                                lampIndex = (new Random()).nextInt(4);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (lampButtons != null && lampButtons.length > LosingWeightBodyTestReactionActivity.this.lampIndex) {
                                            LosingWeightBodyTestReactionActivity.this.lampButtons[LosingWeightBodyTestReactionActivity.this.lampIndex].setSelected(true);
                                        }

                                    }
                                });
                                startTimeoutCountdown();
                                // Set on the timer thread after the lamp-lighting work is posted.
                                // The touch listeners read it on the UI thread.
                                stimulusTime = System.currentTimeMillis();
                            }
                        }, delay);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        LosingWeightBodyTestReactionActivity.this.startButton.setSelected(false);
                        if (LosingWeightBodyTestReactionActivity.this.stimulusTime > 0L) {
                            return true;
                        }
                        // Letting go before the lamp lights cancels the scheduled stimulus, so
                        // holding start until the lamp appears is required.
                        cancelTimer();
                        releaseTime = System.currentTimeMillis();
                    }

                    return false;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Fixed seed makes the start delays the same across runs; lamp choice uses a separate
        // Random.
        this.random.setSeed(1000L);
        // Built here rather than in initView, which assigns the lamp fields, so the array holds
        // the found buttons.
        this.lampButtons = new Button[]{this.lampButton1, this.lampButton2, this.lampButton3, this.lampButton4, this.lampButton5};
        this.presenter.startAnimation();
    }

    @Override
    public void initView() {
        registerHeadComponent(getString(R.string.reactions_nengli_ceshi), 0, getString(R.string.back), 0, this, getString(R.string.skip_text), 0, this);
        this.lampButton1 = this.findViewById(R.id.btn_lamp1);
        this.lampButton2 = this.findViewById(R.id.btn_lamp2);
        this.lampButton3 = this.findViewById(R.id.btn_lamp3);
        this.lampButton4 = this.findViewById(R.id.btn_lamp4);
        this.lampButton5 = this.findViewById(R.id.btn_lamp5);
        this.startButton = this.findViewById(R.id.btn_start);
        this.fingerView = this.findViewById(R.id.btn_finger);
        this.dataText = this.findViewById(R.id.tv_test_data);
        this.numberText = this.findViewById(R.id.tv_test_number_cur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        // Cancels any pending stimulus or timeout task so it cannot post UI work after the
        // activity is gone.
        this.cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_left:
                this.finish();
                break;
            case R.id.btn_header_right:
                // The skip button ends the tutorial early, which unlocks the start button and
                // stops the presenter's animation.
                this.testRunning = false;
                this.presenter.stopAnimation();
                if (this.lampButtons != null && this.lampButtons.length > 2) {
                    this.lampButtons[2].setSelected(false);
                }

                this.findViewById(R.id.btn_header_right).setVisibility(View.GONE);
                this.fingerView.setVisibility(View.GONE);
                break;
            case R.id.btn_next_step:
                this.goToNextStep();
                break;
            case R.id.btn_once_again:
                // Only the counter is reset; the five reactionTimes entries are overwritten by the
                // next run's trials.
                this.trialIndex = 0;
                this.startButton.setVisibility(View.VISIBLE);
                this.fingerView.setVisibility(View.VISIBLE);
                this.numberText.setText(String.valueOf(0));
                this.findViewById(R.id.constraintlayout2).setVisibility(View.INVISIBLE);
        }

    }

}
