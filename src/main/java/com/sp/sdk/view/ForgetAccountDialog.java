/*
 * Dialog that lists accounts recorded as deleted for the current game so the user can copy a
 * forgotten account name, or can open the customer service dialog. loadLayout sets the layout that
 * findViewById then searches. setListener needs the views found there. processLogic fills the
 * list, or hides it and shows a tip when nothing is recorded. Both clickable views route through
 * onClick, which tells them apart by resource id.
 */
package com.sp.sdk.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.HistoryAccountAdapter;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.List;

/**
 * 忘记账号
 *
 */

public class ForgetAccountDialog extends BaseDialog {

    /**
     * The context given to the constructor, used for toasts, the clipboard service and string
     * lookups.
     */
    private Context mContext;
    private ListView mLvHistoryAccount;
    private LinearLayout mLlAccountContent;
    private TextView mTvContactService;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvHistoryTip;
    private HistoryAccountAdapter mHistoryAccountAdapter;

    public ForgetAccountDialog(Context context) {
        super(context, true);
        mContext = context;
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_forget_account");
    }

    @Override
    protected void findViewById() {
        mTvContactService = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
        mLvHistoryAccount = (ListView) findViewById(XResourceUtil.getId(getContext(), "lv_history_account"));
        mLlAccountContent = (LinearLayout) findViewById(XResourceUtil.getId(getContext(), "ll_account_content"));
        mTvTitle = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mTvHistoryTip = (TextView) findViewById(XResourceUtil.getId(getContext(), "tv_history_tip"));
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        // The title text is looked up by resource name at run time rather than fixed in the
        // layout.
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "forget_username")));
    }

    @Override
    protected void setListener() {
        mIvBack.setOnClickListener(this);
        mTvContactService.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The game id is parsed as an int, so a non-numeric id makes Integer.parseInt throw
        // NumberFormatException before the list is filled.
        List<Account> accounts = CommonUtil.getDeletedAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));
        // A null list and an empty list both count as no earlier login on this device.
        if (null != accounts && accounts.size() > 0) {
            mHistoryAccountAdapter = new HistoryAccountAdapter(mContext, accounts);
            mHistoryAccountAdapter.setOnClickAccountListener(new HistoryAccountAdapter.OnClickCopyAccountListener() {
                @Override
                public void onClickCopyAccount(String account, int position) {
                    // Each tap on a row's copy action replaces the clipboard text with that
                    // account name; the position argument is not used.
                    ToastUtils.clientToastShort(mContext, "账号已复制在剪切板中");
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(account);
                }
            });
            mLvHistoryAccount.setAdapter(mHistoryAccountAdapter);
        } else {//未登录过
            // Hiding the list container leaves only the tip text visible.
            mLlAccountContent.setVisibility(View.GONE);
            mTvHistoryTip.setText(XResourceUtil.getStringId(mContext, "you_not_login_in_this_phone"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click, the same way the views were found.
        if (v.getId() == XResourceUtil.getId(getContext(), "iv_back")) {//back
            this.dismiss();
        } else if (v.getId() == XResourceUtil.getId(getContext(), "tv_contact_service")) {//contact server
            new CustomerDialog(mContext, false).show();
        }
    }
}
