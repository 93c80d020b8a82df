// Stands in for android.hardware.usb.UsbDeviceConnection (Robolectric shadow, replacing the stock
// ShadowUsbDeviceConnection): hands claim/release and every control and bulk transfer to the
// device model SigGenDevice and returns at once, never blocking. Registered for every test through
// src/test/resources/robolectric.properties (shadows=stubs.usb.ShadowSigGenConnection).
package stubs.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UsbDeviceConnection.class)
public class ShadowSigGenConnection {

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        // The force flag is ignored and the claim always succeeds. On Android, force lets the
        // claim detach a kernel driver, and a failed claim returns false.
        SigGenDevice.claim(intf.getId(), true);
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        SigGenDevice.claim(intf.getId(), false);
        return true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index,
                                  byte[] buffer, int length, int timeout) {
        return SigGenDevice.control(requestType, request, value, index, buffer, 0, length);
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index,
                                  byte[] buffer, int offset, int length, int timeout) {
        return SigGenDevice.control(requestType, request, value, index, buffer, offset, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length,
                               int timeout) {
        return SigGenDevice.bulk(endpoint.getDirection() == UsbConstants.USB_DIR_OUT,
                buffer, offset, length);
    }
}
