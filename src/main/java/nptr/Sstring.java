package nptr;

/**
 * A string and its distance.
 */
public class Sstring {
	private String str;
	private int dist;

	public Sstring(String str, int dist) {
		this.str = str;
		this.dist = dist;
	}

	public int getDist() {
		return dist;
	}
}
