package com.telvizo.genepanel.ui.tables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class TriageCellColorMap<K, V> extends HashMap<K, V> {
	/**
	 * This table holds key & value
	 * 
	 * Key	: any unique key value
	 * Value: color code
	 * 
	 * Rules
	 * 1. One Key should have only one color value
	 * 2. Color code should be distinct for each KEY
	 */
	private static final long serialVersionUID = 4072023436007662747L;

	@Override
	public boolean containsValue(Object value) {
		return super.containsValue(value);
	}
	
	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(key);
	}
	
	@Override
	public V put(K key, V value) {
		return super.put(key, value);
	}
	
	/**
	 * Unlike HashMap, an unknown key never yields null: a new colour is stored for it and
	 * returned.
	 */
	@Override
	public V get(Object key) {
		if (!super.containsKey(key)) {
			String colColor = "";
			
			// All stored values are cast to String, so the map must only hold String values.
			Iterator itr = this.values().iterator();
			ArrayList<String> colorArray = new ArrayList<String>();
			while (itr.hasNext()) {
				colorArray.add(((String) itr.next()).trim());
			}
			// Redraw until the colour matches no stored value, keeping each key's colour distinct.
			do {
				colColor = getCustomColorForKey(key);
			} while (colorArray.contains(colColor.trim()));
			put((K)key, (V)colColor);
		}		
		return super.get(key);
	}
	
	void printKeyVal(){
		for(Iterator it = this.keySet().iterator(); it.hasNext();){
			Object key = it.next();
			System.out.println(key + "=" + this.get(key));
		}
	}
	public String getCustomColorForKey(Object key) {
		// Colours are "R:G:B" with each channel 175–255 inclusive, e.g. "201:180:255", so shades
		// stay light.
		String rgb = randInt(175, 255)+":"+randInt(175, 255)+":"+randInt(175, 255);
		return rgb.trim();
	}
	
	 public static int randInt(int min, int max) {

		    // NOTE: Usually this should be a field rather than a method
	        // variable so that it is not re-seeded every call.
	        Random rand = new Random();

	        // nextInt is normally exclusive of the top value,
	        // so add 1 to make it inclusive
	        return rand.nextInt((max - min) + 1) + min;
	    }
}
