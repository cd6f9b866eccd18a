package com.soldelor.lmscp.subui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldelor.lmscp.R;
import com.soldelor.lmscp.etc.DisplayUtil;
import com.soldelor.lmscp.network.model.MBagList;
import com.soldelor.lmscp.subui.ScanProductActivity;

import java.util.ArrayList;

/**
 * The bags a store sells, one row each with its name and price. Choosing one hands it to the
 * scanner as the screen's result (PRODUCT_TYPE_BAG and its product code) and closes the screen.
 */
public class BagListAdapter extends BaseAdapter {
    private final ArrayList<MBagList.ListData> dataSet;
    private final Activity activity;

    public BagListAdapter(ArrayList<MBagList.ListData> dataSet, Activity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public MBagList.ListData getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused. The click listener is set again on every bind, so a reused row chooses
        // its current item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_notcode_list, parent, false);
        MBagList.ListData item = getItem(position);
        ((TextView) view.findViewById(R.id.txtProductName)).setText(item.prod_nm);
        ((TextView) view.findViewById(R.id.txtPrice)).setText(DisplayUtil.amountFormater(item.prod_prc) + "원");
        view.setOnClickListener(v -> choose(activity, ScanProductActivity.PRODUCT_TYPE_BAG, item.prod_cd));
        return view;
    }

    /** Returns the chosen item to the scanner that opened the screen. */
    static void choose(Activity activity, String type, String productCode) {
        Intent intent = new Intent();
        intent.putExtra(ScanProductActivity.PRODUCT_TYPE, type);
        intent.putExtra(ScanProductActivity.PRODUCT_CD, productCode);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
