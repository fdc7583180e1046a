/*
 * libscalecalc: the native side of com.zenrelio.dllw.jni.ScaleCalc.Calculate, the body
 * composition from a body-fat scale's reading.
 *
 * The caller (HealthScaleReport.buildRecord) passes, in this order:
 *   height (cm), weight (kg), age (years), sex (1 man, 0 woman), resistance (ohm, the scale's
 *   impedance reading), three zeros, the last 7 days' sport calories, a zero, weight lost since
 *   the last record (kg), last record's body fat (%), last record's water (%), weight gained (kg).
 * The zeros and the calories are not used here.
 *
 * Formulas:
 *   BMI = weight / height(m)^2.
 *   Fat-free mass (FFM) from impedance, Sun et al. 2003 (NHANES III):
 *     men   FFM = -10.68 + 0.65 H^2/R + 0.26 W + 0.02 R
 *     women FFM =  -9.53 + 0.69 H^2/R + 0.17 W + 0.02 R
 *   Without a usable resistance: Deurenberg 1991, fat % = 1.2 BMI + 0.23 age - 10.8 sex - 5.4.
 *   When a last record is given, body fat and water move from it by at most 1 point plus 1 point
 *   per kg the weight changed, so one reading cannot jump.
 *   Water: 73% of FFM (hydration of lean tissue); bone: 5% of FFM; protein: FFM less water and
 *   bone; muscle: FFM less bone, all as % of weight except bone (kg).
 *   Skeletal muscle, Janssen et al. 2000: SM(kg) = 0.401 H^2/R + 3.825 sex - 0.071 age + 5.102
 *   (half the FFM without a resistance), as % of weight.
 *   BMR, Katch-McArdle: 370 + 21.6 FFM (kcal).
 *   Visceral fat level: an estimate, (fat % / 2) - (2 for men, 5 for women) + age / 20, 1 to 30.
 * Returns 0, or -1 for a null result or a height or weight that is not positive.
 */
#include <jni.h>
#include <math.h>

static void set_float(JNIEnv *env, jobject obj, jclass cls, const char *name, double value)
{
    (*env)->SetFloatField(env, obj, (*env)->GetFieldID(env, cls, name, "F"), (jfloat) value);
}

static double limit_change(double value, double last, double max_change)
{
    if (last <= 0)
        return value;
    return fmax(last - max_change, fmin(last + max_change, value));
}

JNIEXPORT jint JNICALL Java_com_zenrelio_dllw_jni_ScaleCalc_Calculate(JNIEnv *env, jclass cls,
        jobject result, jfloat height, jfloat weight, jint age, jint sex, jfloat resistance,
        jint zero1, jint zero2, jint zero3, jfloat week_calories, jfloat zero4,
        jfloat weight_loss, jfloat last_fat, jfloat last_water, jfloat weight_gain)
{
    if (result == NULL || height <= 0 || weight <= 0)
        return -1;
    int man = sex == 1;
    double h_m = height / 100.0;
    double bmi = weight / (h_m * h_m);
    int has_r = resistance > 50 && resistance < 1500;
    double h2r = has_r ? height * (double) height / resistance : 0;

    double fat;
    if (has_r) {
        double ffm = man ? -10.68 + 0.65 * h2r + 0.26 * weight + 0.02 * resistance
                         : -9.53 + 0.69 * h2r + 0.17 * weight + 0.02 * resistance;
        fat = (weight - ffm) / weight * 100;
    } else {
        fat = 1.2 * bmi + 0.23 * age - 10.8 * man - 5.4;
    }
    double max_change = 1 + fabs(weight_loss) + fabs(weight_gain);
    fat = fmax(3, fmin(60, limit_change(fat, last_fat, max_change)));
    double ffm = weight * (1 - fat / 100);

    double water_kg = 0.73 * ffm;
    double water = limit_change(water_kg / weight * 100, last_water, max_change);
    water_kg = water / 100 * weight;
    double bone = 0.05 * ffm;
    double protein = fmax(0, ffm - water_kg - bone) / weight * 100;
    double muscle = (ffm - bone) / weight * 100;
    double sm = has_r ? 0.401 * h2r + 3.825 * man - 0.071 * age + 5.102 : 0.5 * ffm;
    double visceral = fmax(1, fmin(30, fat / 2 - (man ? 2 : 5) + age / 20.0));

    jclass rc = (*env)->GetObjectClass(env, result);
    set_float(env, result, rc, "bmi", bmi);
    set_float(env, result, rc, "bodyfat", fat);
    set_float(env, result, rc, "moisture", water);
    set_float(env, result, rc, "bone", bone);
    set_float(env, result, rc, "protein", protein);
    set_float(env, result, rc, "muscle", muscle);
    set_float(env, result, rc, "skeletal", sm / weight * 100);
    set_float(env, result, rc, "viscusfat", visceral);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, rc, "bmr", "I"), (jint) lround(370 + 21.6 * ffm));
    return 0;
}
