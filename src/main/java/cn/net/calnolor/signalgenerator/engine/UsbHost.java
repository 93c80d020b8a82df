/*
 * Finds, opens and talks to one USB device, identified by the VID and PID constants, through a
 * lazily built singleton. The constructor registers a receiver for permission, attach and detach
 * broadcasts, asks permission for a matching device, then calls CheckDeviceList repeatedly until
 * an interface is claimed or the retries run out. setUsbInterface tears down any connection and
 * builds the new one, picking the bulk endpoints; CheckDeviceList, the detach handler and Destroy
 * all go through it. Transfer methods are synchronized on the instance, the lock that the detach
 * handler and Destroy hold during teardown.
 */
package cn.net.calnolor.signalgenerator.engine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import cn.net.calnolor.signalgenerator.util.LogUtils;

public class UsbHost {

    public static final  String TAG            = "UsbHost";
    public static final  int    VID            = 0x1242;
    public static final  int    PID            = 0x567A;
    private static final String ACTION_USB_PERMISSION = "com.calnolor.base.USB_PERMISSION";

    private static final int MAX_POINTS = 30;

    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile UsbHost uniqueInstance = null;

    private UsbManager mManager = null;
    private UsbDevice mDevice = null;
    private UsbInterface mInterface = null;
    public UsbDeviceConnection mDeviceConnection = null;
    public UsbEndpoint endpointRecv = null;
    public UsbEndpoint endpointSend = null;
    private Context m_context = null;
    private BroadcastReceiver mUsbReceiver = null;

    /**
     * True only after setUsbInterface has claimed the interface and found both bulk endpoints;
     * every call to it clears the flag first, as do Close and Destroy.
     */
    public boolean isConnected = false;
    public boolean device_checking = true;

    private String mSerialNumber="";

    private static int TIMEOUT = 1000;
    /**
     * Ends the constructor's polling; it is set once an interface is claimed, and nothing in this
     * class clears it.
     */
    private boolean isSuccess = false;
    private int checkCount = 0;
    /**
     * Static and shared by all calls: each failed bulk read raises it, and each successful one
     * lowers it, stopping at zero.
     */
    public static int emptyDataCount = 0;
    /**
     * CaliRead splits a request into chunks of at most this many bytes (4096).
     */
    public final int MAX_BYTES_PER_TRANSFER = 4 * 1024;

