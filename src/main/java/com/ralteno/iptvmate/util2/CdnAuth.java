/*
 * Process-wide holder for CDN signing values. setCdnParams, called by PlayParamParser, fills the
 * static fields. generateAuth returns an empty string until key and secret are both non-blank,
 * then hands the values to CreateFanDaoHelper.GenerateCDNAuthInfo.
 */
package com.ralteno.iptvmate.util2;

import com.symemex.manager.fandao.CreateFanDaoHelper;
import com.melrora.clientcommon.CommonUtils;

public final class CdnAuth {
    private static String cdnKey;
    private static String cdnSecret;
    private static String cdnChannel;
    public static void setCdnParams(String cdn_key,String cdn_secret,String cdn_channel){
        cdnKey = cdn_key;
        cdnSecret = cdn_secret;
        cdnChannel = cdn_channel;
    }
    public static String generateAuth(String cdnPath,String userId,String flag){
        if(CommonUtils.isBlank(cdnKey) || CommonUtils.isBlank(cdnSecret)){
            return "";
        }
        // cdnChannel is passed on without any blank check.
        return CreateFanDaoHelper.GenerateCDNAuthInfo(cdnPath,userId,cdnKey,flag,cdnChannel,cdnSecret);
    }
}
