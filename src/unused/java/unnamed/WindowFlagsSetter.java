/*
 * Passes the window's layout attributes object to WindowAttrs.apply with argument 1 when configure
 * is called.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class WindowFlagsSetter extends WindowConfigurator {
    @Override
    public void configure(Window window){
        WindowManager.LayoutParams attrs = window.getAttributes();
        WindowAttrs.apply(attrs, 1);
    }
}
