/*
 * Produces a Base64 SHA1withRSA signature of a string. The private key arrives as Base64 text of a
 * PKCS#8-encoded RSA key; Base64Codec decodes it and KeyFactory rebuilds the key. The content is
 * signed as its bytes in the given charset.
 */
package com.lenovo.pay.codec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {
    public static String sign(String content, String privateKey, String charset) {
        String signature = null;
        try {
            // 获得密钥
            final byte[] privateKeyencoded = Base64Codec.decode(privateKey);
            final PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(privateKeyencoded);
            final KeyFactory keyf = KeyFactory.getInstance("RSA"); // RSA加密算法
            final PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            // 用私钥对信息生成数字签名
            final Signature signet = Signature.getInstance("SHA1WithRSA");
            signet.initSign(priKey);
            // The verifier must use the same charset, because the signature covers exactly these
            // bytes.
            signet.update(content.getBytes(charset));
            final byte[] signed = signet.sign(); // 对信息的数字签名
            signature = Base64Codec.encode(signed);
        } catch (final Exception e) {
            // Any failure is printed and the method returns null instead of throwing; this
            // includes a malformed Base64 key, bad key data and an unsupported charset.
            e.printStackTrace();
        }
        return signature;
    }
}
