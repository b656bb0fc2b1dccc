/*
 * Shows each Account's user name in a row and reports taps on the row's copy control to one
 * optional listener, with that name and the row position.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

/**
 * List of the accounts once used on this device, each with a control that copies its name.
 */
public class HistoryAccountAdapter extends ArrayAdapter<Account> {

    private OnClickCopyAccountListener mListener;

    public interface OnClickCopyAccountListener {
        void onClickCopyAccount(String account, int position);
    }

    public HistoryAccountAdapter(Context context, List<Account> accounts) {
        // The resource id of 0 is never inflated, since getView inflates its own layout.
        super(context, 0, accounts);
    }

    public void setOnClickAccountListener(OnClickCopyAccountListener listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The layout and view ids are looked up by name through
        // XResourceUtil on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    XResourceUtil.getLayoutId(getContext(), "sp_adapter_history_account"), parent, false);
        }
        TextView userName = (TextView) convertView.findViewById(XResourceUtil.getId(getContext(), "txt_history_username"));
        TextView copy = (TextView) convertView.findViewById(XResourceUtil.getId(getContext(), "txt_history_copy"));
        final String name = getItem(position).getUserName();
        userName.setText(name);
        // A fresh listener is set on each bind, so a recycled row reports its current name and
        // position. With no listener set, the tap does nothing.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCopyAccount(name, position);
                }
            }
        });
        return convertView;
    }
}
