/*
 * Lets a holder for an output argument be filled from the value's text.
 */
package obdenia.types;

public interface ArgHolder {

	public void setValue(String s);
}
