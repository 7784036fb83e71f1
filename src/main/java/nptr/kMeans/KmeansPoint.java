/*
 * One-dimensional k-means point whose integer coordinate is given directly or read from a source
 * object's distance, with a cluster assignment starting at 0.
 */
package nptr.kMeans;

import nptr.Sstring;

public class KmeansPoint {
    private int x, clusterNumber;
    private Sstring gr;

    /**
     * Leaves the source null until setGr is called.
     */
    public KmeansPoint(int _x) {
        x = _x;
        clusterNumber = 0;
    }
    public KmeansPoint(Sstring g) {
        gr = g;
        x = gr.getDist();
        clusterNumber = 0;
    }

    public void assignToCluster(int _clusterNumber) {
        clusterNumber = _clusterNumber;
    }

    public int getClusterNumber() {
        return clusterNumber;
    }

    public int getX() {
        return x;
    }

    /**
     * Absolute coordinate difference, e.g. x=3 and x=7 give 4.0.
     */
    public static double distance(KmeansPoint dp1, KmeansPoint dp2) {
        return Math.abs(dp1.getX() - dp2.getX());
    }

    public String toString() {
        return "distance: (" + x + ")[" + clusterNumber + "]";
    }

    public Sstring getGr() {
        return gr;
    }

    public void setGr(Sstring gr) {
        this.gr = gr;
    }
}
