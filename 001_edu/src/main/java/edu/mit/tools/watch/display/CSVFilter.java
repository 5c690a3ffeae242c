package edu.mit.tools.watch.display;

import edu.mit.util.FileTypeFilter;

/**
 * Chooser filter for .csv files.
 */
public class CSVFilter extends FileTypeFilter
{
    public CSVFilter()
    {
        // Matching ignores case, so "DATA.CSV" is listed too.
        super("csv", "Comma separated data files (*.csv)");
    }
}
