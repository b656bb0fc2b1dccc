/*
 * Shows a popup list of saved accounts for the user to pick from or delete. processLogic chooses
 * which stored accounts to list from SDK and game configuration and binds them to a
 * MultiAccountAdapter. Picking or deleting an account reports an account to the optional
 * OnItemClickListener and then closes the popup.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.MultiAccountAdapter;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

public class MultiAccountPopupWindow extends BasePopupWindow {
    private ListView mLvMultiAccount;
    private MultiAccountAdapter mAdapter;
    /**
     * Optional; every call site checks it for null before use.
     */
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public MultiAccountPopupWindow(Context context, int optionID) {
        super(context, optionID);

    }

    @Override
    public void loadViewLayout() {
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_popup_miltiaccount"));
    }

    @Override
    public void findViewById() {
        mLvMultiAccount = (ListView) findViewById(XResourceUtil.getId(mContext, "cs_lv_miltiaccount"));
    }

    @Override
    public void setListener() {
        mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is always a MultiAccountAdapter filled with Account objects, so the
                // cast holds.
                Account account = (Account) parent.getAdapter().getItem(position);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(account);
                }
                // Closes the popup whether or not a listener is set.
                MultiAccountPopupWindow.this.dismiss();
            }
        });
    }

    @Override
    public void processLogic() {
        List<Account> accounts;
        // With quick login set to "NONE", only obtained status 1 together with channel "1" lists
        // the game's effective accounts; otherwise all non-deleted accounts are listed. Any other
        // quick-login value always lists effective accounts.
        if ("NONE".equals(MainSDK.getSdkBaseConfig().get("SDK_QUICK_LOGIN"))) {
            if(MasterAPI.getInstance().getObtainedStatus() == 1 && "1".equals(MainSDK.getGameConfig().get("SDK_CHANNEL"))) {
                // The game ID must be numeric, or Integer.parseInt throws NumberFormatException.
                accounts = CommonUtil.getEffectiveAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));
            }else {
                accounts = CommonUtil.getNotDeleteAccounts();
            }
        } else {
            accounts = CommonUtil.getEffectiveAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));
        }
        // On a null or empty list no adapter is set and the list stays empty.
        if(accounts != null && accounts.size() > 0){
            mAdapter = new MultiAccountAdapter(mContext, accounts);
            mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
                @Override
                public void onClickDeleteAccount(String account,int position) {
                    // Deletes the stored account first, then removes the row at that position from
                    // the adapter and refreshes the list.
                    Account loginAccount= CommonUtil.deleteLoginAccount(account);
                    mAdapter.remove((Account) mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();
                    if (mItemClickListener != null) {
                        // Reports the latest remaining effective account, or the account returned
                        // by the delete when none is left.
                        Account currentLoginAccount= CommonUtil.getLastEffectiveAccount();
                        if(currentLoginAccount==null){
                            currentLoginAccount=loginAccount;
                        }
                        mItemClickListener.onItemClick(currentLoginAccount);
                    }
                    MultiAccountPopupWindow.this.dismiss();
                }
            });
            mLvMultiAccount.setAdapter(mAdapter);
        }
    }

    /**
     * Clicks are handled by the list listener; this override does nothing.
     */
    @Override
    public void onClick(View v) {
    }


    public interface OnItemClickListener {
        void onItemClick(Account account);
    }
}
