// Stand-in for the Sangfor SSL-VPN client (SangforAuth). No gateway: a small state machine whose
// results reach the IVpnDelegate later on the main thread, as the real client's do.
// Status: 0 not initialised, 2 initialised (not logged in), 5 logged in.
// Results: 1 init ok, -2 init failed, 2 auth ok (auth type 17: no further step), -1 auth failed, 3 logged out.
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SangforAuth {
	private static final SangforAuth instance = new SangforAuth();
	private final Map<String, String> params = new HashMap<String, String>();
	private IVpnDelegate delegate;
	private int mode, status;
	private String err = "";

	public static SangforAuth getInstance() {
		return instance;
	}

	public void init(Application app, Context context, IVpnDelegate delegate, int mode) {
		this.delegate = delegate;
		this.mode = mode;
	}

	public int getModuleUsed() {
		return mode;
	}

	public void setLoginParam(String key, String value) {
		params.put(key, value);
	}

	public int vpnQueryStatus() {
		return status;
	}

	public String vpnGeterr() {
		return err;
	}

	/** Fails at once for the address 0 (0.0.0.0); otherwise reports result 1 later. */
	public boolean vpnInit(long host, int port) {
		if (host == 0 || port <= 0) {
			err = "invalid vpn address";
			return false;
		}
		status = 2;
		report(1, 0);
		return true;
	}

	public boolean vpnLogin(int authType) {
		if (status == 0) {
			err = "vpn not initialised";
			return false;
		}
		if (TextUtils.isEmpty(params.get("NamePasswordAuth.name")) || TextUtils.isEmpty(params.get("NamePasswordAuth.password"))) {
			err = "user name or password is empty";
			report(-1, authType);
		} else {
			status = 5;
			report(2, 17);
		}
		return true;
	}

	public boolean vpnLogout() {
		if (status != 5) {
			err = "not logged in";
			return false;
		}
		status = 2;
		report(3, 0);
		return true;
	}

	private void report(final int result, final int authType) {
		final IVpnDelegate d = delegate;
		if (d == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				d.vpnCallback(result, authType);
			}
		});
	}
}
