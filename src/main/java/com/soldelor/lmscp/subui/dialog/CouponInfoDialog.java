package com.soldelor.lmscp.subui.dialog;

import android.app.Activity;
import android.view.View;

import com.soldelor.lmscp.R;

/**
 * The result of a paper coupon: the message, then the item, the offer and its discount.
 */
public class CouponInfoDialog extends MessageDialog2 {

    /**
     * Private, so the dialog is built only through show.
     */
    private CouponInfoDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.dialog_coupon_info, listener);
    }

    public static void show(Activity activity, String message, String name, String coupon, String desc,
                            View.OnClickListener listener) {
        // Fills the four text views of dialog_coupon_info and shows the dialog at once. The
        // listener goes to MessageDialog2.
        new CouponInfoDialog(activity, listener).text(R.id.txtMessage, message).text(R.id.txtName, name)
                .text(R.id.txtCoupon, coupon).text(R.id.txtDesc, desc).show();
    }
}
