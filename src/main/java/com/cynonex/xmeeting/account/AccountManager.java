package com.cynonex.xmeeting.account;

/**
 * The phone's six SIP accounts. h() is the join flow's name for the instance, a(index, active)
 * its name for switching an account on or off.
 */
public class AccountManager {
    public static final int ACCOUNTS = 6;
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Filled once with indexes 0 to 5; getAccount hands out these same objects, which hold only
     * their index.
     */
    private final Account[] accounts = new Account[ACCOUNTS];

    private AccountManager() {
        for (int i = 0; i < ACCOUNTS; i++) {
            accounts[i] = new Account(i);
        }
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public static AccountManager h() {
        return INSTANCE;
    }

    /** The account 0 to 5, null for another index. */
    public Account getAccount(int index) {
        // Out-of-range indexes give null instead of throwing, so a(index, active) quietly ignores
        // them.
        return index < 0 || index >= ACCOUNTS ? null : accounts[index];
    }

    /** Switches the account on or off (off after a failed or cancelled join). */
    public void a(int index, boolean active) {
        Account account = getAccount(index);
        if (account != null) {
            account.setActive(active);
        }
    }
}
