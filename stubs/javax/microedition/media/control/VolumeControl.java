// Stands in for the J2ME-on-Android runtime the game was ported on (MMAPI javax.microedition.media.control).
package javax.microedition.media.control;

public interface VolumeControl {
	int setLevel(int level);
}
