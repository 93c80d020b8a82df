// Stands in for the USB signal generator itself (VID 0x1242 / PID 0x567A): the far end of every
// control and bulk transfer that engine.UsbHost makes. It speaks engine.HardwareManager's command
// table (the REQ_* / CMD_* constants there), keeps the state those commands set, answers the
// reads, and logs every command it receives by name. Licences: the device is the licence check;
// this stand-in answers "not licensed" for every slot and refuses every licence code, always.
package stubs.usb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.net.calnolor.signalgenerator.engine.HardwareManager;

import static cn.net.calnolor.signalgenerator.engine.HardwareManager.*;

public final class SigGenDevice {

    public static final String DEFAULT_SERIAL = "SG-STUB-0001";
    /** State byte for every licence slot and answer to every licence code: not licensed. */
    public static final int NOT_LICENSED = 1;

    /** Names of the request codes and frame commands, read from HardwareManager's constants. */
    private static final Map<Integer, String> REQUEST_NAMES = names("REQ_");
    private static final Map<Integer, String> COMMAND_NAMES = names("CMD_");

    /** Set to System.out (or any stream) to see each command as it arrives. */
    public static volatile PrintStream echo;

    private static final List<String> log = new ArrayList<>();

    private static String serial;
    private static int batteryPercent;
    private static boolean charging;
    private static int dacBits;
    private static boolean claimed;
    private static boolean rfOn;
    private static boolean iqOn;
    private static long freqHz;
    private static double levelDbm;
    private static int pwmWord;
    private static int iqDataLength;
    private static int iqFrames;
    private static boolean sweepRunning;
    private static long sweepStartHz, sweepStopHz, sweepStepHz;
    private static int sweepMode, sweepDwellMs;
    private static long sweepStartedNanos;

    // Bulk OUT stream parser: a frame may arrive over several transfers.
    private static final byte[] header = new byte[FRAME_HEADER_LEN];
    private static int headerFill;
    private static int frameCmd;
    private static int frameRemaining;
    private static ByteArrayOutputStream framePayload;

    static {
        reset();
    }

    private SigGenDevice() {
    }

    /** Power-on state: healthy battery (80 %, charging), 16-bit DAC, nothing set, empty log. */
    public static synchronized void reset() {
        log.clear();
        serial = DEFAULT_SERIAL;
        batteryPercent = 80;
        charging = true;
        dacBits = 16;
        claimed = false;
        rfOn = false;
        iqOn = false;
        freqHz = 0;
        levelDbm = 0;
        pwmWord = 0;
        iqDataLength = 0;
        iqFrames = 0;
        sweepRunning = false;
        sweepStartHz = sweepStopHz = sweepStepHz = 0;
        sweepMode = sweepDwellMs = 0;
        headerFill = 0;
        framePayload = null;
    }

    // ---------------------------------------------------------------- settings a run may change

    public static synchronized void setBattery(int percent, boolean isCharging) {
        batteryPercent = percent;
        charging = isCharging;
    }

    /** Takes effect for a device built after the call (SigGenAttach.attach). */
    public static synchronized void setSerial(String value) {
        serial = value;
    }

    // ---------------------------------------------------------------- state

    public static synchronized String getSerial() {
        return serial;
    }

    public static synchronized boolean isRfOn() {
        return rfOn;
    }

    public static synchronized boolean isIqOn() {
        return iqOn;
    }

    public static synchronized long getFreqHz() {
        return freqHz;
    }

    public static synchronized double getLevelDbm() {
        return levelDbm;
    }

    public static synchronized int getPwmWord() {
        return pwmWord;
    }

    /** Payload length of the last complete CMD_IQ_DATA frame. */
    public static synchronized int getIqDataLength() {
        return iqDataLength;
    }

    public static synchronized int getIqFrames() {
        return iqFrames;
    }

    public static synchronized boolean isSweepRunning() {
        return sweepRunning;
    }

