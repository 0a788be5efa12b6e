/*
 * Converts model objects into Android Bundles of strings, string arrays, ints and booleans, each
 * stored under a fixed human-readable key. Single objects become flat key sets. Arrays of
 * categories, images and slideshows become parallel string arrays, where index i of every array
 * describes the same element. NewsPagerAdapter and TextPagerAdapter build their news pages from
 * newsToBundle, so its keys and defaults are shared with them. All methods are static and keep no
 * state.
 */
package gov.nasa.jpl.beam.util;

import android.os.Bundle;

import gov.nasa.jpl.beam.model.Category;
import gov.nasa.jpl.beam.model.ImageItem;
import gov.nasa.jpl.beam.model.NewsItem;
import gov.nasa.jpl.beam.model.Section;
import gov.nasa.jpl.beam.model.Slideshow2;
import gov.nasa.jpl.beam.model.Video;

/**
 * Builds {@link Bundle}s from model data, to be used as fragment arguments.
 */
public final class BundleFactory {

    /**
     * Instances hold nothing; every method is static and needs no instance.
     */
    public BundleFactory() {}
    
    /**
     * Copies nine Category fields one to one. A null category throws NullPointerException on the
     * first read, while null fields are stored as null values. The Title and Direct To Location
     * keys are reused by several methods here, so a reader gets those two values the same way from
     * any of these bundles.
     */
    public static Bundle articleToBundle(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", category.id);
        bundle.putString("Title", category.title);
        bundle.putString("Description", category.description);
        bundle.putString("Image Tablet URL", category.imageTabletUrl);
        bundle.putString("Image Phone URL", category.imagePhoneUrl);
        bundle.putString("Direct To Location", category.directToLocation);
        bundle.putString("JSON Array Name", category.jsonArrayName);
        bundle.putString("Overlay", category.overlay);
        bundle.putString("Image Size", category.imageSize);

        return bundle;
    }
    
    /**
     * Besides copying the twelve NewsItem strings, this seeds the layout values that
     * TextPagerAdapter reads: both measured flags start false and all six limits start at -1.
     * TextPagerAdapter takes the three limits for one orientation and also reads Orientation and
     * Text Size, which this method never sets. A caller must add those keys and real limits before
     * building that adapter.
     */
    public static Bundle newsToBundle(NewsItem news) {
        Bundle bundle = new Bundle();
        bundle.putString("News ID", news.newsId);
        bundle.putString("Image", news.image);
        bundle.putString("Thumb", news.thumb);
        bundle.putString("Browse", news.browse);
        bundle.putString("Medium", news.medium);
        bundle.putString("Full", news.full);
        bundle.putString("Title", news.title);
        bundle.putString("Description", news.description);
        bundle.putString("Link", news.link);
        bundle.putString("News Text", news.newsText);
        bundle.putString("Posted", news.posted);
        bundle.putString("News Type ID", news.newsTypeId);
        bundle.putBoolean("Has Landscape Been Measured", false);
        bundle.putBoolean("Has Portrait Been Measured", false);
        bundle.putInt("First Column Text Limit - Landscape", -1);
        bundle.putInt("Full Column Text Limit - Landscape", -1);
        bundle.putInt("Characters Per Line - Landscape", -1);
        bundle.putInt("First Column Text Limit - Portrait", -1);
        bundle.putInt("Full Column Text Limit - Portrait", -1);
        bundle.putInt("Characters Per Line - Portrait", -1);
        return bundle;
    }
    
