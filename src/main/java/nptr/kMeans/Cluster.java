/*
 * Accumulates k-means points into per-x occurrence counts and a list of their distinct source
 * objects, alongside a fixed cluster number and a mean point the caller sets.
 */
package nptr.kMeans;

import java.util.ArrayList;

import nptr.Sstring;
import nptr.utils.Hash;

public class Cluster {

    private int clusterNumber;
    private Hash points;
    private ArrayList<Sstring> pointSeeds;
    private KmeansPoint mean;

    public Cluster(int _clusterNumber) {
        clusterNumber = _clusterNumber;
        points = new Hash();
        pointSeeds = new ArrayList<Sstring>();
    }

    public void setMean(KmeansPoint meanDataPoint) {
        mean = meanDataPoint;
    }

    public void addPoint(KmeansPoint kp) {
        // Adding two points with x=5 leaves the count stored under 5 at 2.
        if(points.containsKey(kp.getX()))
            points.put(kp.getX(), ((Integer)points.get(kp.getX())).intValue()+1);
        else
            points.put(kp.getX(), 1);
        // Points built from a bare int carry a null source, so null is listed at most once.
        if(!pointSeeds.contains(kp.getGr()))
            pointSeeds.add(kp.getGr());
    }

    public Hash getPoints() {
        return points;
    }

    /**
     * Clears only the counts; pointSeeds and mean remain.
     */
    public void empty() {
        points.clear();
    }

    public KmeansPoint getMean() {
        return mean;
    }

    public int getClusterNumber() {
        return clusterNumber;
    }

    public ArrayList<Sstring> getPointSeeds() {
        return pointSeeds;
    }

    public void setPointSeeds(ArrayList<Sstring> pointSeeds) {
        this.pointSeeds = pointSeeds;
    }
}
