/*
 * Holds one section's text fields, date and categories, with empty strings and nulls as defaults.
 */
package gov.nasa.jpl.beam.model;

import java.util.Date;

public final class Section {
	
    private int index = 0;
    
    public String id = "";
    public String title = "";
    public String description = "";
    public String url = "";
    public String imageUrl = "";
    public String summary = "";
    public String type = "";
    public String iconImageUrl = "";
    public String iconImageRetinaUrl = "";
    public Date date = null;
    
    public Category categories[] = null;

    public void setCategories(Category categories[]) {
        // Builds a fresh array with a Category constructed from each given entry; an empty array
        // gives an empty one and null throws.
        this.categories = new Category[categories.length];

        for (int i = 0; i < this.categories.length; i++) {
            this.categories[i] = new Category(categories[i]);
        }
    }
    
}
