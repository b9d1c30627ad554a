/*
 * Turns the hex signature into bytes and rebuilds the EC public key from its Base64 X.509 text on
 * each call. It then verifies the UTF-8 bytes of the text with SHA256withECDSA. Any exception,
 * from a non-hex pair to a null argument, makes it return false instead of throwing.
 */
package com.ss.union.game.sdk.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the server's signature (SHA256withECDSA, hex) of a text with the server's public key. */
public class CheckSignUtils {
    private static final String SERVER_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAER053eCwJB9JMFPcEJ45PqRMeTFZllw4Ya05rXto1DF7bZZW84vg1/hebgbEHLJsd8fNeJFgQ1TgyCLBrQGQW4w==";

    public static boolean checkSign(String text, String sign) {
        try {
            byte[] signature = new byte[sign.length() / 2];
            for (int i = 0; i < signature.length; i++) {
                // Each pair of hex digits becomes one byte; for example, "ff" parses to 255, and
                // the cast turns it into -1.
                signature[i] = (byte) Integer.parseInt(sign.substring(2 * i, 2 * i + 2), 16);
            }
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.NO_WRAP)));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
