/*
 * Wraps native routines from the DRMProcessing library behind static Java methods for opening
 * encrypted streams, decrypting bytes, converting byte data and retrieving a key. loadLibrary must
 * run first: it sets the shared loaded flag, which the guarded wrappers check, returning null or
 * -1 or leaving output untouched when the library is absent. The other overloads pass a fixed
 * version string or call the native method directly.
 */
package com.solvevia.securedrm;

import java.io.InputStream;

import javax.crypto.CipherInputStream;

public class DRMProcessing {
    /**
     * Read by each guarded wrapper; stays false until loadLibrary succeeds.
     */
    private static boolean loaded = false;

    public static boolean loadLibrary() {
        try {
            System.loadLibrary("DRMProcessing");
            loaded = true;
        } catch (Exception | Error e) {
            // Catching Error too covers UnsatisfiedLinkError, which System.loadLibrary throws when
            // the library is missing, so the method returns false instead of propagating it.
            loaded = false;
        }
        return loaded;
    }
    static native CipherInputStream opencrypt(String s, byte[] bytes, InputStream is, String version);
    static native int decryptData(InputStream is, byte[] bytes, int position, int offset);
    static native byte[] convertByteData(byte[] b, int size);
    static native int decryptData(CipherInputStream cipherInputStream, byte[] bytes, int offset, int length);
    static native void retreiveKey(String path, byte[] keystring, String key1);

    public static InputStream opencrypt(String s, byte[] bytes, InputStream is) {
        if (loaded) {
            is = opencrypt(s, bytes, is, "1.0.4");
        } else {
            is = null;
        }
        return is;
    }

    public static int decrypt(InputStream is, byte[] bytes, int p, int l) {
        if (loaded) {
            return decryptData(is, bytes,p, l);
        } else {
            return -1;
        }
    }

    public static void convertByteData(byte[] inputByte, byte[] outputByte, int length) {
        if (loaded) {
            // Copies only the first length bytes of the native result, so both that array and
            // outputByte must hold at least length bytes or arraycopy throws.
            System.arraycopy(convertByteData(inputByte, length), 0, outputByte, 0, length);
        }
    }

    public static CipherInputStream opencrypt(String path, byte[] keystring, InputStream inputStream,
                                 CipherInputStream returnArray) {
        // Whatever returnArray held on entry is replaced by the native result.
        returnArray = opencrypt(path, keystring, inputStream, "1.0.1");
        return returnArray;
    }

    public static int decryptData(CipherInputStream cipherInputStream, byte[] bytes, int offset, int length,
                                   int returnArray) {

        returnArray = decryptData(cipherInputStream, bytes, offset, length);
        return returnArray;
    }

    public static void retreiveKey(String path, byte[] keystring) {

        // Supplies a fixed third argument to the native overload.
        retreiveKey(path, keystring, "1.0.1");
    }

}
