/*
 * Linked list of Pair whose membership test scans elements linearly.
 */
package nptr.hclustering.agglomerative;

import java.util.Iterator;
import java.util.LinkedList;

public class Pairs extends LinkedList<Pair> {
    public Pairs(){
        super();
    }
    @Override
    public boolean contains(Object hp) {
        Pair p;
        for (Iterator j = iterator(); j.hasNext();) {
            p=(Pair)j.next();
            // Uses the stored element's equals; an empty list returns false.
            if(p.equals(hp))
               return true;
        }
        return false;
    }
}
