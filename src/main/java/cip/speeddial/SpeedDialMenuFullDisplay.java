/*
 * Wraps SLFullDisplay with no added behaviour, passing the given text straight to the superclass
 * constructor.
 */
package cip.speeddial;

import cip.comp.SLFullDisplay;

public class SpeedDialMenuFullDisplay extends SLFullDisplay
{
   /*--------------------------------------------------------------------------*\
    * Constructor
   \*--------------------------------------------------------------------------*/

   public SpeedDialMenuFullDisplay(String text)
   {
      super(text);
   }

}
