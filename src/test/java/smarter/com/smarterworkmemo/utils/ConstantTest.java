/*
 * Checks that Constant's date helpers give back input that is not in the server's date format
 * unchanged, including an empty string.
 */
package smarter.com.smarterworkmemo.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConstantTest {

    @Test
    public void aDateThatIsNotInTheServersFormatIsShownAsGiven() {
        assertEquals("", Constant.getFormattedTime(""));
        assertEquals("2026-12-16", Constant.getDate("2026-12-16", 2));
        assertEquals("27/12/2026", Constant.changeDateFormatYMD("27/12/2026"));
    }
}
