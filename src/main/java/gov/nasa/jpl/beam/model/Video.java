/*
 * Holds one video's metadata, transcript and link, plus eighteen file URLs: one for each pairing
 * of six widths (320 to 1920) with three formats. All are public strings that start empty, so an
 * unset file reads as an empty string rather than null.
 */
package gov.nasa.jpl.beam.model;

// One video with its files in each width and format
public final class Video {

    public String id = "";
    public String sortOrder = "";
    public String pubDate = "";
    public String collection = "";
    public String codeName = "";
    public String title = "";
    public String caption = "";
    public String placeHolderImage = "";
    /**
     * Every width lists its files in the same order: mov, mp4, m4v.
     */
    public String videoFile320Mov = "";
    public String videoFile320Mp4 = "";
    public String videoFile320M4v = "";
    public String videoFile480Mov = "";
    public String videoFile480Mp4 = "";
    public String videoFile480M4v = "";
    public String videoFile640Mov = "";
    public String videoFile640Mp4 = "";
    public String videoFile640M4v = "";
    public String videoFile720Mov = "";
    public String videoFile720Mp4 = "";
    public String videoFile720M4v = "";
    public String videoFile1280Mov = "";
    public String videoFile1280Mp4 = "";
    public String videoFile1280M4v = "";
    public String videoFile1920Mov = "";
    public String videoFile1920Mp4 = "";
    public String videoFile1920M4v = "";
    public String transcript = "";
    public String link = "";

}
