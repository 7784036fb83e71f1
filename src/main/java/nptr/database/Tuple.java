/*
 * Holds rows as hash maps and scans them in order for the first row whose field equals a value.
 */
package nptr.database;

import java.util.ArrayList;
import java.util.HashMap;

public class Tuple extends ArrayList<HashMap>{

    public HashMap contains(Object field, Object Value){
	HashMap entry;
        for(int i=0; i<this.size(); i++){
            entry = this.get(i);
            // A row missing the field throws NullPointerException here; the first match wins.
            if(entry.get(field).equals(Value)){
                return entry;
            }
        }
        return null;
    }

    public boolean isEntry(Object field, Object Value){
        for(int i=0; i<this.size(); i++){
            HashMap entry = this.get(i);
            if(entry.get(field).equals(Value))
                return true;
        }
        return false;
    }

}
