package com.cynonex.xmeeting.account;

import android.text.TextUtils;

import com.cynonex.xmeeting.connect.NvramJNI;

/**
 * Dialling settings of the six accounts, kept in NVRAM: whether the dial plan applies, the dial
 * rule and whether it is enforced, and the prefix put before dialled numbers.
 */
public class AccountSettings {
    /** The rule every account starts with: digits, +digits, *digits and *xx*digits. */
    public static final String DEFAULT_DIAL_RULE = "{ x+ | \\+x+ | *x+ | *xx*x+ }";
    private static final AccountSettings INSTANCE = new AccountSettings();

    private AccountSettings() {
    }

    public static AccountSettings getInstance() {
        return INSTANCE;
    }

    public String getDialRule(int account) {
        return NvramJNI.nvramGet(Account.key(account, "dial_rule"));
    }

    public void setDialRule(int account, String rule) {
        NvramJNI.nvramSet(Account.key(account, "dial_rule"), rule);
    }

    public void resetDialRule(int account) {
        // Writes the default explicitly; getDialRule never falls back to it on its own.
        setDialRule(account, DEFAULT_DIAL_RULE);
    }

    /** The dial plan is on unless it was switched off. */
    public boolean isDialPlanEnabled(int account) {
        // Anything other than "0", including a value never set, reads as enabled. Account's flags
        // work the other way: only "1" is true there.
        return !"0".equals(NvramJNI.nvramGet(Account.key(account, "dial_plan")));
    }

    public void setDialPlanEnabled(int account, boolean enabled) {
        NvramJNI.nvramSet(Account.key(account, "dial_plan"), enabled ? "1" : "0");
    }

    /** The rule is enforced unless this was switched off. */
    public boolean isDialRuleEnabled(int account) {
        // Same rule: an unset value reads as enforced.
        return !"0".equals(NvramJNI.nvramGet(Account.key(account, "dial_rule_enabled")));
    }

    public void setDialRuleEnabled(int account, boolean enabled) {
        NvramJNI.nvramSet(Account.key(account, "dial_rule_enabled"), enabled ? "1" : "0");
    }

    public String getDialPrefix(int account) {
        String prefix = NvramJNI.nvramGet(Account.key(account, "dial_prefix"));
        // Null and empty both become "", so callers can put the prefix before a number without a
        // null check.
        return TextUtils.isEmpty(prefix) ? "" : prefix;
    }

    public void setDialPrefix(int account, String prefix) {
        NvramJNI.nvramSet(Account.key(account, "dial_prefix"), prefix);
    }
}
