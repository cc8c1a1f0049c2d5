/*
 * Reads the whole text of the cached user file in 64-char chunks; FilePathUtil builds its path
 * from the "admin" and "user" parts.
 */
package com.melrora.clientcommon;

import android.content.Context;

import com.melrora.clientcommon.file.FilePathUtil;

import java.io.FileReader;

public final class CacheFileReader {

    public static String readCachedUser(Context context) {

        String name = null;
        FileReader fr = null;
        StringBuilder sb = null;
        String path = FilePathUtil.getCacheFilePath(context, "admin", "user");
        char[] tempchars = new char[64];
        try {
            sb = new StringBuilder();
            fr = new FileReader(path);

            int charread = 0;
            while ((charread = fr.read(tempchars)) != -1) {
                sb.append(tempchars, 0, charread);
            }
            name = sb.toString();

        } catch (Exception e) {
        } finally {
            CommonUtils.closeQuietly(fr);
        }

        return name;
    }
}
