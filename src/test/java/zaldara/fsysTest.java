/*
 * Tests the year checks in fsys against the year the tests run in, so the expected values move
 * with the clock. A single year is accepted from nine years back to one year ahead. A period is
 * two such years joined by a dash, with the first strictly less than the second. f_GetYearsPeriod
 * expands a valid period into a list of years.
 */
package zaldara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Year;
import java.util.Arrays;

import org.junit.Test;

/**
 * Проверки годов и периодов относительно текущего года
 */
public class fsysTest
{
    private fsys fsysTest = new fsys();
    /**
     * Read from the system clock once for each test instance.
     */
    private int nYear = Year.now().getValue();

    @Test
    public void yearFromCurrentMinus9ToPlus1()
    {
        assertTrue(fsysTest.f_IsYear("" + nYear));
        assertTrue(fsysTest.f_IsYear("" + (nYear - 9)));
        assertTrue(fsysTest.f_IsYear("" + (nYear + 1)));
        assertFalse(fsysTest.f_IsYear("" + (nYear - 10)));
        assertFalse(fsysTest.f_IsYear("" + (nYear + 2)));
        // A period string is not accepted as a single year.
        assertFalse(fsysTest.f_IsYear((nYear - 1) + "-" + nYear));
        assertFalse(fsysTest.f_IsYear("год"));
    }

    @Test
    public void yearsPeriod()
    {
        assertTrue(fsysTest.f_IsYearsPeriod((nYear - 9) + "-" + (nYear + 1)));
        assertFalse(fsysTest.f_IsYearsPeriod((nYear - 10) + "-" + nYear));     // вне пределов
        assertFalse(fsysTest.f_IsYearsPeriod(nYear + "-" + (nYear + 2)));
        assertFalse(fsysTest.f_IsYearsPeriod(nYear + "-" + (nYear - 1)));      // обратный
        // Equal ends make a one-year period, which is refused.
        assertFalse(fsysTest.f_IsYearsPeriod(nYear + "-" + nYear));
        assertFalse(fsysTest.f_IsYearsPeriod("" + nYear));                     // без тире
        // Both ends are included, so nYear-2 to nYear gives three years; reversed, empty or null
        // input gives an empty list.
        assertEquals(Arrays.asList(nYear - 2, nYear - 1, nYear), fsysTest.f_GetYearsPeriod((nYear - 2) + "-" + nYear));
        assertTrue(fsysTest.f_GetYearsPeriod(nYear + "-" + (nYear - 1)).isEmpty());
        assertTrue(fsysTest.f_GetYearsPeriod("").isEmpty());                   // пустой период
        assertTrue(fsysTest.f_GetYearsPeriod(null).isEmpty());
    }
}
