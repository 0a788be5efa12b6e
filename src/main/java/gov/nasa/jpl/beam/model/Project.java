/*
 * Holds a project's text fields and the slideshows it contains.
 */
package gov.nasa.jpl.beam.model;

//Projects contain multiple slideshows
public final class Project {
    
    public String id = "";
    public String title = "";
    public String name = "";
    public String subproject = "";
    
    public Slideshow2 slideshows[] = null;
    
    public void setSlideshows(Slideshow2 slideshows[]) {
        // Fills a new array with a Slideshow2 built from each given element; a null argument
        // throws.
        this.slideshows = new Slideshow2[slideshows.length];

        for (int i = 0; i < this.slideshows.length; i++) {
            this.slideshows[i] = new Slideshow2(slideshows[i]);
        }
    }
    
}
