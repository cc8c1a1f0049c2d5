/*
 * Base for response parsers: a request hands the response stream to parse(), and a subclass fills
 * its own fields and reports success or failure. The active flag is the cancel switch:
 * readStreamToString stops and gives null once it is false, and subclasses may check it too. code
 * and state start at -1. failWithState records a state and returns false, so a parser can end with
 * return failWithState(x).
 */
package com.melrora.clientcommon;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseResult {
    protected Context context;
    protected String payload;
    protected int code;
    protected boolean active;
    protected int state;
    protected String text;

    public BaseResult(final Context context) {
        this.context = context;
        this.active = true;
        this.code = -1;
        this.state = -1;
    }

    /**
     * NetworkRequest sets this to the final request URL before any connection opens.
     */
    final void setPayload(String payload) {
        this.payload = payload;
    }

    protected abstract boolean parse(final InputStream is) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException, XmlPullParserException;

    protected final boolean failWithState(int state) {
        this.state = state;
        return false;
    }

    public final void resetState() {
        this.state = -1;
    }

    /**
     * Reads 512-byte chunks until end of stream. Content is returned only if active is still true
     * afterwards, so a cancelled read or any exception gives null.
     */
    protected final String readStreamToString(InputStream in) {
        String content = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            while (active) {
                int readCount = in.read(buffer);
                if (readCount == -1)
                    break;
                out.write(buffer, 0, readCount);
            }
            if (active)
                content = out.toString();
        } catch (final Exception e) {
        } finally {
            CommonUtils.closeQuietly(out);
        }

        return content;
    }

    protected final void readText(XmlPullParser xml) throws IOException, XmlPullParserException {
        this.text = xml.nextText();
    }

    protected final void readCode(XmlPullParser xml) throws IOException, XmlPullParserException {
        // Non-numeric text raises NumberFormatException from Integer.valueOf.
        this.code = Integer.valueOf(xml.nextText());
    }
}
