/*
 * Tests for the frequency-range password file kept on external storage for one serial. Saving
 * writes a single encrypted line that stores the range type plus 45. Reading gives the type back
 * only when the decrypted line names the same serial and has five fields, a numeric type and the
 * right end markers. Storage is mounted before each test and the file is deleted after it, so
 * tests never see each other's files.
 */
package cn.net.calnolor.signalgenerator.license;

import android.os.Environment;

import com.calnolor.commonibrary.utils.Encrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The frequency-range password file: one encrypted line "#@:serial:type+45:millis:@#". */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

    private static final String SERIAL = "SG-HOME-LICENSE";
    /**
     * The path joins the serial and a fixed suffix under the storage folder.
     */
    private static final File FILE = new File("/sdcard/Signal Generator/" + SERIAL + "_GPM-S001");

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        FILE.delete();
    }

    @Test
    public void savedRangeIsOneEncryptedLineForThisSerialAndReadsBack() throws IOException {
        long before = System.currentTimeMillis();
        // Saving type 3 writes 48 (3 + 45) in the third field, and the plain serial must not
        // appear in the stored text.
        assertTrue(new LicenseManager(SERIAL).saveFreqPsFileWithType(3));

        List<String> lines = Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertFalse(lines.get(0).contains(SERIAL));
        String[] fields = Encrypt.decrypt(lines.get(0)).split(":");
        assertEquals(5, fields.length);
        assertEquals("#@", fields[0]);
        assertEquals(SERIAL, fields[1]);
        assertEquals("48", fields[2]);
        assertTrue(Long.parseLong(fields[3]) >= before);
        assertEquals("@#", fields[4]);
        assertEquals(Integer.valueOf(3), new LicenseManager(SERIAL).getFreqPasswordType(SERIAL));

        // A second save replaces the line rather than adding a new one.
        assertTrue(new LicenseManager(SERIAL).saveFreqPsFileWithType(0));
        assertEquals(1, Files.readAllLines(FILE.toPath(), StandardCharsets.UTF_8).size());
        assertEquals(Integer.valueOf(0), new LicenseManager(SERIAL).getFreqPasswordType(SERIAL));
    }

    @Test
    public void aMissingForeignOrMalformedFileGivesNoRange() throws IOException {
        LicenseManager manager = new LicenseManager(SERIAL);
        assertNull(manager.getFreqPasswordType(SERIAL));

        // These are refused in turn: another serial, 44 (type -1), a non-number, swapped markers,
        // a missing field, and unencrypted text.
        String[] refused = {
                Encrypt.encrypt("#@:SG-OTHER:48:1:@#"),
                Encrypt.encrypt("#@:" + SERIAL + ":44:1:@#"),
                Encrypt.encrypt("#@:" + SERIAL + ":x:1:@#"),
                Encrypt.encrypt("@#:" + SERIAL + ":48:1:#@"),
                Encrypt.encrypt("#@:" + SERIAL + ":48:@#"),
                "#@:" + SERIAL + ":48:1:@#"};
        for (String content : refused) {
            Files.write(FILE.toPath(), content.getBytes(StandardCharsets.UTF_8));
            assertNull(content, manager.getFreqPasswordType(SERIAL));
        }

        Files.write(FILE.toPath(), Encrypt.encrypt("#@:" + SERIAL + ":45:1:@#").getBytes(StandardCharsets.UTF_8));
        // 45 decodes to type 0.
        assertEquals(Integer.valueOf(0), manager.getFreqPasswordType(SERIAL));
        // A manager built with an empty or different serial returns null, even though the file for
        // this serial is valid.
        assertNull(new LicenseManager("").getFreqPasswordType(SERIAL));
        assertNull(new LicenseManager("SG-OTHER").getFreqPasswordType(SERIAL));
    }

    @Test
    public void nothingIsWrittenWithoutMountedStorageOrASerial() {
        // With storage unmounted, saving fails and creates no file. With storage mounted, an empty
        // serial still fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(new LicenseManager(SERIAL).saveFreqPsFileWithType(1));
        assertFalse(FILE.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(new LicenseManager("").saveFreqPsFileWithType(1));
    }
}
