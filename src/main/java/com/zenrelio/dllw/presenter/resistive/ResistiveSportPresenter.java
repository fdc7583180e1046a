/*
 * Runs an indoor resistance-training session screen, turning the plan passed in the Intent into a
 * VideoNewActionPlayModel that plays each entry's video, voice and background music, and relaying
 * the model's callbacks to the IndoorTrainingView. readIntent must run first to fill trainingBean
 * and the action and music lists, then initPlayer builds the model, which nearly every other
 * public method dereferences. Progress is written by saveInstanceState both to the Bundle and to a
 * comma-separated record in the "cache_data" store, which restoreCachedSession reads back to offer
 * a same-day resume. Answers to question entries build up in the parallel lists submitKeys and
 * submitValues until onActionReady hands them on.
 */
package com.zenrelio.dllw.presenter.resistive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.zenrelio.dllw.R;
import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.bean.resistive.PlanMotionDetailsResource;
import com.zenrelio.dllw.bean.resistive.ResistiveMotionsBean;
import com.zenrelio.dllw.dialogs.dialoglistener.AbsDialogClickListener;
import com.zenrelio.dllw.model.resistive.VideoNewActionPlayModel;
import com.zenrelio.dllw.presenter.BasePresenter;
import com.zenrelio.dllw.utils.AppStorage;
import com.zenrelio.dllw.utils.DateUtils;
import com.zenrelio.dllw.utils.JsonUtils;
import com.zenrelio.dllw.utils.SpUtils;
import com.zenrelio.dllw.utils.StringDateUtils;
import com.zenrelio.dllw.widgets.FullVideoView;