    private UsbHost(Context context) {
        LogUtils.e(TAG, "初始化UsbHost");

        m_context = context;
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    Log.d(TAG, "ACTION_USB_DEVICE_ATTACHED");

                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Log.d(TAG, "ACTION_USB_DEVICE_DETACHED");

                    UsbDevice dev = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    String devName = dev.getDeviceName();
                    // Teardown happens only when the detached device is the one currently open
                    // (same device name) and carries the expected VID and PID.
                    if (mDevice != null && mDevice.getDeviceName().equals(devName)
                            && dev.getVendorId() == VID && dev.getProductId() == PID) {
                        // release availalbe interface
                        Log.d(TAG, "usb interface removed");
                        // Locking the instance makes teardown wait for any synchronized transfer
                        // that is still running.
                        synchronized (UsbHost.this) {
                            setUsbInterface(null, null);
                        }
                    }

                } else if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                Log.d(TAG, "EXTRA_PERMISSION_GRANTED " + device);
                            }
                        }
                        else {
                            Log.d(TAG, "permission denied for device " + device);
                        }
                    }
                }
            }
        };

        // register receiver
        mManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The permission answer comes back as an ACTION_USB_PERMISSION broadcast, which is why the
        // filter below includes that action.
        mPermissionIntent = PendingIntent.getBroadcast(m_context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            if (device.getVendorId() == VID && device.getProductId() == PID) {
                Log.d(TAG, "device matched");
                mManager.requestPermission(device, mPermissionIntent);
                break;
            }
        }

        // 获取设备列表
        CheckDeviceList();

        Log.d(TAG, "UsbHost create");

        // 每300ms，获取设备列表
        while ((!isSuccess) && (checkCount < 20)) {
            checkCount++;
            try {
                Thread.sleep(300);
                CheckDeviceList();
            } catch (InterruptedException e) {
                // An interrupt aborts construction with a RuntimeException, leaving uniqueInstance
                // null, so a later getInstance call starts over.
                throw new RuntimeException(e);
            }
        }
    }

    PendingIntent	mPermissionIntent;

    /**
     * Only the first call's context is kept; later callers get the same instance whatever context
     * they pass.
     */
    public static UsbHost getInstance(Context context) {
        // 单例模式
        if (uniqueInstance == null) {
            synchronized (UsbHost.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new UsbHost(context);
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * Uses the first device with a matching VID and PID and always takes its interface 0; a match
     * tears down and reopens the connection even when that device is already open.
     */
    public void CheckDeviceList() {
        UsbDevice candidate = null; // candidate for target device
        UsbInterface devInterface = null; // candidate for target interface
        HashMap<String, UsbDevice> deviceList = mManager.getDeviceList();
        // 获取所有usb设备
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            if (device.getVendorId() == VID && device.getProductId() == PID) {
                Log.d(TAG, "device found");
                candidate = device;
                devInterface = device.getInterface(0);
                break;
            }
        }
        // only an existing target device changes the current connection
        if (candidate != null) {
            this.setUsbInterface(candidate, devInterface);
        }
    }

    private boolean setUsbInterface(UsbDevice device, UsbInterface intf) {
        // Cleared first, so every failure return below leaves the host marked disconnected.
        isConnected = false;
        // Releases the claimed interface before closing the connection; mDevice and
        // mDeviceConnection are nulled, so later transfers return -1.
        if (mDeviceConnection != null) {
            // clean connections
            if (mInterface != null) {
                mDeviceConnection.releaseInterface(mInterface);
                mInterface = null;
            }
            mDeviceConnection.close();
            mDevice = null;
            mDeviceConnection = null;
        }

        // Passing nulls is the teardown-only path that detach, Destroy and the endpoint check
        // below rely on.
        if (device == null || intf == null) {
            return false;
        } else {
            UsbDeviceConnection connection = mManager.openDevice(device);
            if (connection != null) {
                Log.d(TAG, "open succeeded");
                // With force false, a kernel driver bound to the interface is not disconnected; if
                // the claim fails, the connection just opened is closed.
                if (connection.claimInterface(intf, false)) {
                    Log.d(TAG, "claim interface succeeded");
                    // 获得序列号和链接
                    mSerialNumber = device.getSerialNumber();
                    mDevice = device;
                    mDeviceConnection = connection;
                    isSuccess = true;
                } else {
                    Log.d(TAG, "claim interface failed");
                    connection.close();
                    return false;
                }
            } else {
                Log.d(TAG, "open failed");
                return false;
            }

            mInterface = intf;

            // look for our bulk endpoints
            for (int i = 0; i < mInterface.getEndpointCount(); ++i) {
                UsbEndpoint ep = mInterface.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        endpointSend = ep;
                        Log.d(TAG, "get bulk out endpoint");
                    } else {
                        endpointRecv = ep;
                        Log.d(TAG, "get bulk in endpoint");
                    }
                } else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                    // control endpoints are not kept
                } else {
                    Log.d(TAG, "neighter BULK or CONTROL endpoint" + ep.toString());
                }
            }


            // If either endpoint field is still null, the recursive call releases and closes the
            // connection just made, and the method reports failure.
            if (endpointSend == null || endpointRecv == null) {
                setUsbInterface(null, null);
                return false;
            }

            isConnected = true;
            return true;
        }
    }

    /**
     * Does nothing unless connected; unlike setUsbInterface, it leaves mDevice and the endpoint
     * fields set.
     */
    public void Close() {
        if (!isConnected) {
            return;
        }

        if (mInterface != null) {
            mDeviceConnection.releaseInterface(mInterface);
            mInterface = null;
        }
        mDeviceConnection.close();
        mDeviceConnection = null;
        isConnected = false;
    }

    private static boolean isToasted = false;

    /**
     * Sends a control transfer with no data stage (request type 64, value and index 0) that
     * carries only bRequest; returns the platform result, which is negative on failure, or -1 when
     * there is no connection.
     */
    public synchronized  int CtrlWrite(int bRequest) {
        // 通道控制发送,bRequest要发送的，其他默认为0
        if (mDeviceConnection != null) {
            int ret = mDeviceConnection.controlTransfer(64, bRequest, 0, 0, new byte[1], 0, TIMEOUT);
            if (ret < 0) {
                Log.d(TAG, "ctrl write failed");
                if (!isToasted) {
                    isToasted = true;
                }
            }
            return ret;
        }
        Log.d(TAG, "Device connection is null");
        return -1;
    }

    /**
     * Reads Length bytes starting at a 32-bit device address into Data, which must hold at least
     * Length bytes; returns the total, or -1 on any failed or empty chunk even when earlier chunks
     * were already copied.
     */
    public synchronized int CaliRead(int addr, byte[] Data, int Length){
        int totalBytesRead = 0;
        int bytesRead = 0;

        if (mDeviceConnection == null) {
            Log.d(TAG, "Device connection is null");
            return -1;
        }
        if (Length <= 0) {
            Log.d(TAG, "Ctrl read length is invalid");
            return -1;
        }
        byte[] tempBuffer = new byte[MAX_BYTES_PER_TRANSFER];
        int bytesRemaining = Length;

        while (bytesRemaining > 0) {
            // Example: Length 10000 reads 4096, 4096 and then 1808 bytes when each transfer
            // returns all it was asked for; a short transfer just leaves more bytes for the next
            // round.
            int bytesToRead = Math.min(bytesRemaining, MAX_BYTES_PER_TRANSFER);
            // The address is split across the setup fields, so 0x12345678 gives wValue 0x5678 and
            // wIndex 0x1234; the shift binds tighter than &, so the high half is masked after
            // shifting.
            int wValue = addr & 0xFFFF;
            int wIndex = addr >> 16 & 0xFFFF;
            bytesRead = mDeviceConnection.controlTransfer(0xC0, 0xDA, wValue, wIndex, tempBuffer, bytesToRead, TIMEOUT);
            if (bytesRead <= 0) {
                Log.d(TAG, "Ctrl read failed");
                return -1;
            }
            System.arraycopy(tempBuffer, 0, Data, totalBytesRead, bytesRead);
            totalBytesRead += bytesRead;
            // Moves the device address forward by the bytes that actually arrived, so the next
            // chunk continues where this one stopped.
            addr += bytesRead;
            bytesRemaining -= bytesRead;
        }
        return totalBytesRead;
    }

    /**
     * Reads up to length bytes into buffer using request type 192 with value and index 0; returns
     * the byte count, a negative result on failure, or -1 when there is no connection or the
     * length is not positive.
     */
    public synchronized  int CtrlRead(int bRequest, byte[] buffer, int length) {
        if (mDeviceConnection != null) {
            if (length <= 0) {
                Log.d(TAG, "Ctrl read length is invalid");
                return -1;
            }
            int ret = mDeviceConnection.controlTransfer(192, bRequest, 0, 0, buffer, length, TIMEOUT);
            if (ret < 0) {
                Log.d(TAG, "Ctrl read failed");
            }
            return ret;
        }
        Log.d(TAG, "Device connection is null");
        return -1;
    }

    /**
     * Sends length bytes from the start of data on the bulk OUT endpoint; returns the bytes sent,
     * a negative result on failure, or -1 when there is no connection.
     */
    public synchronized  int BulkWrite(byte[] data, int length) {
        if (mDeviceConnection != null) {
            int ret = mDeviceConnection.bulkTransfer(endpointSend, data, length, TIMEOUT);
            if (ret < 0) {
                Log.d(TAG, "bulk write failed");
            }
            return ret;
        }
        Log.d(TAG, "Device connection is null");
        return -1;
    }

    /**
     * Copies data from off to the end into a new array and sends the first length bytes of that
     * copy; any exception, including one from an offset outside the array, is logged and returned
     * as -1.
     */
    public synchronized  int BulkWrite(byte []data, int off, int length) {
        if (mDeviceConnection != null) {
            try{
                byte[] temp = new byte[data.length - off];
                if (data.length - off < 0) {
                    return -1;
                } else {
                    System.arraycopy(data, off, temp, 0, data.length - off);
                }
                int ret = mDeviceConnection.bulkTransfer(endpointSend, temp, length, TIMEOUT);
                return ret;
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Reads up to length bytes from the bulk IN endpoint and returns the count, a negative result
     * on failure, or -1 when there is no connection.
     */
    public synchronized  int BulkRead(byte[] buffer, int length) {
        if (mDeviceConnection != null) {
            int ret = mDeviceConnection.bulkTransfer(endpointRecv, buffer, length, TIMEOUT);
            Log.d(TAG, "count" + ret);
            // Worked case: five failures in a row starting from zero push the count to 5, past the
            // limit of 4, and log; alternating failure and success keeps it at 0 or 1.
            if (ret < 0) {
                emptyDataCount++;
            } else {
                if (emptyDataCount > 0) {
                    emptyDataCount--;
                }
            }

            if (emptyDataCount > 4) {
                Log.d(TAG, "bulk read failed");
                // Only the first time past the limit resets the counter; after that the static
                // isToasted stays true, and later reads over the limit keep logging without a
                // reset.
                if (!isToasted) {
                    isToasted = true;
                    emptyDataCount = 0;
                }
            }
            return ret;
        }
        Log.d(TAG, "Device connection is null");
        return -1;
    }

    public String getSerialNumber(){
        return mSerialNumber;
    }

    /**
     * Unregisters the receiver first, then tears down the connection under the instance lock; the
     * singleton field still points at this instance afterwards.
     */
    public void Destroy() {
        // unregister receiver
        m_context.unregisterReceiver(mUsbReceiver);
        isConnected = false;
        Log.d(TAG, "usb destroy");

        // release availalbe interface
        synchronized (this) {
            setUsbInterface(null, null);
        }
    }
}
