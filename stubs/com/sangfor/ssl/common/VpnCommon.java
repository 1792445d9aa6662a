// Stand-in for the Sangfor SSL-VPN SDK's helpers: the dotted IPv4 text as a number.
package com.sangfor.ssl.common;

public class VpnCommon {
	public static long ipToLong(String ip) {
		long n = 0;
		for (String part : ip.split("\\.")) {
			n = (n << 8) | (Long.parseLong(part.trim()) & 0xff);
		}
		return n;
	}
}
