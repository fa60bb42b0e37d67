/*
 * Checks VersionNameComparator ordering and normalization, including the refusal of a version with
 * a suffix.
 */
package com.game.yimo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The version order the update gates compare with. */
public class VersionNameComparatorTest {

    @Test
    public void partsCompareAsNumbersAndMissingPartsAreZero() {
        // Parts compare as numbers, so 10 beats 9, although "1.10.0" sorts below "1.9.9" as plain
        // text.
        assertTrue(VersionNameComparator.compare("1.10.0", "1.9.9") > 0);
        assertEquals(0, VersionNameComparator.compare("1.2", "1.2.0"));
        // The leading zero of "01" is dropped and the missing third part is filled in as 0.
        assertEquals("1.2.0", VersionNameComparator.normalize("01.2"));
    }

    @Test
    public void aSuffixIsRefused() {
        try {
            VersionNameComparator.normalize("1.2.0-beta");
            fail("accepted a suffix");
        } catch (IllegalArgumentException expected) {
        }
    }
}
