// Stand-in for the Sangfor SSL-VPN SDK's delegate, through which the client reports its results.
package com.sangfor.ssl;

public interface IVpnDelegate {
	void vpnCallback(int vpnResult, int authType);

	void reloginCallback(int status, int result);

	void vpnRndCodeCallback(byte[] data);
}
