/*
 * Checks that ConditionStrings reads select boxes by their name attribute out of page lines, and
 * that it derives the login state from notices in the page. PAGE spreads one form over several
 * lines and mixes quote styles and padded option text. The customer select opens on the same line
 * as its first option.
 */
package com.norberen.ud;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConditionStringsTest {
    static final List<String> PAGE = Arrays.asList(
            "<form>",
            "<select id=\"c\" name=\"customerId\"><option value=\"1\" selected>Default Client (Actual)</option>",
            "  <option value='7'> Second </option>",
            "</select>",
            "<select name=\"ldapServerId\">",
            "<option value=\"ldap1\">corp.example</option></select>",
            "<select name=\"ldapDomain\"><option value=\"d\">apm</option></select>");

    @Test
    void selectBoxesAreReadByName() {
        Map<String, String> customers = ConditionStrings.getCustomerIds(PAGE);
        // Key order must follow the page, 1 then 7.
        assertEquals(Arrays.asList("1", "7"), Arrays.asList(customers.keySet().toArray()));
        // The padded option text ' Second ' must come back trimmed.
        assertEquals("Second", customers.get("7"));
        assertEquals(Map.of("ldap1", "corp.example"), ConditionStrings.getLDAPServerIds(PAGE));
        assertEquals(Map.of("d", "apm"), ConditionStrings.getLDAPServerIdsOfAPM(PAGE));
        // The first four lines hold no ldapServerId select, so the result is an empty map rather
        // than null.
        assertTrue(ConditionStrings.getLDAPServerIds(PAGE.subList(0, 4)).isEmpty());
    }

    @Test
    void loginStateFollowsTheNotice() {
        assertEquals(LoginStates.STATE_SUCCESS, ConditionStrings.parseHtml(PAGE).getStates());
        assertEquals(LoginStates.STATE_LICENSE_WARNING,
                ConditionStrings.parseHtml(Arrays.asList("<p>Your License will expire in 5 days</p>")).getStates());
        assertEquals(LoginStates.STATE_OUT_OF_COMPLIANCE,
                ConditionStrings.parseHtml(Arrays.asList("<p>The server is out of compliance</p>")).getStates());
    }
}
