/*
 * Carries one image's URLs for four sizes, plus its text, captions and credit, as public strings
 * that each start empty rather than null.
 */
package gov.nasa.jpl.beam.model;

// One image with its sizes and captions
public final class ImageItem {

    public String id = "";
    public String thumbnailUrl = "";
    public String browseUrl = "";
    public String mediumUrl = "";
    public String fullUrl = "";
    public String title = "";
    public String description = "";
    public String fullCaption = "";
    public String shortCaption = "";
    public String spacecraft = "";
    public String credit = "";
    public String date = "";
    public String link = "";

}
