/*
 * Parses an XML login reply with a pull parser and stores the token, username and password it
 * finds. A status tag whose text is not 0, or a blank token, ends parsing with false. Reaching the
 * document end returns true, even if no token tag appeared. NetworkRequest.refreshToken runs it
 * through a TokenRequest and then reads getToken().
 */
package com.melrora.clientcommon;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class LoginResult extends BaseResult {
    private String username;
    private String token;
    private String password;

    public LoginResult(final Context context) {
        super(context);
    }

    @Override
    protected final boolean parse(final InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, "UTF-8");

        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
            // Checked on each event, so cancel() stops parsing between elements, and a cancelled
            // parse reports failure.
            if (!active) {
                return false;
            }

            if (eventType == XmlPullParser.START_TAG) {
                String tag = xpp.getName();
                if (tag.equals("status")) {
                    String statusCode = xpp.nextText();
                    // Non-numeric status text makes Integer.valueOf throw NumberFormatException,
                    // which reaches the caller.
                    if (statusCode == null || Integer.valueOf(statusCode) != 0) {
                        return false;
                    }
                } else if (tag.equals("token")) {
                    token = xpp.nextText();
                    if (CommonUtils.isBlank(token)) {
                        return false;
                    }
                } else if (tag.equals("username")) {
                    username = xpp.nextText();
                } else if (tag.equals("password")) {
                    password = xpp.nextText();
                }
            }
        }

        return true;
    }

    public final String getToken() {
        return token;
    }

    public final String getUsername() {
        return username;
    }

    public final String getPassword() {
        return password;
    }
}
