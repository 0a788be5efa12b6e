/*
 * Carries one slide's text, its image's URL and captions, and a link, as public strings that each
 * start empty rather than null.
 */
package gov.nasa.jpl.beam.model;

// One slide of a slideshow
public final class Slide {

    public String id = "";
    public String title = "";
    public String description = "";
    public String imageId = "";
    public String imageUrl = "";
    public String imageTitle = "";
    public String imageShortTeaser = "";
    public String imageFullCaption = "";
    public String imageCredit = "";
    public String link = "";

}
