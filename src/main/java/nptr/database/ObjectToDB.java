/*
 * Contract requiring implementers to provide no-argument insert, delete and update operations.
 */
package nptr.database;

public interface ObjectToDB {
	public void insert();
	public void delete();
	public void update();
}
