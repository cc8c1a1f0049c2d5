/*
 * Builds an absolute path for a cache file named after a key. The directory is a per-module folder
 * under external storage when that is mounted, and under the app's internal cache otherwise.
 * Missing parent directories are created.
 */
package com.melrora.clientcommon.file;

import android.content.Context;
import android.os.Environment;

import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.Md5Util;

import java.io.File;

public final class FilePathUtil {

	/**
	 * The file name is the MD5 of key, or key.hashCode() as text when Md5Util.md5 gives a blank
	 * result. A null key fails on either path.
	 */
	public static String getCacheFilePath(final Context context, final String moduleName, final String key) {
	    String cachePath;
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download" + File.separator
	                        + context.getPackageName() + File.separator + moduleName;
	    } else {
	        cachePath = context.getCacheDir().getAbsolutePath() + File.separator + moduleName;
	        // The chmod 705 command runs only on the internal-cache branch; the external directory
	        // keeps its default permissions.
	        CommonUtils.execCommand(new String[] {"chmod", "705", cachePath});
	    }

	    String fileName = Md5Util.md5(key);
	    if (CommonUtils.isBlank(fileName)) {
	        fileName = String.valueOf(key.hashCode());
	    }

	    final File file = new File(cachePath, fileName);
	    final File parentFile = file.getParentFile();
	    // Only the directories are created here; writing the file itself is left to the caller of
	    // the returned path.
	    if (!parentFile.exists()) {
	        parentFile.mkdirs();
	    }

	    return file.getAbsolutePath();
	}
}
