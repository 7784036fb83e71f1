package nptr;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import nptr.database.ConnectionDB;
import nptr.database.ObjectToDB;

//used to store the selected keyword found in the given sequence
public class Keyword implements ObjectToDB {
    private int id;//Identify the keyword
    private String label;//The name of the Keyword

    public Keyword() {
        this.id=0;
        this.label="unknown";
    }

    /**
     *
     * @param l String - The label corresponding to the keyword
     */
    public Keyword(String l) {
        this.id= 0;
        this.label=l;
    }

/**
 *
 * @param i int - The id of the keyword
 */
    public Keyword(int i) {
        this.id=i;
    }

/**
 *
 * @param i int - The id of the keyword
 * @param l String - The label corresponding to the keyword
 */
    public Keyword(int i,String l) {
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
            dbStatement=ConnectionDB.getInstance().prepareStatement("DELETE FROM keyword WHERE keyword_pkey=?");
            dbStatement.setInt(1,this.id);
            if(ConnectionDB.setRow(dbStatement))
              System.out.println("the Keyword has been successfully deleted");
            else
              System.out.println("the Keyword couldn't be deleted");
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
            // default lets the sequence assign the key. Only the label is bound, so the columns
            // must be key then label.
            dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO keyword VALUES(default,?)");
            dbStatement.setString(1,this.label);
            int res= dbStatement.executeUpdate();
            if(res>0){
                // currval returns the value last produced by this sequence in the current session,
                // so it must follow the insert.
                String query="SELECT currval('keyword_keyword_pkey_seq') as pkey";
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
