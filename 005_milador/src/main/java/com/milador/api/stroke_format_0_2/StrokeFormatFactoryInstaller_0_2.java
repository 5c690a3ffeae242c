package com.milador.api.stroke_format_0_2;

import com.milador.api.core.StrokeFormatFactoryFinder;

/**
 * Installs the factory of stroke format 0.2 in the StrokeFormatFactoryFinder.
 */
public class StrokeFormatFactoryInstaller_0_2 {

    /**
     * Each call installs a new factory instance for format 0.2.
     */
    public static void installStrokeFormatFactory() {
        StrokeFormatFactoryFinder.installStrokeFormatFactory(new StrokeFormatFactory_0_2());
    }
}
