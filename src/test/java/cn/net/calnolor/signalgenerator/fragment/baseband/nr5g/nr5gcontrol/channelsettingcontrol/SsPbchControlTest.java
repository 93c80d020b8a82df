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

    private boolean[] active(int n) {
        return Arrays.copyOf(paras.getSSBActiveIndicesEnable(), n);
    }

    @Test
    public void activeIndicesAreCheckedAgainstLmaxBeforeAnythingIsStored() {
        assertFalse(control.EditControlgForActiveIndeices("0:4"));
        assertFalse(control.EditControlgForActiveIndeices("4"));
        assertFalse(control.EditControlgForActiveIndeices("3:1"));
        assertFalse(control.EditControlgForActiveIndeices("0:0:3"));
        assertFalse(control.EditControlgForActiveIndeices("0;1"));
        assertEquals("0:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{true, true, true, true}, active(4));

        assertTrue(control.EditControlgForActiveIndeices("0:2:3"));
        assertEquals("0:2:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{true, false, true, false}, active(4));
        assertEquals("0", paras.getSSBPowerLevelStrArr()[1]);
    }

    @Test
    public void smallerLmaxKeepsOnlyTheFirstFourBlocks() {
        control.OnCbnSelchangeComboSsPbchLmax(1);
        assertEquals(8, paras.getSSBLmax());
        assertTrue(control.EditControlgForActiveIndeices("1:7"));
        assertArrayEquals(new boolean[]{false, true, true, true, true, true, true, true}, active(8));
        assertEquals("0.00 dB for all", paras.getSSBPowBoostingEachSSBStr());

        control.OnCbnSelchangeComboSsPbchLmax(0);
        assertEquals(4, paras.getSSBLmax());
        assertEquals("1:3", paras.getSSBActiveIndices());
        assertArrayEquals(new boolean[]{false, true, true, true, false, false, false, false}, active(8));
    }
}
