/*
 * Adapter for the level-reward tiers. Each row shows the amount, a condition text and a button
 * whose look and action follow the tier's status. Tapping a claimable tier calls
 * MainModel.rewardReceive. When that reports back, the adapter clears the new-red-packet
 * preference behind BaseHeadDialog's red dot and asks the owner, through RefreshCallBack, to
 * reload. The button's default look is saved when the row is inflated so recycled rows can be
 * restored before each bind.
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

public class RedPackAdapter extends ArrayAdapter<RepackBean.LevelConfigBean> {

    private final List<RepackBean.LevelConfigBean> mList;
    private Activity activity;
    private MainModel mMainModel;
    private RefreshCallBack refreshCallBack;

    public RedPackAdapter(Context context, int resource, List<RepackBean.LevelConfigBean> list, RefreshCallBack callBack) {
        super(context, resource, list);
        mList = list;
        // The context must be an Activity; it is cast here and passed to rewardReceive on claim.
        activity = (Activity) context;
        mMainModel = new MainModel();
        refreshCallBack = callBack;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing on size().
        return mList == null ? 0 : mList.size();
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final RepackBean.LevelConfigBean item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(XResourceUtil.getLayoutId(getContext(), "sp_item_level_red_packet"), null, false);
            viewHolder = new ViewHolder();
            viewHolder.tvRedPacketPoney = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_money"));
            viewHolder.tvRedPacketLevelTips = convertView.findViewById(XResourceUtil.getId(getContext(), "tv_red_packet_level_tips"));
            viewHolder.btnRedPacketState = convertView.findViewById(XResourceUtil.getId(getContext(), "btn_red_packet_state"));
            // Captured once per inflated row, before any status styling is applied, so later binds
            // can restore the layout's original look.
            viewHolder.defaultBackground = viewHolder.btnRedPacketState.getBackground();
            viewHolder.defaultTextColors = viewHolder.btnRedPacketState.getTextColors();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvRedPacketPoney.setText(item.getAmount());
        // Level "0" with day "0" marks the registration reward. For example, amount "5" gives
        // "注册送5元", while level "10" with amount "5" gives "活动时间内等级达到10级，奖励5元".
        if (item.getLevel().equals("0") && item.getDay().equals("0")) {
            viewHolder.tvRedPacketLevelTips.setText("注册送" + item.getAmount() + "元");
        } else {
            viewHolder.tvRedPacketLevelTips.setText("活动时间内等级达到" + item.getLevel() + "级，奖励" + item.getAmount() + "元");
        }

        // Status 0 is pending, 1 is claimable and 2 is claimed. Recycled rows are reset to the
        // layout's background, text colour and no click listener first.
        viewHolder.btnRedPacketState.setBackground(viewHolder.defaultBackground);
        viewHolder.btnRedPacketState.setTextColor(viewHolder.defaultTextColors);
        viewHolder.btnRedPacketState.setOnClickListener(null);
        // A status other than 0, 1 or 2 sets no text, so the button keeps whatever text the layout
        // or a recycled row left.
        if (item.getStatus() == 0) {
            viewHolder.btnRedPacketState.setText("待完成");

        } else if (item.getStatus() == 1) {
            viewHolder.btnRedPacketState.setText("立即领取");
            // Claimable rows get the red rect selector and the only click listener this adapter
            // sets.
            viewHolder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(
                                    XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_rect_selector")));

            viewHolder.btnRedPacketState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends this tier's day, level and amount; the item is captured by the final
                    // local, so the listener claims the row it was bound with.
                    mMainModel.rewardReceive(activity, MasterAPI.getInstance().getGameData(),
                                            1, item.getDay(), item.getLevel(), "", item.getAmount(), new ReceiveCallback() {
                                                @Override
                                                public void onResult(String msg) {
                                                    // Runs for whatever message comes back, turning off
                                                    // the header's red dot before the refresh.
                                                    XPreferenceUtil.savePreference(getContext(), "is_new_red_packe", false);
                                                    // The callback may be null, in which case the list
                                                    // is not reloaded after a claim.
                                                    if (refreshCallBack != null) {
                                                        refreshCallBack.onRefresh();
                                                    }
                                                }
                                            });
                }
            });
        } else if (item.getStatus() == 2) {
            viewHolder.btnRedPacketState.setText("已领取");
            // Claimed rows are greyed: light gray text on the unused shape, with no click
            // listener.
            viewHolder.btnRedPacketState.setTextColor(getContext().getResources().getColor(
                    XResourceUtil.getColorId(getContext(),"sp_light_gray")));
             viewHolder.btnRedPacketState.setBackground(getContext().getResources().getDrawable(
                    XResourceUtil.getDrawableId(getContext(), "sp_btn_redpack_unuse_shape")));
        }
        return convertView;
    }

    /**
     * Implemented by the list's owner to reload tier data after a claim.
     */
    public static interface RefreshCallBack {
        void onRefresh();
    }

    class ViewHolder {
        public TextView tvRedPacketPoney;
        public TextView tvRedPacketLevelTips;
        public Button btnRedPacketState;
        /**
         * Saved defaults used to reset the button when a row is reused for another status.
         */
        public Drawable defaultBackground;
        public ColorStateList defaultTextColors;
    }
}