    /** A single sweep ends after (points x dwell) ms; a continuous one runs until stopped. */
    public static synchronized boolean isSingleSweepFinished() {
        if (!sweepRunning || sweepMode != 0) {
            return true;
        }
        long points = sweepStepHz > 0 ? (sweepStopHz - sweepStartHz) / sweepStepHz + 1 : 1;
        long elapsedMs = (System.nanoTime() - sweepStartedNanos) / 1_000_000L;
        return elapsedMs >= points * sweepDwellMs;
    }

    public static synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    public static synchronized void printLog(PrintStream out) {
        for (String line : log) {
            out.println(line);
        }
    }

    // ---------------------------------------------------------------- transfers (from the shadow)

    static synchronized void claim(int interfaceId, boolean claim) {
        claimed = claim;
        record((claim ? "CLAIM interface " : "RELEASE interface ") + interfaceId);
    }

    /**
     * Control transfer on endpoint 0. OUT requests switch state and return length; IN requests
     * fill at most length bytes at buffer[offset] and return how many. Unknown requests stall (-1).
     */
    static synchronized int control(int requestType, int request, int value, int index,
                                    byte[] buffer, int offset, int length) {
        String name = REQUEST_NAMES.getOrDefault(request, String.format("0x%02X", request));
        if ((requestType & 0x80) == 0) {
            switch (request) {
                case REQ_RF_ON:
                    rfOn = true;
                    break;
                case REQ_RF_OFF:
                    rfOn = false;
                    break;
                case REQ_IQ_ON:
                    iqOn = true;
                    break;
                case REQ_IQ_OFF:
                    iqOn = false;
                    break;
                case REQ_SWEEP_STOP:
                    sweepRunning = false;
                    break;
                case REQ_RESET:
                    rfOn = false;
                    iqOn = false;
                    sweepRunning = false;
                    break;
                default:
                    record("CTRL OUT " + name + " (unknown, stalled)");
                    return -1;
            }
            record("CTRL OUT " + name);
            return length;
        }

        byte[] answer;
        String shown;
        switch (request) {
            case REQ_BATTERY:
                answer = new byte[]{(byte) batteryPercent, (byte) (charging ? 1 : 0)};
                shown = batteryPercent + " %" + (charging ? ", charging" : "");
                break;
            case REQ_LICENSE_STATES:
                answer = new byte[LICENSE_SLOTS];
                java.util.Arrays.fill(answer, (byte) NOT_LICENSED);
                shown = "all slots not licensed";
                break;
            case REQ_LICENSE_RESULT:
                answer = new byte[]{(byte) NOT_LICENSED};
                shown = "refused";
                break;
            case REQ_SWEEP_STATUS:
                boolean finished = isSingleSweepFinished();
                answer = new byte[]{(byte) (finished ? 1 : 0)};
                shown = finished ? "finished" : "running";
                break;
            case REQ_DAC_INFO:
                answer = new byte[]{(byte) dacBits};
                shown = dacBits + " bits";
                break;
            case REQ_CALI_READ:
                int address = (index << 16) | (value & 0xFFFF);
                answer = new byte[length];
                for (int i = 0; i < length; i++) {
                    answer[i] = memory(address + i);
                }
                shown = String.format("0x%08X, %d bytes", address, length);
                break;
            default:
                record("CTRL IN " + name + " (unknown, stalled)");
                return -1;
        }
        int n = Math.min(length, answer.length);
        System.arraycopy(answer, 0, buffer, offset, n);
        record("CTRL IN " + name + " -> " + shown);
        return n;
    }

