/*
 * Hashes a string with SHA-1 and returns the digest as hex text. main runs a demo that hashes
 * "123456" with a fixed suffix appended and prints the uppercase result and its length.
 */
package com.welvatia.duoxue;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Encryptor {
    public static String Encrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        // getBytes() with no argument uses the platform default charset, so identical text can
        // hash differently across charsets. A null input throws NullPointerException here.
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            strDes = HexUtils.parseByte2HexStr(md.digest()); // to HexString
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Invalid algorithm.");
            // If the SHA-1 algorithm is missing, an empty string is returned instead of a hash.
            return "";
        }
        return strDes;
    }

    public static void main(String[] args) {
    	String pwd = "123456";
    	String verifyStr = pwd + "YOUR_PASSWORD_SALT";
    	
    	
    	System.out.println("Source String:" + "YOUR_PASSWORD_SALT");
    	
    	String verifyStrEncry = Encrypt(verifyStr);
    	
    	// HexUtils' letter case is not relied on; the result is uppercased here before printing.
    	verifyStrEncry = verifyStrEncry.toUpperCase();
    	
    	System.out.println(verifyStrEncry);
    	System.out.println(verifyStrEncry.length());
    }
}
