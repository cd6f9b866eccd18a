/*
 * Adapts the list of products sold without a barcode for a ListView. Each row reuses the bag
 * list's row layout. Tapping a row hands the product to BagListAdapter.choose, which sets the
 * screen's result and finishes it, so only one product is returned per visit.
 */
package com.soldelor.lmscp.subui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.network.model.MNotCodeList;
import com.soldelor.lmscp.subui.ScanProductActivity;

import java.util.ArrayList;

/**
 * Fruit and vegetables sold without a barcode, one row each with its name and price. Choosing one
 * hands it to the scanner as the screen's result (PRODUCT_TYPE_NOT_CODE and its product code).
 */
public class ProductListAdapter extends BaseAdapter {
    private final ArrayList<MNotCodeList.ListData> dataSet;
    private final Activity activity;

    public ProductListAdapter(ArrayList<MNotCodeList.ListData> dataSet, Activity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public MNotCodeList.ListData getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, because the items carry no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field and the click listener below are set again on
        // each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_notcode_list, parent, false);
        MNotCodeList.ListData item = getItem(position);
        ((TextView) view.findViewById(R.id.txtProductName)).setText(item.prod_nm);
        ((TextView) view.findViewById(R.id.txtPrice)).setText(DisplayUtil.amountFormater(item.prod_prc) + "원");
        // The listener is replaced on each bind, so a recycled row always returns the product it
        // currently shows.
        view.setOnClickListener(v -> BagListAdapter.choose(activity, ScanProductActivity.PRODUCT_TYPE_NOT_CODE, item.prod_cd));
        return view;
    }
}
