package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

/**
 * Class used to present a pidget: its outline, name and id. Pidget coordinates are page
 * coordinates, so the group it belongs to is not needed for drawing.
 */
public class SVGPidget extends SVGPadArea
{
    public SVGPidget(PadPidget padPidget, PadPidgetGroup group)
    {
        // Only the pidget is passed on; the group takes no part in drawing.
        super(padPidget);
    }
}
