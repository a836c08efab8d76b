/*
 * Mutable holder for a string output argument; setValue stores the text as given.
 */
package obdenia.types;

public class StringHolder implements ArgHolder {
    private String value;

    public StringHolder() {
    }

    public void setValue(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null until a value has been set.
     */
    public String toString() {
        return value;
    }
}
