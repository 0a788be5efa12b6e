/*
 * Carries one news article's image URLs, text, link, posting time and type id as public strings,
 * each starting empty rather than null.
 */
package gov.nasa.jpl.beam.model;

// One news article
public final class NewsItem {

    public String newsId = "";
    public String image = "";
    public String thumb = "";
    public String browse = "";
    public String medium = "";
    public String full = "";
    public String title = "";
    public String description = "";
    public String link = "";
    public String newsText = "";
    public String posted = "";
    public String newsTypeId = "";

}
