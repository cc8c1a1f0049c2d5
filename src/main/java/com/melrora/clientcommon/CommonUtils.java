/*
 * Static helpers for the client: quiet close and disconnect, a blank test, URL building against a
 * root host, and running an external command to capture its output. buildUrl may swap the fixed
 * portal address for the iptv.server system property. The version getters pass straight through to
 * AppInfo.
 */
package com.melrora.clientcommon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class CommonUtils {
    /**
     * The portal's fixed address. Where the system property iptv.server (host:port) is set, URLs
     * built for this address go there instead.
     */
    private static final String FIXED_SERVER = "203.0.113.10:8257";

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (final IOException ignored) {
        }
    }

    public static void disconnectQuietly(final HttpURLConnection connection) {
        if (connection != null)
            connection.disconnect();
    }

    /**
     * Blank means null, whitespace only, or the word "null" in any letter case, so a value printed
     * from a null field counts as missing.
     */
    public static boolean isBlank(final String src) {
        return src == null || src.trim().length() <= 0 || src.equalsIgnoreCase("null");
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    public static int getVersion(Context context) {
        return AppInfo.getVersionCode(context);
    }

    public static String buildUrl(String root, String path) {
        String url = null;
        if (!isBlank(path)) {
            if (!path.contains("http")) {
                if (isBlank(root)) {
                    return null;
                }

                if (FIXED_SERVER.equals(root)) {
                    root = System.getProperty("iptv.server", root);
                }
                if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                url = String.format("http://%s", root);

                url += path;
            } else
                url = path;
        }

        return url;
    }

    public static String execCommand(final String[] args) {
        ProcessBuilder processBuilder;
        ByteArrayOutputStream byteArrayOutputStream;
        Process process = null;
        InputStream inputStream = null;
        InputStream errorStream = null;
        processBuilder = new ProcessBuilder(args);
        // One pipe for both outputs, so a child that writes much to either never blocks.
        processBuilder.redirectErrorStream(true);
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            process = processBuilder.start();
            // With redirectErrorStream(true), the error stream reads end of stream at once, so the
            // captured text is a newline followed by the merged output.
            errorStream = process.getErrorStream();

            int read;
            while ((read = errorStream.read()) != -1)
                byteArrayOutputStream.write(read);
            byteArrayOutputStream.write('\n');
            inputStream = process.getInputStream();
            while ((read = inputStream.read()) != -1)
                byteArrayOutputStream.write(read);
            // Bytes are decoded with the platform default charset. Any exception gives "" instead,
            // and the finally block closes both streams and destroys the process.
            return new String(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            CommonUtils.closeQuietly(errorStream);
            CommonUtils.closeQuietly(inputStream);
            if (process != null)
                process.destroy();
        }
    }
}
