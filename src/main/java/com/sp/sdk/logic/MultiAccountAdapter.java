/*
 * List adapter for saved accounts that shows each user name in a recycled row and asks for
 * confirmation in a MainDialog when the row's delete icon is tapped. Only the confirm button
 * reports the deletion, passing the row's user name and position to the listener set through
 * setOnClickDeleteAccountListener. Removing the item from the list is left to that listener.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class MultiAccountAdapter extends ArrayAdapter<Account> {

    public interface OnClickDeleteAccountListener
    {
        void onClickDeleteAccount(String userName, int position);
    }

    /**
     * Optional; while it is null, confirming a deletion only closes the dialog.
     */
    private OnClickDeleteAccountListener mClickListener;

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener li)
    {
        this.mClickListener = li;
    }

    public MultiAccountAdapter(Context context, List<Account> accountList)
    {
        // Resource 0 is passed because getView inflates its own row layout instead of relying on
        // ArrayAdapter's default view.
        super(context, 0, accountList);
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // that holder instead of looking the views up again.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_adapter_miltiaccount"), parent,false);
            viewHolder.appIcon = (ImageView) convertView.findViewById(XResourceUtil.getId(getContext(), "img_multiaccount_appicon"));
            viewHolder.deleteAccount = (ImageView) convertView.findViewById(XResourceUtil.getId(getContext(), "img_multiaccount_delete"));
            viewHolder.userName = (TextView) convertView.findViewById(XResourceUtil.getId(getContext(), "txt_multiaccount_username"));
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Account entity = getItem(pos);
        if (null != entity)
        {
            final String userName = entity.getUserName();
            viewHolder.userName.setText(userName);
            // The listener is replaced on every bind, so a recycled row deletes the account it now
            // shows, captured here as userName and pos.
            viewHolder.deleteAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final MainDialog dialog1 = new MainDialog(getContext());
                    dialog1.setCancelIsGone(true);
                    dialog1.setTipText("是否真的要删除当前历史账号？");
                    dialog1.setCancelText("取消");
                    dialog1.setOtherText("取消");
                    dialog1.setConfimText("删除");
                    // The cancel and other buttons both just dismiss the dialog without reporting
                    // anything.
                    dialog1.setOnCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
                    dialog1.setOnOhterListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});
                    dialog1.setOnConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mClickListener)
			                {
			                    mClickListener.onClickDeleteAccount(userName, pos);
			                }
							dialog1.dismiss();
						}
					});
                    dialog1.setCancelable(true);
                    dialog1.show();
                }
            });
        }
        return convertView;
    }

    private class ViewHolder
    {
        public ImageView appIcon;
        public ImageView deleteAccount;
        public TextView userName;
    }
}
