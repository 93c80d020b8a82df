/*
 * Checks the SS/PBCH control in four areas: the active SS block list, the block pattern chosen at
 * numerology 4, the auto-MIB switch set by channel coding, and the k_SSB limit derived from the RB
 * offset. The list edit handler validates the entered string against the current Lmax. Only a
 * valid list updates both the stored string and the per-block boolean array; a refused entry
 * leaves both as they were. Switching Lmax from 8 down to 4 rewrites the stored list and the array
 * so that only blocks below four remain. Each test gets its own parameter set and a control bound
 * to it, because JUnit builds a new instance per method.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.channelsettingcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5GParas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The active SS blocks: the list check against Lmax and what a smaller Lmax keeps. */
@RunWith(RobolectricTestRunner.class)
public class SsPbchControlTest {

    private final NR5GParas paras = new NR5GParas();
    private final SsPbchControl control = new SsPbchControl(paras);

    /**
     * Arrays.copyOf pads with false if the stored array is shorter than n, so the comparison never
     * runs past its end.
     */
    private boolean[] active(int n) {
        return Arrays.copyOf(paras.getSSBActiveIndicesEnable(), n);
    }

    @Test
    public void activeIndicesAreCheckedAgainstLmaxBeforeAnythingIsStored() {
        // The default Lmax allows blocks 0 to 3, so an end of 4 is out of range.
        assertFalse(control.EditControlgForActiveIndeices("0:4"));
        assertFalse(control.EditControlgForActiveIndeices("4"));
        // A reversed range, a zero step and a semicolon separator are each refused.
        assertFalse(control.EditControlgForActiveIndeices("3:1"));
        assertFalse(control.EditControlgForActiveIndeices("0:0:3"));
        assertFalse(control.EditControlgForActiveIndeices("0;1"));
        // After five refusals the default list and all four blocks stay on.
        assertEquals("0:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{true, true, true, true}, active(4));

        // The stride 0:2:3 steps from 0 by 2 up to 3, so it selects blocks 0 and 2.
        assertTrue(control.EditControlgForActiveIndeices("0:2:3"));
        assertEquals("0:2:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{true, false, true, false}, active(4));
        assertEquals("0", paras.getSSBPowerLevelStrArr()[1]);
    }

    @Test
    public void smallerLmaxKeepsOnlyTheFirstFourBlocks() {
        // Entry 1 of the Lmax selector stores 8 blocks.
        control.OnCbnSelchangeComboSsPbchLmax(1);
        assertEquals(8, paras.getSSBLmax());
        assertTrue(control.EditControlgForActiveIndeices("1:7"));
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, true, true}, active(8));
        assertEquals("0.00 dB for all", paras.getSSBPowBoostingEachSSBStr());

        // Back to entry 0, Lmax 4: 1:7 is cut to 1:3 and blocks 4 to 7 are cleared.
        control.OnCbnSelchangeComboSsPbchLmax(0);
        assertEquals(4, paras.getSSBLmax());
        assertEquals("1:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{false, true, true, true, false, false, false, false}, active(8));
    }

    @Test
    public void blockPatternAt240kHzIsCaseE() {
        paras.setNNumerology(4);
        // At numerology 4, entry 0 of the pattern selector stores pattern 4, so the stored value
        // follows the numerology rather than the entry index.
        control.OnCbnSelchangeComboSsPbchSsBlockParttern(0);
        assertEquals(4, paras.getSSBBlockPattern());
        // initData rebuilds the display strings from the parameters, and that is where the Case E
        // text comes from.
        control.initData();
        assertEquals("Case E", control.getSsBlockPartternStr());
    }

    @Test
    public void smallerLmaxKeepsEveryListedBlockBelowFour() {
        control.OnCbnSelchangeComboSsPbchLmax(1);
        assertTrue(control.EditControlgForActiveIndeices("1,2"));
        // Blocks 1 and 2 already fit under Lmax 4, so the list text is kept as written.
        control.OnCbnSelchangeComboSsPbchLmax(0);
        assertEquals("1,2", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{false, true, true, false}, active(4));
    }

    @Test
    public void autoMibOffFromChannelCodingIsShownWhenThePageOpensAgain() {
        // Channel coding entry 1 stores auto MIB as 1 (Off).
        control.OnCbnSelchangeComboSsPbchChannelCoding(1);
        assertEquals(1, paras.getSSBAutoMIB());
        // A new control over the same parameters stands for the reopened page; its initData reads
        // the stored Off.
        SsPbchControl reopened = new SsPbchControl(paras);
        reopened.initData();
        assertEquals("Off", reopened.getAutoMibStr());
        assertEquals("PN9", reopened.getPayloadDataStr());
    }

    @Test
    public void kssbLimitAt120kHzLeavesNoRoomAtTheHighestRbOffset() {
        // FR2 100 MHz at 120 kHz: 66 RBs, RB offset (by 60 kHz) up to (66 - 20) x 2 = 92. The SSB
        // then ends at the carrier edge: 66 x 24 - 92 x 12 - 240 x 2 = 0 subcarriers of 60 kHz.
        paras.setNNumerology(3);
        paras.setNMaxRB(66);
        paras.setSSBRBOffset(92);
        paras.setSSBKssb(6);
        // Recomputes the k_SSB maximum from the RB count, RB offset and numerology, and lowers the
        // stored k_SSB of 6 to the new maximum of 0.
        control.RBOffsetEditControl();
        assertEquals(0, paras.getSSBKssbMaxLimit());
        assertEquals(0, paras.getSSBKssb());
    }
}
