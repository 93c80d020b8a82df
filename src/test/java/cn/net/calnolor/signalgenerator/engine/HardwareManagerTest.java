/*
 * Tests HardwareManager without an activity. Each test resets SigGenAttach, attaches a device and
 * fetches the manager for the application. It then checks the values SigGenDevice received, the
 * handler messages, the licence answers and the events that follow each call. In one test the
 * class itself subscribes to EventBus to collect LowBatteryEvent percentages.
 */
package cn.net.calnolor.signalgenerator.engine;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.net.calnolor.signalgenerator.event.LowBatteryEvent;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenAttach;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * HardwareManager's rules, against the device stand-in (stubs.usb) and the modulation-lib
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareManagerTest {

    /**
     * Filled by onLowBattery, and only while this instance is registered.
     */
    private final List<Integer> lowBattery = new ArrayList<>();
    private UsbDevice device;
    private HardwareManager hm;

    @Before
    public void setUp() {
        // Resetting before attaching keeps device state from an earlier test out of this one.
        SigGenAttach.reset();
        device = SigGenAttach.attach();
        hm = HardwareManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Subscribe
    public void onLowBattery(LowBatteryEvent event) {
        lowBattery.add(event.getBatteryPercent());
    }

    @Test
    public void frequencyGoesInHzAndLevelMakesUpTheIqAveragePower() {
        Constants.getInstance().setBasebandIndex(Constants.BASEBAND_TYPE_CW);
        // 2300.5 MHz reaches the device as 2 300 500 000 Hz.
        hm.setFreq(2300.5);
        assertEquals(2_300_500_000L, SigGenDevice.getFreqHz());

        // setAmp(-20, 0) leaves the device at -20 dBm, while setAmp(-20, -10) gives -10 dBm.
        hm.setAmp(-20f, 0f);
        assertEquals(-20.0, SigGenDevice.getLevelDbm(), 1e-9);
        hm.setAmp(-20f, -10f);
        assertEquals(-10.0, SigGenDevice.getLevelDbm(), 1e-9);
    }

    @Test
    public void basebandLoadPostsMessage100AfterTheDataIsOnTheDevice() throws Exception {
        // Copy-on-write lists because the posting thread adds while the test thread reads.
        List<Integer> posted = new CopyOnWriteArrayList<>();
        List<Double> averageAtPost = new CopyOnWriteArrayList<>();
        List<Integer> iqLengthAtPost = new CopyOnWriteArrayList<>();
        hm.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Runs on the posting thread, so this is the state when 100 is sent.
                averageAtPost.add(ModulationEngine.getAveragePower());
                iqLengthAtPost.add(SigGenDevice.getIqDataLength());
                posted.add(msg.what);
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        Constants.getInstance().setAmpValue(-15f);

        // The load runs off the test thread, so the loop waits up to about 5 s (500 × 10 ms) for
        // the first message.
        hm.setGsmModu(Constants.getInstance().getGsmEdgeControl(), 900);
        for (int i = 0; i < 500 && posted.isEmpty(); i++) {
            Thread.sleep(10);
        }

        // Exactly one message, LOAD_FINISHED. When it was posted, the average power was within 0.5
        // dB of the -15 dBm amplitude and IQ data was already on the device.
        assertEquals(List.of(HardwareManager.LOAD_FINISHED), posted);
        assertEquals(-15.0, averageAtPost.get(0), 0.5);
        assertTrue(iqLengthAtPost.get(0) > 0);
        assertTrue(BatterCmdPauseBean.INSTANCE.isDataConfigComplete());
    }

    @Test
    public void licencesStayClosedWhenRefusedOrUnreadable() {
        // On a fresh device, every slot from 1 to 20 reads as not open (non-zero), and a wrong
        // code is refused.
        for (int slot = 1; slot <= 20; slot++) {
            assertNotEquals(0, hm.readLicenseState(slot));
        }
        assertNotEquals(0, hm.compareLicense(3, 123456789L));

        Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device);
        // The detach broadcast is delivered on the main looper, so the looper is idled before the
        // manager is queried.
        RuntimeEnvironment.getApplication().sendBroadcast(detached);
        ShadowLooper.idleMainLooper();

        // Without a device, both calls answer -1.
        assertEquals(-1, hm.readLicenseState(1));
        assertEquals(-1, hm.compareLicense(1, 1L));
    }

    @Test
    public void serialNumberIsEmptyNotNullWhenTheDeviceHasNone() {
        SigGenAttach.reset();
        // The serial is cleared before attaching, and the manager is fetched again after the new
        // attach.
        SigGenDevice.setSerial(null);
        SigGenAttach.attach();
        hm = HardwareManager.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("", hm.getSerialNumber());
    }

    @Test
    public void lowBatteryPostsLowBatteryEvent() {
        // Unregistering in finally keeps later events from reaching this instance after the test.
        EventBus.getDefault().register(this);
        try {
            // The default battery reading posts no event.
            hm.getBattery();
            assertTrue(lowBattery.isEmpty());

            SigGenDevice.setBattery(7, false);
            // A 7 % reading returns 7 and posts exactly one event carrying 7.
            assertEquals(7, hm.getBattery().getBatteryPercent());
            assertEquals(List.of(7), lowBattery);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
