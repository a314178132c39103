/*
 * Scans the lines of a server's login page. parseHtml maps the first license notice it finds to a
 * LoginStates value. getOptions collects the value and text of the options inside one named select
 * box, and the three public readers differ only in that name.
 */
package com.norberen.ud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server's login pages: the choices of their select boxes and the notices that tell the login state.
 */
public class ConditionStrings {
    public static final String LICENSE_WARNING = "license will expire";
    public static final String OUT_OF_COMPLIANCE = "out of compliance";
    public static final String LICENSE_EXPIRED = "license has expired";

    private static final Pattern OPTION = Pattern.compile("<option[^>]*value=[\"']([^\"']*)[\"'][^>]*>([^<]*)");

    private LoginStates states = LoginStates.STATE_SUCCESS;

    public LoginStates getStates() {
        return states;
    }

    public static ConditionStrings parseHtml(List<String> html) {
        ConditionStrings result = new ConditionStrings();
        for (String line : html) {
            // Lower-casing makes the match case-insensitive, since the phrases are lower case.
            // Within a line the expired notice wins over out of compliance, which wins over the
            // warning. The first line holding any of them ends the scan; with none the state stays
            // STATE_SUCCESS.
            String text = line.toLowerCase();
            if (text.contains(LICENSE_EXPIRED)) {
                result.states = LoginStates.STATE_LICENSE_EXPIRED;
            } else if (text.contains(OUT_OF_COMPLIANCE)) {
                result.states = LoginStates.STATE_OUT_OF_COMPLIANCE;
            } else if (text.contains(LICENSE_WARNING)) {
                result.states = LoginStates.STATE_LICENSE_WARNING;
            } else {
                continue;
            }
            break;
        }
        return result;
    }

    public static Map<String, String> getCustomerIds(List<String> html) {
        return getOptions(html, "customerId");
    }

    public static Map<String, String> getLDAPServerIds(List<String> html) {
        return getOptions(html, "ldapServerId");
    }

    public static Map<String, String> getLDAPServerIdsOfAPM(List<String> html) {
        return getOptions(html, "ldapDomain");
    }

    /** value to text of the options of the select box with that name */
    private static Map<String, String> getOptions(List<String> html, String selectName) {
        Map<String, String> options = new LinkedHashMap<>();
        boolean inSelect = false;
        for (String line : html) {
            // The name must appear in double quotes on the same line as <select. Options on that
            // line are read as well.
            if (line.contains("<select") && line.contains("name=\"" + selectName + "\"")) {
                inSelect = true;
            }
            if (inSelect) {
                Matcher matcher = OPTION.matcher(line);
                while (matcher.find()) {
                    // For <option value="7">Main </option> this stores 7 mapped to Main. A
                    // repeated value overwrites the text but keeps its first position in the
                    // LinkedHashMap.
                    options.put(matcher.group(1), matcher.group(2).trim());
                }
                // Only the first matching select is read; without a closing tag the scan runs to
                // the last line.
                if (line.contains("</select>")) {
                    break;
                }
            }
        }
        return options;
    }
}
