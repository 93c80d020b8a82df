/*
 * Produces and checks six-digit time-based one-time passwords. A Base32 secret is decoded into an
 * HMAC-SHA1 key and combined with the current 30-second step number. genRandomSecret makes new
 * secrets, generatedCode gives the current code for any secret, and isValid compares input with
 * the code for DEFAULT_SECRET.
 */
package com.calnolor.commonibrary.utils;

import com.eatthepath.otp.TimeBasedOneTimePasswordGenerator;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

public class GoogleAuthenticatorUtils {

    public final static String DEFAULT_SECRET = "YOUR_BASE32_SECRET";


    public static String genRandomSecret() {
        final SecureRandom random = new SecureRandom();
        // Ten bytes are 80 bits and Base32 spends 5 bits per character, so the secret is always 16
        // characters with no padding.
        byte[] keyBytes = new byte[10];
        random.nextBytes(keyBytes);

        Base32 base32 = new Base32();
        String secretKey = base32.encodeAsString(keyBytes);
        //生成 16 长度的 secret key

        return secretKey;

    }

    public static boolean isValid(String code) {

        boolean compareOtp = false;
        try {
            // Only the current step's code matches, so a code from the previous 30 seconds fails.
            // Any exception, including a null code, gives false.
            compareOtp = (code.equals(generatedDefaultCode()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (compareOtp) {
            return true;
        }

        return false;
    }

    public static String generatedDefaultCode() throws NoSuchAlgorithmException, InvalidKeyException {
        return generatedCode(DEFAULT_SECRET);
    }

    public static String generatedCode(String secret) throws InvalidKeyException, NoSuchAlgorithmException {
        Base32 base32 = new Base32();

        byte[] decodedKey = base32.decode(secret);

        // Create a HMAC-SHA-1 signing key from the shared key
        SecretKeySpec signingKey = new SecretKeySpec(decodedKey, "HmacSHA1");

        // Create a TOTP authenticator given our signingKey, using the 30 second default timestep, returning a 6 digit OTP value

        TimeBasedOneTimePasswordGenerator totp = new TimeBasedOneTimePasswordGenerator();

        // Integer division turns milliseconds into the step index, e.g. 1,000,000,000,000 / 30 =
        // 33,333,333,333, then / 1000 = 33,333,333.
        int otp = totp.generateOneTimePassword(signingKey, System.currentTimeMillis() / 30L / 1000L);
        // 6 位数字, 如果需要的话 可以补 0
        return String.format("%06d", otp);
    }
}
