package msa;

import java.util.ArrayList;
import java.util.Collections;

/*
 * This class represents an Event during the building of the MSA
 * 
 * Define a place where some indels will have to be inserted with some specific parent
 * An event could have one or more IndelCouple which contains 
 * - one parent copy 
 * - and the number of indel it has with
 * 
 * */

public class Event implements Comparable<Event>
{
	
	/**
	 * Only the constructor taking a position and a parent guarantees this list is non-empty; the
	 * no-argument constructor leaves it empty.
	 */
	private ArrayList<IndelCouple> indelCouples; //each Event is associated with one or more Indelcouple
	private int position;
	
	public Event(){
		// Placeholder position for an Event built without one.
		this.position=-99999;
		indelCouples = new ArrayList<IndelCouple>();
	}
	
	/* Constructor used while building the Event
	 * 
	 * @pos insertion position (after alignment is done)
	 * @pa parent of the sequence we want to align */
	
	public Event(int pos, int pa){
		this.position=pos;
		indelCouples=new ArrayList<IndelCouple>();
		// An Event always starts with one couple, so getLastCouple works right after construction.
		IndelCouple ic = new IndelCouple(pa);
		indelCouples.add(ic);
	}
	
	/* Add an indelcouple
	 * @ic parent of the sequence to add*/
	
	public void addIndelCouple(int ic){
		indelCouples.add(new IndelCouple(ic));
	}
	
	/* Does indelCouples contains a specific parent?
	 * @p parent searched*/
	
	public boolean containsParent(int p){
		for(IndelCouple ic:indelCouples){
			if(ic.getParent()==p)
				return true;
		}
		return false;
	}
	
	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Orders Events by position, lowest first, so a sorted list walks the insertion points from
	 * left to right.
	 */
	@Override
	public int compareTo(Event arg0) {
		if(arg0.getPosition()<this.position)
			return 1;
		else if(arg0.getPosition()>this.position)
			return -1;
		else
			return 0;
	}

	public String toString(){
		String ret = "";
		for(IndelCouple ic:indelCouples){
			ret+="copy "+ic.getParent()+" is parent for event located at pos "+this.position+" involving "+ic.getNb()+" indels \n";

		}
		return ret;
	}

	public ArrayList<IndelCouple> getIndelCouples() {
		return indelCouples;
	}

	/**
	 * Returns the first couple with that parent, or null when none has it.
	 */
	public IndelCouple getIndelCouple(int i) {
		for(IndelCouple ic:indelCouples){
			if(ic.getParent()==i)
				return ic;
		}
		return null;
	}

	/**
	 * Throws IndexOutOfBoundsException on an Event with no couples.
	 */
	public IndelCouple getLastCouple() {
		return indelCouples.get(indelCouples.size()-1);
	}

	public void setIndelCouples(ArrayList<IndelCouple> indelCouples) {
		this.indelCouples = indelCouples;
	}
	
	/**
	 * Leaves the couples with the most indels first. The sort is stable and the reverse flips ties
	 * too, so couples with equal counts end up in reverse of their previous order.
	 */
	public void sortCouples(){
		Collections.sort(indelCouples);
		Collections.reverse(indelCouples);
	}
}
