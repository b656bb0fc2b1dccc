/*
 * Full-screen dialog listing reward history. It fills BaseDialog's hooks: loadLayout sets the
 * content and cancel rules, findViewById binds the close button and list and starts the data
 * request, and setListener makes the close button dismiss. initData asks MainModel.rewardDetail
 * for the game's reward details and, when the reply's status is 0, puts a RedDetailAdapter over
 * the returned list into the ListView.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.DetailCallback;
import com.sp.sdk.entity.RepackDetailedBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

public class RedPacketDetailedDialog extends BaseDialog {

    private ImageView mSpRedPackClose;
    private final Activity mContext;
    private ListView lvSpRedPack;
    private RedDetailAdapter sp_item_red_packet_detail;
    private MainModel mMainModel;


    public RedPacketDetailedDialog(Activity context) {
        super(context, true);
        mContext = context;
        mMainModel = new MainModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this dialog's window once the base setup has run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_float_red_pack_detailed");

        // Back key cancels the dialog, but taps outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mSpRedPackClose = (ImageView) findViewById(XResourceUtil.getId(mContext, "sp_red_pack_close"));
        lvSpRedPack = (ListView) findViewById(XResourceUtil.getId(mContext, "lv_sp_redpack_detailed"));

        // Runs after both views are found, since the callback sets the adapter on lvSpRedPack.
        initData();
    }

    private void initData() {
        mMainModel.rewardDetail(mContext, MasterAPI.getInstance().getGameData(), new DetailCallback() {
            @Override
            public void onResult(RepackDetailedBean bodyBean) {
                // Only status 0 fills the list; any other status leaves it without an adapter.
                if (bodyBean.getStatus() == 0) {
                    for (int i = 0; i < bodyBean.getDetail().size(); i++) {
                        sp_item_red_packet_detail = new RedDetailAdapter(mContext,
                                                                 XResourceUtil.getId(mContext,"sp_item_level_red_packet"),
                                                                 bodyBean.getDetail());
                    }

                    lvSpRedPack.setAdapter(sp_item_red_packet_detail);
                }

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        mSpRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close button is the only view-driven dismissal; back key also cancels per
                // loadLayout.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
