/*
 * Reads the device MAC address two ways: from WifiManager connection info, turning Wi-Fi on first
 * if it is off, or by running busybox ifconfig through callCmd and cutting the text after the
 * first HWaddr. getMacFromCallCmd strips spaces and colons; getMacAddress lowercases and trims,
 * with a fixed message when the command finds no matching line.
 */
package com.welvatia.duoxue.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MacUtils {
	public static String getMacFromWifi(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on only when it is off, and the MAC is then read at once from the
		// connection info.
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);// 如果没有打开wifi，则打开wifi
		}
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		CommonUtils.logd("Mac address(wifi): " + mac);
		return mac;
	}

	/**
	 * use cmd 'busybox ifconfig' to get Mac address
	 */
	public static String getMacFromCallCmd() {
		// 调用者只能等待得到返回的IO流后，才能够继续进行，因此该方法为阻塞方法
		String result = callCmd("busybox ifconfig", "HWaddr");
		if (result != null && result.length() > 0) {
			if (result.length() > 0 && result.contains("HWaddr")) {
				// Starts six characters past the index of "HWaddr", its length, and drops the last
				// character; "HWaddr 0A:1B " yields " 0A:1B".
				String Mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
				CommonUtils.logd("Mac:" + Mac + " Mac.length: " + Mac.length());
				if (Mac.length() > 1) {
					String temp = "";
					temp = Mac.replaceAll(" ", "");//去掉空格
					result = temp;
					result = "";
					// With spaces gone, splitting on ':' and joining the parts drops the colons,
					// so "0A:1B" becomes "0A1B".
					String[] s = temp.split(":");
					for (int i = 0; i < s.length; i++) {
						result = result + s[i];
					}
				}
				CommonUtils.logd(result + " result.length: " + result.length());
			}
			CommonUtils.logd("Mac address(CallCmd): " + result);
		} else {
			CommonUtils.logd("callCmd returns null or empty");
			return null;
		}
		return result;
	}
	
	/**
	 * 执行命令并返回第一条包含filter的输出行
	 */
	public static String callCmd(String cmd,String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		BufferedReader br = null;
		try {

			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream()); // 获得返回结果

			br = new BufferedReader(is);
			// Stops at the first line containing filter; if none does, line is null at end of
			// stream and so is the result.
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				CommonUtils.logd("line: " + line);
			}

			result = line;
			CommonUtils.logd("result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (proc != null) {
				// The child process is destroyed once the wanted line has been read, so its
				// remaining output is not waited for.
				proc.destroy();
			}
		}
		return result;
	}
	/**
     * 获得mac地址
     */
    public static String getMacAddress(){
    	
    	 String failMac = "网络出错，请检查网络";
         String result = callCmd("busybox ifconfig","HWaddr");
         // Only a missing match gives null; an exec failure leaves callCmd's initial empty string,
         // which falls through and comes back as an empty string.
         if(result == null){
             result = failMac;
         }else{
             if(result.length() > 0 && result.contains("HWaddr") == true){
                 // Same cut as in getMacFromCallCmd, but here the colons stay and the letters are
                 // lowercased.
                 String Mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);
                 
                 if(Mac.length() > 1){
                	 
                	 result = Mac.toLowerCase();
                 }
                   
             }
             result =result.trim();

         }
         return result;
    	

    }
}
