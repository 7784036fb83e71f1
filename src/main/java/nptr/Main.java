package nptr;

/**
 * Settings shared by the nptr classes.
 */
public class Main {
	/**
	 * Whether long tasks show their progress in a window.
	 */
	public static boolean GUI = false;
}
