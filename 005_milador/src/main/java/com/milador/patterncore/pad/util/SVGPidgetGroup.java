package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadPidgetGroup;

import java.awt.Color;

/**
 * Class used to present a pidget group: a blue outline with the group name.
 */
public class SVGPidgetGroup extends SVGPadArea
{
    public SVGPidgetGroup(PadPidgetGroup padPidgetGroup)
    {
        super(padPidgetGroup);
        // Set after the super call, so blue replaces any colour set earlier in construction.
        setLineColor(Color.blue);
    }
}
