package com.milador.api.stroke_format_1_0;

import com.milador.api.core.StrokeFormatFactoryFinder;

/**
 * Installs the factory of stroke format 1.0 in the StrokeFormatFactoryFinder.
 */
public class StrokeFormatFactoryInstaller_1_0 {

    public static void installStrokeFormatFactory() {
        StrokeFormatFactoryFinder.installStrokeFormatFactory(new StrokeFormatFactory_1_0());
    }
}
