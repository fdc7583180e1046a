package com.zenrelio.dllw.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    @Test
    public void ticksElapsedTimeAndLeavesPausesOut() throws Exception {
        Stopwatch.Controller controller = new Stopwatch().createController();
        List<String> ticks = new ArrayList<>();
        controller.setListener((format, displayTime) -> ticks.add(format));

        controller.start();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:00", ticks.get(0));

        controller.start(); // pause
        int paused = ticks.size();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, ticks.size());
        controller.stop();
    }
}
