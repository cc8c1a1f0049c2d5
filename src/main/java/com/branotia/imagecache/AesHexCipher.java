/*
 * Encrypts strings with AES under a fixed class-wide key and returns the ciphertext as uppercase
 * hex. decrypt reverses this: it parses the hex back to bytes and decrypts them. Both directions
 * use the platform default charset for text and the provider's default transformation for "AES",
 * so decrypt expects input made by encrypt with the same key and settings.
 */
package com.branotia.imagecache;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesHexCipher {
   /**
    * The key bytes come from this string in the platform default charset; SecretKeySpec for AES
    * accepts 16, 24 or 32 bytes.
    */
   private static final byte[] key = "REPLACE_WITH_KEY".getBytes();

   public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      KeyGenerator kgen = KeyGenerator.getInstance("AES");
      kgen.init(128);
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, skeySpec);
      byte[] encrypted = cipher.doFinal(plainText.getBytes());
      return toHex(encrypted);
   }

   private static String toHex(byte[] buf) {
      String result = "";

      for(int i = 0; i < buf.length; ++i) {
         // Masking with 255 maps a signed byte to 0..255, so byte -1 becomes 255 and then "ff".
         // Single digits get a leading zero, so each byte always takes exactly two chars.
         int intVal = buf[i] & 255;
         String tmp = Integer.toHexString(intVal);
         if(tmp.length() == 1) {
            result = result + "0" + tmp;
         } else {
            result = result + tmp;
         }
      }

      return result.toUpperCase();
   }

   public static String decrypt(String hexStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES");
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, skeySpec);
      byte[] encrypted = fromHex(hexStr);
      byte[] original = cipher.doFinal(encrypted);
      String originalString = new String(original);
      return originalString;
   }

   private static byte[] fromHex(String hex) {
      // Null or odd-length input yields null. Otherwise each pair of hex chars becomes one byte,
      // e.g. "FF" parses to 255 and casts to -1.
      if(hex != null && hex.length() % 2 != 1) {
         byte[] result = new byte[hex.length() / 2];

         for(int i = 0; i != hex.length() / 2; ++i) {
            String tmp = hex.substring(i * 2, i * 2 + 2);
            int index = Integer.parseInt(tmp, 16);
            result[i] = (byte)index;
         }

         return result;
      } else {
         return null;
      }
   }
}
