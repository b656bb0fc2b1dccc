/*
 * Binds a list of AoTuBean.DataBean rows to a ListView and shows each row's text in one TextView
 * from the "sp_item_interface" layout. Rows are recycled: a view is inflated only when convertView
 * is null, and its ViewHolder is kept as the view tag so later binds skip the id lookups.
 */
package com.sp.sdk.aotutest.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sp.sdk.aotutest.bean.AoTuBean;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class AoTuAdapter extends ArrayAdapter<AoTuBean.DataBean> {
    private List<AoTuBean.DataBean> mList;
    private AoTuBean.DataBean item;
    private Activity mActivity;

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public AoTuAdapter(Context context, int textViewResourceId, List<AoTuBean.DataBean> dataList) {
        super(context, textViewResourceId, dataList);
        this.mList = dataList;
        System.out.println("dataList" + dataList);
        mActivity = (Activity) context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        item = getItem(position);
        View view;

        // Only a null convertView needs inflating, because a recycled view already carries the
        // ViewHolder set as its tag below.
        if (convertView == null) {
            //inflate the layout
            view = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_interface"), null, false);
            holder = new ViewHolder();
            holder.tvInterface = (TextView) view.findViewById(XResourceUtil.getId(getContext(), "tv_interface"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.tvInterface.setText(item.getText());
        System.out.println(item.getText());
        return view;
    }

    class ViewHolder {
        public TextView tvInterface;
    }
}
