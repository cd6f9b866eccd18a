package com.soldelor.lmscp.subui.dialog;

import android.app.Activity;
import android.view.View;

import com.soldelor.lmscp.R;

/**
 * Asks the customer to check the product by its name (add result prod_fg 2).
 */
public class ProductNameDialog extends MessageDialog2 {

    private ProductNameDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.dialog_product, listener);
    }

    public static void show(Activity activity, String name, View.OnClickListener listener) {
        // Same layout as ProductMessageDialog, but the message is the fixed product_name_message
        // string rather than one from the server.
        new ProductNameDialog(activity, listener).text(R.id.txtName, name)
                .text(R.id.txtMessage, activity.getString(R.string.product_name_message)).show();
    }
}
