/*
 * Classifies a pad parser from its pages-level application info as PARIS, POD or MULTI_LICENSE.
 * PadParserVectorFactory uses these types to choose a vector implementation.
 */
package com.milador.api.core;

import com.milador.patterncore.pad.PadApplicationInfo;

import java.util.Iterator;

 public class PadParserType
{
    public static final int PARIS = 1;
    public static final int POD = 2;
    public static final int MULTI_LICENSE = 3;
    public static final int INVALID = -1;
    // Application info that indicates that the PAD file supports multi license
    public static final String MULTI_LICENSE_INFO = "multi";
    // Application info that indicates that the pad file supports form ID:s.
    public static final String FORM_ID_INFO = "form_id";
    private PadParserType(){}
  
    static int classify(ExtendedPadParser parser){
        boolean isPod = false;
        boolean isMultiLicense = false;
        Iterator i = parser.getPadParser().getPages().getApplicationInfo();
        // The scan stops at the first entry named multi with value true, or at the first entry
        // named form_id, so whichever comes first decides. For instance, form_id before multi=true
        // gives POD. A multi entry with any other value is skipped, and finding neither entry
        // gives PARIS.
        while (i.hasNext()){
            PadApplicationInfo appInfo = (PadApplicationInfo)i.next();
            if(appInfo.getName().equals(MULTI_LICENSE_INFO) && 
               appInfo.getValue().equals("true"))
            {
                isMultiLicense = true;
                break;
            }
            if(appInfo.getName().equals(FORM_ID_INFO))
            {
                isPod = true;
                break;
            }
        }
        if( isMultiLicense && !isPod )
            return MULTI_LICENSE;
        if( isPod && !isMultiLicense )
            return POD;
        if( isPod && isMultiLicense ) 
            return INVALID;
        return PARIS;  
    }
}
