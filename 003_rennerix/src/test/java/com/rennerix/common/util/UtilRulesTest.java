/*
 * Checks three rules of the shared utilities: which strings Config reads as a true boolean, how
 * MainResources looks up texts and fills &-numbered placeholders, and how ConfigComparator orders
 * dotted keys.
 */
package com.rennerix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilRulesTest {

    @Test
    void booleanPropertyAcceptsOnlyTheTrueWords() {
        Config config = Config.getProperties();
        // The accepted true words ignore case, as YES and True show; on, 2 and no, as well as an
        // absent key, read as false.
        for (String yes : new String[] { "1", "y", "YES", "True" }) {
            config.setProperty("test.flag", yes);
            assertTrue(config.getBooleanProperty("test.flag"), yes);
        }
        for (String no : new String[] { "on", "2", "no" }) {
            config.setProperty("test.flag", no);
            assertFalse(config.getBooleanProperty("test.flag"), no);
        }
        assertFalse(config.getBooleanProperty("test.missing"));
        // This key reads false even when it is set to true, so it does not follow the general rule
        // above.
        config.setProperty("crypt.files.stream", "true");
        assertFalse(config.getBooleanProperty("crypt.files.stream"));
    }

    @Test
    void resourceParametersReplaceTheirPlaceholders() {
        MainResources res = MainResources.getResource();
        assertEquals("Open the invoice folder", res.getString("menu.file.openDir"));
        // A key without a text returns the key itself.
        assertEquals("no.such.key", res.getString("no.such.key"));
        // &1 and &2 take the extra arguments in order; the second case shows that a dollar sign
        // and a backslash in an argument come through literally.
        assertEquals("from 1 to 2", res.getString("from &1 to &2", "1", "2"));
        assertEquals("total 10 $ in C:\\inv", res.getString("total &1 in &2", "10 $", "C:\\inv"));
    }

    @Test
    void comparatorOrdersNumericSuffixesAsNumbers() {
        ConfigComparator comparator = new ConfigComparator();
        // Numeric last segments compare as numbers, so 10 sorts after 2, while an earlier segment
        // that differs, c against b, decides first.
        assertTrue(comparator.compare("a.b.x.10", "a.b.x.2") > 0);
        assertTrue(comparator.compare("a.b.x", "a.b.y") < 0);
        assertTrue(comparator.compare("a.c.x.1", "a.b.x.2") > 0);
        assertTrue(comparator.equals(new ConfigComparator()));
    }
}
