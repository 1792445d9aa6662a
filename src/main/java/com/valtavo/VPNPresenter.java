/*
 * Drives a VPN login through the SangforAuth SDK singleton and reports the outcome to a
 * VpnInterface view. reqCheckVpnStatus first runs reqVpnInit, which checks the credentials and
 * initialises the SDK with a VpnCallback holding them, then branches on the queried status. When
 * the SDK is not yet initialised, InitSslVpnTask resolves the server host off the main thread and
 * calls vpnInit. The SDK then answers through VpnCallback, whose result 1 starts reqVpnLogin, and
 * a later successful login reaches the view. Failures are shown through TZUtil.s_error instead of
 * being thrown to the caller.
 */
package com.valtavo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.tz.util.MyLog;
import com.tz.util.TZUtil;

import java.io.FileNotFoundException;
import java.net.InetAddress;

public class VPNPresenter {

    private static final String TAG = "VPNPresenter";
    /**
     * Read once when the class is initialised, so a server name assigned to TZUtil.s_ome_model
     * after that point is not seen; InitSslVpnTask resolves this name.
     */
    private static final String VPN_IP = TZUtil.s_ome_model.vpn_server;
    private static final int VPN_PORT = 443;
    private VpnInterface mView;
    Context _context;


    public VPNPresenter(VpnInterface view, Context context) {
        this.mView = view;
        this._context = context;
    }


    /**
     * Entry point for a login attempt; nothing runs past validation when reqVpnInit returns false.
     * Otherwise the status chooses the next step. For example, status 2 goes straight to
     * reqVpnLogin with the same credentials, while 0 only starts host resolution, and the login
     * then follows asynchronously through VpnCallback.
     */
    public void reqCheckVpnStatus(String vpnName, String vpnPwd) {
        if (reqVpnInit(vpnName, vpnPwd)) {
            Integer result = SangforAuth.getInstance().vpnQueryStatus();
            Log.d(TAG, "VPN status result = " + result);

            if (result == 0) { //未初始化
                initSslVpn();
            } else if (result == 2) { //初始化，未登陆
                reqVpnLogin(vpnName, vpnPwd);
            } else if (result == 5) { //已登陆
                mView.onVpnAuthSuccess();
            } else {
                // vpnLogout queries the status again and acts only when it reads 5, so here it
                // does something only if the status changed between the two queries.
                vpnLogout();
                TZUtil.s_error("VPN状态错误,请重新登录" + "code=" + result);
            }
        }

    }

