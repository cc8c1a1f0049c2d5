/*
 * Gets a user-center token for an imsi by calling the autoregister endpoint, and stores it in the
 * default SharedPreferences. init must run first, because fetchToken reads the static base URL and
 * Context it sets. The request is a GET carrying the imsi and a check mark made by
 * Base64Util.encodeText. The XML reply is scanned with a pull parser for status, msg and token
 * elements, and the token, or null, is returned.
 */
package com.branotia.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.branotia.http.HttpClientProvider;
import com.branotia.http.HttpResult;
import com.branotia.http.UrlBuilder;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UserHttpService {
   private static String baseUrl = "";
   private static Context appContext;

   public static void init(Context context, String url) {
      appContext = context;
      baseUrl = url;
   }

   public static String fetchToken(String imsi) {
      String token = null;
      if(imsi != null && imsi.length() > 0) {
         String url = "/ucenter/basic/autoregister.action";
         // The path is relative, so it is joined to the base URL from init.
         if(url.startsWith("/")) {
            url = UrlBuilder.buildUrl(baseUrl, url);
         }

         url = UrlBuilder.appendParam(url, "imsi", imsi);
         // The check mark is the imsi followed by two commas, encoded with Base64Util; the imsi
         // itself is sent as is.
         String checkMark = imsi + ",,";
         checkMark = Base64Util.encodeText(checkMark);
         url = UrlBuilder.appendParam(url, "checkmark", checkMark);
         HttpGet httpReq = new HttpGet(url);
         HttpResult result = HttpClientProvider.getClient(appContext, "usercenter").execute(httpReq);
         // A null result or any non-200 status skips parsing and returns null.
         if(result != null && result.getStatusCode() == 200) {
            boolean error = false;

            try {
               InputStream in = result.getStream();
               XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
               factory.setNamespaceAware(true);
               XmlPullParser xpp = factory.newPullParser();
               xpp.setInput(in, "UTF-8");

               for(int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                  if(eventType == XmlPullParser.START_TAG) {
                     String name = xpp.getName();
                     // A status other than "0" marks an error; the flag only decides whether a
                     // later msg element is logged.
                     if(name.equals("status")) {
                        String status = xpp.nextText();
                        if(status == null || !status.equals("0")) {
                           error = true;
                        }
                     } else if(name.equals("msg")) {
                        // The message is logged only when a failed status came before it, and that
                        // ends parsing without a token.
                        if(error) {
                           String msg = xpp.nextText();
                           Log.e("UserHttpService", "error:" + msg);
                           break;
                        }
                     } else if(name.equals("token")) {
                        // The first token element ends the scan and is returned regardless of the
                        // status flag.
                        token = xpp.nextText();
                        break;
                     }
                  }
               }

               in.close();
            } catch (Exception ex) {
               Log.e("UserHttpService", "Exception", ex);
            }
         }

         if(token != null) {
            // An empty token is returned but not saved. A non-empty one is saved under "uc_" plus
            // the imsi, written synchronously by commit.
            if(imsi != null && imsi.length() > 0 && token != null && token.length() > 0) {
               SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
               editor.putString("uc_" + imsi, token);
               editor.commit();
            } else {
               Log.e("UserPref", "Error, name or token is null");
            }
         }
      } else {
         Log.e("UserHttpService", "regist failed. username is null");
      }

      return token;
   }
}
