/*
 * Signals a missing key; the int id is widened to long for the message, so 7 gives "Could not find
 * key '7'".
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class KeyNotFoundException extends MiladorException
{
   public KeyNotFoundException(int keyId)
   {
      super("Could not find key '" + Long.toString(keyId) + "'");
   }

   public KeyNotFoundException()
   {
      super("Could not find key ");
   }
}
