/*
 * Checks that AccountSettings keeps dial rules and prefixes per account index, and that
 * DialPlan.handleEnterNumber strips the number only when that account's dial plan is on.
 */
package com.cynonex.xmeeting.phone.base;

import static org.junit.Assert.assertEquals;

import com.cynonex.xmeeting.account.AccountSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {

    @Test
    public void dialRulesAndSwitchesAreKeptInNvram() {
        DialPlan plan = DialPlan.instance(); // fills empty rules with the default
        AccountSettings settings = AccountSettings.getInstance();
        assertEquals(AccountSettings.DEFAULT_DIAL_RULE, settings.getDialRule(5));

        settings.setDialRule(4, "{ 9x+ }");
        settings.setDialPrefix(4, "0513");
        assertEquals("{ 9x+ }", settings.getDialRule(4));
        assertEquals("0513", settings.getDialPrefix(4));

        settings.setDialPlanEnabled(3, false);
        // Off: the input passes through unchanged. On: the brackets, spaces and dash are removed,
        // while the digits and the letter a stay.
        assertEquals("(01) 23-4a", plan.handleEnterNumber(3, "(01) 23-4a"));
        settings.setDialPlanEnabled(3, true);
        assertEquals("01234a", plan.handleEnterNumber(3, "(01) 23-4a"));
    }
}
