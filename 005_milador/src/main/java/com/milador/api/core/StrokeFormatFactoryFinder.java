/*
 * Keeps a registry of stroke format factories keyed by the short form of their version and hands
 * them out by version. The static block runs the four installers when the class is first used,
 * after the map exists, since static initialisers run in source order. Lookup is either exact or
 * picks the highest registered version within a range. The map is private and every method
 * touching it is static synchronized, so access is serialised on the class lock.
 */
package com.milador.api.core;

import com.milador.api.stroke_format_0_1.StrokeFormatFactoryInstaller_0_1;
import com.milador.api.stroke_format_0_2.StrokeFormatFactoryInstaller_0_2;
import com.milador.api.stroke_format_0_3.StrokeFormatFactoryInstaller_0_3;
import com.milador.api.stroke_format_1_0.StrokeFormatFactoryInstaller_1_0;
import com.milador.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class StrokeFormatFactoryFinder {

    private static HashMap StrokeFormatFactories = new HashMap();

    static {
        StrokeFormatFactoryInstaller_0_1.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_0_2.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_0_3.installStrokeFormatFactory();
        StrokeFormatFactoryInstaller_1_0.installStrokeFormatFactory();
    }

    public static boolean noFactoriesLoaded = true;

    /**
     * A null factory is logged and ignored; a second factory with the same version key replaces
     * the first.
     */
    public static synchronized void installStrokeFormatFactory(StrokeFormatFactory strokeFormatFactory) {
        if(strokeFormatFactory == null) {
            Log.logError("StrokeFormatFactoryFinder: installStrokeFormatFactory(): factory == null");

        }else {
            StrokeFormatVersion version = strokeFormatFactory.getVersion();
            StrokeFormatFactories.put(new Short(version.toShort()), strokeFormatFactory);
        }

    }

    /**
     * Logs when the map is empty or lacks the key but still returns the map's value, which is null
     * in both cases.
     */
    public static synchronized StrokeFormatFactory findStrokeFormatFactory(StrokeFormatVersion version) {

        Short key = new Short(version.toShort());
        if(StrokeFormatFactories.isEmpty()) {
            Log.logError("StrokeFormatFactoryFinder: No stroke format factories loaded");
        }else if(!StrokeFormatFactories.containsKey(key)) {
            Log.logError("StrokeFormatFactoryFinder: Key " + version.toString() + " not in Map");
        }

        return (StrokeFormatFactory)StrokeFormatFactories.get(key);
    }

    /**
     * Returns the exact match if present; otherwise the factory with the largest key k where
     * minimumSupport <= k < version, or null when no key qualifies. Example: with keys 2, 3 and 16
     * registered, version 17 and minimum 2 give 16.
     */
    public static synchronized StrokeFormatFactory findStrokeFormatFactory(StrokeFormatVersion version, StrokeFormatVersion minimumSupport) {

        if(StrokeFormatFactories.isEmpty()) {
            Log.logError("StrokeFormatFactoryFinder: No stroke format factories loaded");
        }

        Short key = new Short(version.toShort());
        Short minKey = new Short(minimumSupport.toShort());
        Short bestKey = null;
        Object factory = null;
        Short keyInSet = null;

        Iterator iter = StrokeFormatFactories.keySet().iterator();
        while(iter.hasNext()) {
            keyInSet = (Short)iter.next();
            if(keyInSet.equals(key)) {
                // exact match
                factory = StrokeFormatFactories.get(key);
                return (StrokeFormatFactory)factory;
            }else {
                // Once bestKey is set it is already at least minKey, so raising it needs only the
                // upper check, and the map's iteration order does not change the result.
                if( bestKey != null &&
                        keyInSet.compareTo(bestKey) >= 0 &&
                        keyInSet.compareTo(key) < 0 ) {
                    bestKey = keyInSet;
                }else if(bestKey == null && keyInSet.compareTo(minKey) >= 0 && keyInSet.compareTo(key) < 0){
                    // first key not smaller than minKey and smaller than version
                    bestKey = keyInSet;
                }
            }
        }

        factory = StrokeFormatFactories.get(bestKey);

        return (StrokeFormatFactory)factory;
    }
}
