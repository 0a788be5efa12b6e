package gov.nasa.jpl.beam.model;

// A slideshow is simply a container for its slides and their metadata
public final class Slideshow
{
    public String id = "";
    public String title = "";
    public String description = "";
    public String pubDate = "";
    public Slide slides[] = null;
    
    /**
     * The array is new, but its elements are the same Slide objects, so edits to a slide show
     * through both. A null argument throws NullPointerException.
     */
    public void setSlides(Slide[] slides) {
        this.slides = new Slide[slides.length];

        for (int k = 0; k < this.slides.length; k++) {
        	this.slides[k] = slides[k];
        } 
    }
    
}
