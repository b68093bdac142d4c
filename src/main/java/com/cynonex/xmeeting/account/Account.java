package com.cynonex.xmeeting.account;

import com.cynonex.xmeeting.connect.NvramJNI;

/**
 * One of the six SIP accounts of the phone; its values live in NVRAM under "account.<n>.*".
 */
public class Account {
    private final int index;

    Account(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Shared with AccountSettings so both use the same NVRAM names. For example, index 2 and
     * "number" give "account.2.number".
     */
    static String key(int index, String name) {
        return "account." + index + "." + name;
    }

    public String getNumber() {
        return NvramJNI.nvramGet(key(index, "number"));
    }

    public void setNumber(String number) {
        NvramJNI.nvramSet(key(index, "number"), number);
    }

    /** Whether the account's password is kept, so it can register (and dial) by itself. */
    public boolean getRememberPassword() {
        // Only "1" counts as true; a missing or any other value reads as false.
        return "1".equals(NvramJNI.nvramGet(key(index, "remember_password")));
    }

    public void setRememberPassword(boolean remember) {
        NvramJNI.nvramSet(key(index, "remember_password"), remember ? "1" : "0");
    }

    public boolean isActive() {
        return "1".equals(NvramJNI.nvramGet(key(index, "active")));
    }

    /**
     * Package-private: code outside this package switches accounts through AccountManager.a(index,
     * active).
     */
    void setActive(boolean active) {
        NvramJNI.nvramSet(key(index, "active"), active ? "1" : "0");
    }
}
