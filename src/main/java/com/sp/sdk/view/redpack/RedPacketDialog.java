/*
 * Shows the red-packet centre: once the views are bound it asks MainModel.rewardConfig for the
 * current reward data. The response fills the prize pool, the user's own amount, an optional
 * countdown and a shared ListView that holds either the level list or the recharge list. The two
 * tab buttons switch that ListView between the adapters built from the last successful response,
 * and each adapter's refresh callback re-runs the request with the tab to reopen. Rule and redeem
 * texts from the response are kept in fields for the info dialogs, and the countdown timer is
 * closed when the dialog is dismissed.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.RewardCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.CountDownUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.base.BaseHeadDialog;

import java.util.List;

/**
 * @ClassName: RedPacketDialog
 * @Description: 红包弹窗
 */
public class RedPacketDialog extends BaseHeadDialog {

    /**
     * Serves as the dialog's host and as the context for resource lookups, model requests and the
     * child dialogs opened from here.
     */
    private final Activity mContext;

    private ImageView mSpRedPackClose;
    private TextView mTvUsername;
    private TextView mTvActivityRule;
    private LinearLayout mSpLlPrizePool;
    private TextView mSpTvPrizePool;
    private TextView mSpTvCountDown;
    private LinearLayout mSpLlMyRedPack;
    private TextView mSpTvRedPackNum;
    private TextView mBtnRedpackDetail;
    private TextView mTvRedeemNow;
    private LinearLayout mSpLlWechat;
    private TextView mSpTvWechatId;
    private TextView mBtnLevelRedpack;
    private TextView mBtnRechargeRedpack;
    private ListView lvSpRedPack;
    private TextView mSpBtnCopy;

    /**
     * Rule and redemption texts from the latest successful response; they are null until one
     * arrives, and the info dialogs then open with empty text.
     */
    private String description;
    private String cash_description;
    private List<RepackBean.PayConfigBean> mList;

    /**
     * End of the activity as sent by the server; 0 means no countdown is shown.
     */
    private long end_time;
    private CountDownUtils countDownUtils;

    /**
     * Each adapter stays null until a response carries a non-empty list for it, which is why the
     * tab handlers check for null before using them.
     */
    private RedPayAdapter sp_item_pay_red_packet;
    private RedPackAdapter sp_item_level_red_packet;
    private MainModel mMainModel;

    public RedPacketDialog(Activity ctx) {
        super(ctx, true);
        this.mContext = ctx;
        mMainModel = new MainModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this dialog is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_float_red_pack_usercenter");
        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mSpRedPackClose = findViewById(XResourceUtil.getId(mContext, "sp_red_pack_close"));
        mTvUsername = findViewById(XResourceUtil.getId(mContext, "tv_username"));
        mTvActivityRule = findViewById(XResourceUtil.getId(mContext, "tv_activity_rule"));
        mSpLlPrizePool = findViewById(XResourceUtil.getId(mContext, "sp_ll_prize_pool"));
        mSpTvPrizePool = findViewById(XResourceUtil.getId(mContext, "sp_tv_prize_pool"));
        mSpTvCountDown = findViewById(XResourceUtil.getId(mContext, "sp_tv_count_down"));
        mSpLlMyRedPack = findViewById(XResourceUtil.getId(mContext, "sp_ll_my_red_pack"));
        mSpTvRedPackNum = findViewById(XResourceUtil.getId(mContext, "sp_tv_red_pack_num"));
        mBtnRedpackDetail = findViewById(XResourceUtil.getId(mContext, "btn_redpack_detail"));
        mTvRedeemNow = findViewById(XResourceUtil.getId(mContext, "tv_redeem_now"));
        mSpLlWechat = findViewById(XResourceUtil.getId(mContext, "sp_ll_wechat"));
        mSpTvWechatId = findViewById(XResourceUtil.getId(mContext, "sp_tv_wechat_id"));
        mBtnLevelRedpack = findViewById(XResourceUtil.getId(mContext, "btn_level_redpack"));
        mBtnRechargeRedpack = findViewById(XResourceUtil.getId(mContext, "btn_recharge_redpack"));
        mSpBtnCopy = findViewById(XResourceUtil.getId(mContext, "sp_btn_copy"));
        lvSpRedPack = findViewById(XResourceUtil.getId(mContext, "lv_sp_redpack"));

        // initData must run only after every view above is bound, because its callback writes
        // straight into them.
        mTvUsername.setText(MasterAPI.getInstance().getUserName());
        initData(0);
    }


