/*
 * Turns strokes drawn on style pages into color and line-width settings, then applies those
 * settings to later pen strokes. addStyleSettings decodes a page's stroke data and keeps each
 * stroke whose first sample lies in the active area. It files the resulting settings in map,
 * grouped by cap counter. applyStylesToStrokes looks up each stroke's group and applies the
 * settings that started before the stroke, or the default style when the group is absent. Settings
 * must therefore be added before strokes are styled, and map is the only state the two paths
 * share.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;
import com.milador.util.Log;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyleMap
{
	/**
	 * Keys are boxed cap counters (Integer) and values are the StyleSettings gathered for that
	 * counter; the map is raw, so callers cast on get.
	 */
	private HashMap map;
	private static String OUTFILE = "c:\\temp\\outStrokes.bmp";
	
    public StyleMap()
    {
        map = new HashMap();
    }

    public void addStyleSettings(ProtocolPage page) throws StyleException
    {
    	StyleSettings styleSettings = interpretStyleSettings(page);
     	Iterator iterator = styleSettings.getIterator();
    	while(iterator.hasNext())
    	{
    		StyleSetting setting = (StyleSetting)iterator.next();
    		addStyleSetting(setting);
    	}
    }

	/**
	 * Appends to the group for the setting's cap counter and creates the group on first use.
	 * Duplicates are kept, and put is repeated even for an existing group, which just stores the
	 * same object again.
	 */
	void addStyleSetting(StyleSetting setting)
    {
		Log.trace(this, "StyleMap.addStyleSetting(). cap counter = "+ setting.getCapCounter());

		Integer capCount = new Integer(setting.getCapCounter());

		// get the settings for this cap counter
        StyleSettings settings = (StyleSettings)map.get(capCount);
        if(settings == null){
        	settings = new StyleSettings();
        }
        settings.add(setting);
		map.put(capCount, settings);
    }
	
	

    public void applyStylesToStrokes(PenStrokes strokes) throws StyleException
    {
        Iterator iter = strokes.getIterator();

        StyleSettings settings = null;
        // prevCount starts at -1, so the first stroke always triggers a lookup. After that the map
        // is queried only when the cap counter changes, so a run of strokes with the same counter
        // reuses one group.
        int prevCount= -1;
        while(iter.hasNext())
        {
            PenStroke stroke = (PenStroke)iter.next();
            int capCount = stroke.getCapCounter();
 			if(capCount != prevCount)
			{
            	settings = (StyleSettings)map.get(new Integer(capCount));
            	prevCount = capCount;
			}
            
            // If the current cap counter cannot be found in the map, then we'll have to apply
            // a default style.
            if(settings != null)
            {
            	// Only settings with an earlier start time touch the stroke. A stroke in a known
            	// group but older than every setting keeps the color and width it already had; it
            	// does not get the defaults.
            	settings.apply(stroke);
 
            	// If a non-default color is encountered. Set the nonDefaultColor flag
            	if(stroke.getColor() != Styles.DEFAULT_PENSTROKE_COLOR)
            		strokes.setNonDefaultColor(true);

            	// These flags are only ever set to true here and never cleared, so they report
            	// whether any styled stroke in the batch left the default color or width.
            	if(stroke.getLineWidth() != 1)
            		strokes.setMultiWidth(true);
            }
            else{
            	applyDefaultStyle(stroke);
            }
        }
    }

    /**
     * Settings for one cap counter. Every iteration goes through getIterator, which sorts the list
     * by start time first.
     */
    private class StyleSettings 
    {
    	private List styleSettingList;
    	private boolean containsColorSetting;
    	
    	public StyleSettings()
    	{
    		styleSettingList = new ArrayList();
    	}
    	public void add(StyleSetting setting)
    	{
    		styleSettingList.add(setting);
    	}
    	public StyleSettings sorted(){
    		sort();
    		return this;
    	}
    	private void sort()
    	{
    		// Copying to an Object array makes Arrays.sort use StyleSetting.compareTo. That sort
    		// is stable, so settings with equal start times keep their insertion order.
    		Object[] array = styleSettingList.toArray();
    		Arrays.sort(array);
    		styleSettingList = new ArrayList(Arrays.asList(array));
    	}
    	
        public void apply(PenStroke stroke){
        	apply(stroke, true);
        }
        
    	/**
    	 * Settings are applied in ascending start time, and each one overwrites the stroke's color
    	 * or width, so the latest qualifying setting of each kind wins. Example: red at 100 and
    	 * width 3 at 300; a stroke starting at 200 becomes red only, one at 400 becomes red with
    	 * width 3, and one at 100 gets neither because the test is strict.
    	 */
    	private void apply(PenStroke stroke, boolean onlyIncludeRelevantSettings)
    	{
    		if(onlyIncludeRelevantSettings == false) return;
    		
    		// iterate along all the stylesettings in the list and apply them
    		// if their starttime is less than the strokes start time
    		Iterator it = this.getIterator();
            while(it.hasNext())
            {
                StyleSetting setting = (StyleSetting)it.next();
                if(setting.getStartTime() < stroke.getStartTime()){
                	applyStyle(stroke, setting);
                }
            }
    	}
    	
    	public Iterator getIterator(){
    		sort();
    		return styleSettingList.iterator();
    	}
    }
        
    private StyleSettings interpretStyleSettings(ProtocolPage page) throws StyleException
    {
        // interpret the byte array as strokes
        PenStrokes strokes;
        try{
        	ByteArrayInputStream bain = new ByteArrayInputStream(page.getStrokesData());
        	// The version header is read from the same stream the decoder continues from, so it
        	// must be consumed first; the factory chosen for that version then decodes the
        	// remaining bytes.
        	StrokeFormatVersion version = new StrokeFormatVersion(bain);
        	StrokeFormatFactory factory = StrokeFormatFactoryFinder.findStrokeFormatFactory(version);
        	if(factory == null){
        		throw new FormatException("StyleMap.interpretStyleSettings(): StrokeFormatFactory == null");
        	}
        	
		    StrokeFormatDecoder decoder = factory.getStrokeFormatDecoder();
   	        strokes = decoder.decode(bain);
        } catch(Exception e) {
        	throw new StyleException("Exception caught in StyleMap.interpretStyleSettings(): ", e);
        }
        
        
        // Convert the strokes to style settings. Look at the first sample point
        // of each stroke. If it lies inside the active area, the stroke is a color
        // or linewidth change, depending on the shelf.
        StyleSettings settings = new StyleSettings();
        Iterator iter = strokes.getIterator();
  
        PageAddress pa = page.getPageAddress(); 
        // The shelf comes from the page address, not from the strokes, so one page yields settings
        // of a single kind.
        int shelf = pa.getShelf();
        while(iter.hasNext())
        {
            PenStroke stroke = (PenStroke)iter.next();
            Log.trace(this," interpretStyleSettings calling getSampleIterator");
            SampleIterator sampleIter = stroke.getSampleIterator();
            
            // check the first sample of the stroke and check if it's inside an area in the
            // active background map.
            sampleIter.first();
            // Only the first sample decides, and its coordinates are truncated to int before the
            // active-area test and the color or width lookup.
            int x = (int)sampleIter.getX();
            int y = (int)sampleIter.getY();

            if(Styles.activeAreaContains(x, y) == true)
            {    
                StyleSetting setting = new StyleSetting();
                
                setting.setCapCounter(stroke.getCapCounter());
                setting.setStartTime(stroke.getStartTime());
		
            	// Shelf 1 holds color settings, shelf 2 linewidth settings
        		switch(shelf)
        		{
        			case 1:
        				int book = pa.getBook();
        				int page2 = pa.getPage();
        				Log.trace(this, "StyleMap.interpretStyleSettings(): book == "+String.valueOf(book)+", page == "+String.valueOf(page2)+", x == "+String.valueOf(x)+", y == "+String.valueOf(y));
        				
        				// The color lookup also depends on book and page, while the width lookup
        				// below uses only the coordinates.
        				Color color = Styles.getColor(book, page2, x, y);
        				setting.setColor(color);
        				Log.trace(this, "StyleMap.interpretStyleSettings(): stroke in color shelf. color == "+color.toString());
        				setting.setType(StyleSetting.TYPE_COLOR);
        				break;
        			case 2:
        				Log.trace(this, "StyleMap.interpretStyleSettings(): x == "+String.valueOf(x)+", y == "+String.valueOf(y));
        				float lineWidth = Styles.getWidth(x, y);
        				setting.setLineWidth(lineWidth);
        				setting.setType(StyleSetting.TYPE_LINEWIDTH);
        				Log.trace(this, "StyleMap.interpretStyleSettings() stroke in various shelf. linewidth == "+String.valueOf(lineWidth));
        				break;
        			// On any other shelf the setting is still added, with TYPE_NONE and its
        			// default width and color; applyStyle then leaves strokes unchanged for it.
        			default:
        				// nothing to do here...
        				break;
        		}
            	settings.add(setting);
        	}
            else{
        		Log.trace(this, "StyleMap.interpretStyleSettings(): point (x == "+String.valueOf(x)+", y == "+String.valueOf(y)+") is outside of active area");
            }
        }
        
        return settings;
    }
    /**
     * Resets every stroke to the default color and width 1, and returns quietly on null.
     */
    public static void applyDefaultStyle(PenStrokes strokes)
    {
    	if(strokes == null) return;
    	
    	Iterator it = strokes.getIterator();
    	while(it.hasNext()){
    		applyDefaultStyle((PenStroke)it.next());
    	}
    }
    
    public static void applyDefaultStyle(PenStroke stroke)
    {
    	if(stroke == null) return;
    	
    	stroke.setColor(Styles.DEFAULT_PENSTROKE_COLOR);
    	stroke.setLineWidth(1);
    }
    
    public static void applyStyle(PenStrokes strokes, StyleSetting setting)
    {
    	if(strokes == null) return;
        	        
        Iterator it = strokes.getIterator();
        while(it.hasNext())
        {
            PenStroke stroke = (PenStroke)it.next();
        	applyStyle(stroke, setting);
        }
    }
    
    public static void applyStyle(PenStroke stroke, StyleSetting setting)
    {
    	if(stroke == null) return;
		// TYPE_NONE falls through to default, so only color and line-width settings change the
		// stroke, and each touches just its own attribute.
		switch(setting.getType()){
	   		case StyleSetting.TYPE_COLOR:
	   			stroke.setColor(setting.getColor());
	   			break;
	   		case StyleSetting.TYPE_LINEWIDTH:
	   			stroke.setLineWidth(setting.getLineWidth());
	   			break;
	   		case StyleSetting.TYPE_NONE:
        		// no style to apply
	   		default:
	   			// nothing else to do
   		}
    }

}
