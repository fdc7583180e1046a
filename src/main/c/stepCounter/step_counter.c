/*
 * libstepCounter: the native side of com.zenrelio.dllw.jni.StepJniClient.
 *
 * Counts steps from accelerometer samples: the magnitude of (x, y, z) is smoothed, and each
 * peak that rises far enough above the valley before it counts as a step, provided at least a
 * quarter of a second has passed since the last step. "Far enough" follows the walker: 40% of the
 * average swing of the counted steps, never under 1 m/s^2.
 *
 * didUpdateAcceleromterData(x, y, z) takes one sample (m/s^2) and returns the steps counted since
 * Init. setMaxValue(n) gives the sampling rate in samples per second (StepCountUtil passes the
 * rate it measured, 18 to 30; 20 until told). Init and DeInit reset the count.
 */
#include <jni.h>
#include <math.h>

static int rate = 20;
static int steps, started, rising, since_step;
static double filtered, previous, valley, mean_swing;

static void reset(void)
{
    steps = started = rising = 0;
    since_step = 0;
    mean_swing = 2.5;
}

JNIEXPORT void JNICALL Java_com_zenrelio_dllw_jni_StepJniClient_Init(JNIEnv *env, jclass cls)
{
    reset();
}

JNIEXPORT void JNICALL Java_com_zenrelio_dllw_jni_StepJniClient_DeInit(JNIEnv *env, jclass cls)
{
    reset();
}

JNIEXPORT void JNICALL Java_com_zenrelio_dllw_jni_StepJniClient_setMaxValue(JNIEnv *env, jclass cls, jint value)
{
    if (value > 0 && value <= 200)
        rate = value;
}

JNIEXPORT jint JNICALL Java_com_zenrelio_dllw_jni_StepJniClient_didUpdateAcceleromterData(JNIEnv *env,
        jclass cls, jfloat x, jfloat y, jfloat z)
{
    double magnitude = sqrt((double) x * x + (double) y * y + (double) z * z);
    if (!started) {
        filtered = previous = valley = magnitude;
        started = 1;
        return steps;
    }
    filtered += 0.5 * (magnitude - filtered);
    since_step++;
    if (filtered > previous) {
        if (!rising) {
            valley = previous;
            rising = 1;
        }
    } else if (filtered < previous && rising) {
        double swing = previous - valley;
        rising = 0;
        if (swing > fmax(1.0, 0.4 * mean_swing) && since_step >= rate / 4) {
            steps++;
            since_step = 0;
            mean_swing += 0.2 * (swing - mean_swing);
        }
    }
    previous = filtered;
    return steps;
}
