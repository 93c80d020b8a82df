/*
 * Tests for the Constants singleton. They cover the frequency limits each range flag sets, the
 * clamping of a frequency in its own unit and its conversion to MHz, the amplitude limits that
 * switch with the frequency, and the saving of the range flag. Unit indices 0 to 3 step down by a
 * factor of 1000 each, so 6.4 in unit 0 is 6400 MHz and 2.5e9 in unit 3 is 2500 MHz. setUp resets
 * and attaches the stub device, then builds a fresh instance through reflection, so each test
 * starts only from saved values.
 */
package cn.net.calnolor.signalgenerator.global;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.usb.SigGenAttach;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The frequency ranges, the amplitude limits that follow the frequency, and the unit conversion. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    private Constants constants;

    @Before
    public void setUp() throws ReflectiveOperationException {
        SigGenAttach.reset();
        SigGenAttach.attach();
        constants = fresh();
    }

    @Test
    public void eachRangeFlagHasTheSameLimitsInEveryUnit() {
        // Rows are flags 0 to 3 and columns are units 0 to 3. Each column is the previous one
        // times 1000, e.g. 0.01 × 1000 = 10 MHz = 10,000 kHz.
        double[][] min = {
                {0.01, 10, 10_000, 10_000_000},
                {0.0005, 0.5, 500, 500_000},
                {0.0003, 0.3, 300, 300_000},
                {0.0003, 0.3, 300, 300_000}};
        double[] max6000 = {6, 6000, 6_000_000, 6_000_000_000d};
        double[][] max = {max6000, max6000, max6000, {6.5, 6500, 6_500_000, 6_500_000_000d}};
        for (int flag = 0; flag < 4; flag++) {
            constants.setFreqFlag(flag);
            assertArrayEquals("flag " + flag, min[flag], constants.getFreqMin(), 0);
            assertArrayEquals("flag " + flag, max[flag], constants.getFreqMax(), 0);
        }
    }

    @Test
    public void frequencyIsClampedInItsOwnUnitAndConvertedToMhz() {
        assertEquals(2300, constants.getFreqValue4Mhz(), 0);

        // In the range the fresh instance starts with, 5 MHz is raised to the 10 MHz minimum and 7
        // GHz is lowered to the 6 GHz maximum. The result stays in the unit it was given in.
        constants.setFreq(5, 1);
        assertEquals(10, constants.getFreqValue(), 0);
        constants.setFreq(7, 0);
        assertEquals(6, constants.getFreqValue(), 0);
        assertEquals(6000, constants.getFreqValue4Mhz(), 0);
        // 500 kHz is raised to 10,000 kHz, and the unit index stays 2.
        constants.setFreq(500, 2);
        assertEquals(10_000, constants.getFreqValue(), 0);
        assertEquals(2, constants.getFreqUnitIndex());

        constants.setFreq(123_456.7, 2);
        assertEquals(123.4567, constants.getFreqValue4Mhz(), 1e-9);
        constants.setFreq(2_500_000_000d, 3);
        assertEquals(2500, constants.getFreqValue4Mhz(), 1e-9);

        constants.setFreqFlag(Constants.FLAG_FREQ_300_6500);
        constants.setFreq(6.4, 0);
        assertEquals(6400, constants.getFreqValue4Mhz(), 1e-9);
        // 0.0001 GHz is 0.1 MHz, below this range's 0.3 MHz floor, so the value becomes 0.3 MHz.
        constants.setFreq(0.0001, 0);
        assertEquals(0.3, constants.getFreqValue4Mhz(), 1e-9);
    }

    @Test
    public void amplitudeLimitsFollowTheFrequency() {
        constants.setFreqFlag(Constants.FLAG_FREQ_300_6000);
        double[][] limits = {
                // MHz, min dBm, max dBm
                {0.3, -110, 10},
                {1.99, -110, 10},
                {2.0, -110, 15},
                {2.01, -130, 15},
                {6000, -130, 15}};
        for (double[] row : limits) {
            constants.setFreq(row[0], 1);
            assertEquals(row[0] + " MHz", row[1], constants.getAmpMin(), 0);
            assertEquals(row[0] + " MHz", row[2], constants.getAmpMax(), 0);
        }

        // At 1 MHz, 12 dBm clamps to 10 and -120 clamps to -110. At 2300 MHz, -120 stands, -135
        // clamps to -130 and 20 clamps to 15.
        constants.setFreq(1, 1);
        constants.setAmpValue(12);
        assertEquals(10, constants.getAmpValue(), 0);
        constants.setAmpValue(-120);
        assertEquals(-110, constants.getAmpValue(), 0);
        constants.setFreq(2300, 1);
        constants.setAmpValue(-120);
        assertEquals(-120, constants.getAmpValue(), 0);
        constants.setAmpValue(-135);
        assertEquals(-130, constants.getAmpValue(), 0);
        constants.setAmpValue(20);
        assertEquals(15, constants.getAmpValue(), 0);
    }

    @Test
    public void rangeFlagIsKeptAndOnlyAMoveIntoOrOutOfTheWidestRangeReloadsTheDpd() throws ReflectiveOperationException {
        // Setting flags 0 and 1 returns false and reads no DPD data, yet the new flag is still
        // saved to MMKV.
        assertFalse(constants.setFreqFlag(0));
        assertFalse(constants.setFreqFlag(1));
        assertEquals(1, MMKV.defaultMMKV().decodeInt(Constants.KEY_FLAG_FREQ, -1));
        assertEquals(0, dpdReads());

        // Moving into flag 3 and then out of it to 2 each return true and trigger one calibration
        // read. Setting the same flag again returns false.
        assertTrue(constants.setFreqFlag(3));
        assertEquals(3, constants.getFreqFlag());
        assertEquals(3, MMKV.defaultMMKV().decodeInt(Constants.KEY_FLAG_FREQ, -1));
        assertEquals(1, dpdReads());
        assertTrue(constants.setFreqFlag(2));
        assertEquals(2, dpdReads());
        assertFalse(constants.setFreqFlag(2));

        // A rebuilt instance picks up the last saved flag.
        assertEquals(2, fresh().getFreqFlag());
    }

    /**
     * Counts the calibration reads at the one address this test treats as the DPD load in the stub
     * device's log.
     */
    private static long dpdReads() {
        return SigGenDevice.getLog().stream()
                .filter(line -> line.startsWith("CTRL IN CALI_READ -> 0x00012000")).count();
    }

    /** The instance a new process builds. */
    private static Constants fresh() throws ReflectiveOperationException {
        // Clearing the private static field makes getInstance build a new instance, as a new
        // process would.
        Field instance = Constants.class.getDeclaredField("constants");
        instance.setAccessible(true);
        instance.set(null, null);
        return Constants.getInstance();
    }
}
