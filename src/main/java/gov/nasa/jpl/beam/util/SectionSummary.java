package gov.nasa.jpl.beam.util;

import java.util.ArrayList;

/**
 * Stores the summary of a section.
 * Class meant for easier handling of between section data.
 *
 */
public final class SectionSummary {

	public String name;
	public String description;
	public String imageUrl;
    /**
     * Starts as null, so callers must create the list before adding to it.
     */
    public ArrayList<CategorySummary> categories;
}
