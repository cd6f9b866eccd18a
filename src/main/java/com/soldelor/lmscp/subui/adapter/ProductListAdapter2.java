/*
 * Adapts the cart lines for a ListView. Each row shows name, standard, quantity and price, and has
 * three buttons. The buttons report only the row position to the listener, which decides what the
 * change means. setDataSet swaps the list reference but does not call notifyDataSetChanged itself.
 */
package com.soldelor.lmscp.subui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.network.model.MCartList;

import java.util.ArrayList;

/**
 * The Scan &amp; Go cart: one row per cart line with its name, kind, count and amount, and the
 * buttons that raise, lower or delete it through the listener.
 */
public class ProductListAdapter2 extends BaseAdapter {

    /**
     * Callbacks receive the row position rather than the item, so the receiver looks the line up
     * in its own copy of the list.
     */
    public interface ProductItemListener {
        void onIncreaseItem(int position);

        void onDecreaseItem(int position);

        void onDeleteItem(int position);
    }

    private final Context context;
    private ArrayList<MCartList.ListData> dataSet;
    /**
     * This may stay null; button taps are then ignored.
     */
    private ProductItemListener listener;

    public ProductListAdapter2(ArrayList<MCartList.ListData> dataSet, Context context) {
        this.dataSet = dataSet;
        this.context = context;
    }

    public void setDataSet(ArrayList<MCartList.ListData> dataSet) {
        this.dataSet = dataSet;
    }

    public void setProductItemListener(ProductItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public MCartList.ListData getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_product_list2, parent, false);
        MCartList.ListData item = getItem(position);
        ((TextView) view.findViewById(R.id.txtProductName)).setText(item.prod_nm);
        ((TextView) view.findViewById(R.id.txtProductStd)).setText(item.zzprod_std);
        ((TextView) view.findViewById(R.id.txtCount)).setText(item.prod_qty);
        ((TextView) view.findViewById(R.id.txtPrice)).setText(DisplayUtil.amountFormater(item.prod_prc) + "원");
        // The position is captured when the row is bound, while the listener is read when the
        // button is tapped, so a listener set later still receives taps.
        view.findViewById(R.id.btnIncrease).setOnClickListener(v -> {
            if (listener != null) listener.onIncreaseItem(position);
        });
        view.findViewById(R.id.btnDecrease).setOnClickListener(v -> {
            if (listener != null) listener.onDecreaseItem(position);
        });
        // Deleting only notifies the listener; the row stays in dataSet until the caller changes
        // the list.
        view.findViewById(R.id.btnDelete).setOnClickListener(v -> {
            if (listener != null) listener.onDeleteItem(position);
        });
        return view;
    }
}
