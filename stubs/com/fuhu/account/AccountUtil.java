// Stand-in for the device's sign-in service's mode query: "true" in the device's kid mode, else
// "false"; "false" until a test switches it.
package com.fuhu.account;

import android.content.Context;

public class AccountUtil {
    private static final AccountUtil instance = new AccountUtil();
    private static String innabiMode = "false";

    public static AccountUtil getInstance(Context context, Object listener) {
        return instance;
    }

    public static String getInnabiMode() {
        return innabiMode;
    }

    public static void setInnabiMode(String mode) {
        innabiMode = mode;
    }
}
