/*
 * Static helpers for app storage: they resolve and create the picture and APK directories, save a
 * stream to a file, delete or measure a file tree, and build icon paths. Each directory path is
 * computed on first use and cached in a static field. The path goes under external storage when it
 * is mounted and under the data directory otherwise. Later calls reuse that choice even if the
 * mount state changes, but recreate the directory when it is missing.
 */
package com.branotia.imagecache;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public final class FileUtils {
   private static String picsDir;
   private static String apksDir;

   public static String getPicsDir() {
      if(picsDir == null) {
         if(isExternalStorageMounted()) {
            // This path keeps a trailing slash, and getIconPath appends the file name directly to
            // it.
            picsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".iptvmate" + "/" + "pics/";
         } else {
            picsDir = Environment.getDataDirectory().getAbsolutePath() + "/" + ".iptvmate" + "/" + "pics/";
         }
      }

      // The directory is checked on every call, so a deleted folder is recreated.
      File dir = new File(picsDir);
      if(!dir.exists() || !dir.isDirectory()) {
         dir.mkdirs();
      }

      return picsDir;
   }

   public static String getApksDir() {
      if(apksDir == null) {
         if(isExternalStorageMounted()) {
            // Unlike the pictures path, this one has no trailing slash, so callers must add a
            // separator.
            apksDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".iptvmate" + "/" + "apks";
         } else {
            apksDir = Environment.getDataDirectory().getAbsolutePath() + "/" + ".iptvmate" + "/" + "apks";
         }
      }

      File dir = new File(apksDir);
      if(!dir.exists() || !dir.isDirectory()) {
         dir.mkdirs();
      }

      return apksDir;
   }

   public static boolean saveStream(String filePath, InputStream inStream) {
      boolean result = false;
      // A null path or stream returns false without touching the disk. inStream is not closed
      // here, so the caller owns it.
      if(filePath != null && inStream != null) {
         FileOutputStream fileOutputStream = null;

         try {
            File file = new File(filePath);
            fileOutputStream = new FileOutputStream(file);
            // The input is read fully into memory in 1024-byte chunks and then written in one
            // call. The output file is already created and truncated at this point, so a read
            // failure leaves it empty.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
            byte[] fileBytes = new byte[1024];

            int bytesRead;
            while((bytesRead = inStream.read(fileBytes)) != -1) {
               buffer.write(fileBytes, 0, bytesRead);
            }

            fileBytes = buffer.toByteArray();
            buffer.close();
            fileOutputStream.write(fileBytes);
            fileOutputStream.flush();
            result = true;
         } catch (Exception ex) {
            Log.e("FileUtils", "saveFile error :" + filePath, ex);
         } finally {
            if(fileOutputStream != null) {
               try {
                  fileOutputStream.close();
               } catch (IOException closeEx) {
                  Log.e("FileUtils", "IOException: close FileOutputStream");
               }
            }

         }
      }

      return result;
   }

   public static void deleteRecursively(File file) {
      if(file != null && file.exists()) {
         File[] files = file.listFiles();
         // null for a plain file or a directory that cannot be listed
         int count = files == null ? 0 : files.length;

         // Children are deleted before their parent, since File.delete fails on a non-empty
         // directory.
         for(int i = 0; i < count; ++i) {
            File f = files[i];
            if(f.isDirectory()) {
               deleteRecursively(f);
            }

            f.delete();
         }

         file.delete();
      }

   }

   public static boolean exists(String filePath) {
      // A null path throws NullPointerException from the File constructor.
      return new File(filePath).exists();
   }

   public static String formatSize(File file) {
      // Example: 5,242,880 bytes gives 5.00 and then "5.00M". DecimalFormat uses the default
      // locale, so the decimal separator may differ.
      double sum = computeSize(file) + 0.0D;
      double totalSizeMb = sum / 1048576.0D;
      DecimalFormat df = new DecimalFormat("0.00");
      return df.format(totalSizeMb) + "M";
   }

   public static String getIconPath(String title) {
      // The name uses the title's hashCode, which can be negative, e.g. "icon_-42". Titles with
      // equal hashes share a path.
      return getPicsDir() + "icon_" + title.hashCode();
   }

   private static long computeSize(File file) {
      long size = 0L;
      if(file != null) {
         if(!file.isDirectory()) {
            size = file.length();
         } else {
            File[] files = file.listFiles();
            int count = files == null ? 0 : files.length;

            for(int i = 0; i < count; ++i) {
               File sub = files[i];
               if(sub.isFile()) {
                  size += sub.length();
               } else if(sub.isDirectory()) {
                  // For a subdirectory, the directory entry's own length is counted as well as its
                  // contents.
                  size = size + sub.length() + computeSize(sub);
               }
            }
         }
      }

      return size;
   }

   private static boolean isExternalStorageMounted() {
      String state = Environment.getExternalStorageState();
      // "mounted" is the value of Environment.MEDIA_MOUNTED. A read-only mount reports a different
      // state and counts as not mounted.
      return state != null && "mounted".equals(state)?true:false;
   }
}
