package com.zenrelio.dllw.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrelio.dllw.bean.losingweight.CalcResult;
import com.zenrelio.dllw.bean.outdoorsport.GpsAdjustResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The three JNI libraries that App loads, built from src/main/c by gcc. */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    private static final int RATE = 20; // samples per second

    @Before
    public void loadLibraries() {
        System.loadLibrary("GpsAdjust");
        System.loadLibrary("scalecalc");
        System.loadLibrary("stepCounter");
    }

    /** A phone in a pocket: gravity plus a 3 m/s^2 swing at the step frequency, with noise. */
    private static int feedWalk(int seconds, double stepsPerSecond, Random noise) {
        int count = 0;
        for (int i = 0; i < seconds * RATE; i++) {
            double t = (double) i / RATE;
            double g = 9.81 + 3 * Math.sin(2 * Math.PI * stepsPerSecond * t) + noise.nextGaussian() * 0.3;
            count = StepJniClient.didUpdateAcceleromterData((float) (0.2 * g), (float) (0.3 * g), (float) (0.93 * g));
        }
        return count;
    }

    @Test
    public void stepCounterCountsAWalkAndNothingWhileStill() {
        Random noise = new Random(7);
        StepJniClient.Init();
        StepJniClient.setMaxValue(RATE);
        int still = 0;
        for (int i = 0; i < 5 * RATE; i++) {
            still = StepJniClient.didUpdateAcceleromterData(0f, 0.5f, (float) (9.81 + noise.nextGaussian() * 0.1));
        }
        assertEquals(0, still);

        int steps = feedWalk(30, 2, noise); // 30 s at 2 steps per second
        assertTrue("steps " + steps, steps >= 57 && steps <= 61);
        StepJniClient.DeInit();
    }

    @Test
    public void scaleCalcFillsTheBodyComposition() {
        CalcResult r = new CalcResult();
        // As HealthScaleReport calls it: 175 cm, 70 kg, 30 years, a man, 487 ohm, no earlier record.
        int rv = ScaleCalc.Calculate(r, 175, 70, 30, 1, 487, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        assertEquals(0, rv);
        assertEquals(22.9f, r.bmi, 0.05f);
        assertTrue("body fat " + r.bodyfat, r.bodyfat > 10 && r.bodyfat < 25);
        assertTrue("water " + r.moisture, r.moisture > 50 && r.moisture < 70);
        assertTrue(r.bone > 0 && r.skeletal > 0 && r.protein > 0 && r.muscle > 0 && r.viscusfat >= 1);
        assertTrue("bmr " + r.bmr, r.bmr > 1400 && r.bmr < 1900);
    }

    @Test
    public void gpsAdjustFillsTheAdjustedPoint() {
        JniClient.Init();
        GpsAdjustResult r = new GpsAdjustResult();
        assertEquals(0, JniClient.Adjust(r, 39.9, 116.4, 0, 0, 1, 1));
        assertEquals(39.9, r.lat, 1e-9);
        assertEquals(116.4, r.lng, 1e-9);

        // The next GPS fix, 11 m north, walked at 3 m/s.
        assertEquals(0, JniClient.Adjust(r, 39.9001, 116.4, 3, 0, 1, 1));
        assertTrue(r.lat > 39.9 && r.lat <= 39.9001);
        assertEquals(116.4, r.lng, 1e-9);
        assertTrue("distance " + r.distance, r.distance > 5 && r.distance < 12);
        JniClient.DeInit();
    }
}
