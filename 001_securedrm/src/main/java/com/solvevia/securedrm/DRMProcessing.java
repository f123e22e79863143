package com.solvevia.securedrm;

import java.io.InputStream;

import javax.crypto.CipherInputStream;

public class DRMProcessing {
    /**
     * Set only by loadLibrary; wrappers check it before any native call.
     */
    private static boolean loaded = false;

    public static boolean loadLibrary() {
        // Error is caught as well, since a missing library raises UnsatisfiedLinkError.
        try {
            System.loadLibrary("DRMProcessing");
            loaded = true;
        } catch (Exception | Error e) {
            loaded = false;
        }
        return loaded;
    }
    static native CipherInputStream opencrypt(String s, byte[] bytes, InputStream is, String version);
    static native int decryptData(InputStream is, byte[] bytes, int position, int offset);
    static native byte[] convertByteData(byte[] b, int size);

    /**
     * Gives null, not the original stream, when the library is not loaded.
     */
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

    public static void convertByteData(byte[] b, byte[] p, int l) {
        if (loaded) {
            convertByteData(b, l);
        }
    }

}
