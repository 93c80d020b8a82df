/*
 * Calls the shared NR parameter singleton's list helpers directly, with no screen involved. One
 * helper checks a slot list against a slot count. Another expands a list into an array of slots
 * and returns the rebuilt list string with its slot count, and a third cuts a list down to a new
 * last slot. Lists are comma-separated entries, each a single value, a start:end range or a
 * start:step:end stride. A final test sets an all-zero RBG bitmap and reads back the RB count and
 * transport block size that follow from it.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The slot-list parser behind the DCI, DL-SCH and CSI-RS allocated slots and the DMRS ports. */
@RunWith(RobolectricTestRunner.class)
public class NR5gSharedInstanceTest {

    /**
     * INSTANCE is one object shared by every test, so any state it keeps carries from one test to
     * the next; each call here passes in its own parameters.
     */
    private final NR5gSharedInstance nr = NR5gSharedInstance.INSTANCE;
    /**
     * JUnit builds a new test instance per method, so each test gets a default parameter set.
     */
    private final NR5GParas paras = new NR5GParas();

    @Test
    public void slotListsAreCheckedEntryByEntryAgainstTheSlotsOfAFrame() {
        // A single slot, the range 2:4 and the stride 6:2:19 are each checked against the 20 slots
        // 0 to 19.
        assertTrue(nr.EditControlgForAllocatedSlots("0,2:4,6:2:19", paras, 20));
        // Blanks around entries and around the colon are accepted.
        assertTrue(nr.EditControlgForAllocatedSlots(" 3 , 5:7 ", paras, 20));
        // The end 20 equals the slot count, so it lies outside 0..19; with 40 slots the same list
        // passes on the next line.
        assertFalse(nr.EditControlgForAllocatedSlots("0:20", paras, 20));
        assertTrue(nr.EditControlgForAllocatedSlots("0:20", paras, 40));
        // A range whose end is below its start is refused.
        assertFalse(nr.EditControlgForAllocatedSlots("4:2", paras, 20));
        // A step of zero is refused.
        assertFalse(nr.EditControlgForAllocatedSlots("0:0:4", paras, 20));
        assertFalse(nr.EditControlgForAllocatedSlots("1:2:3:4", paras, 20));
        // Negative slots, empty entries between commas, an empty list and non-numbers are all
        // refused.
        assertFalse(nr.EditControlgForAllocatedSlots("-1", paras, 20));
        assertFalse(nr.EditControlgForAllocatedSlots("1,,2", paras, 20));
        assertFalse(nr.EditControlgForAllocatedSlots("", paras, 20));
        assertFalse(nr.EditControlgForAllocatedSlots("a", paras, 20));
    }

    @Test
    public void slotListsExpandIntoSlotsAndCollapseBackIntoRuns() {
        int[] slots = new int[160];
        // Traced: 0 gives {0}, 2:4 gives {2,3,4} and 6:2:10 gives {6,8,10}, seven slots in all;
        // consecutive slots merge back into 2:4, while stride members are written one by one.
        assertEquals(new Pair<>("0,2:4,6,8,10", 7), nr.AllocatedSlotsExpand("0,2:4,6:2:10", slots, 160, true));
        // The expanded slots fill the front of the array in ascending order.
        assertArrayEquals(new int[]{0, 2, 3, 4, 6, 8, 10}, java.util.Arrays.copyOf(slots, 7));
        // 5, 1..3 and 2 give {1,2,3,5}: the repeated 2 counts once, the true flag sorts, and four
        // slots are returned.
        assertEquals(new Pair<>("1:3,5", 4), nr.AllocatedSlotsExpand("5,1:3,2", slots, 160, true));
        // The range end 30 is clipped to the 20 slots passed in, so the list becomes 0:19 with 20
        // entries.
        assertEquals(new Pair<>("0:19", 20), nr.AllocatedSlotsExpand("0:30", slots, 20, true));
        // The DMRS ports keep their order.
        assertEquals(new Pair<>("2,0", 2), nr.AllocatedSlotsExpand("2,0", slots, 120, false));
        // An unparsable list returns an empty string and a count of zero.
        assertEquals(new Pair<>("", 0), nr.AllocatedSlotsExpand("x", slots, 160, true));
    }

    @Test
    public void slotListsAreCutToTheLastSlotOfANewNumerology() {
        // The third argument is the new last slot, so the range end 19 drops to 9.
        assertEquals("0:9", nr.StrRangeAmend(paras, "0:19", 9));
        // A single slot above the limit is lowered to the limit rather than dropped.
        assertEquals("9", nr.StrRangeAmend(paras, "12", 9));
        // Only the stride end is cut, from 30 to 9; the entry order 1 then 0:2 is kept as written.
        assertEquals("1,0:2:9", nr.StrRangeAmend(paras, "1,0:2:30", 9));
        // Text it cannot parse comes back unchanged.
        assertEquals("x", nr.StrRangeAmend(paras, "x", 9));
    }

    @Test
    public void anAllZeroRbgBitmapGivesATransportBlockOfZero() {
        NR5GDLSCH dlsch = paras.getDLSCH()[0];
        // RA type 0 takes the RB allocation from the RBG bitmap set next.
        dlsch.setRaType(0);
        dlsch.setRbgBitmap("000000000000000000");
        // Recomputes the RB count and transport block size of the DL-SCH entry; with no RBG set,
        // both come out as zero.
        nr.CalculateDLSCHRBNumber(paras, 0);
        assertEquals(0, dlsch.getN_PDSCH_RB_2());
        assertEquals(0, dlsch.getTransportBlockSize());
    }
}