    /**
     * 红包数据
     *
     * @param position 0 初始化 1 等级红包 2 充值红包
     */
    private void initData(int position) {
        // Every call sends a new request and rebuilds both adapters from the fresh data; position
        // only decides which adapter goes into the list afterwards.
        mMainModel.rewardConfig(mContext, MasterAPI.getInstance().getGameData(), new RewardCallback() {
            @Override
            public void onResult(RepackBean repackBean) {
                // Any response other than status 0 with reward_status 1 leaves the dialog as it
                // was, so a failed refresh keeps the previous data on screen.
                if (repackBean.getStatus() == 0 && repackBean.getReward_status() == 1) {
                    mSpTvPrizePool.setText(repackBean.getTotal_reward());
                    mSpTvRedPackNum.setText(repackBean.getMy_reward());
                    description = repackBean.getDescription();
                    cash_description = repackBean.getCash_description();
                    end_time = repackBean.getEnd_time();
                    // An end time of 0 hides the countdown view; any other value starts a new
                    // CountDownUtils on that view.
                    if (end_time == 0) {
                        mSpTvCountDown.setVisibility(View.GONE);
                    } else {
                        startCountDown();
                    }
                    mList = repackBean.getPay_config();
                    boolean isLevelOn = false;//判断是否有等级红包
                    boolean isRechargeOn = false;//判断是否有充值红包
                    // The level tab button shows only when the level config has entries; that
                    // adapter's refresh reloads with position 1, so the list comes back on the
                    // level tab.
                    if (repackBean.getLevel_config().size() > 0) {
                        isLevelOn = true;
                        mBtnLevelRedpack.setVisibility(View.VISIBLE);
                        sp_item_level_red_packet = new RedPackAdapter(mContext, XResourceUtil.getId(mContext, "lv_sp_redpack_detailed"), repackBean.getLevel_config(), new RedPackAdapter.RefreshCallBack() {
                            @Override
                            public void onRefresh() {
                                initData(1);
                            }
                        });
                    } else {
                        mBtnLevelRedpack.setVisibility(View.GONE);
                    }
                    // The recharge tab button shows only when the pay config has entries; that
                    // adapter's refresh reloads with position 2, so the list comes back on the
                    // recharge tab.
                    if (repackBean.getPay_config().size() > 0) {
                        isRechargeOn = true;
                        mBtnRechargeRedpack.setVisibility(View.VISIBLE);
                        sp_item_pay_red_packet = new RedPayAdapter(mContext, XResourceUtil.getId(mContext, "sp_item_level_red_packet"), repackBean.getPay_config(), new RedPayAdapter.RefreshCallBack() {
                            @Override
                            public void onRefresh() {
                                initData(2);
                            }
                        });
                    } else {
                        mBtnRechargeRedpack.setVisibility(View.GONE);
                    }

                    // Example: at position 0, an empty level list with two pay entries shows the
                    // recharge adapter, and when both lists are filled the level adapter wins. At
                    // positions 1 and 2 the list is left unchanged if the wanted list is empty.
                    if (position == 0) {
                        if (isLevelOn){
                            lvSpRedPack.setAdapter(sp_item_level_red_packet);
                        }
                        if (!isLevelOn && isRechargeOn) {
                            lvSpRedPack.setAdapter(sp_item_pay_red_packet);
                        }
                    } else if (position == 1) {
                        if (isLevelOn){
                            lvSpRedPack.setAdapter(sp_item_level_red_packet);
                        }
                    } else if (position == 2) {
                        if (isRechargeOn){
                            lvSpRedPack.setAdapter(sp_item_pay_red_packet);
                        }
                    }
                }
            }
        });
    }

    /**
     * Puts a new timer bound to the countdown view and end_time into countDownUtils; its
     * completion callback is empty, so nothing else in the dialog reacts when the countdown ends.
     */
    private void startCountDown() {
        countDownUtils = new CountDownUtils(mSpTvCountDown, end_time);
        countDownUtils.startCountDown(new CountDownUtils.CountDownCallBack() {
            @Override
            public void onCompelete() {
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        //活动规则
        mTvActivityRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketMsgDialog msgDialog = new RedPacketMsgDialog(mContext, "活动规则", description);
                msgDialog.show();
            }
        });
        //关闭红包弹窗
        mSpRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this close button tells the floating manager to show its red point; leaving
                // with the back key reaches dismiss() without it.
                FloatManager.getInstance(mContext).showRedPoint();
                dismiss();
            }
        });
        //复制公众号
        mSpBtnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("WxcodeName", mSpTvWechatId.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.clientToastShort(getContext(), "公众号已复制在剪切板中了哦！");
            }
        });
        //红包明细
        mBtnRedpackDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedPacketDetailedDialog detailedDialog = new RedPacketDetailedDialog(mContext);
                detailedDialog.show();
            }
        });
        //立即兑换
        mTvRedeemNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedPacketMsgDialog msgDialog = new RedPacketMsgDialog(mContext, "兑换方法", cash_description);
                msgDialog.show();
            }
        });
        //等级红包
        mBtnLevelRedpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the other tab's background and gives this one the selector; the list
                // switches only if the level adapter has been built.
                mBtnRechargeRedpack.setBackground(null);
                mBtnLevelRedpack.setBackground(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "sp_btn_baseline_seletor")));
                if (sp_item_level_red_packet != null) {
                    lvSpRedPack.setAdapter(sp_item_level_red_packet);
                }
            }
        });
        //充值红包
        mBtnRechargeRedpack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the level tab handler, using the recharge adapter.
                mBtnLevelRedpack.setBackground(null);
                mBtnRechargeRedpack.setBackground(mContext.getResources().getDrawable(XResourceUtil.getDrawableId(mContext, "sp_btn_baseline_seletor")));
                if (sp_item_pay_red_packet != null) {
                    lvSpRedPack.setAdapter(sp_item_pay_red_packet);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void dismiss() {
        // The countdown is closed after the window goes away, so any path that reaches dismiss(),
        // including the back key, stops the latest timer.
        super.dismiss();
        if (countDownUtils != null) {
            countDownUtils.close();
        }
    }
}
