/*
 * Feeds strings such as a device would answer into BooleanHolder and TimeHolder and checks the
 * parsed values.
 */
package obdenia.types;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * How the holders read the string a device answers.
 */
public class HoldersTest {

    @Test
    public void booleanHolderTakesTrueOrOneInAnyCase() {
        BooleanHolder holder = new BooleanHolder();
        holder.setValue("TRUE");
        assertTrue(holder.getValue());
        holder.setValue("0");
        assertFalse(holder.getValue());
        holder.setValue("1");
        assertTrue(holder.getValue());
        holder.setValue("yes");
        // The text "yes" is not read as true.
        assertFalse(holder.getValue());
    }

    @Test
    public void timeHolderParsesUpToTheFirstBadNumber() {
        assertEquals("12:30:5.250", parse("12:30:05.250"));
        assertEquals("7:15:0.0", parse("7:15"));
        // Parsing stops at "xx", so the 05 after it is lost and minutes and seconds stay 0; the
        // fields missing from "7:15" are also 0.
        assertEquals("12:0:0.0", parse("12:xx:05"));
    }

    private static String parse(String s) {
        TimeHolder holder = new TimeHolder();
        holder.setValue(s);
        return holder.getValue().toString();
    }
}
