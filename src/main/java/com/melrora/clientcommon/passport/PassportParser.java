/*
 * Parses an XML login reply with a pull parser. A status tag is read into code through readCode, a
 * msg tag through readText, and a passport tag is captured as text. Success needs a non-blank
 * passport and code 0; without a passport tag, success rests on code alone.
 */
package com.melrora.clientcommon.passport;

import android.content.Context;

import com.melrora.clientcommon.BaseResult;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PassportParser extends BaseResult {

    private String passport;

    public PassportParser(final Context context) {
        super(context);
    }

    public final String getPassport() {
        return passport;
    }

    @Override
    protected final boolean parse(final InputStream in) throws IOException, XmlPullParserException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, "UTF-8");

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            // active is checked on every event, so clearing it elsewhere ends parsing early with
            // false.
            if (!active) {
                return false;
            }

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if (name.equals("status")) {
                        readCode(parser);
                    } else if (name.equals("msg")) {
                        readText(parser);
                    } else if (name.equals("passport")) {
                        // Parsing returns at the passport tag, so status must come before it to
                        // count. For <status>0</status><passport>abc</passport> the result is
                        // true; with the order swapped, code still holds its earlier value.
                        passport = parser.nextText();
                        if (passport == null || passport.trim().length() <= 0) {
                            return false;
                        }
                        return code == 0;
                    }
                    break;
                default:
                    break;
            }
        }

        return code == 0;
    }
}