    /**
     * Returns false when either string is null or empty, or when SDK init or setLoginParam throws.
     * A true result only means init was accepted, not that a session exists. Each passing call
     * hands a new VpnCallback with the current credentials to init, so a later asynchronous login
     * uses these values.
     */
    public boolean reqVpnInit(String vpnName, String vpnPwd) {
        boolean mResult = true;
        if (TextUtils.isEmpty(vpnName)) {
            TZUtil.s_error("请输入VPN账号");
            mResult = false;
        } else if (TextUtils.isEmpty(vpnPwd)) {
            TZUtil.s_error("请输入VPN密码");
            mResult = false;
        } else {
            //初始化VPN信息
            TZUtil.s_notice("初始化VPN...");

            //----以下初始化为了SDK-------------
            try {
                // This replaces the process-wide default handler, and it is installed again on
                // every call. Uncaught exceptions on threads without their own handler are then
                // logged and passed on to the handler that was installed before.
                final java.lang.Thread.UncaughtExceptionHandler previousHandler = java.lang.Thread.getDefaultUncaughtExceptionHandler();
                java.lang.Thread.setDefaultUncaughtExceptionHandler(new java.lang.Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        Log.d(TAG, "UnHandledException: ");
                        ex.printStackTrace();
                        if (previousHandler != null) {
                            previousHandler.uncaughtException(thread, ex);
                        }
                    }
                });

                // A FileNotFoundException from this logger setup is only printed; it does not make
                // the method return false.
                com.sangfor.ssl.service.utils.logger.Log.init(_context);
                com.sangfor.ssl.service.utils.logger.Log.LEVEL = 1;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            //---------以下为SDK操作-------------------------------------
            //创建SDK对象
            SangforAuth sfAuth = SangforAuth.getInstance();
            // The callback carries the credentials because the login after an asynchronous init
            // happens inside it, and the presenter keeps no other copy.
            VpnCallback callback = new VpnCallback(vpnName, vpnPwd);
            try {
                sfAuth.init(TZUtil.s_get_app_delegate(), _context,
                        callback, 1);
                sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(5));
            } catch (Exception e) {
                // The error is shown to the user and the false result stops reqCheckVpnStatus from
                // querying the status.
                e.printStackTrace();
                TZUtil.s_error(e != null ? e.toString() : "VPN 初始化异常");
                mResult = false;
            }
        }
        return mResult;
    }

    /**
     * SDK init finishes asynchronously, so login can't be called straight after it. VpnCallback
     * starts login on result 1. This always returns true, and an init failure is shown as an error.
     */
    private boolean initSslVpn() { //异步，不能直接调用登陆
        InitSslVpnTask task = new InitSslVpnTask();
        task.execute();
        return true;
    }

    /**
     * Sets the name and password as login parameters on the singleton and starts the SDK login.
     * The outcome is not returned here but arrives later in VpnCallback.vpnCallback. Called
     * directly when the SDK is initialised but logged out, and from the callback after init
     * succeeds.
     */
    private void reqVpnLogin(String vpnName, String vpnPwd) {
        //初始化VPN信息
        if (TextUtils.isEmpty(vpnName)) {
            TZUtil.s_error("请输入账号");
        } else if (TextUtils.isEmpty(vpnName)) {
            TZUtil.s_error("请输入密码");
        } else {
            //初始化VPN信息
            TZUtil.s_notice("VPN登录...");

            SangforAuth sfAuth = SangforAuth.getInstance();
            sfAuth.setLoginParam("NamePasswordAuth.name", vpnName);
            sfAuth.setLoginParam("NamePasswordAuth.password", vpnPwd);
            // 调用SDK登录
            sfAuth.vpnLogin(1);
        }
    }

    /**
     * Does nothing unless the queried status is 5, the logged-in state. A false return from the
     * SDK is only logged. The view's onVpnAuthLogout is not called here; only VpnCallback calls
     * it, on result 3.
     */
    public void vpnLogout() {
        SangforAuth sfAuth = SangforAuth.getInstance();
        // 如果不在已登录的状态下，VPN不能执行注销操作
        int status = sfAuth.vpnQueryStatus();
        if (status == 5) {
            com.sangfor.ssl.service.utils.logger.Log.info("TAG", "Do vpnLogout");

            if (!sfAuth.vpnLogout()) {
                com.sangfor.ssl.service.utils.logger.Log.error("TAG", "call vpnLogout failed, please see Logcat log");
            } else {
                // 注销成功。
                MyLog.logMsg("vpnLogout ok");
            }
        }
    }

    /**
     * Receives the SDK's asynchronous results and links init to login: result 1 calls reqVpnLogin
     * with the credentials captured at construction. Only a result 2 with authType 17, while
     * getModuleUsed() returns 1, tells the view that authentication succeeded. Init failure, login
     * failure and cancel are shown through TZUtil.s_error, and other codes are only logged.
     */
    private class VpnCallback implements IVpnDelegate {
        String vpnName, vpnPwd;

        VpnCallback(String vpnName, String vpnPwd) {
            this.vpnName = vpnName;
            this.vpnPwd = vpnPwd;
        }

        @Override
        public void vpnCallback(int vpnResult, int authType) {
            SangforAuth sfAuth = SangforAuth.getInstance();
            Log.d(TAG, "vpnResult=" + vpnResult + "   authType=" + authType);
            switch (vpnResult) {
                case 1:
                    // 初始化成功，调用登录
                    reqVpnLogin(vpnName, vpnPwd);
                    break;
                case -2:
                    //VPN 初始化失败。
                    TZUtil.s_error("VPN 初始化失败 : " + sfAuth.vpnGeterr());
                    break;
                case 2:
                    // 登陆验证成功
                    if (authType == 17) {
                        if (SangforAuth.getInstance().getModuleUsed() == 1) {
                            mView.onVpnAuthSuccess();
                        }
                    }
                    break;
                case -1:
                    //登陆验证失败
                    TZUtil.s_error("VPN 登录失败 : " + sfAuth.vpnGeterr());
                    break;
                case 4:
                    //登陆验证取消
                    MyLog.logMsg("VPNPresenter RESULT_VPN_AUTH_CANCEL");
                    TZUtil.s_error("VPN登录取消");
                    break;
                case 3:
                    //注销成功
                    MyLog.logMsg("VPNPresenter RESULT_VPN_AUTH_LOGOUT");
                    mView.onVpnAuthLogout();
                    break;
                case -3:
                    //L3VPN 模块连接失败。
                    MyLog.logMsg("RESULT_VPN_L3VPN_FAIL, error is " + sfAuth.vpnGeterr());
                    break;
                case 12:
                    // 在线
                {
                    MyLog.logMsg("online");
                    break;
                }
                case 13:
                    // 离线
                {
                    MyLog.logMsg("offline");
                    break;
                }
                default: {
                    // 不需要处理的结果码在这里操作。
                    MyLog.logMsg("default result, vpn result is " + vpnResult);
                    break;
                }
            }
        }

        @Override
        public void reloginCallback(int status, int result) {
            switch (status) {
                case 0: {
                    MyLog.logMsg("relogin callback start relogin start ...");
                    break;
                }
                case 1: {
                    MyLog.logMsg("VPNPresenter", "relogin callback end relogin ...");
                    if (result == -1) {
                        // 重登陆成功。
                        MyLog.logMsg("relogin callback, relogin success!");
                    } else {
                        // 重登陆失败。
                        MyLog.logMsg("relogin callback, relogin failed");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void vpnRndCodeCallback(byte[] data) {
            // Logs only whether the data is null, so "true" in the log means no data arrived.
            Log.d(TAG,"vpnRndCodeCallback data: "+ Boolean.toString(data == null));
        }
    }

    /**
     * Resolves VPN_IP on a background thread, because Android rejects network I/O on the main
     * thread. It then calls vpnInit on the main thread in onPostExecute. The address passes
     * between the two steps through m_iAddr, and the Boolean result is always true.
     */
    class InitSslVpnTask extends AsyncTask<Void, Void, Boolean> {
        InetAddress m_iAddr = null;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any lookup failure leaves m_iAddr null, and onPostExecute turns that into an
                // empty host string.
                m_iAddr = InetAddress.getByName(VPN_IP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SangforAuth sfAuth = SangforAuth.getInstance();
            String strHost = "";
            if (m_iAddr != null) {
                strHost = m_iAddr.getHostAddress();
            }
            if (TextUtils.isEmpty(strHost)) {
                MyLog.logMsg("解析VPN服务器域名失败");
                // If the lookup fails, vpnInit is not called and the error is shown to the user.
                TZUtil.s_error("解析VPN服务器域名失败");
                return;
            }
            MyLog.logMsg("vpn server ip is: " + strHost);
            long host = VpnCommon.ipToLong(strHost);
            // A true return only means init was started; VpnCallback later reports the init
            // result, and its result 1 starts the login.
            if (!sfAuth.vpnInit(host, 443)) {
                MyLog.logMsg("vpn init fail, errno is " + sfAuth.vpnGeterr());
                TZUtil.s_error("VPN 初始化失败 : " + sfAuth.vpnGeterr());
            }
        }
    }

    /**
     * Implemented by the owning screen. onVpnAuthSuccess fires when a status query finds an
     * existing login or after a qualifying login callback. onVpnAuthLogout fires only from the
     * logout callback.
     */
    public interface VpnInterface {
        void onVpnAuthSuccess();

        void onVpnAuthLogout();
    }
}
