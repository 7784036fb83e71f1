/*
 * Prints messages to standard output only after set(true) has turned the shared switch on.
 */
package nptr.utils;

public class Debug {
	private static boolean debug = false;
	
	public static void set(boolean d){
		debug=d;
	}
	
	public static void print(String s){
		if(debug)System.out.println(s);
	}
}
