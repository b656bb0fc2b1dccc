/*
 * Binds the recharge reward list. Each row shows the bonus amount, a tip built from the required
 * top-up and the bonus, and a state button driven by the entry's status. For a claimable entry the
 * button sends a claim through MainModel.rewardReceive; when the result comes back, it clears the
 * new-red-packet preference and asks the owner, through RefreshCallBack, to reload. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.sp.sdk.view.redpack;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.ReceiveCallback;
import com.sp.sdk.entity.RepackBean;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

/**
 * @ClassName: RedPayAdapter
 * @Description: 充值红包适配器
 */
public class RedPayAdapter extends ArrayAdapter<RepackBean.PayConfigBean> {

    /**
     * This is the same list handed to ArrayAdapter, so getItem and getCount see the same entries;
     * a null list counts as 0 rows.
     */
    private List<RepackBean.PayConfigBean> payList;
    private MainModel mMainModel;
    private Activity mActivity;

    public RedPayAdapter(Context context, int resource, List<RepackBean.PayConfigBean> objects,RefreshCallBack back) {
        super(context, resource, objects);
        this.payList = objects;
        mMainModel = new MainModel();
        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // passed to the claim request.
        mActivity = (Activity) context;
        this.refreshCallBack = back;
    }

    /**
     * Optional; when it is null, a claim result triggers no reload.
     */
    private RefreshCallBack refreshCallBack;
    public interface RefreshCallBack{
        public void onRefresh();
    }

    @Override
    public int getCount() {
        return payList == null ? 0 : payList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RepackBean.PayConfigBean payConfigBean = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_level_red_packet"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvRedPacketPoney = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_money"));
            viewHolder.tvRedPacketLevelTips = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_level_tips"));
            viewHolder.btnRedPacketState = convertView.findViewById(XResourceUtil.getId(getContext(), "btn_red_packet_state"));
            // Captured once per inflated row, so later binds can undo the claimable and claimed
            // styling when the row is reused.
            viewHolder.defaultBackground = viewHolder.btnRedPacketState.getBackground();
            viewHolder.defaultTextColors = viewHolder.btnRedPacketState.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvRedPacketPoney.setText(payConfigBean.getAmount());
        // Example: money 100 and amount 5 give 活动时间内充值达到100元，奖励5元.
        viewHolder.tvRedPacketLevelTips.setText("活动时间内充值达到" + payConfigBean.getMoney() + "元，奖励" + payConfigBean.getAmount() + "元");
        // Status 0 means not reached, 1 means ready to claim, 2 means claimed. Recycled rows are
        // reset to the layout's background, text colour and no click listener first.
        viewHolder.btnRedPacketState.setBackground(viewHolder.defaultBackground);
        viewHolder.btnRedPacketState.setTextColor(viewHolder.defaultTextColors);
        viewHolder.btnRedPacketState.setOnClickListener(null);
        if (payConfigBean.getStatus() == 0) {
            viewHolder.btnRedPacketState.setText("待完成");
        } else if (payConfigBean.getStatus() == 1) {
            viewHolder.btnRedPacketState.setText("立即领取");
            viewHolder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_rect_selector")));
            viewHolder.btnRedPacketState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends claim type 2 with two empty strings plus this entry's money and
                    // amount; the callback runs for whatever msg comes back and never reads it.
                    mMainModel.rewardReceive(mActivity, MasterAPI.getInstance().getGameData(), 2, "", "", payConfigBean.getMoney(), payConfigBean.getAmount(), new ReceiveCallback() {
                        @Override
                        public void onResult(String msg) {
                            // The flag is cleared on any result, then the owner reloads; in
                            // RedPacketDialog that fetches the data again and reopens the recharge
                            // tab.
                            XPreferenceUtil.savePreference(getContext(), "is_new_red_packe", false);
                            if (refreshCallBack !=null){
                                refreshCallBack.onRefresh();
                            }
                        }
                    });
                }
            });
        } else if (payConfigBean.getStatus() == 2) {
            // Claimed rows get gray text and an unused-style background, and they keep no click
            // listener.
            viewHolder.btnRedPacketState.setText("已领取");
            viewHolder.btnRedPacketState.setTextColor(getContext().getResources().getColor(XResourceUtil.getColorId(getContext(), "sp_light_gray")));
            viewHolder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_unuse_shape")));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvRedPacketPoney;
        public TextView tvRedPacketLevelTips;
        public Button btnRedPacketState;
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;
    }
}
