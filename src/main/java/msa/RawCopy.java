package msa;

/**
 * A copy of a repeat, gapped or not, and its rank among the copies given to the alignment.
 */
public class RawCopy implements Comparable<RawCopy>
{
	private String seq;
	private int order;

	public RawCopy(){
		this("",-99999);
	}

	public RawCopy(String seq, int order){
		this.seq=seq;
		this.order=order;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public int getOrder() {
		return order;
	}

	public int compareTo(RawCopy rc) {
		return Integer.compare(this.order, rc.getOrder());
	}
}
