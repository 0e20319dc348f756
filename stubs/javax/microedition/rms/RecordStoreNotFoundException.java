// Stands in for the J2ME-on-Android runtime the game was ported on (MIDP javax.microedition.rms).
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {
	public RecordStoreNotFoundException(String s) {
		super(s);
	}
}
