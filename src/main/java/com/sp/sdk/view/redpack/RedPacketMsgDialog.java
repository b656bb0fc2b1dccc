/*
 * Shows a small message dialog. The title and text given to the constructor are written into the
 * layout's two text views once the views are bound, and the close icon dismisses the dialog. The
 * back key can also close it, but touches outside cannot.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

/**
 * @ClassName: RedPacketMsgDialog
 * @Description: 红包说明弹窗
 */
public class RedPacketMsgDialog extends BaseDialog {

    private final Activity mContext;

    private ImageView mSpRedPackClose;//关闭按钮
    private TextView mTitle;
    private TextView mTxtMsg;

    private MainModel mMainModel;
    private RedDetailAdapter sp_item_red_packet_detail;

    private String title;
    private String msg;

    /**
     * title and msg are read only when the views are bound, so changing the fields later does not
     * change the text already shown, and a null msg shows as empty.
     */
    public RedPacketMsgDialog(Activity ctx, String title, String msg) {
        super(ctx, true);
        this.mContext = ctx;
        this.title = title;
        this.msg = msg;
        mMainModel = new MainModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_float_red_pack");
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mSpRedPackClose = findViewById(XResourceUtil.getId(mContext, "sp_red_pack_close"));
        mTitle = findViewById(XResourceUtil.getId(mContext, "tv_title"));
        mTxtMsg = findViewById(XResourceUtil.getId(mContext, "txt_msg"));

        mTitle.setText(title);
        mTxtMsg.setText(msg);
    }


    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        // The close icon is the only control inside the dialog that closes it.
        mSpRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
