package nptr;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import nptr.database.ConnectionDB;
import nptr.database.ObjectToDB;

//used to store the selected definition found in the given sequence
public class Definition implements ObjectToDB {
    /**
     * The id stays 0 until insert reads back the key that the database assigned.
     */
    private int id;//Identify the definition
    private String label;//The name of the Definition

    public Definition() {
        this.id=0;
        this.label="unknown";
    }

    /**
     *
     * @param l String - The label corresponding to the definition
     */
    public Definition(String l) {
        this.id= 0;
        this.label=l;
    }

/**
 *
 * @param i int - The id of the definition
 */
    public Definition(int i) {
        // The label is left null with this constructor.
        this.id=i;
    }

/**
 *
 * @param i int - The id of the definition
 * @param l String - The label corresponding to the definition
 */
    public Definition(int i,String l) {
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
            dbStatement=ConnectionDB.getInstance().prepareStatement("DELETE FROM definition WHERE definition_pkey=?");
            dbStatement.setInt(1,this.id);
            if(ConnectionDB.setRow(dbStatement))
              System.out.println("the Definition has been successfully deleted");
            else
              System.out.println("the Definition couldn't be deleted");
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
            // default lets the sequence assign the key. Only the label is bound, so the table's
            // columns must be key then label.
            dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO definition VALUES(default,?)");
            dbStatement.setString(1,this.label);
            int res= dbStatement.executeUpdate();
            if(res>0){
                // currval returns the value last produced by this sequence in the current session,
                // so it must run after the insert.
                String query="SELECT currval('definition_definition_pkey_seq') as pkey";
                HashMap retour=ConnectionDB.getOneRow(query);
                this.id=Integer.parseInt(retour.get("pkey").toString());
                // Commit happens only when a row was inserted, after the new id has been stored.
                ConnectionDB.getInstance().commit();
                dbStatement.close();
            }
      } catch (SQLException e) {
              e.printStackTrace();
      }

    }


}
