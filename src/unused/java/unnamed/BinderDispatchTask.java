/*
 * Runnable that runs one Binder operation with a stored string argument. The kind, fixed at
 * construction, selects the operation.
 */
package unnamed;

import com.soldelor.lmscp.binder.Binder;

public final class BinderDispatchTask implements Runnable {
   public final String argument;
   public final Binder binder;
   public final int kind;

   public BinderDispatchTask(Binder binder, String argument, int kind) {
      this.kind = kind;
      this.binder = binder;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Kind 0 checks upload permission, kind 1 deletes cache, and any other value calls a script.
      switch(this.kind) {
         case 0:
            Binder.runCheckUploadPermission(this.binder, this.argument);
            break;
         case 1:
            Binder.runDeleteCache(this.binder, this.argument);
            break;
         default:
            Binder.runCallScript(this.binder, this.argument);
      }

   }
}
