/*
 * Holds one category's display text, image URLs, and the location and array name of its data, as
 * plain public strings. Every field starts as an empty string, so a new or copied category never
 * holds null unless a caller assigns it.
 */
package gov.nasa.jpl.beam.model;

// A category is one entry of a section: what it shows and where its data lives
public final class Category {

    public String id = "";
    public String title = "";
    public String description = "";
    public String imageTabletUrl = "";
    public String imagePhoneUrl = "";
    public String imageSize = "";
    public String overlay = "";
    public String type = "";
    public String directToLocation = "";
    public String jsonArrayName = "";
    public String date = "";
    public String iconImageUrl = "";
    public String iconImageRetinaUrl = "";

    public Category() {
    }

    /**
     * Copies every field one by one. A field added to the class must be added here too, or copies
     * will keep it empty.
     */
    public Category(Category other) {
        id = other.id;
        title = other.title;
        description = other.description;
        imageTabletUrl = other.imageTabletUrl;
        imagePhoneUrl = other.imagePhoneUrl;
        imageSize = other.imageSize;
        overlay = other.overlay;
        type = other.type;
        directToLocation = other.directToLocation;
        jsonArrayName = other.jsonArrayName;
        date = other.date;
        iconImageUrl = other.iconImageUrl;
        iconImageRetinaUrl = other.iconImageRetinaUrl;
    }

}
