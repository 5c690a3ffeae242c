package edu.mit.tools.watch.display;

import edu.mit.util.FileTypeFilter;

/**
 * Chooser filter for .mov files.
 */
public class MOVFilter extends FileTypeFilter
{
    public MOVFilter()
    {
        // Matching ignores case, so "CLIP.MOV" is listed too.
        super("mov", "QuickTime movies (*.mov)");
    }
}
