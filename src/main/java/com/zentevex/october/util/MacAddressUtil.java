/*
 * Looks through the network interfaces for the first one named wlan0, ignoring case, and writes
 * its hardware address as uppercase two-digit hex bytes joined by colons, like 0A:1B:2C. No wlan0,
 * a null address or any exception all give an empty string.
 */
package com.zentevex.october.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 本机 WLAN 网卡（wlan0）的 MAC 地址，取不到时返回空串。
 */
public class MacAddressUtil {

	public static String getMacAddressFromDevice(Context context) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02X", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
