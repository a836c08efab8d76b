/*
 * Mutable boolean holder for an output argument, filled from text.
 */
package obdenia.types;

public class BooleanHolder implements ArgHolder {
    private boolean value;

    public BooleanHolder() {
        value = false;
    }

    public void setValue(String s) {
        // Only "true" in any letter case, or "1", gives true; anything else, such as "yes" or "0",
        // gives false, and a null string throws NullPointerException.
        if (s.equalsIgnoreCase("true"))
            value = true;
        else if (s.equalsIgnoreCase("1"))
            value = true;
        else
            value = false;
    }

    public boolean getValue() {
        return value;
    }

    public String toString() {
        if (value)
            return "true";
        else
            return "false";
    }
}
