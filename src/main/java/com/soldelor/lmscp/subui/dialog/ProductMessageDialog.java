package com.soldelor.lmscp.subui.dialog;

import android.app.Activity;
import android.view.View;

import com.soldelor.lmscp.R;

/**
 * The server's message about the product just added, under the product's name.
 */
public class ProductMessageDialog extends MessageDialog2 {

    private ProductMessageDialog(Activity activity, View.OnClickListener listener) {
        // Shares dialog_product with the name and warn dialogs, so that layout must hold txtName,
        // txtMessage and btnConfirm.
        super(activity, R.layout.dialog_product, listener);
    }

    public static void show(Activity activity, String message, String name, View.OnClickListener listener) {
        new ProductMessageDialog(activity, listener).text(R.id.txtName, name).text(R.id.txtMessage, message).show();
    }
}
