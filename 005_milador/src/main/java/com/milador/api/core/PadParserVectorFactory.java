/*
 * Creates and converts pad parser vectors, choosing the implementation from the type PadParserType
 * assigns to a parser.
 */
package com.milador.api.core;

import com.milador.util.Log;

import java.util.Iterator;

class PadParserVectorFactory
{
   private PadParserVectorFactory(){}
   public static PadParserVector create(ExtendedPadParser pParser)
   {
      int type = PadParserType.classify(pParser);
      switch(type)
      {
         case PadParserType.PARIS :            
            return new PadParserVectorImpl(pParser); 
         case PadParserType.POD :
            return new PadParserVectorImpl_PoD(pParser);
         case PadParserType.MULTI_LICENSE :
            return new PadParserVectorImpl_MLR(pParser);
         // INVALID, or any other value, is logged and yields null.
         default :
            Log.logError("invalid pad parser vector");
      }
      return null;  
   }
   public static PadParserVector convert(PadParserVector v, int type) throws NotAllowedException
   {
      PadParserVector vector = v;
      if( v.getType() == type )
         return vector;
      // Only conversion to MULTI_LICENSE builds a new vector, re-adding every parser without
      // force, so add may throw NotAllowedException. Any other differing type returns the input
      // vector unchanged.
      if( type == PadParserType.MULTI_LICENSE )
      {
          vector = new PadParserVectorImpl_MLR();
          Iterator iter = v.getPadParsers();
          while( iter.hasNext() )
            vector.add((ExtendedPadParser)iter.next(), false);
      }
      return vector;	
   }
}
