/*
 * Lists one slideshow's title, dates, cover image and the URL its slides come from, as public
 * strings that start empty rather than null.
 */
package gov.nasa.jpl.beam.model;

// A slideshow as a project lists it: where to fetch its slides from
public final class Slideshow2 {

    public String id = "";
    public String title = "";
    public String description = "";
    public String pubDate = "";
    public String url = "";
    public String mainImageUrl = "";
    public String sol = "";
    public String solEnd = "";

    public Slideshow2() {
    }

    /**
     * Copies all eight fields. A new field must be added here as well, or copies will keep it
     * empty.
     */
    public Slideshow2(Slideshow2 other) {
        id = other.id;
        title = other.title;
        description = other.description;
        pubDate = other.pubDate;
        url = other.url;
        mainImageUrl = other.mainImageUrl;
        sol = other.sol;
        solEnd = other.solEnd;
    }

}
