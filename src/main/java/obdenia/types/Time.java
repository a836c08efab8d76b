/*
 * Immutable time of day held as hours, minutes, seconds and milliseconds.
 */
package obdenia.types;

public class Time {
    private int hr;
    private int min;
    private int sec;
    private int msec;

    public Time(int hr, int min, int sec, int msec) {
        this.hr = hr;
        this.min = min;
        this.sec = sec;
        this.msec = msec;
    }

    public String toString() {
        // Fields are printed without padding, so hr 9, min 5, sec 3 and msec 7 print as "9:5:3.7".
        return ""+hr+":"+min+":"+sec+"."+msec;
    }
}
