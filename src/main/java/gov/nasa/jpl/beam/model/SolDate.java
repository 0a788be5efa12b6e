/*
 * Holds a sol, its date, image count and list location as strings.
 */
package gov.nasa.jpl.beam.model;

// A Martian day with raw images, and where its image list lives
public final class SolDate {

    public String sol = "";
    public String date = "";
    public String imageCount = "";
    public String directToLocation = "";

}
