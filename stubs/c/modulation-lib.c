/*
 * Stand-in for the native library "modulation-lib" behind
 * cn.net.calnolor.signalgenerator.engine.ModulationEngine (the device vendor's modulation code,
 * which is not available here). It exports the 29 natives with plain, deterministic signals:
 *
 *   - every generator returns BUF_SAMPLES complex samples, interleaved I,Q, int16 little-endian;
 *   - the RMS level is the dBm value it was given, read as dBFS and clamped to LEVEL_MIN..LEVEL_MAX
 *     (the pulse generator has no level and uses PULSE_LEVEL);
 *   - shapes: standards, ARB, AWGN, custom digital, GNSS wide band -> complex Gaussian noise
 *     (fixed seed, so a run repeats); analog -> a tone; LFM -> a linear chirp; two-tone -> two
 *     tones; pulse and GNSS pulse -> a gated carrier; GNSS sweep/narrow band -> a carrier;
 *   - getAveragePower / getPeakToAvgRatio (dBFS / dB) are measured from the last buffer,
 *     getNoisePower is the average power of the last noise buffer, clearAveragePower sets all
 *     three to 0;
 *   - setIs14DAC(true) makes the following buffers use a 14-bit full scale (8191) instead of 32767;
 *     initDPD(f) with f > 0 turns on a cubic predistortion (stronger at higher f) for the following
 *     buffers; initDPD(f <= 0) turns it off;
 *   - arbgetFileLength / arbgetClockRate open the file the ArbControl names for the request code.
 *
 * Plain C99 + JNI, no architecture-specific code (builds on x86_64 and aarch64).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

#define BUF_SAMPLES 4096
#define DEFAULT_FS 122.88e6   /* sample clock (Hz) for tones when none is given */
#define LEVEL_MIN (-60.0)
#define LEVEL_MAX (-3.0)
#define PULSE_LEVEL (-6.0)
#define DPD_MAX_K 0.1         /* cubic predistortion coefficient at 6500 MHz */

/* ArbFragment passes its request code as the second argument: 3 data, 4 data I, 5 data Q. */
#define ARB_DATA 3
#define ARB_DATA_I 4
#define ARB_DATA_Q 5

static double full_scale = 32767.0;
static double dpd_k = 0.0;
static volatile double average_power = 0.0;
static volatile double peak_to_avg = 0.0;
static volatile double noise_power = 0.0;
static volatile double nr5g_sample_rate = 122.88;

/* ---------------------------------------------------------------- helpers */

static double clamp_level(double dbfs)
{
    if (dbfs != dbfs)   /* NaN */
        return LEVEL_MIN;
    if (dbfs < LEVEL_MIN)
        return LEVEL_MIN;
    if (dbfs > LEVEL_MAX)
        return LEVEL_MAX;
    return dbfs;
}

/* RMS amplitude (in sample units) of a signal at the given dBFS. */
static double rms_amplitude(double dbfs)
{
    return full_scale * pow(10.0, clamp_level(dbfs) / 20.0);
}

/* Whole number of cycles per buffer closest to freq at sample rate fs (the buffer loops cleanly). */
static int cycles(double freq, double fs)
{
    if (fs <= 0)
        fs = DEFAULT_FS;
    return (int) lround(freq * BUF_SAMPLES / fs);
}

static short to_i16(double v)
{
    if (v > 32767.0)
        v = 32767.0;
    if (v < -32768.0)
        v = -32768.0;
    return (short) lround(v);
}

/*
 * Applies the predistortion, quantises, measures and packs i[]/q[] into a new Java byte array.
 * is_noise: the buffer also sets getNoisePower.
 */
