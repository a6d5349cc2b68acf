/*
 * Hashes a password with MD5 twice, feeding the first uppercase hex digest back in as input.
 */
package com.obmemex.android.apilib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordUtil {
	public static String getEncodePassword(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return getMD5Str(getMD5Str(password));
	}
	
	private static String getMD5Str(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {  
        MessageDigest md = MessageDigest.getInstance("MD5");  
        byte[] hash = md.digest(str.getBytes("UTF-8"));  
        StringBuffer buff = new StringBuffer();
        for(byte b : hash) {  
        	// %02X pads each byte to two uppercase hex digits and formats negative bytes as
        	// unsigned, so a 16-byte digest always gives 32 characters.
        	buff.append(String.format("%02X", b));
        }
        return buff.toString();
    }  

}
