/*
 * Converts strings, ints, shorts, floats, doubles, longs and booleans to and from byte arrays, and
 * joins or hex-prints arrays. int, float and double use little-endian order, while short2byte and
 * longToBytes use big-endian; shortByteWithLow and long2ByteLittle give the little-endian forms. A
 * null int, float or double is encoded as the sentinel -1000, and the decoders return null when
 * they read that sentinel back, so a real -1000 also decodes as null. Range-based readers take
 * inclusive start and end indices.
 */
package cn.net.calnolor.signalgenerator.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;

public class BytesUtils {
    /**
     * Sentinels standing in for null; set once in the static block below and compared by the byte
     * decoders.
     */
    private static int nullIntValue;
    private static float nullFloatValue;
    private static double nullDoubleValue;

    static {
        BytesUtils.nullIntValue = -1000;
        BytesUtils.nullFloatValue = -1000f;
        BytesUtils.nullDoubleValue = -1000.0;
    }

    public static byte[] stringToBytes(String str) {
        try {
            return str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * n and n2 are inclusive indices, so n2 = n - 1 yields an empty string and a smaller n2 makes
     * the array size negative and throws.
     */
    public static String bytesToString(final byte[] bytes, final int n, final int n2) {
        try {
            final byte[] array = new byte[n2 - n + 1];
            int i = n;
            int n3 = 0;
            while (i <= n2) {
                array[n3] = bytes[i];
                ++n3;
                ++i;
            }
            return new String(array, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return  null;
        }
    }

    public static byte[] intToBytes(final Integer n) {
        int intValue = (n == null) ? BytesUtils.nullIntValue : n;
        final byte[] array = new byte[4];
        // Each pass stores the lowest 8 bits and then shifts right by 8, giving little-endian
        // order. Example: 300 (0x12C) gives 2C,01,00,00, and null (-1000 = 0xFFFFFC18) gives
        // 18,FC,FF,FF.
        for (byte b = 0; b < array.length; array[b] = Integer.valueOf(intValue & 0xFF).byteValue(), ++b, intValue >>= 8) {}
        return array;
    }

    public static byte[] intTo2Bytes(final Integer n) {
        int intValue = (n == null) ? BytesUtils.nullIntValue : n;
        final byte[] array = new byte[2];
        // Same loop with only two bytes, so everything above the low 16 bits is dropped: 300 gives
        // 2C,01.
        for (byte b = 0; b < array.length; array[b] = new Integer(intValue & 0xFF).byteValue(), ++b, intValue >>= 8) {}
        return array;
    }

    public static Integer bytesToInt(final byte[] array) {
        int i = 0;
        int n = 0;
        while (i < array.length) {
            // Byte i is shifted left by 8·i, so this reads little-endian; because the bytes never
            // overlap, the addition acts as a bitwise OR. A 2-byte input 18,FC yields 64536, not
            // -1000, so only a 4-byte input can hit the null sentinel.
            n += ((array[i] & 0xFF) << 8 * i);
            ++i;
        }
        if (n == BytesUtils.nullIntValue) {
            return null;
        }
        return n;
    }

    /**
     * Same little-endian decoding over array[n..n2] inclusive; n3 counts the byte position from 0.
     */
    public static Integer bytesToInt(final byte[] array, final int n, final int n2) {
        int i = n;
        int n3 = 0;
        int n4 = 0;
        while (i <= n2) {
            n4 += ((array[i] & 0xFF) << 8 * n3);
            ++n3;
            ++i;
        }
        if (n4 == BytesUtils.nullIntValue) {
            return null;
        }
        return n4;
    }

    public static byte[] longToBytes(final long n) {
        final ByteBuffer allocate = ByteBuffer.allocate(8);
        // A ByteBuffer is big-endian by default; the absolute put fills all 8 bytes of the backing
        // array, which is returned.
        allocate.putLong(0, n);
        return allocate.array();
    }

    /**
     * The source is copied into an 8-byte buffer, flipped and read big-endian. Fewer than 8 bytes
     * leaves too little remaining and getLong throws BufferUnderflowException, and more than 8
     * overflow on put.
     */
    private static long bytesToLong(final byte[] src) {
        final ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.put(src, 0, src.length);
        ((Buffer)allocate).flip();
        return allocate.getLong();
    }

    /**
     * Inclusive range: copies n2 - n + 1 bytes starting at n.
     */
    public static byte[] bytesToBytes(final byte[] src, final int n, final int n2) {
        final byte[] array = new byte[n2 - n + 1];
        System.arraycopy(src, n, array, 0, n2 - n + 1);
        return array;
    }

    public static byte[] short2byte(final short n) {
        final byte[] array = new byte[2];
        for (int i = 0; i < array.length; ++i) {
            // i = 0 shifts by 8 (high byte) and i = 1 by 0 (low byte), so the result is
            // big-endian: 0x1234 gives 12,34.
            array[i] = (byte)((n >> 16 - 8 * (i + 1)) & 0xFF);
        }
        return array;
    }

    public static byte[] shortByteWithLow(final short n) {
        final byte[] array = new byte[2];
        int i = 0;
        int n2 = 1;
        while (i < array.length) {
            // Same shifts, but written from index 1 down to 0, so the order is little-endian:
            // 0x1234 gives 34,12.
            array[n2] = (byte)((n >> 16 - 8 * (i + 1)) & 0xFF);
            ++i;
            --n2;
        }
        return array;
    }

    /**
     * Reads array[0] as the high byte and array[1] as the low byte, the inverse of short2byte;
     * bytes past index 1 are ignored.
     */
    public static short byte2short(final byte[] array) {
        short n = 0;
        for (int i = 0; i < 2; ++i) {
            n <<= 8;
            n |= (short)(array[i] & 0xFF);
        }
        return n;
    }

    public static byte[] floatToBytes(final Float n) {
        // Float bits are reinterpreted as an int and written little-endian by intToBytes; null
        // becomes the bits of -1000f.
        return intToBytes(Float.floatToIntBits((float)((n == null) ? BytesUtils.nullFloatValue : ((float)n))));
    }

    public static Float bytesToFloat(final byte[] array, final int n, final int n2) {
        final byte[] sub = new byte[n2 - n + 1];
        int n3 = 0;
        int i = n;
        while (i <= n2) {
            sub[n3] = array[i];
            ++n3;
            ++i;
        }
        final float intBitsToFloat = Float.intBitsToFloat(bytesToInt(sub));
        // Compared as floats after decoding, so only a decoded -1000.0f maps back to null.
        if (intBitsToFloat == BytesUtils.nullFloatValue) {
            return null;
        }
        return intBitsToFloat;
    }

    public static byte[] doubleToBytes(final Double n) {
        // longToBytes gives big-endian, and the loop reverses it to little-endian, matching the
        // int and float layout.
        final byte[] longToBytes = longToBytes(Double.doubleToLongBits((n == null) ? BytesUtils.nullDoubleValue : ((double)n)));
        final byte[] array = new byte[longToBytes.length];
        for (int i = 0; i < longToBytes.length; ++i) {
            array[i] = longToBytes[longToBytes.length - 1 - i];
        }
        return array;
    }

    public static Double bytesToDouble(final byte[] src, final int n, final int n2) {
        final byte[] array = new byte[n2 - n + 1];
        int n3 = 0;
        // Walks from n2 down to n to undo the little-endian order before bytesToLong reads
        // big-endian; the range must span exactly 8 bytes.
        int i = n2;
        while (i >= n) {
            array[n3] = src[i];
            ++n3;
            --i;
        }
        final double longBitsToDouble = Double.longBitsToDouble(bytesToLong(array));
        if (longBitsToDouble == BytesUtils.nullDoubleValue) {
            return null;
        }
        return longBitsToDouble;
    }

    /**
     * Each element causes a fresh array and a full copy of what has been joined so far; an empty
     * list gives a zero-length array.
     */
    public static byte[] getBytesByList(final List<byte[]> list) {
        byte[] array = new byte[0];
        final Iterator<byte[]> iterator = list.iterator();
        while (iterator.hasNext()) {
            final byte[] src = iterator.next();
            final byte[] dest = new byte[array.length + src.length];
            System.arraycopy(array, 0, dest, 0, array.length);
            System.arraycopy(src, 0, dest, array.length, src.length);
            array = dest;
        }
        return array;
    }

    public static byte[] joinBytesArrays(final byte[]... array) {
        byte[] array2 = new byte[0];
        for (final byte[] array3 : array) {
            final byte[] dest = new byte[array2.length + array3.length];
            System.arraycopy(array2, 0, dest, 0, array2.length);
            System.arraycopy(array3, 0, dest, array2.length, array3.length);
            array2 = dest;
        }
        return array2;
    }

    /**
     * Total byte count of all elements, the same length getBytesByList would produce.
     */
    public static int getBytesArrayLengthInList(final List<byte[]> list) {
        int n = 0;
        final Iterator<byte[]> iterator = list.iterator();
        while (iterator.hasNext()) {
            n += iterator.next().length;
        }
        return n;
    }

    public static byte[] long2ByteLittle(final long n) {
        final ByteBuffer allocate = ByteBuffer.allocate(8);
        // Switching to little-endian makes 1L come out as 01,00,00,00,00,00,00,00.
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.putLong(0, n);
        return allocate.array();
    }

    public static void main(final String[] array) {
        // Prints "0A,00,", "64,00," and "2C,01,", showing the little-endian two-byte form.
        System.out.println(print(intTo2Bytes(10)));
        System.out.println(print(intTo2Bytes(100)));
        System.out.println(print(intTo2Bytes(300)));
    }

    public static String print(final byte... array) {
        final StringBuilder sb = new StringBuilder();
        for (final byte By : array) {
            // For a byte argument %02X prints the unsigned value, so -4 appears as FC; each byte
            // is followed by a comma, including the last.
            sb.append(String.format("%02X", By));
            sb.append(",");
        }
        return sb.toString();
    }

    public static byte booleanToByte(final boolean b) {
        return (byte)(b ? 1 : 0);
    }

    public static boolean byteToBoolean(final byte b) {
        // Only exactly 1 is true; 2 or -1 read as false even though booleanToByte never writes
        // them.
        return b == 1;
    }
}
