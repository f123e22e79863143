/*
 * Tests the native DRM wrappers in one ordered run: first their fallbacks while the library is
 * unloaded, then, after loadLibrary, each decryption path against data the test encrypts itself
 * with AES/ECB, checking the recovered text each time.
 */
package com.solvevia.securedrm;

import static com.solvevia.securedrm.DRMProcessing.*;
import static org.junit.Assert.*;

import java.io.*;
import javax.crypto.*;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class DRMProcessingTest {
    static final String PLAIN = "sixteen bytes!!!";
    static final byte[] KEYSTRING = "a 19-byte keystring".getBytes();

    static InputStream encrypted(byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
        return new ByteArrayInputStream(c.doFinal(PLAIN.getBytes()));
    }

    @Test
    public void everyJob() throws Exception {
        // These checks must run before loadLibrary, since the loaded flag is static and stays set.
        assertNull(opencrypt("/a.mp4", KEYSTRING, encrypted(KEYSTRING)));
        assertEquals(-1, decrypt(null, null, 0, 8));
        assertTrue(loadLibrary());

        byte[] key = new byte[16], out = new byte[32], p = new byte[16];
        // Folds each part into the 16-byte key by index mod 16, so byte 16 of KEYSTRING lands on
        // key[0].
        for (byte[] part : new byte[][] {KEYSTRING, "/a.mp4".getBytes(), "1.0.4".getBytes()})
            for (int i = 0; i < part.length; i++) key[i % 16] ^= part[i];
        int n = 0, r;
        for (InputStream s = opencrypt("/a.mp4", KEYSTRING, encrypted(key)); (r = decrypt(s, out, n, 32 - n)) > 0; n += r);
        assertEquals(PLAIN, new String(out, 0, n));

        // Cloned because retreiveKey is expected to fill the array in place, which keeps KEYSTRING
        // intact.
        key = KEYSTRING.clone();
        retreiveKey("/a.mp4", key);
        CipherInputStream cs = opencrypt("/a.mp4", KEYSTRING, encrypted(key), (CipherInputStream) null);
        for (n = 0; (r = decryptData(cs, out, n, 32 - n, 0)) > 0; n += r);
        assertEquals(PLAIN, new String(out, 0, n));

        encrypted(key).read(out);
        convertByteData(out, p, 16);
        assertEquals(PLAIN, new String(p));
    }
}
