/*
 * Builds an AuthInfo query parameter. The fields are joined with "$$", together with the current
 * time as hex seconds, encrypted with AES/ECB/PKCS7Padding under a 16-character key, then
 * Base64-encoded and URL-encoded. getFanDao wraps GenerateCDNAuthInfo and adds the "AuthInfo="
 * prefix, and main prints a sample. The static block registers Bouncy Castle, which the "BC"
 * argument to Cipher.getInstance needs.
 */
package com.symemex.manager.fandao;

import java.net.URLEncoder;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class CreateFanDaoHelper {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Shared static flag; GenerateCDNAuthInfo is synchronized, and its finally block always sets
	 * the flag back to false.
	 */
	static boolean isencode =false;

	/**
	 * 生成加密字串AuthInfo
	 */
	public static synchronized String GenerateCDNAuthInfo(String serviceType,
			String userID, String ServiceIP, String ContentID,
			String KeyIndex, String acc) {
		String encodestr ="";
		try {
			// The flag is false on entry, so the body runs once: it sets the flag true and then
			// breaks.
			while(isencode==false)
			{
			acc = acc.trim();

			// 秒为单位除以1000
			String currentTimeStr = Long.toHexString(System.currentTimeMillis() / 1000);

			// Field order is serviceType, ServiceIP, userID, time, ContentID, reserved, then
			// KeyIndex.
			String preStr = serviceType + "$$" + ServiceIP + "$$" + userID + "$$" + currentTimeStr + "$$" + ContentID + "$$" + Conts.reserved + "$$" + KeyIndex;

			byte[] plainText = preStr.getBytes("UTF-8");

			// A key of any other length leaves encodestr empty, so getFanDao returns just
			// "AuthInfo=". A null key throws, the error is printed, and the result is "".
			if (acc.length() == 16) {
				// 密钥
				byte[] rawKey = acc.getBytes("ASCII");
				SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				byte[] encrypted = cipher.doFinal(plainText);

				encodestr = new String(Base64.encode(encrypted), "utf-8");

				// Removes any line breaks from the Base64 text before it is URL-encoded.
				encodestr=encodestr.replaceAll("(\r\n|\r|\n|\n\r)", "");

				 encodestr = URLEncoder.encode(encodestr, "UTF-8");// 注意编码方式
			}
			
			if (isencode ==false)
				isencode =true;
			if (isencode ==true)
				break;
			isencode =true;
			
			Thread.sleep(1);
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			isencode =false;
		}
		return encodestr;
	}


	public  static String getFanDao(String Opertype,String Userid,String ContentID,String Serviceip, String keyindex,String key) {




		// getFanDao takes ContentID before Serviceip, but it passes them in the order
		// GenerateCDNAuthInfo expects, with ServiceIP first.
		String AuthInfo = GenerateCDNAuthInfo(Opertype, Userid, Serviceip, ContentID, keyindex, key);

		return "AuthInfo=" + AuthInfo;




	}
	
	public static void main(String[] args) {
		String fandao = getFanDao("1", "userid", "contentid", "ip", "", "123456789abcdefg");
		System.out.println("  " + fandao);
	}


}
