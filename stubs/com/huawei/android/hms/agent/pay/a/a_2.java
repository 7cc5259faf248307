// Stand-in for the Huawei HMS pay agent (billing, no service here). c() is what the app calls after a
// share; there is no purchase behind it, so it only logs and grants nothing.
package com.huawei.android.hms.agent.pay.a;

import android.util.Log;

public class a_2 {

    public static void c() {
        Log.d("HMSPay", "no billing service: nothing purchased");
    }
}
