package com.zenrelio.dllw.resistive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Chronometer;

import com.zenrelio.dllw.bean.resistive.IndoorSportTrainingBean;
import com.zenrelio.dllw.model.resistive.VideoNewActionPlayModel;
import com.zenrelio.dllw.widgets.FullVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The training player (VideoNewActionPlayModel) as the training screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlayerTest {

    @Test
    public void skippingTheLastActionFinishesTheTraining() {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] finished = new boolean[1];
        VideoNewActionPlayModel player = new VideoNewActionPlayModel(context, "", new FullVideoView(context),
                new Chronometer(context), new Chronometer(context),
                Collections.singletonList(new IndoorSportTrainingBean.ActionInfoPlayBean()),
                new ArrayList<>(), new VideoNewActionPlayModel.PlaybackCallback() {
                    @Override
                    public void onActionReady(List<IndoorSportTrainingBean.ActionInfoPlayBean> actions, int time, boolean done) {
                        finished[0] = done;
                    }

                    @Override
                    public void onActionDone() {
                    }

                    @Override
                    public void onPauseToggle() {
                    }

                    @Override
                    public void onButtonsChanged(VideoNewActionPlayModel.BtnDisplayType bt) {
                    }

                    @Override
                    public void onPlaybackError() {
                    }
                }, 0L);
        player.setCurrentIndex(0); // on the plan's only (so last) action

        player.skipToNextAction(); // the screen's next button
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(finished[0]);
    }
}
