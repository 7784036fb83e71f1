package nptr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import nptr.database.ConnectionDB;
import nptr.database.ObjectToDB;

//used to store the selected function found in the given sequence
public class Function implements ObjectToDB {
    private int id;//Identify the function
    private String label;//The name of the Function

    public Function() {
        this.id=0;
        this.label="unknown";
    }

    /**
     *
     * @param l String - The label corresponding to the function
     */
    public Function(String l) {
        this.id= 0;
        this.label=l;
    }

/**
 *
 * @param i int - The id of the function
 */
    public Function(int i) {
        this.id=i;
    }

/**
 *
 * @param i int - The id of the function
 * @param l String - The label corresponding to the function
 */
    public Function(int i,String l) {
        this.id=i;
        this.label=l;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    //Fonctions concernant la BDD

    public void delete() {
        // Removes the row whose key equals id. The outcome is only printed, and SQL errors are
        // printed, not thrown.
        try {
            PreparedStatement dbStatement;
            dbStatement=ConnectionDB.getInstance().prepareStatement("DELETE FROM function WHERE function_pkey=?");
            dbStatement.setInt(1,this.id);
            if(ConnectionDB.setRow(dbStatement))
              System.out.println("the Function has been successfully deleted");
            else
              System.out.println("the Function couldn't be deleted");
            dbStatement.close();

      } catch (SQLException e) {
          e.printStackTrace();
      }
    }

    public void update() {

    }

    public void insert() {
      try {
			PreparedStatement dbStatement;
			// Two statements are sent in one call: the insert's update count comes first, then the
			// currval result, read below with getMoreResults.
			dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO function VALUES(default,?);SELECT currval('function_function_pkey_seq')");
			dbStatement.setString(1,this.label);
			dbStatement.execute();
			int res= dbStatement.getUpdateCount();
            if(res>0){
              // The id is set only when exactly one row was inserted and a result set follows.
              // Otherwise the id keeps its previous value, yet the insert is still committed.
              int nInserted = dbStatement.getUpdateCount();
              if(nInserted == 1){
               if(dbStatement.getMoreResults()){
                 ResultSet rs = dbStatement.getResultSet();
                 if (rs.next()){
                  this.id=rs.getInt(1);
                 }
               }
             }
			       ConnectionDB.getInstance().commit();
             dbStatement.close();
			}
		} catch (SQLException e) {
            e.printStackTrace();
		}
    }
}
