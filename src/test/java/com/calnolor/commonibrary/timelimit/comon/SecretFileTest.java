package com.calnolor.commonibrary.timelimit.comon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecretFileTest {

    private static final String KEY = "secretFileTestKey";

    @Test
    public void runTimeAndValidityReadAsTheWatchdogJudgesThem() {
        SecretFile file = new SecretFile(RuntimeEnvironment.getApplication(), KEY);
        long start = System.currentTimeMillis();

        // Missing files: no run time (out of date) and no validity.
        assertEquals(0L, file.getSaveRunTime());
        assertEquals(0L, file.getValidTime());

        // Clock moved back an hour since the last check: the saved run time reads ahead of the clock.
        file.saveRuntime(start + 3600_000L);
        assertEquals(start + 3600_000L, file.getSaveRunTime());

        // An extension saves the run time now and a validity 21 days ahead, still read after a restart.
        long earliest = in21Days();
        long end = file.createOrUpdateTime();
        assertTrue(end >= earliest && end <= in21Days());
        assertTrue(file.getSaveRunTime() >= start && file.getSaveRunTime() <= System.currentTimeMillis());
        assertEquals(end, new SecretFile(RuntimeEnvironment.getApplication(), KEY).getValidTime());

        // Expired: the watchdog's invalid marker outweighs the date on file until the next extension.
        file.genInvalidFile();
        assertEquals(0L, file.getValidTime());
        assertEquals(0L, new SecretFile(RuntimeEnvironment.getApplication(), KEY).getValidTime());
        assertTrue(file.createOrUpdateTime() > start);
        assertTrue(file.getValidTime() > start);
    }

    private static long in21Days() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 21);
        return calendar.getTimeInMillis();
    }
}
