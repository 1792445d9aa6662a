// Stand-in for the XG push SDK's registration result (a parameter type only).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