    /**
     * Bulk transfer. OUT bytes feed the frame parser and all count as taken; IN has nothing queued
     * and returns 0. Without a claimed interface the transfer fails (-1).
     */
    static synchronized int bulk(boolean out, byte[] buffer, int offset, int length) {
        if (!claimed) {
            record("BULK " + (out ? "OUT" : "IN") + " without a claimed interface");
            return -1;
        }
        if (!out) {
            record("BULK IN " + length + " -> nothing queued");
            return 0;
        }
        int i = offset;
        int end = offset + length;
        while (i < end) {
            if (headerFill < FRAME_HEADER_LEN) {
                int n = Math.min(FRAME_HEADER_LEN - headerFill, end - i);
                System.arraycopy(buffer, i, header, headerFill, n);
                headerFill += n;
                i += n;
                if (headerFill == FRAME_HEADER_LEN) {
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    frameCmd = h.getInt();
                    frameRemaining = h.getInt();
                    framePayload = new ByteArrayOutputStream();
                    if (frameRemaining <= 0) {
                        frameDone();
                    }
                }
                continue;
            }
            int n = Math.min(frameRemaining, end - i);
            if (frameCmd != CMD_IQ_DATA) {
                framePayload.write(buffer, i, n);
            }
            frameRemaining -= n;
            i += n;
            if (frameRemaining == 0) {
                frameDone();
            }
        }
        return length;
    }

    // ---------------------------------------------------------------- internals

    private static void frameDone() {
        int declared = ByteBuffer.wrap(header, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        ByteBuffer p = ByteBuffer.wrap(framePayload.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        String name = COMMAND_NAMES.getOrDefault(frameCmd, String.format("0x%04X", frameCmd));
        headerFill = 0;
        try {
            switch (frameCmd) {
                case CMD_FREQ:
                    freqHz = p.getLong();
                    record("FRAME " + name + " " + freqHz + " Hz");
                    break;
                case CMD_AMP:
                    levelDbm = p.getDouble();
                    record(String.format("FRAME %s %.2f dBm", name, levelDbm));
                    break;
                case CMD_SWEEP:
                    sweepStartHz = p.getLong();
                    sweepStopHz = p.getLong();
                    sweepStepHz = p.getLong();
                    sweepMode = p.getInt();
                    sweepDwellMs = p.getInt();
                    sweepRunning = true;
                    sweepStartedNanos = System.nanoTime();
                    record("FRAME " + name + " " + sweepStartHz + ".." + sweepStopHz + " Hz step "
                            + sweepStepHz + " Hz, " + (sweepMode == 0 ? "single" : "continuous")
                            + ", dwell " + sweepDwellMs + " ms");
                    break;
                case CMD_PWM:
                    pwmWord = (p.get() & 0xFF) | (p.get() & 0xFF) << 8;
                    record(String.format("FRAME %s 0x%04X", name, pwmWord));
                    break;
                case CMD_IQ_DATA:
                    iqDataLength = declared;
                    iqFrames++;
                    record("FRAME " + name + " " + declared + " bytes");
                    break;
                case CMD_LICENSE:
                    int slot = p.getInt();
                    long code = p.getLong();
                    record("FRAME " + name + " slot " + slot + " code " + code + " -> refused");
                    break;
                default:
                    record("FRAME " + name + " (unknown) " + declared + " bytes");
                    break;
            }
        } catch (RuntimeException e) {
            record("FRAME " + name + " malformed, " + declared + " bytes");
        }
        framePayload = null;
    }

    /** Device memory as 0xDA reads see it: each byte computed from its address. */
    private static byte memory(int address) {
        return (byte) (address ^ (address >>> 8) ^ (address >>> 16) ^ (address >>> 24));
    }

    private static void record(String line) {
        log.add(line);
        PrintStream out = echo;
        if (out != null) {
            out.println("[device] " + line);
        }
    }

    private static Map<Integer, String> names(String prefix) {
        Map<Integer, String> map = new HashMap<>();
        for (Field f : HardwareManager.class.getFields()) {
            if (f.getName().startsWith(prefix) && f.getType() == int.class
                    && Modifier.isStatic(f.getModifiers())) {
                try {
                    map.put(f.getInt(null), f.getName().substring(prefix.length()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
