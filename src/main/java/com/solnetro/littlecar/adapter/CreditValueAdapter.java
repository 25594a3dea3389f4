/*
 * Shows a scrolling credit-value or points history as one list: a header with the current total,
 * one row per change record, and an empty-state footer. The tag chooses the header layout and the
 * footer text, and each row is placed by its adapter position. Position 0 is always the header.
 * Positions from headCount up to the list size belong to records, and any position after them is
 * the footer. The footer is counted only when the list passed to the constructor was null or
 * empty.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.CreditEntity;
import com.solnetro.littlecar.utils.DateUtils;
import com.solnetro.littlecar.utils.StringEmptyUtil;

import java.util.List;

/**
 * 信用值积分的适配器
 */
public class CreditValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CreditEntity.Data.Details> listData;
    private int headCount = 1;//头布局数量
    private int footCount = 1;//底布局数量
    //信用值的头布局
    private String myCreditValue;
    //积分的头布局
    private String myIntegral;

    private String tag;

    /**
     * The raw List is stored as a list of change details without any check, so it must hold
     * CreditEntity.Data.Details items. Only the tag value "credit" selects the credit-value
     * variant; any other non-null tag gets the points variant.
     */
    public CreditValueAdapter(Context context, String myCreditValue
            , String myIntegral, List listData, String tag) {
        this.myCreditValue = myCreditValue;
        this.myIntegral = myIntegral;
        this.mContext = context;
        this.listData = listData;//详细列表(信用值或者积分)
        this.tag = tag;//信用值或者积分的标识
        this.mLayoutInflater = LayoutInflater.from(mContext);
        //如果列表为空,则底布局的数量改为一个
        if (listData != null && listData.size() > 0) {
            footCount = 0;
        } else {
            footCount = 1;
        }
    }

    /**
     * A null list counts as zero records, so the header and footer still render.
     */
    private int getBodySize() {
        return listData == null ? 0 : listData.size();
    }

    private static final int HEAD_TYPE = 1;
    private static final int BODY_TYPE = 2;
    private static final int FOOT_TYPE = 3;

    /**
     * With 3 records, position 0 is HEAD_TYPE, positions 1 to 3 are BODY_TYPE, and there is no
     * footer. With an empty list, position 0 is the header and position 1 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHead(position)) {
            return HEAD_TYPE;
        } else if (isFoot(position)) {
            return FOOT_TYPE;
        }
        return BODY_TYPE;
    }

    /**
     * 判断是否为头布局
     */
    private boolean isHead(int position) {
        return headCount != 0 && position < headCount;
    }

    private boolean isFoot(int position) {
        // The footer test is only reached after isHead fails. Empty list example: isFoot(1) checks
        // 1 >= 0 + 1, which is true.
        return footCount != 0 && position >= getBodySize() + headCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces these three types, so the trailing null return is never
        // reached from this adapter's own types.
        switch (viewType) {
            case HEAD_TYPE:
                // The header layout is chosen by the tag. HeadViewHolder looks up views from both
                // layouts, but binding reads only tvCreditValue for "credit" and only tvIntegral
                // otherwise.
                if (tag.equals("credit")) {
                    return new HeadViewHolder(mLayoutInflater.inflate(R.layout.rv_head_credit_value, parent, false));
                } else {
                    return new HeadViewHolder(mLayoutInflater.inflate(R.layout.rv_head_integral, parent, false));
                }
            case BODY_TYPE:
                return new BodyViewHolder(mLayoutInflater.inflate(R.layout.rv_body_credit_value
                        , parent, false));
            case FOOT_TYPE:
                return new FootViewHolder(mLayoutInflater.inflate(R.layout.view_main_nothing_holder
                        , parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class created in onCreateViewHolder, not on the view
        // type.
        if (holder instanceof HeadViewHolder) {
            if (tag.equals("credit")) {//信用值的头
                Logger.v("System--------myCreditValue----------->" + myCreditValue);
                // A literal "null" string is treated like an empty value, so the header shows "0".
                if (!StringEmptyUtil.isEmpty(myCreditValue) && !myCreditValue.equals("null")) {
                        ((HeadViewHolder) holder).tvCreditValue.setText(myCreditValue);
                } else {
                    ((HeadViewHolder) holder).tvCreditValue.setText("0");
                }

                //更高返利
                ((HeadViewHolder) holder).llHigherRebate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                //优先推送
                ((HeadViewHolder) holder).llPriorityPush.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                //排名特权
                ((HeadViewHolder) holder).llRankPrivilege.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {//积分的头
                // For points, only an empty value falls back to "0".
                if(StringEmptyUtil.isEmpty(myIntegral)){
                    ((HeadViewHolder) holder).tvIntegral.setText("0");
                }else {
                    ((HeadViewHolder) holder).tvIntegral.setText(myIntegral);
                }
            }


        } else if (holder instanceof BodyViewHolder) {
            // Subtracting headCount maps the adapter position to the list index. For example,
            // position 1 reads record 0.
            Logger.v("System---------Remark---------->" + listData.get(position - headCount).getRemark());
            ((BodyViewHolder) holder).tvChangeReason.setText(listData.get(position - headCount).getRemark());
            ((BodyViewHolder) holder).tvChangeTime.setText(DateUtils.timedate(Long.parseLong(listData.get(position - headCount).getCreateTime()) / 1000));
            // getAdd picks the "+" or "-" prefix and the green or red colour. The change amount
            // itself is printed as returned.
            if (listData.get(position - headCount).getAdd()) {
                ((BodyViewHolder) holder).tvChangeValue.setText("+" + listData.get(position - headCount).getChangeCredit());
                ((BodyViewHolder) holder).tvChangeValue.setTextColor(mContext.getResources().getColor(R.color.colorGreen_10b524));

            } else {
                ((BodyViewHolder) holder).tvChangeValue.setText("-" + listData.get(position - headCount).getChangeCredit());
                ((BodyViewHolder) holder).tvChangeValue.setTextColor(mContext.getResources().getColor(R.color.colorRed_D92B2B));

            }
        } else if (holder instanceof FootViewHolder) {
            //没有明细提示
            Glide.with(mContext).load(R.mipmap.icon_no_statement)
                    .into(((FootViewHolder) holder).imgvDefault);
            // Footer text follows the same "credit" test as the header.
            if (tag.equals("credit")) {
                ((FootViewHolder) holder).tvDefaultData.setText("您还没有信用值明细");
            } else {
                ((FootViewHolder) holder).tvDefaultData.setText("您还没有积分明细");
            }

        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 records give 1 + 3 + 0 = 4 rows, while an empty list gives 1 + 0 + 1 = 2
        // rows.
        return headCount + getBodySize() + footCount;
    }

    /**
     * One holder class serves both header layouts, and the views are looked up once when the
     * holder is created.
     */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvCreditValue;
        LinearLayout llHigherRebate;
        LinearLayout llPriorityPush;
        LinearLayout llRankPrivilege;//排名特权
        TextView tvIntegral;

        public HeadViewHolder(View headView) {
            super(headView);
            tvCreditValue = (TextView) headView.findViewById(R.id.tv_credit_value);
            llHigherRebate = (LinearLayout) headView.findViewById(R.id.ll_higher_rebate);
            llPriorityPush = (LinearLayout) headView.findViewById(R.id.ll_priority_push);
            llRankPrivilege = (LinearLayout) headView.findViewById(R.id.ll_rank_privilege);
            tvIntegral = (TextView) headView.findViewById(R.id.tv_integral);
        }
    }

    /**
     * Views for a single change row, filled from one Details item each time a row is bound.
     */
    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tvChangeReason;//变化原因
        TextView tvChangeValue;//变化值
        TextView tvChangeTime;//变化时间

        public BodyViewHolder(View bodyView) {
            super(bodyView);
            tvChangeReason = (TextView) bodyView.findViewById(R.id.tv_change_reason);
            tvChangeTime = (TextView) bodyView.findViewById(R.id.tv_change_time);
            tvChangeValue = (TextView) bodyView.findViewById(R.id.tv_change_value);
        }
    }

    /**
     * Views for the empty-state row: an icon loaded through Glide and a message chosen by the tag.
     */
    private static class FootViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgvDefault;
        private TextView tvDefaultData;

        public FootViewHolder(View footView) {
            super(footView);
            imgvDefault = (ImageView) footView.findViewById(R.id.imgv_default);
            tvDefaultData = (TextView) footView.findViewById(R.id.tv_default_data);
        }
    }
}
