/*
 * Builds an encoded check string in four steps: text becomes UTF-8 bytes, then standard Base64,
 * then a per-character rolling shift, then Base64 again. The alphabet and decode table are built
 * once in the static initializer.
 */
package com.branotia.usercenter;

public final class Base64Util {
   private static char[] alphabet;
   private static byte[] decodeTable;

   static {
      int i = 0;
      alphabet = new char[64];
      int index = 0;

      char c;
      for(c = 'A'; c <= 'Z'; c++) {
         alphabet[index++] = c;
      }

      for(c = 'a'; c <= 'z'; c++) {
         alphabet[index++] = c;
      }

      // Then come the digits and, below, '+' and '/', completing the standard 64-char alphabet.
      for(c = 48; c <= 57; c++) {
         alphabet[index++] = c;
      }

      alphabet[index + 0] = 43;
      alphabet[index + 1] = 47;
      // decodeTable maps the ASCII code of each alphabet char to its index and every other code to
      // -1.
      decodeTable = new byte[128];

      for(int j = 0; j < decodeTable.length; ++j) {
         decodeTable[j] = -1;
      }

      while(i < 64) {
         decodeTable[alphabet[i]] = (byte)i;
         ++i;
      }
   }

   public static String encodeText(String sourceData) {
      String retStr = null;
      // Null or empty input returns null, as does any error thrown while encoding.
      if(sourceData != null && sourceData.length() > 0) {
         byte[] bytes = null;
         int len = 0;

         try {
            bytes = sourceData.getBytes("utf-8");
            char[] chars = encodeBase64(bytes);
            len = chars.length;
            byte[] v = new byte[len];
            // The shift depends on the length: half = (len % 64) / 2, and the offset counts down
            // from 2*half to half, then restarts. Example: len 8 gives half 4 and offsets
            // 8,7,6,5,4,8,7,6; len 64 gives half 0 and no shift.
            int half = len % 64;
            half /= 2;
            int fold = half * 2;

            // shift each Base64 char by a rolling offset, then encode the result again
            for(int i = 0; i < len; ++i) {
               if(fold < half) {
                  fold = half * 2;
               }

               // Values wrap modulo 128, so every byte stays in 0..127.
               v[i] = (byte)((chars[i] + fold--) % 128);
            }

            retStr = new String(encodeBase64(v));
         } catch (Throwable t) {
            System.err.println(t);
         }
      }

      return retStr;
   }

   private static char[] encodeBase64(byte[] data) {
      int length = data.length;
      // charCount is how many chars carry data, while the output length is rounded up to whole
      // groups of four, and slots past charCount get '='. Example: 1 byte gives charCount 2 and
      // output 4, so two '='; 2 bytes give 3 and one '='.
      int charCount = (length * 4 + 2) / 3;
      char[] output = new char[(length + 2) / 3 * 4];
      int i = 0;
      int d = 0;

      while(i < length) {
         int i1 = data[i++] & 255;
         // Missing trailing bytes read as zero.
         int i2 = i < length?data[i++] & 255:0;
         int i3 = i < length?data[i++] & 255:0;
         int o1 = i1 >>> 2;
         int o2 = ((i1 & 3) << 4) + (i2 >>> 4);
         int o3 = ((i2 & 15) << 2) + (i3 >>> 6);
         int o4 = i3 & 63;
         output[d++] = alphabet[o1];
         output[d++] = alphabet[o2];
         output[d] = d < charCount?alphabet[o3]:'=';
         d++;
         output[d] = d < charCount?alphabet[o4]:'=';
         d++;
      }

      return output;
   }
}
