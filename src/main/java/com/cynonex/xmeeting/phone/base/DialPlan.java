/*
 * Checks dialed digit strings against per-account dial rules held in a native engine from the
 * dial_plan library. dialPlanCheck pushes the account's rule into the engine through loadEngines
 * when a change is pending, then runs the engine. It turns the engine's bit-flag key into a
 * DialPlanStateValue state and may put the account's dial prefix in front of the result through
 * addPrefix. onDialRuleChange marks an account so the next check reloads its rule. Accounts are
 * indexed 0 to 5 with one change flag each, and callers reach the class through the lazily created
 * instance().
 */
package com.cynonex.xmeeting.phone.base;

import android.text.TextUtils;
import android.util.Log;

import com.cynonex.xmeeting.account.Account;
import com.cynonex.xmeeting.account.AccountManager;
import com.cynonex.xmeeting.account.AccountSettings;

public class DialPlan {
    private static DialPlan mInstance = null;
    private final String TAG = "CallLog";
    /**
     * Holds one reload flag per account; all start true, so the first loadEngines call for each
     * account pushes its rule into the engine.
     */
    private boolean mDialRuleChange[] = { true, true, true, true, true, true };
    private static final String STAR_CODE = "*01*02*16*17*18*19*67*82*83*84*30*31*70*71*72*73*74*90*91*92*93*47";

    private DialPlan() {
        // Any account whose stored dial rule is empty gets its default restored before the engine
        // reads it.
        for (int i = 0; i < 6; i++) {
            if (TextUtils.isEmpty(AccountSettings.getInstance().getDialRule(i))) {
                AccountSettings.getInstance().resetDialRule(i);
            }
        }
    }

    private native Object dialPlanEngine(int account, String dtmf, int len, boolean ispmStar);

    private native int loadEnginesNative(int account, boolean ctrl, String dialRule);

    public static DialPlan instance() {

        if (mInstance == null) {
            mInstance = new DialPlan();
        }
        return mInstance;
    }

    static {
        // The native methods need this library, so it is loaded when the class is first
        // initialized.
        System.loadLibrary("dial_plan");
        mInstance = null;
    }

    private int starCodeType(String dtmf) {
        return -1;
    }

    public DialPlanStateValue dialPlanCheck(int account, String dtmf, int len, boolean ispmStar) {
        DialPlanStateValue mDialPlanStateValue;
        // When dial plan is off or there are no digits, the input passes through unchanged as
        // STATE_DP_ENTER_MORE_MATCH with mKey 0.
        if (AccountSettings.getInstance().isDialPlanEnabled(account) && !TextUtils.isEmpty(dtmf)) {
            boolean dealDtmfHasHead = false;
            loadEngines(account);
            // The whole string goes to the engine unless the star code type is 1 and the input is
            // not len 4 ending in #. In that case only the part after the first three characters
            // is sent, and dealDtmfHasHead records that a head was removed.
            if ((starCodeType(dtmf) == 1 && len == 4 && dtmf.endsWith("#"))
                    || (starCodeType(dtmf) != 1)) {
                mDialPlanStateValue = (DialPlanStateValue) dialPlanEngine(account, dtmf, len,
                        ispmStar);
            } else {
                dealDtmfHasHead = true;
                String[] temp = getNormalNumber(dtmf);
                mDialPlanStateValue = (DialPlanStateValue) dialPlanEngine(account, temp[1],
                        temp[1].length(), ispmStar);
            }
            if (null == mDialPlanStateValue) {
                return null;
            }
            Log.i(TAG, "DialPlan  dtmf->" + dtmf + "--len->" + len + "--state->"
                    + mDialPlanStateValue.mKey + "---replace->" + mDialPlanStateValue.mDtmfReplaced);
            // The bits are tested in this order, so the error test wins. Key 0x03 gives
            // STATE_DP_MATCH_ERROR, 0x05 gives STATE_DP_PM_SUCCESS_MATCH, 0x0C gives
            // STATE_DP_ENTER_MORE_MATCH, and 0x08 alone falls through to STATE_DP_PARTIAL_MATCH.
            if (isDialPlanOrPartialMatch(mDialPlanStateValue.mKey)) {
                mDialPlanStateValue.mState = DialPlanStateValue.STATE_DP_MATCH_ERROR;
            } else if (isDialPlanPartialSuccessMatch(mDialPlanStateValue.mKey)) {
                mDialPlanStateValue.mState = DialPlanStateValue.STATE_DP_PM_SUCCESS_MATCH;
                // Only the success and enter-more cases rewrite mDtmfReplaced, which must be
                // non-null here because addPrefix calls equals on it.
                mDialPlanStateValue.mDtmfReplaced = addPrefix(
                        mDialPlanStateValue.mDtmfReplaced, dtmf, account, dealDtmfHasHead);
            } else if (isDialPlanOrPartialEnter(mDialPlanStateValue.mKey)) {
                mDialPlanStateValue.mState = DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH;
                mDialPlanStateValue.mDtmfReplaced = addPrefix(
                        mDialPlanStateValue.mDtmfReplaced, dtmf, account, dealDtmfHasHead);
            } else {
                mDialPlanStateValue.mState = DialPlanStateValue.STATE_DP_PARTIAL_MATCH;
            }
        } else {
            mDialPlanStateValue = new DialPlanStateValue(DialPlanStateValue.STATE_DP_ENTER_MORE_MATCH);
            mDialPlanStateValue.mDtmfReplaced = dtmf;
        }
        return mDialPlanStateValue;
    }