import app.training.ui.IndoorTrainingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResistiveSportPresenter extends BasePresenter {
    private IndoorTrainingView view;
    private IndoorSportTrainingBean trainingBean;
    private VideoNewActionPlayModel actionPlayModel;
    /**
     * Filled once by readIntent from trainingBean.motionInfos; the same list object is handed to
     * the play model and to view.setSectionList.
     */
    private List<IndoorSportTrainingBean.ActionInfoPlayBean> actionList = new ArrayList<>();
    private List<IndoorSportTrainingBean.ActionBgmBean> bgmList = new ArrayList<>();
    private ResistiveMotionsBean motionsBean;
    private String moveBasePath = AppStorage.getInstance().getRootPath() + "/Move/";
    /**
     * Wall-clock start in milliseconds, used only to stamp the record's start date and to persist
     * the session.
     */
    private long startTime;
    /**
     * Start in SystemClock.elapsedRealtime terms, passed to the play model so its timers are not
     * shifted by wall-clock changes.
     */
    private long startTimeElapsed;
    /**
     * Paused time read back from the model in saveInstanceState and pushed into it again on
     * restore.
     */
    private long totalTimerPause;
    /**
     * Index read from a restored Bundle; playback starts from this value minus one, so a fresh
     * start (0) calls startFromIndex(-1).
     */
    private int currentActionIndex;
    /**
     * Mirror of the model's pause state, updated only from the onPauseToggle and onButtonsChanged
     * callbacks, not by togglePause itself.
     */
    private boolean paused = false;
    /**
     * True while the current entry is a REST, SECTION or SUBMIT entry, whose count is shown as
     * time remaining.
     */
    private boolean countDownMode = false;
    /**
     * Shared by playNext and playPrevious, so a skip in either direction blocks the other for a
     * second.
     */
    private long lastClickTime = 0;
    private boolean portrait = true;
    /**
     * Extensions granted by addRestTime on the current countdown entry; reset to 0 whenever a
     * non-ACTION entry begins.
     */
    private int addTimeCount = 0;
    /**
     * Taken from the "reaction" extra (default 1) and put at the front of the submitted answers
     * when a test run completes.
     */
    private int reactionScore = 1;
    /**
     * Set once a cached session for today is offered; it keeps initPlayer's playback paused and
     * stops breakTime from being reset.
     */
    private boolean resumeDialogShown;
    /**
     * Taken from the "startType" extra (default 0); 1 switches to landscape preview controls and
     * routes the end of play to the body test, and 10 lets a short session still finish with a
     * record.
     */
    private int startType;
    private int unusedCount;
    /**
     * Index of the entry shown as "next" in updateNavButtons; showNextMotionPreview opens it.
     */
    private int selectedIndex = 0;
    /**
     * Kept in step with submitKeys: position i of each list is the answer and key of the same
     * question entry.
     */
    private ArrayList<Integer> submitValues = new ArrayList<>();
    private ArrayList<String> submitKeys = new ArrayList<>();
    /**
     * Play index of the last answered question, used by setOptionAnswer to overwrite rather than
     * append.
     */
    private int lastSectionIndex = -1;

    /**
     * Action list parsed from saved JSON; when set before initPlayModel it replaces the list the
     * model was built with.
     */
    private List<IndoorSportTrainingBean.ActionInfoPlayBean> playlist;

    /**
     * The view must also be a Context, since it is cast for setContext; a view that is not one
     * fails here with ClassCastException.
     */
    public ResistiveSportPresenter(IndoorTrainingView view) {
        this.view = view;
        this.setContext((Context) view);
    }

    public void pause() {
        actionPlayModel.pausePlayback();
    }

    public void resume() {
        actionPlayModel.resumePlayback();
    }

    public void setVoiceMuted(boolean muted) {
        actionPlayModel.getVoicePlayerInstance().setMuted(muted);
    }

    public void switchBgm(boolean isNext) {
        actionPlayModel.getBgmPlayer().playTrack(isNext);
        view.setBgmName(actionPlayModel.getBgmPlayer().getCurrentBgmName());
    }

    public void refreshMusicSetting() {
        view.setBgmSwitchChecked(!actionPlayModel.getBgmPlayer().isMuted());
    }

    /**
     * Only resumes automatically while a countdown entry is current; during an ACTION entry
     * playback is left paused until the user resumes it.
     */
    public void onViewResumed() {
        if (countDownMode) {
            resume();
        }
    }

    public void exitTraining() {
        actionPlayModel.finishPlayback();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Flips the model's background-music flag and reads it back, so the switch shows what the
     * model holds.
     */
    public void switchBgmMode() {
        actionPlayModel.setBgmEnabled(!actionPlayModel.isBgmEnabled());
        view.setBgmModeChecked(actionPlayModel.isBgmEnabled());
    }

    /**
     * Ignored while the session is paused or the music is muted, so music cannot be started over a
     * paused workout or while switched off.
     */
    public void toggleBgmPause() {
        if (!paused && !actionPlayModel.getBgmPlayer().isMuted()) {
            if (actionPlayModel.getBgmPlayer().isPaused()) {
                actionPlayModel.getBgmPlayer().resume();
            } else {
                actionPlayModel.getBgmPlayer().pause();
            }
            // Reads the state back after the toggle so the checkbox matches the player.
            view.setBgmPauseChecked(actionPlayModel.getBgmPlayer().isPaused());
        }
    }

    /**
     * The paused field is not changed here; the model reports the new state through onPauseToggle.
     */
    public void togglePause() {
        if (paused) {
            actionPlayModel.resumePlayback();
        } else {
            actionPlayModel.pausePlayback();
        }
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Answering the same question twice replaces the last value instead of adding one. Example: at
     * index 4, answer 2 gives values [2] and one key; answering 3 at index 4 gives [3]; answering
     * 1 at index 6 gives [3, 1] with that entry's sectionKey appended.
     */
    public void setOptionAnswer(int newValue) {
        if (lastSectionIndex == actionPlayModel.getCurrentIndex() && submitValues.size() != 0) {
            submitValues.set(submitValues.size() - 1, newValue);
        } else {
            submitValues.add(newValue);
            submitKeys.add(actionPlayModel.getCurrentAction().sectionKey);
            lastSectionIndex = actionPlayModel.getCurrentIndex();
        }
    }

    /**
     * Passes false, so the view's own slider is not set back while the user is dragging it.
     */
    public void onVoiceVolumeChanged(int progress) {
        setVoiceVolume(progress, false);
    }

    public void setBgmMuted(boolean muted) {
        actionPlayModel.getBgmPlayer().setMuted(muted);
        view.setBgmSwitchChecked(!actionPlayModel.getBgmPlayer().isMuted());
    }

    public void onBgmVolumeChanged(int progress) {
        setBgmVolume(progress, false);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Volume changes are dropped while voice is muted. The slider value is divided by ten, so
     * progress 7 sets 0.7f; initPlayer does the reverse by multiplying the player volume by ten.
     */
    public void setVoiceVolume(int progress, boolean saveProgress) {
        if (!actionPlayModel.getVoicePlayerInstance().isMuted()) {
            actionPlayModel.getVoicePlayerInstance().setVolume(progress / 10.f);
            if (saveProgress) {
                view.setVoiceProgress(progress);
            }
        }
    }

    /**
     * Releases the play model before dropping the view; no method that uses the view or model
     * should be called after this.
     */
    @Override
    public void clearContext() {
        super.clearContext();
        if (actionPlayModel != null) {
            actionPlayModel.release();
        }
        view = null;
    }


    /**
     * At most three extensions of 30 per countdown entry; the fourth call and later do nothing
     * until onButtonsChanged resets addTimeCount on the next non-ACTION entry.
     */
    public void addRestTime() {
        if (addTimeCount < 3) {
            addTimeCount++;
            actionPlayModel.addActionTotal(30);
        }
    }

    public void updateBgmState(boolean on) {
        // The flag is passed straight to setMuted, so true means the music player is switched off.
        actionPlayModel.getBgmPlayer().setMuted(on);
        if (actionPlayModel.getBgmPlayer().isMuted()) {
            actionPlayModel.getBgmPlayer().stop();
        } else {
            // Switching music back on (unmuted above) keeps it paused if the session is
            // paused, so it does not play over a paused workout.
            if (paused) {
                actionPlayModel.getBgmPlayer().pause();
            }
        }
    }

    /**
     * Same scale as setVoiceVolume: progress 5 sets 0.5f, and nothing changes while music is
     * muted.
     */
    public void setBgmVolume(int progress, boolean saveProgress) {
        if (!actionPlayModel.getBgmPlayer().isMuted()) {
            actionPlayModel.getBgmPlayer().setVolume(progress / 10.f);
            if (saveProgress) {
                view.setBgmProgress(progress);
            }
        }
    }

    /**
     * Drops clicks within 1000 ms of the last accepted skip. Example: accepted at t=10000, a click
     * at 10800 is ignored and one at 11001 skips.
     */
    public void playNext() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 1000) {
            actionPlayModel.skipToNextAction();
            lastClickTime = now;
        }
    }

    public void playPrevious() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 1000) {
            actionPlayModel.skipToPreviousAction();
            lastClickTime = now;
        }
    }

    /**
     * Order matters: start times must be set before initPlayModel because the model is built with
     * startTimeElapsed, and restoreCachedSession needs the model because its resume handler drives
     * it. The view's switches and sliders are then synced from the players before playback starts.
     */
    public void initPlayer(Bundle savedInstanceState, FullVideoView videoPlayer, Chronometer timerAction, Chronometer timerTotal) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // A fresh start stamps both clocks; a restored one keeps the saved values so elapsed
            // time continues.
            startTime = System.currentTimeMillis();
            startTimeElapsed = SystemClock.elapsedRealtime();
        }
        initPlayModel(videoPlayer, timerAction, timerTotal);
        restoreCachedSession();

        if (startType == 1) {
            view.switchToLandscapeControls();
            actionPlayModel.setPreviewMode(true);
        }

        view.setPortActionName(getTrainWayName(trainingBean.train_way));

        view.setSectionList(actionList);
        view.setVoiceSwitchChecked(!actionPlayModel.getVoicePlayerInstance().isMuted());
        view.setBgmSwitchChecked(!actionPlayModel.getBgmPlayer().isMuted());

        if (actionPlayModel.getVoicePlayerInstance().isMuted()) {
            view.setVoiceProgress(0);
        } else {
            // Volume in 0..1 is scaled to the slider's range, e.g. 0.6f becomes 6.
            view.setVoiceProgress((int) (actionPlayModel.getVoicePlayerInstance().getVolume() * 10.f));
        }
        if (actionPlayModel.getBgmPlayer().isMuted()) {
            view.setBgmProgress(0);
        } else {
            view.setBgmProgress((int) (actionPlayModel.getBgmPlayer().getVolume() * 10.f));
        }
        view.setBgmPauseChecked(actionPlayModel.getBgmPlayer().isPaused());
        // Uses the restored index minus one; for a new session currentActionIndex is 0, so -1 is
        // passed.
        actionPlayModel.startFromIndex(currentActionIndex - 1);

        // After a configuration-driven restore, the saved paused time is applied and playback
        // comes back paused.
        if (savedInstanceState != null) {
            actionPlayModel.setPausedElapsed(totalTimerPause);
            actionPlayModel.pausePlayback();
        }
        // While the resume dialog is open playback waits paused; it stays paused after either
        // button until the user resumes.
        if (resumeDialogShown) {
            actionPlayModel.pausePlayback();
        }

        // The record's start date comes from startTime, so a restored session keeps its original
        // start.
        trainingBean.startTime = new Date(startTime);
    }

    // Cached as "planId,startTime,startTimeElapsed,totalTimerPause,outTime,actionIndex"; offers to resume a session from the same day.
    private void restoreCachedSession() {
        // The default "" fails the blank check, so with no record nothing is offered and breakTime
        // is reset below.
        String cachedPlan = (String) SpUtils.get(context, "cache_data", "indoor_sport_" + trainingBean.planId, "");
        if (StringDateUtils.isNotBlank(cachedPlan)) {
            String[] parts = cachedPlan.split(",");
            // The part count must match exactly what saveInstanceState writes; a record with any other
            // shape, or one left by another plan, is ignored rather than partly parsed.
            if (parts.length == 6 && JsonUtils.parseInt(parts[0]) == trainingBean.planId) {
                Date cachedDate = new Date(JsonUtils.parseLong(parts[1]));
                // The cached start is formatted with DateUtils.DATE_FORMAT and compared with
                // DateUtils.getDateOffset(0), so only a record whose start falls on that date is
                // offered.
                String cachedDay = DateUtils.formatDate(cachedDate, DateUtils.DATE_FORMAT);
                if (DateUtils.getDateOffset(0).equals(cachedDay)) {
                    resumeDialogShown = true;
                    view.showMessageDialog(context.getString(R.string.sport_abnormal_continue), context.getString(R.string.button_cancel),
                            context.getString(R.string.btn_sure_text), new AbsDialogClickListener() {
                                @Override
                                public void doLeft() {
                                    view.closeMessageDialog();
                                }

                                @Override
                                public void doRight() {
                                    // Rebuilds a Bundle with the same keys saveInstanceState uses
                                    // so restoreState can be reused; it carries no submitKeys, so
                                    // answers already held are kept.
                                    Bundle restore = new Bundle();
                                    restore.putLong("startTime", JsonUtils.parseLong(parts[1]));
                                    restore.putLong("startTimeElapsed", JsonUtils.parseLong(parts[2]));
                                    restore.putLong("totalTimerPause", JsonUtils.parseLong(parts[3]));
                                    restore.putLong("outTime", JsonUtils.parseLong(parts[4]));
                                    restore.putInt("currentActionIndex", JsonUtils.parseInt(parts[5]));
                                    restoreState(restore);
                                    actionPlayModel.startFromIndex(currentActionIndex - 1);
                                    // outTime is the elapsedRealtime at the last save; the time
                                    // since then plus any earlier stored breakTime becomes the
                                    // offset. Example: outTime 100000, now 160000, breakTime 20000
                                    // gives 80000, which is stored back so further interruptions
                                    // add up.
                                    long accumulated = restore.getLong("outTime");
                                    if (accumulated > 0) {
                                        accumulated = SystemClock.elapsedRealtime() - accumulated + (Long) SpUtils.get(context, "cache_data", "breakTime", 0l);
                                        actionPlayModel.resumeWithOffset(startTimeElapsed, accumulated);
                                        SpUtils.put(context, "cache_data", "breakTime", accumulated);
                                    } else {
                                        actionPlayModel.resumeWithOffset(startTimeElapsed, 0);
                                    }

                                    // The saved action list replaces the model's only when it
                                    // parses to a non-empty list.
                                    String playlistJson = (String) SpUtils.get(context, "cache_data", "playlist", "");
                                    playlist = JsonUtils.parseList(playlistJson, IndoorSportTrainingBean.ActionInfoPlayBean.class);
                                    if (playlist != null && playlist.size() > 0) {
                                        actionPlayModel.setActions(playlist);
                                    }

                                    view.closeMessageDialog();
                                }
                            });
                }
            }
        }
        // Without an offered resume the accumulated break time starts again from zero.
        if (!resumeDialogShown) {
            SpUtils.put(context, "cache_data", "breakTime", 0l);
        }
    }

    /**
     * PRE hides the next button, NEXT hides the previous one, and BOTH shows both; each side then
     * fills its preview from motionInfos around the current index, looking past a REST entry to
     * the action beyond it.
     */
    private void updateNavButtons(VideoNewActionPlayModel.BtnDisplayType buttons) {
        boolean visibleSingle = true;
        boolean visibleRest = false;
        boolean visiblePre = true;
        boolean visibleNext = true;
        String preNum = "";
        String preName = "";
        String preUrl = "";
        String nextNum = "";
        String nextName = "";
        String nextUrl = "";
        String curName ="";
        String curUrl = "";
        if (buttons == VideoNewActionPlayModel.BtnDisplayType.PRE) {
            visibleNext = false;
        } else if (buttons == VideoNewActionPlayModel.BtnDisplayType.NEXT) {
            visiblePre = false;
        }
        view.setPreviousButtonsVisible(visiblePre, visibleNext);

        if (buttons == VideoNewActionPlayModel.BtnDisplayType.PRE || buttons == VideoNewActionPlayModel.BtnDisplayType.BOTH) {
            int pos = actionPlayModel.getCurrentIndex();
            // Example: current index 3 with index 2 a REST shows the rest's actionNumber and the
            // action at index 1; at index 1 with index 0 a REST, pos becomes -1 and name and
            // picture stay empty.
            if (pos - 1 >= 0) {
                if (trainingBean.motionInfos.get(pos - 1).actionType == IndoorSportTrainingBean.ActionType.REST) {
                    visibleRest = true;
                    int number = trainingBean.motionInfos.get(pos - 1).actionNumber;
                    preNum = "" + number;
                    pos = pos - 2;
                    if (pos >= 0) {
                        preName = trainingBean.motionInfos.get(pos).actionName;
                        preUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(pos).pictureFileName;
                    }
                } else {
                    preName = trainingBean.motionInfos.get(pos - 1).actionName;
                    preUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(pos - 1).pictureFileName;
                    // The current action is filled in for the previous preview only in PRE mode;
                    // in BOTH mode the next branch supplies it.
                    if (buttons == VideoNewActionPlayModel.BtnDisplayType.PRE) {
                        curName = trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).actionName;
                        curUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).pictureFileName;
                    }
                }
                view.setPreviewPreInfo(visibleRest, preNum, preName, preUrl, curName, curUrl);
            }
        }


        if (buttons == VideoNewActionPlayModel.BtnDisplayType.NEXT || buttons == VideoNewActionPlayModel.BtnDisplayType.BOTH) {
            int pos = actionPlayModel.getCurrentIndex();
            // Nothing is sent for the next side when the current entry is the last one.
            if (pos + 1 <= trainingBean.motionInfos.size() - 1) {
                if (trainingBean.motionInfos.get(pos + 1).actionType == IndoorSportTrainingBean.ActionType.REST) {
                    visibleRest = true;
                    int number = trainingBean.motionInfos.get(pos + 1).actionNumber;
                    nextNum = "" + number;
                    // Example: size 6, current 3, index 4 a REST: the preview shows index 5 and
                    // selectedIndex becomes 5. With size 5, pos 5 is past the end, names stay
                    // empty and selectedIndex becomes 4, the REST entry itself.
                    pos = pos + 2;
                    if (pos <= trainingBean.motionInfos.size() - 1) {
                        nextName = trainingBean.motionInfos.get(pos).actionName;
                        curName = trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).actionName;
                        nextUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(pos).pictureFileName;
                        curUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).pictureFileName;
                    }
                        // selectedIndex follows the next action shown, so showNextMotionPreview opens
                        // that action. Past the end of the list it points at the last
                        // entry.
                        selectedIndex = Math.min(pos, trainingBean.motionInfos.size() - 1);
                } else {
                    visibleRest = false;
                    nextName = trainingBean.motionInfos.get(pos + 1).actionName;
                    curName = trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).actionName;
                    nextUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(pos + 1).pictureFileName;
                    curUrl = "file://" + moveBasePath + trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).pictureFileName;
                        selectedIndex = pos + 1;
                }
                view.setPreviewNextInfo(visibleRest, nextNum, nextName, nextUrl, curName, curUrl);
            }
        }

    }

    /**
     * The model is built with the shared action and music lists and startTimeElapsed; its
     * callbacks are the only place the paused and countDownMode fields change.
     */
    private void initPlayModel(FullVideoView videoPlayer, Chronometer timerAction, Chronometer timerTotal) {
        actionPlayModel = new VideoNewActionPlayModel(context, moveBasePath, videoPlayer, timerTotal, timerAction, actionList, bgmList, new VideoNewActionPlayModel.PlaybackCallback() {

            @Override
            public void onPlaybackError() {
                // A playback error moves straight on to the next entry instead of stopping the
                // session.
                actionPlayModel.skipToNextAction();
            }

            @Override
            public void onPauseToggle() {
                // In landscape the pause overlay appears only when paused on a non-REST entry; in
                // portrait it is left untouched.
                paused = actionPlayModel.isPausedState();
                view.setPauseChecked(paused);
                if (!portrait) {
                    if (paused && trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).actionType != IndoorSportTrainingBean.ActionType.REST) {
                        view.setLandPauseVisible(true);
                    } else
                        view.setLandPauseVisible(false);
                }
            }

            @Override
            public void onButtonsChanged(VideoNewActionPlayModel.BtnDisplayType buttons) {
                if (paused != actionPlayModel.isPausedState()) {
                    paused = actionPlayModel.isPausedState();
                    view.setPauseChecked(paused);
                    if (!portrait) {
                        if (paused && trainingBean.motionInfos.get(actionPlayModel.getCurrentIndex()).actionType != IndoorSportTrainingBean.ActionType.REST) {
                            view.setLandPauseVisible(true);
                        } else
                            view.setLandPauseVisible(false);
                    }
                }
                view.setTimeText("0");
                view.setTotalTimeText("" + actionPlayModel.getTotalCount());
                view.setActionName(actionPlayModel.getCurrentAction().actionName);
                updateNavButtons(buttons);
                // Each non-ACTION entry enters countdown mode, clears the rest extensions and
                // shows the overlay for its type: rest panel, section title or question.
                if (actionPlayModel.getCurrentAction().actionType != IndoorSportTrainingBean.ActionType.ACTION) {
                    countDownMode = true;
                    addTimeCount = 0;
                    view.hidePreviewLayouts();
                    view.setRemainingTime("" + actionPlayModel.getTotalCount());
                    if (actionPlayModel.getCurrentAction().actionType == IndoorSportTrainingBean.ActionType.REST) {
                        view.setRestLayoutVisible(countDownMode);
                    } else if (actionPlayModel.getCurrentAction().actionType == IndoorSportTrainingBean.ActionType.SECTION) {
                        view.setSectionVisible(countDownMode, actionPlayModel.getCurrentAction().actionName);
                    } else if (actionPlayModel.getCurrentAction().actionType == IndoorSportTrainingBean.ActionType.SUBMIT) {
                        view.setQuestion(countDownMode, actionPlayModel.getCurrentAction().sectionTitle, actionPlayModel.getCurrentAction().sectionDetails);
                    }
                } else {
                    // Leaving countdown hides all three overlays once, on the first ACTION entry
                    // after a countdown.
                    if (countDownMode) {
                        countDownMode = false;
                        view.setRestLayoutVisible(countDownMode);
                        view.setQuestion(countDownMode, null, null);
                        view.setSectionVisible(countDownMode, null);
                    }
                }
                // The section progress bar restarts at 0 for the new entry.
                view.updateSectionProgress(actionPlayModel.getCurrentIndex(),0f);
            }

            @Override
            public void onActionDone() {
                if (countDownMode) {
                    // Countdown shows what is left, e.g. total 30 with 12 done shows "18".
                    String countDown = String.valueOf(actionPlayModel.getTotalCount() - actionPlayModel.getCurrentAction().actionDoNumber);
                    view.setRemainingTime(countDown);
                } else {
                    view.setTimeText("" + actionPlayModel.getCurrentAction().actionDoNumber);
                    // Action progress is scaled to 0..10, e.g. 12 of 30 gives 4.0f; index -1 keeps
                    // the current section.
                    float sportProgress = actionPlayModel.getCurrentAction().actionDoNumber * 10f / actionPlayModel.getTotalCount();
                    view.updateSectionProgress(-1,sportProgress);
                }
            }

            @Override
            public void onActionReady(List<IndoorSportTrainingBean.ActionInfoPlayBean> actions, int time, boolean isSubmit) {
                SpUtils.put(context, "cache_data", "indoor_sport_" + trainingBean.planId, "");
                SpUtils.put(context, "cache_data", "breakTime", 0l);
                if (startType == 1) {
                    if (isSubmit) {
                        Bundle bundle = new Bundle();
                        // The reaction score goes in at position 0 of both lists, keeping keys and
                        // values aligned.
                        submitValues.add(0, reactionScore);
                        submitKeys.add(0, "reaction");
                        bundle.putIntegerArrayList("submitValues", submitValues);
                        bundle.putStringArrayList("submitKeys", submitKeys);
                        bundle.putInt("showType", 1);
                        view.openLosingWeightBodyTest(bundle);
                    } else {
                        view.showToast("运动测试未结束，无法给出测评结果!");
                        view.onFinish();
                    }
                } else {
                    // A record is saved when play completed or time is over 300; otherwise
                    // startType 10 still finishes with the record, without the "complete" flag,
                    // and every other type ends with a toast.
                    if (isSubmit || time > 300) {
                        trainingBean.endTime = new Date(System.currentTimeMillis());
                        trainingBean.duration = time;
                        // The record's entries are replaced by the list the model reports, which
                        // may differ from the plan after a restored playlist.
                        trainingBean.motionInfos.clear();
                        trainingBean.motionInfos.addAll(actions);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("planRecord", trainingBean);
                        bundle.putInt("type", startType);
                        bundle.putBoolean("complete", isSubmit);
                        bundle.putInt("duration", time);
                        bundle.putFloat("calorie", trainingBean.calorie);
                        view.finishTraining(bundle);
                    } else {
                        if (startType != 10) {
                            view.showToast("运动时间太短，无法保存记录!");
                            view.onFinish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("planRecord", trainingBean);
                            bundle.putInt("type", startType);
                            bundle.putInt("duration", time);
                            bundle.putFloat("calorie", trainingBean.calorie);
                            view.finishTraining(bundle);
                        }
                    }
                }
            }
        }, startTimeElapsed);
        // Applies state restored before the model existed: paused time and any parsed playlist.
        if (totalTimerPause > 0) {
            actionPlayModel.setPausedElapsed(totalTimerPause);
        }
        if (playlist != null) {
            actionPlayModel.setActions(playlist);
        }
    }

    /**
     * Must run before initPlayer. With no bean or no motionInfos the screen shows a toast and
     * finishes, and the lists stay empty.
     */
    public void readIntent(Intent intent) {
        trainingBean = (IndoorSportTrainingBean) intent.getSerializableExtra("trainingBean");
        reactionScore = intent.getIntExtra("reaction", 1);
        startType = intent.getIntExtra("startType", 0);
        if (trainingBean != null && trainingBean.motionInfos != null) {
            actionList.addAll(trainingBean.motionInfos);
            bgmList.addAll(trainingBean.bgms);
        } else {
            view.showToast("计划开始失败!");
            view.onFinish();
        }
    }

    /**
     * Values 1 to 3 each have their own label; every other value, including 0, gets the default
     * label.
     */
    private String getTrainWayName(int trainWay) {
        switch (trainWay) {
            case 1:
                return "间歇训练";
            case 2:
                return "重复训练";
            case 3:
                return "持续训练";
            default:
                return "循环训练";
        }
    }

    /**
     * The cached record is the six comma-separated values that restoreCachedSession checks for;
     * outTime is the elapsedRealtime at save, used later to measure time away. The playlist JSON
     * goes both to the Bundle and to the store.
     */
    public Bundle saveInstanceState(Bundle state) {
        // This line runs before the null check below, so saveInstanceState needs the play model to exist.
        totalTimerPause = actionPlayModel.getPausedElapsed();
        state.putLong("startTime", startTime);
        state.putLong("startTimeElapsed", startTimeElapsed);
        state.putLong("totalTimerPause", totalTimerPause);
        state.putLong("outTime", SystemClock.elapsedRealtime());
        if (actionPlayModel != null) {
            state.putInt("currentActionIndex", actionPlayModel.getCurrentIndex());
            final String json = JsonUtils.toJson(actionPlayModel.getActions());
            state.putString("playlist", json);
            SpUtils.put(context, "cache_data", "playlist", json);
            if (trainingBean != null) {
                SpUtils.put(context, "cache_data",
                        "indoor_sport_" + trainingBean.planId,
                        trainingBean.planId + "," + startTime + "," + startTimeElapsed + "," + totalTimerPause + "," + state.getLong("outTime") + "," + actionPlayModel.getCurrentIndex());
            }
        }
        state.putStringArrayList("submitKeys", submitKeys);
        state.putIntegerArrayList("submitValues", submitValues);
        state.putInt("reactionScore", reactionScore);
        return state;
    }

    /**
     * Missing long and int keys read as 0. The answer lists are replaced only when the Bundle has
     * submitKeys, which the cached-resume Bundle lacks.
     */
    public void restoreState(Bundle savedInstanceState) {
        startTime = savedInstanceState.getLong("startTime");
        startTimeElapsed = savedInstanceState.getLong("startTimeElapsed");
        totalTimerPause = savedInstanceState.getLong("totalTimerPause");
        currentActionIndex = savedInstanceState.getInt("currentActionIndex");
        if (savedInstanceState.get("submitKeys") != null) {
            submitKeys = savedInstanceState.getStringArrayList("submitKeys");
            submitValues = savedInstanceState.getIntegerArrayList("submitValues");
        }
    }

    /**
     * The playlist parsed here is applied when initPlayModel next builds the model; a blank
     * playlist keeps any earlier value.
     */
    public void restoreInstanceState(Bundle data) {
        if (data != null) {
            String playlistJson = data.getString("playlist");
            if (StringDateUtils.isNotBlank(playlistJson)) {
                playlist = JsonUtils.parseList(playlistJson, IndoorSportTrainingBean.ActionInfoPlayBean.class);
            }
            restoreState(data);
            reactionScore = data.getInt("reactionScore", 1);
        }
    }

    /**
     * Opens the preview at the current play index; buildMotionsBean keeps one resource per entry
     * in play order, so indexes line up.
     */
    public void showMotionPreview() {
        if (trainingBean != null) {
            final Bundle dataBundle = new Bundle();
            buildMotionsBean();
            motionsBean.setMotionIndex(actionPlayModel.getCurrentIndex());
            dataBundle.putSerializable("motions", motionsBean);
            dataBundle.putBoolean("orientation", !portrait);
            view.openMotionPreview(dataBundle);
        }
    }

    /**
     * Uses selectedIndex from updateNavButtons (0 until then) and opens nothing when that entry is
     * not an ACTION, such as a REST at the end of the list.
     */
    public void showNextMotionPreview(){
        if (trainingBean != null) {
            if(trainingBean.motionInfos.get(selectedIndex).actionType == IndoorSportTrainingBean.ActionType.ACTION) {
                final Bundle dataBundle = new Bundle();
                buildMotionsBean();
                motionsBean.setMotionIndex(selectedIndex);
                dataBundle.putSerializable("motions", motionsBean);
                dataBundle.putBoolean("orientation", !portrait);
                view.openMotionPreview(dataBundle);
            }
        }
    }

    /**
     * Built once and reused; it is rebuilt only when missing or empty. Each entry's type maps to
     * exeFlag: ACTION 0, REST 1, SECTION 2, SUBMIT 3.
     */
    private void buildMotionsBean() {
        if (motionsBean == null || motionsBean.getMotions() == null || motionsBean.getMotions().size() == 0) {
            motionsBean = new ResistiveMotionsBean();
            List<PlanMotionDetailsResource> list = new ArrayList<>();
            for (IndoorSportTrainingBean.ActionInfoPlayBean actionInfoPlayBean : trainingBean.motionInfos) {
                PlanMotionDetailsResource planMotionDetailsResource = new PlanMotionDetailsResource();
                planMotionDetailsResource.motionId = actionInfoPlayBean.actionId;
                planMotionDetailsResource.motionName = actionInfoPlayBean.actionName;
                planMotionDetailsResource.parts = actionInfoPlayBean.parts;
                planMotionDetailsResource.breathe = actionInfoPlayBean.breathe;
                planMotionDetailsResource.apparatus = actionInfoPlayBean.apparatus;
                planMotionDetailsResource.difficulty = actionInfoPlayBean.difficulty;
                planMotionDetailsResource.essentials = actionInfoPlayBean.essentials;
                planMotionDetailsResource.video_url = actionInfoPlayBean.videoFileUrl;
                planMotionDetailsResource.pvideo_url = actionInfoPlayBean.previewFileUrl;
                planMotionDetailsResource.sound_url = actionInfoPlayBean.soundFileUrl;
                planMotionDetailsResource.pic_url = actionInfoPlayBean.previewSoundFileUrl;
                switch (actionInfoPlayBean.actionType) {
                    case SECTION:
                        planMotionDetailsResource.exeFlag = 2;
                        break;
                    case REST:
                        planMotionDetailsResource.exeFlag = 1;
                        break;
                    case ACTION:
                        planMotionDetailsResource.exeFlag = 0;
                        break;
                    case SUBMIT:
                        planMotionDetailsResource.exeFlag = 3;
                        break;
                }
                list.add(planMotionDetailsResource);
            }
            motionsBean.setMotions(list);
        }
    }

}
