package cip.util;

import cip.logger.Level;

/**
 * <p>Title: ThrowableHandler </p>
 * <p>Description: Checks a class of throwable classes
 * at runtime and escalated attention if one of them is thrown.
 * </p>
 */
public final class ThrowableHandler
{
   /**
    * Any throwable that is an instance of one of these classes, subclasses included, counts as
    * fatal; OutOfMemoryError is itself a VirtualMachineError.
    */
   private static Class[] errorList =
   {
      VirtualMachineError.class,
      OutOfMemoryError.class
   };


   /**
    * Checks the passed exception whether it is a fatal exception or not.
    */
   public static boolean isFatalException(Throwable e)
   {
      for (int i = 0; i < errorList.length; i++)
      {
         if (errorList[i].isInstance(e))
         {
            // First fatal error found.
            return true;
         }
      }
      return false;
   }

   /**
    * Checks the passed exception whether it is a fatal exception or not.
    * If yes the passed message is printed and the exception is rethrown.
    * Otherwise this method does nothing.
    */
   public static final void check(Throwable e, String message) throws Error
   {
      // Fatal throwables are always logged and rethrown; any other throwable returns quietly so
      // the caller can carry on.
      if (isFatalException(e))
      {
         if (TraceDefaults.checkLevel(Level.EMERG))
         {
            TraceDefaults.traceInterface.emerg("ThrowableHandler", "?",
               message + ": unrecoverable error (" + e.getClass().getName() + ") occurred: " + e);
         }
         // The cast holds because every class in errorList extends Error.
         throw (Error)e;
      }
   }
}
