/*
 * Pairs a parent copy index with a gap count that starts at one and grows through incrementNb;
 * couples compare by that count alone, so sorting ignores the parent.
 */
package msa;

public class IndelCouple implements Comparable<IndelCouple>{
	
	private int nb = 1;
	private int parent;
	
	public IndelCouple(){
		this.parent=-99999;
	}
	
	public IndelCouple(int p){
		this.parent=p;
	}

	public int getNb() {
		return nb;
	}

	public void setNb(int nb) {
		this.nb = nb;
	}
	
	public void incrementNb(){
		this.nb++;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}
	
	public int compareTo(IndelCouple arg0) {
		if(arg0.getNb()<this.nb)
			return 1;
		else if(arg0.getNb()>this.nb)
			return -1;
		else
			return 0;
	}

}
