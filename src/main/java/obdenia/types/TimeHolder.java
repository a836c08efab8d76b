/*
 * Holder that parses "h:m:s.ms" text into a Time, with any part that is missing set to zero.
 */
package obdenia.types;

public class TimeHolder implements ArgHolder {
    private Time t;

    public void setValue(String s) {
        int hr=0, min=0, sec=0, msec=0;
        String[] parts = s.split(":");
        // Parts are parsed in order, and the first bad number stops parsing but keeps the fields
        // already read; "12:xx:30" gives 12:0:0.0.
        try {
            if (parts.length >= 1)
                hr = Integer.parseInt(parts[0]);
            if (parts.length >= 2)
                min = Integer.parseInt(parts[1]);
            if (parts.length >= 3) {
                String[] subparts = parts[2].split("\\.");
                if (subparts.length >= 1)
                    sec = Integer.parseInt(subparts[0]);
                if (subparts.length >= 2)
                    msec = Integer.parseInt(subparts[1]);
            }
        }
        catch (NumberFormatException e) {
        }
        t = new Time(hr, min, sec, msec);
    }

    public Time getValue() {
        // Null until setValue is first called.
        return t;
    }
}
