package nptr;

/**
 * A bank: the id of its row in the table db.
 */
public class DB {
	private int id;

	public DB(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
