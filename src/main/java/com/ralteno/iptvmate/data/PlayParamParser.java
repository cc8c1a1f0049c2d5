/*
 * Reads the play-parameter response and loads the CDN signing values into CdnAuth. After a status
 * of 0 and non-blank "requestIp" and "palyParam" fields, the parameter is decrypted with
 * AesHexCipher, cut at its first "|", and passed to CdnAuth.setCdnParams together with the request
 * IP and the device MAC address. CdnAuth.generateAuth returns an empty string until this has
 * succeeded.
 */
package com.ralteno.iptvmate.data;

import android.content.Context;

import com.branotia.imagecache.AesHexCipher;
import com.ralteno.iptvmate.util2.CdnAuth;
import com.melrora.clientcommon.BaseResult;
import com.melrora.clientcommon.CommonUtils;
import com.melrora.clientcommon.DeviceUtils;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayParamParser extends BaseResult {
    public PlayParamParser(Context context) {
        super(context);
    }

    @Override
    protected final boolean parse(InputStream in) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        boolean ok = false;
        final String json = readStreamToString(in);
        if (CommonUtils.isBlank(json)) {
            return ok;
        }
        final JSONObject root = new JSONObject(json);
        final int status = root.optInt("status");
        if (status != 0) {
            return ok;
        }
        final String requestIp = root.optString("requestIp");
        final  String playParam = root.optString("palyParam");
        // Missing either field leaves the CdnAuth values as they were and reports failure.
        if (CommonUtils.isBlank(requestIp) || CommonUtils.isBlank(playParam)) {
            return ok;
        }
        // A decryption failure surfaces as one of the declared crypto exceptions rather than as a
        // false result.
        String uncoded = AesHexCipher.decrypt(playParam);
        // only the part before the first "|" is used
        final int index = uncoded.indexOf("|");
        String cdnKey = uncoded;
        if(index != -1){
            cdnKey = uncoded.substring(0,index);
        }
        String channelUid = DeviceUtils.getMacAddress(context);
        // Argument order matters: the request IP lands in CdnAuth's key slot, the decrypted prefix
        // in its secret slot and the MAC address in its channel slot.
        CdnAuth.setCdnParams(requestIp,cdnKey,channelUid);
        ok = true;


        return ok;
    }
}
