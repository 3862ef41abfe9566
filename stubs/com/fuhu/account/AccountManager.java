// Stand-in for the device's sign-in service: it holds the signed-in account, none until a test
// signs one in.
package com.fuhu.account;

import android.content.Context;

import com.fuhu.account.data.Account;

public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private Account account;

    public static AccountManager getInstance(Context context, Object listener) {
        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
