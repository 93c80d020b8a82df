// Stands in for plugging the USB signal generator in: builds the UsbDevice the app looks for
// (VID 0x1242 / PID 0x567A, a serial number, interface 0 with one bulk OUT and one bulk IN
// endpoint) from the framework's hidden constructors, and adds it with permission to Robolectric's
// ShadowUsbManager. Call attach() before the first HardwareManager.getInstance (i.e. before
// HomeActivity starts), or UsbHost waits 6 s and finds nothing. reset() puts the device model and
// the app's process-wide singletons back to their start state between tests.
package stubs.usb;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.net.calnolor.signalgenerator.engine.BatterCmdPauseBean;
import cn.net.calnolor.signalgenerator.engine.HardwareManager;
import cn.net.calnolor.signalgenerator.engine.ModulationEngine;
import cn.net.calnolor.signalgenerator.engine.UsbHost;

import static org.robolectric.Shadows.shadowOf;

public final class SigGenAttach {

    public static final String DEVICE_NAME = "/dev/bus/usb/001/002";

    private SigGenAttach() {
    }

    /** Adds the device (serial SigGenDevice.getSerial()) to the UsbManager, permission granted. */
    public static UsbDevice attach() {
        UsbDevice device = build(SigGenDevice.getSerial());
        UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    public static UsbDevice build(String serial) {
        UsbEndpoint out = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 0x01,
                UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 0x01,
                UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface intf = new UsbInterface(0, 0, "signal generator",
                UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        intf.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration config = new UsbConfiguration(1, "default", 0x80, 250);
        config.setInterfaces(new Parcelable[]{intf});
        // UsbDevice.getSerialNumber() asks the reader, not the builder's serial field.
        IUsbSerialReader reader = new IUsbSerialReader() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        return new UsbDevice.Builder(DEVICE_NAME, UsbHost.VID, UsbHost.PID,
                UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, "stand-in", "USB signal generator", "1.0",
                new UsbConfiguration[]{config}, serial, false, false, false, false, false)
                .build(reader);
    }

    /**
     * Device model to power-on state; UsbHost and HardwareManager singletons dropped (the next
     * getInstance opens the device again); battery-poll pause flags cleared; the modulation
     * library's measurements cleared, 16-bit DAC, no predistortion.
     */
    public static void reset() {
        SigGenDevice.reset();
        clearStatic(UsbHost.class, "uniqueInstance");
        clearStatic(HardwareManager.class, "instance");
        BatterCmdPauseBean.INSTANCE.setDataConfigComplete(true);
        BatterCmdPauseBean.INSTANCE.setPWMConfigComplete(true);
        ModulationEngine.clearAveragePower();
        ModulationEngine.setIs14DAC(false);
        ModulationEngine.initDPD(0);
    }

    private static void clearStatic(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
