/*
 * Checks Base64Codec against java.util.Base64 for every prefix of a mixed byte array, lengths 0
 * through 7, covering each padding case and bytes with the high bit set. It also checks that
 * malformed input decodes to null. It then checks that RsaSigner.sign output verifies as
 * SHA1withRSA under a fresh key pair, and that sign returns null for a key string that does not
 * parse.
 */
package com.lenovo.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.pay.codec.Base64Codec;
import com.lenovo.pay.codec.RsaSigner;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

/** The codec the order signing rests on. */
public class CodecTest {
    @Test
    public void base64RoundTripsAndRsaSignatureVerifies() throws Exception {
        byte[] data = {0, -1, 65, 66, -128, 127, 3};
        for (int n = 0; n <= data.length; n++) {
            byte[] part = Arrays.copyOf(data, n);
            assertEquals(Base64.getEncoder().encodeToString(part), Base64Codec.encode(part));
            assertArrayEquals(part, Base64Codec.decode(Base64Codec.encode(part)));
        }
        // Three characters do not fill a group and $ is outside the alphabet; both give null.
        assertNull(Base64Codec.decode("abc"));
        assertNull(Base64Codec.decode("ab$d"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String signature = RsaSigner.sign("appId=7&exOrderNo=A1",
                Base64Codec.encode(pair.getPrivate().getEncoded()), "UTF-8");
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update("appId=7&exOrderNo=A1".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(signature)));
        assertNull(RsaSigner.sign("appId=7", "bm90IGEga2V5", "UTF-8"));
    }
}
