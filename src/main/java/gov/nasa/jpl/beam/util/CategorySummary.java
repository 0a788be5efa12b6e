package gov.nasa.jpl.beam.util;

/**
 * Stores data about a category of a section.
 *
 */
public final class CategorySummary {

    /**
     * Plain holder. Every field stays null until it is assigned.
     */
    public String id;
    public String title;
    public String description;
    public String thumbnailUrl;
    public String imageUrl;
    public String link;
    
}
