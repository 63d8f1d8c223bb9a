package com.project.oula.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES as .NET's DESCryptoServiceProvider does it by default: CBC with PKCS padding, the key's
 * 8 bytes serving as both key and IV; the cipher text travels as Base64.
 */
public class DESutil {

    public static String EncryptAsDoNet(String message, String key) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String DecryptDoNet(String message, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(message, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] bytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes, "DES"), new IvParameterSpec(bytes));
        return cipher;
    }
}