static jbyteArray finish(JNIEnv *env, const double *i, const double *q, int n, int is_noise)
{
    unsigned char *bytes = malloc((size_t) n * 4);
    double sum = 0.0, peak = 0.0;
    int k;
    jbyteArray out;

    for (k = 0; k < n; k++) {
        double a = i[k], b = q[k];
        if (dpd_k != 0.0) {
            double g = 1.0 + dpd_k * (a * a + b * b) / (full_scale * full_scale);
            a *= g;
            b *= g;
        }
        short si = to_i16(a), sq = to_i16(b);
        double p = (double) si * si + (double) sq * sq;
        sum += p;
        if (p > peak)
            peak = p;
        bytes[4 * k] = (unsigned char) (si & 0xFF);
        bytes[4 * k + 1] = (unsigned char) ((si >> 8) & 0xFF);
        bytes[4 * k + 2] = (unsigned char) (sq & 0xFF);
        bytes[4 * k + 3] = (unsigned char) ((sq >> 8) & 0xFF);
    }

    if (sum > 0.0) {
        double mean = sum / n;
        average_power = 10.0 * log10(mean / (full_scale * full_scale));
        peak_to_avg = 10.0 * log10(peak / mean);
    } else {
        /* an all-zero buffer has no level: report it as cleared */
        average_power = 0.0;
        peak_to_avg = 0.0;
    }
    if (is_noise)
        noise_power = average_power;

    out = (*env)->NewByteArray(env, n * 4);
    if (out != NULL)
        (*env)->SetByteArrayRegion(env, out, 0, n * 4, (const jbyte *) bytes);
    free(bytes);
    return out;
}

/* Complex Gaussian noise at dbfs (RMS), fixed seed. */
static jbyteArray noise(JNIEnv *env, double dbfs)
{
    double *i = malloc(sizeof(double) * BUF_SAMPLES), *q = malloc(sizeof(double) * BUF_SAMPLES);
    jbyteArray out;
    double sigma = rms_amplitude(dbfs) / sqrt(2.0);
    unsigned int seed = 12345u;
    int k;

    for (k = 0; k < BUF_SAMPLES; k++) {
        double u1, u2, r;
        seed = seed * 1103515245u + 12345u;
        u1 = ((seed >> 8) + 1.0) / 16777217.0;
        seed = seed * 1103515245u + 12345u;
        u2 = (seed >> 8) / 16777216.0;
        r = sqrt(-2.0 * log(u1));
        i[k] = sigma * r * cos(2.0 * M_PI * u2);
        q[k] = sigma * r * sin(2.0 * M_PI * u2);
    }
    out = finish(env, i, q, BUF_SAMPLES, 1);
    free(i);
    free(q);
    return out;
}

/* One tone of c cycles per buffer (c = 0 is a carrier at the centre), on for the first `on`
 * samples of the buffer (on = BUF_SAMPLES: not gated). */
static jbyteArray tone(JNIEnv *env, int c, double dbfs, int on)
{
    double *i = malloc(sizeof(double) * BUF_SAMPLES), *q = malloc(sizeof(double) * BUF_SAMPLES);
    jbyteArray out;
    double a = rms_amplitude(dbfs);
    int k;

    for (k = 0; k < BUF_SAMPLES; k++) {
        double ph = 2.0 * M_PI * (double) c * k / BUF_SAMPLES;
        i[k] = k < on ? a * cos(ph) : 0.0;
        q[k] = k < on ? a * sin(ph) : 0.0;
    }
    out = finish(env, i, q, BUF_SAMPLES, 0);
    free(i);
    free(q);
    return out;
}

/* ---------------------------------------------------------------- reading Java objects */

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
    jclass cls;
    jmethodID id;

    if (obj == NULL)
        return NULL;
    cls = (*env)->GetObjectClass(env, obj);
    id = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (id == NULL)
        (*env)->ExceptionClear(env);
    return id;
}

static double call_double(JNIEnv *env, jobject obj, const char *name, double def)
{
    jmethodID id = method(env, obj, name, "()D");
    double v;

    if (id == NULL)
        return def;
    v = (*env)->CallDoubleMethod(env, obj, id);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return def;
    }
    return v;
}

static int call_int(JNIEnv *env, jobject obj, const char *name, int def)
{
    jmethodID id = method(env, obj, name, "()I");
    int v;

    if (id == NULL)
        return def;
    v = (*env)->CallIntMethod(env, obj, id);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return def;
    }
    return v;
}

static int call_boolean(JNIEnv *env, jobject obj, const char *name, int def)
{
    jmethodID id = method(env, obj, name, "()Z");
    int v;

    if (id == NULL)
        return def;
    v = (*env)->CallBooleanMethod(env, obj, id) ? 1 : 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return def;
    }
    return v;
}