    /**
     * Flattens a Section into five section-level strings plus twelve category fields, each as an
     * array sized to section.categories. A section with no categories yields twelve empty arrays.
     * A null categories array throws at the first length read.
     */
    public static Bundle sectionToBundle(Section section) {
        Bundle bundle = new Bundle();
        bundle.putString("Section Name", section.title);
        bundle.putString("Section Description", section.description);
        bundle.putString("Section Image", section.imageUrl);
        bundle.putString("Icon ImageURL", section.iconImageUrl);
        bundle.putString("Icon ImageRetinaURL", section.iconImageRetinaUrl);
        String[] titles = new String[section.categories.length];
        String[] descriptions = new String[section.categories.length];
        String[] imageTabletUrls = new String[section.categories.length];
        String[] imagePhoneUrls = new String[section.categories.length];
        String[] imageSizes = new String[section.categories.length];
        String[] overlays = new String[section.categories.length];
        String[] types = new String[section.categories.length];
        String[] directToLocations = new String[section.categories.length];
        String[] jsonArrayNames = new String[section.categories.length];
        String[] dates = new String[section.categories.length];
        String[] iconImageUrls = new String[section.categories.length];
        String[] iconImageRetinaUrls = new String[section.categories.length];

        // One pass fills position i of every array from category i, which keeps the arrays
        // aligned. With three categories, Category Titles[2] and Category Dates[2] both come from
        // categories[2]. A null entry in categories throws here.
        for (int i = 0; i < section.categories.length; i++) {
            titles[i] = section.categories[i].title;
            descriptions[i] = section.categories[i].description;
            imageTabletUrls[i] = section.categories[i].imageTabletUrl;
            imagePhoneUrls[i] = section.categories[i].imagePhoneUrl;
            imageSizes[i] = section.categories[i].imageSize;
            overlays[i] = section.categories[i].overlay;
            types[i] = section.categories[i].type;
            directToLocations[i] = section.categories[i].directToLocation;
            jsonArrayNames[i] = section.categories[i].jsonArrayName;
            dates[i] = section.categories[i].date;
            iconImageUrls[i] = section.categories[i].iconImageUrl;
            iconImageRetinaUrls[i] = section.categories[i].iconImageRetinaUrl;
        }

        // Array keys carry a Category prefix and the section-level keys above do not, so the two
        // groups never share a key in one bundle.
        bundle.putStringArray("Category Titles", titles);
        bundle.putStringArray("Category Descriptions", descriptions);
        bundle.putStringArray("Category ImageTabletURLs", imageTabletUrls);
        bundle.putStringArray("Category ImagePhoneURLs", imagePhoneUrls);
        bundle.putStringArray("Category ImageSizes", imageSizes);
        bundle.putStringArray("Category Overlays", overlays);
        bundle.putStringArray("Category Types", types);
        bundle.putStringArray("Category DirectToLocations", directToLocations);
        bundle.putStringArray("Category JSONArrayNames", jsonArrayNames);
        bundle.putStringArray("Category Dates", dates);
        bundle.putStringArray("Category IconImageURLs", iconImageUrls);
        bundle.putStringArray("Category IconImageRetinaURLs",
                iconImageRetinaUrls);
        
        return bundle;
    }
    
    /**
     * Copies every Video string unchanged, including eighteen file keys: six widths times the MOV,
     * MP4 and M4V formats. Choosing which file to play is left to the reader. Unlike most keys
     * here these have no spaces, for example VideoFile720MP4.
     */
    public static Bundle videoToBundle(Video video) {
        Bundle bundle = new Bundle();
        bundle.putString("Id", video.id);
        bundle.putString("SortOrder", video.sortOrder);
        bundle.putString("PubDate", video.pubDate);
        bundle.putString("Collection", video.collection);
        bundle.putString("CodeName", video.codeName);
        bundle.putString("Title", video.title);
        bundle.putString("Caption", video.caption);
        bundle.putString("PlaceHolderImage", video.placeHolderImage);
        bundle.putString("VideoFile320MOV", video.videoFile320Mov);
        bundle.putString("VideoFile320MP4", video.videoFile320Mp4);
        bundle.putString("VideoFile320M4V", video.videoFile320M4v);
        bundle.putString("VideoFile480MOV", video.videoFile480Mov);
        bundle.putString("VideoFile480MP4", video.videoFile480Mp4);
        bundle.putString("VideoFile480M4V", video.videoFile480M4v);
        bundle.putString("VideoFile640MOV", video.videoFile640Mov);
        bundle.putString("VideoFile640MP4", video.videoFile640Mp4);
        bundle.putString("VideoFile640M4V", video.videoFile640M4v);
        bundle.putString("VideoFile720MOV", video.videoFile720Mov);
        bundle.putString("VideoFile720MP4", video.videoFile720Mp4);
        bundle.putString("VideoFile720M4V", video.videoFile720M4v);
        bundle.putString("VideoFile1280MOV", video.videoFile1280Mov);
        bundle.putString("VideoFile1280MP4", video.videoFile1280Mp4);
        bundle.putString("VideoFile1280M4V", video.videoFile1280M4v);
        bundle.putString("VideoFile1920MOV", video.videoFile1920Mov);
        bundle.putString("VideoFile1920MP4", video.videoFile1920Mp4);
        bundle.putString("VideoFile1920M4V", video.videoFile1920M4v);
        bundle.putString("Transcript", video.transcript);
        bundle.putString("Link", video.link);
        
        return bundle;
    }
    