    private boolean isDialPlanOrPartialMatch(int key) {
        // Returns true when bit 0x10 or bit 0x02 is set and bit 0x08 is clear; for example, 0x12
        // is true but 0x1A is false.
        if (((key & 0x10) == 16 || (key & 0x02) == 2) && (key & 0x08) != 8) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDialPlanPartialSuccessMatch(int key) {
        if ((key & 0x01) == 1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDialPlanOrPartialEnter(int key) {
        if ((key & 0x04) == 4) {
            return true;
        } else {
            return false;
        }
    }

    private String[] getNormalNumber(String dtmf) {
        String[] temp = { dtmf, "" };
        // Strings of three or fewer characters are not split: "*30" gives {"*30", ""}, while
        // "*3012" gives {"*30", "12"}.
        if (dtmf.length() > 3) {
            temp[0] = dtmf.substring(0, 3);
            temp[1] = dtmf.substring(3);
        }
        return temp;
    }

    private String addPrefix(String dtmfIsPartialSuccess, String dtmf, int account,
            boolean dealDtmfHasHead) {
        String[] temp;
        String strHead = "";
        String strTail = "";
        if (starCodeType(dtmf) == 0 || starCodeType(dtmf) == 1) {
            temp = getNormalNumber(dtmf);
            strHead = temp[0];
            strTail = temp[1];
        }
        // An empty engine replacement means the result is built from the original input. For
        // example, with prefix "9", input "123" and a star code type other than 0 or 1, the result
        // is "9123".
        if (dtmfIsPartialSuccess.equals("")) {
            if (starCodeType(dtmf) == 0) {
                dtmfIsPartialSuccess = dtmf;
            } else if (starCodeType(dtmf) == 1) {
                dtmfIsPartialSuccess = strHead
                        + AccountSettings.getInstance().getDialPrefix(account) + strTail;
            } else {
                dtmfIsPartialSuccess = AccountSettings.getInstance().getDialPrefix(account) + dtmf;
            }
        } else {
            // For a non-empty replacement, its own star code type decides. Type 0 keeps it as is;
            // otherwise the account prefix goes in front of it, after the removed three-character
            // head when there is one.
            int tempResult = starCodeType(dtmfIsPartialSuccess);
            if (tempResult == 0) {
                // left as it is
            } else if (tempResult == 1) {
                dtmfIsPartialSuccess = strHead
                        + AccountSettings.getInstance().getDialPrefix(account)
                        + dtmfIsPartialSuccess;
            } else if (!dealDtmfHasHead) {
                dtmfIsPartialSuccess = AccountSettings.getInstance().getDialPrefix(account)
                        + dtmfIsPartialSuccess;
            } else {
                dtmfIsPartialSuccess = strHead
                        + AccountSettings.getInstance().getDialPrefix(account)
                        + dtmfIsPartialSuccess;
            }

        }
        dtmfIsPartialSuccess = dtmfIsPartialSuccess.trim();
        return dtmfIsPartialSuccess;
    }

    public String handleEnterNumber(int account, String s) {
        if (s == null) {
            return "";
        }

        if (!AccountSettings.getInstance().isDialPlanEnabled(account)) {
            return new String(s);
        }

        // Keeps only digits, *, #, +, the letters A to D in either case, '.' and ':'; for example,
        // "1 (23)-4#" becomes "1234#". The buffer is sized to the input, and index counts the kept
        // characters.
        int index = 0;
        char[] arrChar = new char[s.length()];
        for (int i = 0; i < arrChar.length; i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+' || (c >= 'A' && c <= 'D')
                    || (c >= 'a' && c <= 'd') || c == '.' || c == ':') {
                arrChar[index++] = c;
            }
        }
        return new String(arrChar, 0, index);
    }

    public int loadEngines(int account) {
        if (account < 0 || account >= 6) {
            return -1;
        }
        Account acc = AccountManager.getInstance().getAccount(account);
        // No rule is loaded for an account that is missing or that does not remember its password.
        if (acc == null || !acc.getRememberPassword()) {
            return -1;
        }

        int result = 0;

        // The flag is cleared before the native load, so a failed load is not retried until
        // onDialRuleChange sets it again; -1 here means nothing was loaded.
        if (!mDialRuleChange[account]) {
            return -1;
        } else {
            mDialRuleChange[account] = false;
        }

        result = loadEnginesNative(account, AccountSettings.getInstance().isDialRuleEnabled(account),
                AccountSettings.getInstance().getDialRule(account));

        // Any native result other than 1 stores the default rule string and returns 0; the engine
        // is not reloaded in this call.
        if (result != 1) {
            // reset to factory value
            AccountSettings.getInstance().setDialRule(account, "{ x+ | \\+x+ | *x+ | *xx*x+ }");
            return 0;
        }
        return result;
    }

    public void onDialRuleChange(int account) {
        // Indices outside 0 to 5 are ignored, matching the size of mDialRuleChange.
        if (account >= 0 && account < 6) {
            mDialRuleChange[account] = true;
        }
    }
}
