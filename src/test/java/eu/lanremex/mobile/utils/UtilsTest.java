/*
 * Checks three helpers: the Polish word form picked for a count, the distance in meters between
 * two latitude/longitude pairs, and thousands grouping with a given separator.
 */
package eu.lanremex.mobile.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void polishWordFormFollowsTheNumeral() {
        // The forms are for one, for counts ending in 2 to 4 (22 takes "cele"), and for the rest
        // (0, 5, 12 and 25 take "celów").
        List<String> forms = Arrays.asList("cel", "cele", "celów");
        VariationOfWords variation = new VariationOfWords();
        assertEquals("cel", variation.getString(1, forms));
        assertEquals("cele", variation.getString(3, forms));
        assertEquals("celów", variation.getString(5, forms));
        assertEquals("celów", variation.getString(12, forms));
        assertEquals("cele", variation.getString(22, forms));
        assertEquals("celów", variation.getString(25, forms));
        assertEquals("celów", variation.getString(0, forms));
    }

    @Test
    public void distanceBetweenWarsawAndCracowIsAboutTwoHundredFiftyKilometres() {
        double meters = Distance.meters(52.2297, 21.0122, 50.0647, 19.9450);
        // Any result from 250 000 to 254 000 m passes, given the 2 000 m delta.
        assertEquals(252_000, meters, 2_000);
    }

    @Test
    public void thousandsAreGroupedWithTheGivenSeparator() {
        assertEquals("1 234 567", new DecimalFormatHelper().getString(1234567, ' '));
        // A number under a thousand gets no separator.
        assertEquals("999", new DecimalFormatHelper().getString(999, ' '));
    }
}
