package com.solvevia.securedrm;

import java.io.InputStream;

import javax.crypto.CipherInputStream;

/**
 * Java side of native crypto calls; the four static native methods have their bodies in native
 * code, not in this class.
 */
public class DRMProcessing {
    static native CipherInputStream opencrypt(String path, byte[] keystring, InputStream inputStream, String key1);
    static native int decryptData(CipherInputStream cipherInputStream, byte[] bytes, int offset, int length);
    static native byte[] convertByteData(byte[] bytes, int length);
    static native void retreiveKey(String path, byte[] keystring, String key1);


    /**
     * Passes the fixed string "1.0.1" as key1, and retreiveKey below passes the same value, so the
     * two must change together.
     */
    public static void opencrypt(String path, byte[] keystring, InputStream inputStream,
                                 CipherInputStream returnArray) {
        returnArray = opencrypt(path, keystring, inputStream, "1.0.1");
    }

    public static void decryptData(CipherInputStream cipherInputStream, byte[] bytes, int offset, int length,
                                   int returnArray) {

        returnArray = decryptData(cipherInputStream, bytes, offset, length);
    }

    public static void convertByteData(byte[] inputByte, byte[] outputByte, int length) {

        outputByte = convertByteData(inputByte, length);
    }

    public static void retreiveKey(String path, byte[] keystring) {

        retreiveKey(path, keystring, "1.0.1");
    }

}
