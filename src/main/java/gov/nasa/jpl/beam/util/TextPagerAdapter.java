package gov.nasa.jpl.beam.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

import gov.nasa.jpl.beam.NewsFragment2;
import gov.nasa.jpl.beam.model.NewsItem;

/**
 * Splits one news text into pages of columns, two per page in portrait and three in landscape.
 * Each page becomes one NewsFragment2.
 */
public final class TextPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public interface TextListener {
       
        /**
         * Used when a page is changed.
         */
        public void onPageSelected(int position);
        
    }
    
    private ArrayList<String> firstColumnTexts;
    private ArrayList<String> secondColumnTexts;
    private ArrayList<String> thirdColumnTexts;
    private NewsItem news;
    private Bundle args;
    private TextListener listener;
    public ArrayList<Integer> pageNumbers;
    
    /**
     * args must contain "Orientation" and "News Text". If either is missing, a null dereference
     * below throws NullPointerException.
     */
    public TextPagerAdapter(FragmentManager fm, Bundle args,
            TextListener listener) {
        super(fm);
        this.listener = listener;
        this.args = args;
        news = new NewsItem();
        news.newsId = this.args.getString("News ID");
        news.image = this.args.getString("Image");
        news.thumb = this.args.getString("Thumb");
        news.browse = this.args.getString("Browse");
        news.medium = this.args.getString("Medium");
        news.full = this.args.getString("Full");
        news.title = this.args.getString("Title");
        news.description = this.args.getString("Description");
        news.link = this.args.getString("Link");
        news.newsText = this.args.getString("News Text");
        news.posted = this.args.getString("Posted");
        news.newsTypeId = this.args.getString("News Type ID");
        
        // Now we split the text into parts
        String text = this.args.getString("News Text");
        firstColumnTexts = new ArrayList<String>(1);
        secondColumnTexts = new ArrayList<String>(1);
        pageNumbers = new ArrayList<Integer>(1);
        
        String firstColumnText;
        String remainingText;
        int firstColumnTextLimit;
        int fullColumnTextLimit;
        int charactersPerLine;
        int pageNumber = 1;
        
        // Any orientation other than "Portrait" (case-insensitive) takes the landscape limits and
        // allocates the third column list. In portrait that list stays null.
        if (this.args.getString("Orientation").equalsIgnoreCase("Portrait")) {
            charactersPerLine = this.args.getInt("Characters Per Line - Portrait");
            firstColumnTextLimit = this.args.getInt("First Column Text Limit - Portrait");
            fullColumnTextLimit = this.args.getInt("Full Column Text Limit - Portrait");
        } else {
            charactersPerLine = this.args.getInt("Characters Per Line - Landscape");
            firstColumnTextLimit = this.args.getInt("First Column Text Limit - Landscape");
            fullColumnTextLimit = this.args.getInt("Full Column Text Limit - Landscape");
            thirdColumnTexts = new ArrayList<String>(1);
        }
        
        // Split the text into pages of columns
        while (text.length() > 0) {
            // The first column of the first page has its own limit
            if (pageNumber == 1) {
                // The first page's first column has its own limit. Later pages use the full column
                // limit for every column.
                firstColumnText = fitText(text, firstColumnTextLimit, charactersPerLine);
            } else {
                firstColumnText = fitText(text, fullColumnTextLimit, charactersPerLine);
            }
            firstColumnTexts.add(firstColumnText);
            // This works only because fitText returns a prefix of text, so the next column starts
            // exactly where this one ended.
            remainingText = text.substring(firstColumnText.length(), text.length());
            
            // Now compute other columns, assuming the second and third columns have the same limits
            firstColumnText = fitText(remainingText, fullColumnTextLimit, charactersPerLine);
            // Every page adds one entry to each column list, possibly an empty string, so index i
            // of every list is page i.
            secondColumnTexts.add(firstColumnText);
            remainingText = remainingText.substring(firstColumnText.length(), remainingText.length());
            if (this.args.getString("Orientation").equalsIgnoreCase("Landscape")) {
                firstColumnText = fitText(remainingText, fullColumnTextLimit, charactersPerLine);
                thirdColumnTexts.add(firstColumnText);
                remainingText = remainingText.substring(firstColumnText.length(), remainingText.length());
            }
            
            text = remainingText;
            // Page numbers are 1-based: index i holds i + 1.
            pageNumbers.add(Integer.valueOf(pageNumber));
            pageNumber++;
        }
    }
    
    /**
     * Fits specified amount of text according to given constraints.
     * 
     * @param text
     *          the text to be fitted
     * @param totalNumberOfLinesAllowed
     *          the total number of lines allowed on the page
     * @param charactersPerLine
     *          the number of characters allowed per line
     * @return as much text as can fit inside the page
     */
    private static String fitText(String text, int totalNumberOfLinesAllowed,
            int charactersPerLine) {
        // Check if string is empty
        if (text.equals("")) {
            // Empty input gives an empty column at once.
            return "";
        }
        
        // First split by spaces
        String[] strs = text.split(" ", -1);
        // j indexes the space-separated words. Consecutive and trailing spaces produce empty words,
        // which keeps the original spacing when the words are rejoined.
        int j = 0;
        // Characters already on the current line before the current word
        int previousCharactersOnLine = 0;
        // The count goes up by one per character, and a line break or a wrap jumps it to the end
        // of the current line. The limit therefore acts as a budget of character cells. For
        // example, at 10 characters per line, "ab\ncd" counts 2 for ab, 8 more to finish the line
        // at the break, then 2 for cd and 1 for the space after it, 13 in all.
        int totalNumberOfLines = 0;
        String returnText = "";
        boolean hasReachedLimit = false;
        while (totalNumberOfLines < totalNumberOfLinesAllowed &&
                j < strs.length) {
            String currentStr = strs[j];
            int remainingCharactersPerLine = previousCharactersOnLine;
            
            // Now we check for any new line characters
            for (int k = 0; k < currentStr.length(); k++) {
                if (currentStr.charAt(k) == '\n') {
                    // We have found a new line, so we skip the remaining
                    // characters on the line
                    totalNumberOfLines += (charactersPerLine -
                            remainingCharactersPerLine);
                    remainingCharactersPerLine = 0;
                    previousCharactersOnLine = 0;
                    
                    // We check if the new line goes beyond the allowed number of
                    // lines
                    if (totalNumberOfLines > totalNumberOfLinesAllowed) {
                        // So we break out of the loop
                        hasReachedLimit = true;
                        // If the break overruns the budget, the column ends before this word's
                        // text up to the break is kept.
                        break;
                    }
                       
                    // Finally we add the substring and set the current string
                    // to be the latter part of the string
                    returnText += currentStr.substring(0, k + 1);
                    currentStr = currentStr.substring(k + 1, currentStr.length());
                    // k = -1 becomes 0 after the increment, so the scan restarts on the rest of
                    // the word.
                    k = -1;
                } else {
                    totalNumberOfLines++;
                    remainingCharactersPerLine++;
                }
            }
            
            if (hasReachedLimit) {
                break;
            }
            
            if (remainingCharactersPerLine > charactersPerLine) {
                // The word does not fit on the current line, so it starts on a new one
                totalNumberOfLines += (charactersPerLine - previousCharactersOnLine);
                // From here the word's length is its column on the new line. The empty loop below
                // then reduces it by whole line widths, so 23 characters at width 10 leave column
                // 3.
                remainingCharactersPerLine = currentStr.length();
                previousCharactersOnLine = 0;
            }
            
            // Wrap the word over as many lines as it needs
            for (; remainingCharactersPerLine > charactersPerLine &&
                    previousCharactersOnLine == 0;
                    remainingCharactersPerLine -= charactersPerLine) {
            }

            // Check if the current string makes us go over the page limit
            if (totalNumberOfLines > totalNumberOfLinesAllowed) {
                // The word that overflows is left out and begins the next column.
                break;
            }

            // The space puts back the separator that split removed.
            returnText += currentStr + " ";
            
            // We check if we have exceeded the size of the current line
            if (remainingCharactersPerLine == charactersPerLine) {
                // A word ending exactly at the line edge leaves the cursor at column 0, and no
                // cell is counted for its space.
                remainingCharactersPerLine = 0;
            } else {
                // Otherwise the following space takes one cell.
                totalNumberOfLines++;
            }
            
            j++; // get ready to read the next String
            previousCharactersOnLine = remainingCharactersPerLine;
        }
        
        if (returnText.equals("")) {
            // A word longer than the whole column is cut at the column's end, so the text still
            // shrinks.
            returnText = text.substring(0, Math.min(totalNumberOfLinesAllowed, text.length()));
        }
        if (returnText.length() > text.length()) {
            // Only the last word of the whole text can carry a space past the end of text.
            // Dropping it keeps the result a prefix of text.
            returnText = returnText.substring(0, returnText.length() - 1);
        }
        return returnText;
        
    }
    
    @Override
    public Fragment getItem(int i) {
    	
    	// Each page gets the full news bundle plus its own columns. newsToBundle resets the
    	// measured flags and limits to their defaults.
    	Bundle b = BundleFactory.newsToBundle(news);

		b.putString("First Column Text", firstColumnTexts.get(i));
		b.putString("Second Column Text", secondColumnTexts.get(i));
		if (args.getString("Orientation").equalsIgnoreCase("Landscape")) {
			b.putString("Third Column Text", thirdColumnTexts.get(i));
		}
		
		b.putString("Orientation", args.getString("Orientation"));
		// The stored page number is i + 1.
		b.putInt("Page Number", pageNumbers.get(i));
		
		// reload bundle with text setting choice
        b.putInt("Text Size", args.getInt("Text Size"));
        
        return NewsFragment2.newInstance(b);
    }

	@Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener is told of the new page before the superclass call.
        listener.onPageSelected(position);
        super.setPrimaryItem(container, position, object);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Equals the number of pages built in the constructor, which is zero for an empty text.
        return pageNumbers.size();
    }

}
