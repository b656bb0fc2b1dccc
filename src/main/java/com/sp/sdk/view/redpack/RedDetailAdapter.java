/*
 * Adapter for the reward history list. It inflates "sp_item_red_packet_detailed" only when there
 * is no recycled view to reuse, and caches the row's four TextViews in a ViewHolder stored as the
 * view's tag. Each bind writes the entry's description, timestamp, amount and status as plain
 * text.
 */
package com.sp.sdk.view.redpack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class RedDetailAdapter extends ArrayAdapter<RepackDetailedBean.DetailBean> {

    private List<RepackDetailedBean.DetailBean> mList;
    /**
     * Overwritten on every getView call, so it only ever holds the row bound last.
     */
    private RepackDetailedBean.DetailBean currentItem;
    private MainModel mMainModel;


    public RedDetailAdapter(Context context, int resource, List<RepackDetailedBean.DetailBean> list) {
        super(context, resource, list);
        mList = list;
        mMainModel = new MainModel();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing on size().
        return mList == null ? 0 : mList.size();
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        currentItem = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the item root's layout params are not taken from the
            // ListView.
            convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_red_packet_detailed"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvProject_name = convertView.findViewById(XResourceUtil.getId(getContext(),"tv_project_name"));
            viewHolder.tvReceive_time = convertView.findViewById(XResourceUtil.getId(getContext(),"tv_receive_time"));
            viewHolder.tvRed_packet_money = convertView.findViewById(XResourceUtil.getId(getContext(),"tv_red_packet_money"));
            viewHolder.tvSp_item_state = convertView.findViewById(XResourceUtil.getId(getContext(),"tv_sp_item_state"));
            // The tag lets recycled rows skip the four id lookups in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvProject_name.setText(currentItem.getDescription());
        viewHolder.tvReceive_time.setText(currentItem.getTimestamp());
        viewHolder.tvRed_packet_money.setText(currentItem.getAmount());
        // Status is shown exactly as the bean returns it, with no mapping to labels.
        viewHolder.tvSp_item_state.setText(currentItem.getStatus());



        return convertView;
    }

    /**
     * Per-row cache of views; btnRedPacketState is never filled by this adapter.
     */
    class ViewHolder {
        public TextView tvProject_name;
        public TextView tvReceive_time;
        public TextView tvRed_packet_money;
        public TextView tvSp_item_state;
        public Button btnRedPacketState;

    }
}
