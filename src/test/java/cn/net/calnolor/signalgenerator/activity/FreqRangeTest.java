/*
 * Before each test, the Constants singleton is cleared through reflection and external storage is
 * marked mounted. After each test, home is stopped and the password file is deleted. Range changes
 * are typed as numeric codes into the settings popup's dialog. assertRange then checks that three
 * stores agree: Constants, MMKV under KEY_FLAG_FREQ, and the password file read through
 * LicenseManager.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.license.LicenseManager;
import stubs.usb.SigGenAttach;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The frequency-range codes of the settings popup and the range restored at start from the
 * password file of the attached device (its own serial, so no other test sees the file).
 */
@RunWith(RobolectricTestRunner.class)
public class FreqRangeTest {

    private static final String SERIAL = "SG-HOME-RANGE";
    /**
     * Named from SERIAL under the app's storage folder. tearDown deletes it, so a stored range
     * does not carry into the next test.
     */
    private static final File PASSWORD_FILE = new File("/sdcard/Signal Generator/" + SERIAL + "_GPM-S001");

    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new process starts with the default settings.
        Field constants = Constants.class.getDeclaredField("constants");
        constants.setAccessible(true);
        // Nulling the static field drops the instance that earlier tests changed.
        constants.set(null, null);
        // The password file lives on external storage, so Robolectric must report it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Null when a test failed before start ran.
        if (controller != null) {
            AppTestSupport.stop(controller);
        }
        PASSWORD_FILE.delete();
    }

    @Test
    public void theFourCodesSetTheRangeAndWriteItForThisDeviceAnyOtherNumberChangesNothing() {
        HomeActivity home = start();
        // A range code is set first so that the frequency entry "6.5" is accepted and shown as
        // typed.
        enterCode(home, 3006500);
        AppTestSupport.click(home.findViewById(R.id.freq_linear));
        AppTestSupport.enterValue("6.5");
        assertEquals("6.5", ((TextView) home.findViewById(R.id.freq_value_tv)).getText().toString());

        // Pairs of code and expected range flag, applied in turn, so each code changes the range
        // set by the one before.
        int[][] codes = {{3006500, 3}, {3006000, 2}, {5006000, 1}, {106000, 0}};
        for (int[] code : codes) {
            enterCode(home, code[0]);
            assertRange(code[1]);
        }
        // A code that is not in the table leaves the range at 0, the last one set. So does 0.
        enterCode(home, 3006501);
        assertRange(0);
        enterCode(home, 0);
        assertRange(0);
    }

    @Test
    public void startTakesTheRangeFromThePasswordFileOverTheStoredFlag() {
        // Flag 1 is stored and the file holds type 3 before start, so the test can tell which
        // source wins.
        MMKV.defaultMMKV().encode(Constants.KEY_FLAG_FREQ, 1);
        assertTrue(new LicenseManager(SERIAL).saveFreqPsFileWithType(3));
        start();
        assertEquals(3, Constants.getInstance().getFreqFlag());
        // After start the flag key is gone: decodeInt falls back to -1.
        assertEquals(-1, MMKV.defaultMMKV().decodeInt(Constants.KEY_FLAG_FREQ, -1));
    }

    private void assertRange(int flag) {
        assertEquals(flag, Constants.getInstance().getFreqFlag());
        assertEquals(flag, MMKV.defaultMMKV().decodeInt(Constants.KEY_FLAG_FREQ, -1));
        assertEquals(Integer.valueOf(flag), new LicenseManager(SERIAL).getFreqPasswordType(SERIAL));
    }

    /** The code typed into the popup's frequency-range dialog; the change runs 500 ms later. */
    private static void enterCode(HomeActivity home, int code) {
        AppTestSupport.click(home.findViewById(R.id.setting_img));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTestSupport.click(popup.getContentView().findViewById(R.id.chooseFreChange));
        AppTestSupport.enterValue(String.valueOf(code));
        // 600 ms covers the 500 ms delay before the range change runs.
        AppTestSupport.idle(600);
    }

    /** AppTestSupport.startHome with this test's device serial. */
    private HomeActivity start() {
        SigGenAttach.reset();
        // Set between reset and attach, so the attached device reports this test's serial.
        SigGenDevice.setSerial(SERIAL);
        SigGenAttach.attach();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AppTestSupport.idle(2500);
        return controller.get();
    }
}
