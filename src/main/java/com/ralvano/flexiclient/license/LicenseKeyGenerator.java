/*
 * Hashes the text "mac:company" in UTF-8 with SHA-256 and keeps the first four bytes as eight
 * uppercase hex digits. The same inputs always give the same key, but any change in the case or
 * spelling of the MAC changes it.
 */
package com.ralvano.flexiclient.license;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives the 8-character licence key of a device from its MAC address and the company name.
 */
public class LicenseKeyGenerator {
    public static String generate(String macAddress, String companyName) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((macAddress + ":" + companyName).getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (int index = 0; index < 4; index++) {
            // Masking with 255 turns the signed byte into 0..255, so the byte -1 prints as "FF".
            key.append(String.format("%02X", digest[index] & 255));
        }
        return key.toString();
    }
}
