/*
 * Turns a passphrase into a 16-byte AES key, encrypts the UTF-8 bytes of the text and returns the
 * ciphertext as one line of Base64.
 */
package com.ralvano.flexiclient.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of a text with a passphrase, giving Base64 text that a user can type.
 */
public class AesEncryptor {
    public static String encrypt(String plain, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException {
        // copyOf cuts the key to its first 16 bytes or pads it with zero bytes, giving an AES-128
        // key; a 3-byte key becomes those 3 bytes plus 13 zeros.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(new byte[16]));
        // PKCS5 padding rounds up to whole 16-byte blocks, and NO_WRAP keeps line breaks out: 5
        // bytes of text give 16 bytes, or 24 Base64 characters; 16 bytes give 32, or 44.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
