package com.soldelor.lmscp.subui.dialog;

import android.app.Activity;
import android.view.View;

import com.soldelor.lmscp.R;

/**
 * Warns that the scanned product was already in the cart (add result prod_fg 1).
 */
public class ProductWarnDialog extends MessageDialog2 {

    private ProductWarnDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.dialog_product, listener);
    }

    public static void show(Activity activity, String name, View.OnClickListener listener) {
        // The message is the fixed product_warn_message string. Only the product name comes from
        // the caller.
        new ProductWarnDialog(activity, listener).text(R.id.txtName, name)
                .text(R.id.txtMessage, activity.getString(R.string.product_warn_message)).show();
    }
}
