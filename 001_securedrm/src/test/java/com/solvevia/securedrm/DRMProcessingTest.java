package com.solvevia.securedrm;

import static com.solvevia.securedrm.DRMProcessing.*;
import static org.junit.Assert.*;

import java.io.*;
import java.util.Arrays;
import javax.crypto.*;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class DRMProcessingTest {
    static final String PATH = "/films/a.mp4";
    static final byte[] KEYSTRING = "key string, 20 long".getBytes(), PLAIN = "thirty-two bytes of plain text!!".getBytes();

    static InputStream encrypted(byte[] key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
        return new ByteArrayInputStream(c.doFinal(PLAIN));
    }

    @Test
    public void everyJob() throws Exception {
        assertNull(opencrypt(PATH, KEYSTRING, null));
        assertEquals(-1, decrypt(null, null, 0, 8));
        assertTrue(loadLibrary());

        byte[] key = new byte[16], out = new byte[48], p = new byte[16];
        for (byte[] part : new byte[][] {KEYSTRING, PATH.getBytes(), "1.0.4".getBytes()})
            for (int i = 0; i < part.length; i++) key[i % 16] ^= part[i];
        InputStream s = opencrypt(PATH, KEYSTRING, encrypted(key));
        int n = 0, r;
        for (; (r = decrypt(s, out, n, 48 - n)) > 0; n += r);
        assertArrayEquals(PLAIN, Arrays.copyOf(out, n));

        key = KEYSTRING.clone();
        retreiveKey(PATH, key);
        CipherInputStream cs = opencrypt(PATH, KEYSTRING, encrypted(key), (CipherInputStream) null);
        for (n = 0; (r = decryptData(cs, out, n, 48 - n, 0)) > 0; n += r);
        assertArrayEquals(PLAIN, Arrays.copyOf(out, n));

        encrypted(key).read(out);
        convertByteData(out, p, 16);
        assertArrayEquals(Arrays.copyOf(PLAIN, 16), p);
    }
}
