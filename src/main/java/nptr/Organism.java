package nptr;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import nptr.database.ConnectionDB;

//used to store the organism of a sequence
public class Organism {
    private int id;//Identify the organism
    private String label;//The name of the organism
    private int taxon;//The key of its taxon

    /**
     *
     * @param l String - The label of the organism
     */
    public Organism(String l) {
        this.id=0;
        this.label=l;
    }

    public int getId() {
        return id;
    }

    public void setTaxon(int taxon) {
        this.taxon = taxon;
    }

    public void insert() {
      try {
            PreparedStatement dbStatement;
            dbStatement=ConnectionDB.getInstance().prepareStatement("INSERT INTO organism VALUES(default,?,?)");
            dbStatement.setString(1,this.label);
            dbStatement.setInt(2,this.taxon);
            int res= dbStatement.executeUpdate();
            if(res>0){
                String query="SELECT currval('organism_organism_pkey_seq') as pkey";
                HashMap retour=ConnectionDB.getOneRow(query);
                this.id=Integer.parseInt(retour.get("pkey").toString());
                ConnectionDB.getInstance().commit();
                dbStatement.close();
            }
      } catch (SQLException e) {
              e.printStackTrace();
      }
    }
}