    /**
     * Produces the same two keys as titleAndLocationBundle, but from plain strings, for callers
     * that have no Category.
     */
    public static Bundle titleLocationBundle(String title, String location) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Direct To Location", location);
        return bundle;
    }
    
    /**
     * Builds a gallery bundle whose Current Index is always 0, so the first image is the starting
     * position. Twelve ImageItem fields become parallel arrays of length images.length.
     */
    public static Bundle imagesToBundle(ImageItem[] images) {
        Bundle bundle = new Bundle();
        bundle.putInt("Current Index", 0);
     
        String[] id = new String[images.length];
        String[] thumbnailUrl = new String[images.length];
        String[] browseUrl = new String[images.length];
        String[] mediumUrl = new String[images.length];
        String[] largeUrl = new String[images.length];
        String[] title = new String[images.length];
        String[] fullCaption = new String[images.length];
        String[] shortCaption = new String[images.length];
        String[] spacecraft = new String[images.length];
        String[] credit = new String[images.length];
        String[] date = new String[images.length];
        String[] link = new String[images.length];
        
        for (int i = 0; i < images.length; i++) {
            id[i] = images[i].id;
            thumbnailUrl[i] = images[i].thumbnailUrl;
            browseUrl[i] = images[i].browseUrl;
            mediumUrl[i] = images[i].mediumUrl;
            largeUrl[i] = images[i].fullUrl;
            title[i] = images[i].title;
            fullCaption[i] = images[i].fullCaption;
            shortCaption[i] = images[i].shortCaption;
            spacecraft[i] = images[i].spacecraft;
            credit[i] = images[i].credit;
            date[i] = images[i].date;
            link[i] = images[i].link;
        }
        
        // Now we insert them as array extras into the bundle.
        bundle.putStringArray("Image IDs", id);
        bundle.putStringArray("Thumbnail URLs", thumbnailUrl);
        bundle.putStringArray("Browse Image URLs", browseUrl);
        bundle.putStringArray("Medium Image URLs", mediumUrl);
        // These keys are plural, such as Full Image URLs. ImagePagerAdapter uses singular keys
        // such as Full Image URL for one image, so the two bundle shapes cannot be swapped.
        bundle.putStringArray("Full Image URLs", largeUrl);
        bundle.putStringArray("Titles", title);
        bundle.putStringArray("Full Captions", fullCaption);
        bundle.putStringArray("Short Captions", shortCaption);
        bundle.putStringArray("Spacecrafts", spacecraft);
        bundle.putStringArray("Image Credits", credit);
        bundle.putStringArray("Dates", date);
        bundle.putStringArray("Links", link);
       
        return bundle;
    }
    
    /**
     * Unlike imagesToBundle, the starting position comes from the caller and is stored without a
     * range check. The Retreiving From Collection flag is true here and false in collectionBundle,
     * so a reader can tell which bundle shape it received.
     */
    public static Bundle slideshowsToBundle(Slideshow2[] slideshows, int currentIndex) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Retreiving From Collection", true);
        bundle.putInt("Current Index", currentIndex);
        String[] id = new String[slideshows.length];
        String[] title = new String[slideshows.length];
        String[] description = new String[slideshows.length];
        String[] pubDate = new String[slideshows.length];
        String[] url = new String[slideshows.length];
        
        // Index i of each of the five arrays belongs to slideshows[i]. An empty input gives five
        // empty arrays.
        for (int i = 0; i < slideshows.length; i++) {
            id[i] = slideshows[i].id;
            title[i] = slideshows[i].title;
            description[i] = slideshows[i].description;
            pubDate[i] = slideshows[i].pubDate;
            url[i] = slideshows[i].url;
        }
        
        // Now we insert them as array extras into the bundle.
        bundle.putStringArray("Slideshow IDs", id);
        bundle.putStringArray("Slideshow Titles", title);
        bundle.putStringArray("Descriptions", description);
        bundle.putStringArray("Pub Dates", pubDate);
        bundle.putStringArray("URLs", url);
        
        return bundle;
    }
    
    /**
     * Carries no slideshow data, only the title, location and JSON array name, with the collection
     * flag set false.
     */
    public static Bundle collectionBundle(Category category) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("Retreiving From Collection", false);
        bundle.putString("Title", category.title);
        bundle.putString("Direct To Location", category.directToLocation);
        bundle.putString("JSON Array Name", category.jsonArrayName);
        return bundle;
    }
    
    /**
     * Keeps only the title. Reading Direct To Location from this bundle returns null.
     */
    public static Bundle titleOnlyBundle(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", category.title);
        return bundle;
    }
    
    /**
     * Same keys as titleLocationBundle, taken from a Category.
     */
    public static Bundle titleAndLocationBundle(Category category) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", category.title);
        bundle.putString("Direct To Location", category.directToLocation);
        return bundle;
    }
    
}