/* Copies the String returned by the getter into buf ("" when there is none). */
static void call_string(JNIEnv *env, jobject obj, const char *name, char *buf, size_t size)
{
    jmethodID id = method(env, obj, name, "()Ljava/lang/String;");
    jstring s;
    const char *chars;

    buf[0] = '\0';
    if (id == NULL)
        return;
    s = (jstring) (*env)->CallObjectMethod(env, obj, id);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return;
    }
    if (s == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars != NULL) {
        strncpy(buf, chars, size - 1);
        buf[size - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    (*env)->DeleteLocalRef(env, s);
}

/* Path of the file the ARB control names for the request code (3 data, 4 data I, 5 data Q). */
static void arb_path(JNIEnv *env, jobject ctrl, int code, char *buf, size_t size)
{
    const char *getter = code == ARB_DATA_I ? "getDataIFileName"
                       : code == ARB_DATA_Q ? "getDataQFileName" : "getDataFileName";
    call_string(env, ctrl, getter, buf, size);
}

/* Value of a ".wv" header tag such as "{CLOCK: 100000000}"; returns 1 when found. */
static int wv_tag(const char *path, const char *tag, double *value)
{
    char head[4096];
    size_t n;
    FILE *f = fopen(path, "rb");
    char *p;

    if (f == NULL)
        return 0;
    n = fread(head, 1, sizeof(head) - 1, f);
    fclose(f);
    head[n] = '\0';
    for (p = head; p < head + n; p += strlen(p) + 1) {   /* the header may hold NUL bytes */
        char *t = strstr(p, tag);
        if (t != NULL)
            return sscanf(t + strlen(tag), " %lf", value) == 1;
    }
    return 0;
}

static long file_size(const char *path)
{
    long size;
    FILE *f = fopen(path, "rb");

    if (f == NULL)
        return -1;
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    fclose(f);
    return size;
}

/* ---------------------------------------------------------------- natives */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_cn_net_calnolor_signalgenerator_engine_ModulationEngine_##name

JNI(jbyteArray, gsmModulation)(JNIEnv *env, jclass c, jint upDown, jdouble dbm, jobject dl, jobject ul)
{
    return noise(env, dbm);
}

JNI(jbyteArray, tddFddDlModulation)(JNIEnv *env, jclass c, jint duplex, jint model, jdouble dbm, jobject p)
{
    return noise(env, dbm);
}

JNI(jbyteArray, tddFddUlModulation)(JNIEnv *env, jclass c, jint duplex, jint model, jdouble dbm, jobject p)
{
    return noise(env, dbm);
}

JNI(jbyteArray, pilot5gDlModulation)(JNIEnv *env, jclass c, jobject dl, jdouble dbm)
{
    return noise(env, dbm);
}

JNI(jbyteArray, nr5gModulation)(JNIEnv *env, jclass c, jobject params, jdouble dbm)
{
    nr5g_sample_rate = call_double(env, params, "getNBasebandSampleRate", nr5g_sample_rate);
    return noise(env, dbm);
}

JNI(jbyteArray, wcdmaDlModulation)(JNIEnv *env, jclass c, jobject dl, jdouble dbm)
{
    return noise(env, dbm);
}

JNI(jbyteArray, wcdmaUlModulation)(JNIEnv *env, jclass c, jobject ul, jobjectArray dtch, jdouble dbm)
{
    return noise(env, dbm);
}

/* Gated carrier: on for width/period of the buffer. */
JNI(jbyteArray, pulseModulation)(JNIEnv *env, jclass c, jobject p)
{
    double period = call_double(env, p, "getPeriodUs", 0.0);
    double width = call_double(env, p, "getWidthUs", 0.0);
    double duty = period > 0.0 ? width / period : 1.0;

    if (duty > 1.0)
        duty = 1.0;
    if (duty < 0.0)
        duty = 0.0;
    return tone(env, 0, PULSE_LEVEL, (int) lround(duty * BUF_SAMPLES));
}

/* One zero sample: nothing to send out. */
JNI(jbyteArray, closePulseModulation)(JNIEnv *env, jclass c)
{
    static const double zero[1] = {0.0};
    return finish(env, zero, zero, 1, 0);
}

/* Linear chirp with rate `frequence` (Hz/s) at sample rate `sampleRate` (Hz); constant envelope. */
JNI(jbyteArray, lfModulation)(JNIEnv *env, jclass c, jdouble frequence, jdouble sampleRate, jdouble dbm)
{
    double *i = malloc(sizeof(double) * BUF_SAMPLES), *q = malloc(sizeof(double) * BUF_SAMPLES);
    jbyteArray out;
    double fs = sampleRate > 0.0 ? sampleRate : DEFAULT_FS;
    double a = rms_amplitude(dbm);
    int k;

    for (k = 0; k < BUF_SAMPLES; k++) {
        double t = k / fs;
        double ph = fmod(M_PI * frequence * t * t, 2.0 * M_PI);
        i[k] = a * cos(ph);
        q[k] = a * sin(ph);
    }
    out = finish(env, i, q, BUF_SAMPLES, 0);
    free(i);
    free(q);
    return out;
}

/* Noise when the control is enabled, an empty buffer (noise off) otherwise. */
JNI(jbyteArray, awgnModulation)(JNIEnv *env, jclass c, jobject p, jdouble dbm)
{
    if (!call_boolean(env, p, "isAwgnEnable", 0))
        return (*env)->NewByteArray(env, 0);
    return noise(env, dbm);
}

/* Type 0 sweep and 3 narrow band: carrier; 1 pulse: gated carrier; 2 wide band: noise. */
JNI(jbyteArray, gnssModulation)(JNIEnv *env, jclass c, jobject p, jdouble dbm)
{
    int type = call_int(env, p, "getTypeModeIndex", 0);

    if (type == 1) {
        double period = call_double(env, p, "getPulsePeriod", 0.0);
        double width = call_double(env, p, "getPulseWidth", 0.0);
        double duty = period > 0.0 ? width / period : 1.0;
        if (duty > 1.0)
            duty = 1.0;
        if (duty < 0.0)
            duty = 0.0;
        return tone(env, 0, dbm, (int) lround(duty * BUF_SAMPLES));
    }
    if (type == 2)
        return noise(env, dbm);
    return tone(env, 0, dbm, BUF_SAMPLES);
}

JNI(jbyteArray, nbIotDlModulation)(JNIEnv *env, jclass c, jobject dl, jdouble dbm)
{
    return noise(env, dbm);
}

JNI(jbyteArray, nbIotUlModulation)(JNIEnv *env, jclass c, jobject ul, jdouble dbm)
{
    return noise(env, dbm);
}

/* A tone at the modulating frequency. */
JNI(jbyteArray, analogModulation)(JNIEnv *env, jclass c, jint type, jint voiceType, jdouble voiceFreq,
                                  jdouble signalFreq, jdouble carrier, jint filter, jdouble rate, jdouble dbm)
{
    return tone(env, cycles(voiceFreq, DEFAULT_FS), dbm, BUF_SAMPLES);
}

/*
 * Two equal tones whose sum is at baseLevel. Mode 3 places them at +-(f2sp - f1sp) / 2 around the
 * centre; the other modes at f2 +- f1 / 2 (f1 spacing, f2 offset).
 */
JNI(jbyteArray, twoToneModulation)(JNIEnv *env, jclass c, jint toneIndex, jdouble f1, jdouble f2,
                                   jdouble f1sp, jdouble f2sp, jdouble baseLevel, jint filter)
{
    double *i = malloc(sizeof(double) * BUF_SAMPLES), *q = malloc(sizeof(double) * BUF_SAMPLES);
    jbyteArray out;
    double spacing = toneIndex == 3 ? f2sp - f1sp : f1;
    double centre = toneIndex == 3 ? 0.0 : f2;
    int c1 = cycles(centre - spacing / 2.0, DEFAULT_FS);
    int c2 = cycles(centre + spacing / 2.0, DEFAULT_FS);
    double a = rms_amplitude(baseLevel) / sqrt(2.0);
    int k;

    if (c2 == c1)
        c2 = c1 + 1;
    for (k = 0; k < BUF_SAMPLES; k++) {
        double p1 = 2.0 * M_PI * (double) c1 * k / BUF_SAMPLES;
        double p2 = 2.0 * M_PI * (double) c2 * k / BUF_SAMPLES;
        i[k] = a * (cos(p1) + cos(p2));
        q[k] = a * (sin(p1) + sin(p2));
    }
    out = finish(env, i, q, BUF_SAMPLES, 0);
    free(i);
    free(q);
    return out;
}

JNI(jbyteArray, arbSetting)(JNIEnv *env, jclass c, jobject p, jdouble dbm)
{
    return noise(env, dbm);
}

/*
 * Clock rate in Ms/s: the CLOCK tag (Hz) of an R&S .wv file (file type 2); other files carry no
 * clock, so the control's own clock rate is returned.
 */
JNI(jdouble, arbgetClockRate)(JNIEnv *env, jclass c, jobject p, jint code)
{
    char path[4096];
    double clock;

    if (call_int(env, p, "getFileTypeindex", 0) == 2) {
        arb_path(env, p, code, path, sizeof(path));
        if (wv_tag(path, "{CLOCK:", &clock))
            return clock / 1e6;
    }
    return call_double(env, p, "getClockRate", 0.0);
}

/*
 * Number of samples in the file: the SAMPLES tag of a .wv file (type 2), else int16 samples by
 * size (binary, type 1: one value per sample in 2-file format 0, an I,Q pair in formats 1 and 2),
 * or non-empty lines for a text file (type 0). 0 when the file cannot be read.
 */
JNI(jint, arbgetFileLength)(JNIEnv *env, jclass c, jobject p, jint code)
{
    char path[4096];
    int type = call_int(env, p, "getFileTypeindex", 0);
    int format = call_int(env, p, "getFileFormatindex", 0);
    double samples;
    long size;

    arb_path(env, p, code, path, sizeof(path));
    if (type == 2) {
        if (wv_tag(path, "{SAMPLES:", &samples))
            return (jint) samples;
        size = file_size(path);
        return size > 0 ? (jint) (size / 4) : 0;
    }
    if (type == 1) {
        size = file_size(path);
        if (size <= 0)
            return 0;
        return (jint) (format == 0 ? size / 2 : size / 4);
    }
    {
        FILE *f = fopen(path, "r");
        int lines = 0, filled = 0, ch;
        if (f == NULL)
            return 0;
        while ((ch = fgetc(f)) != EOF) {
            if (ch == '\n') {
                lines += filled;
                filled = 0;
            } else if (ch != '\r' && ch != ' ' && ch != '\t') {
                filled = 1;
            }
        }
        fclose(f);
        return lines + filled;
    }
}

JNI(jbyteArray, loraModulation)(JNIEnv *env, jclass c, jobject p, jdouble dbm)
{
    return noise(env, dbm);
}

JNI(jbyteArray, sideLinkModulation)(JNIEnv *env, jclass c, jobject p, jdouble dbm)
{
    return noise(env, dbm);
}

JNI(jbyteArray, customDigitalModulation)(JNIEnv *env, jclass c, jint format, jdouble symbolRate,
                                         jint model, jint slots, jint basic, jint filter, jint d5,
                                         jdouble d6, jdouble d7, jdouble d8, jdouble d9, jdouble d10,
                                         jdoubleArray table, jdouble dbm, jboolean needFiltering)
{
    return noise(env, dbm);
}

/* Predistortion for the carrier frequency (MHz): cubic, coefficient growing with frequency. */
JNI(jboolean, initDPD)(JNIEnv *env, jclass c, jint frequency)
{
    if (frequency <= 0) {
        dpd_k = 0.0;
        return JNI_FALSE;
    }
    dpd_k = DPD_MAX_K * (frequency > 6500 ? 6500 : frequency) / 6500.0;
    return JNI_TRUE;
}

JNI(void, setIs14DAC)(JNIEnv *env, jclass c, jboolean is14Bit)
{
    full_scale = is14Bit ? 8191.0 : 32767.0;
}

JNI(void, clearAveragePower)(JNIEnv *env, jclass c)
{
    average_power = 0.0;
    peak_to_avg = 0.0;
    noise_power = 0.0;
}

JNI(jdouble, getNoisePower)(JNIEnv *env, jclass c)
{
    return noise_power;
}

JNI(jdouble, getAveragePower)(JNIEnv *env, jclass c)
{
    return average_power;
}

JNI(jdouble, getPeakToAvgRatio)(JNIEnv *env, jclass c)
{
    return peak_to_avg;
}

JNI(jdouble, nr5gGetSampleRate)(JNIEnv *env, jclass c)
{
    return nr5g_sample_rate;
}
