/*
 * Builds the wallet screen in one RecyclerView. Position 0 is a header with the balance, income
 * totals, bank card status and a filter label, and each later position shows one account change
 * from the details list. The header's controls report back through the ResultData callback: the
 * filter popup passes a term code from "0" to "3", and the back image asks to close. The header
 * data, the details list and the selected term are set only in the constructor; the only setter is
 * for the callback.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.AccountListEntity;
import com.solnetro.littlecar.ui.activity.user.BankCardActivity;
import com.solnetro.littlecar.utils.DateUtils;

import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEAD_TYPE = 1;
    private static final int BODY_TYPE = 2;
    /**
     * The number of header rows before the details. Body rows read listData at position - 1, which
     * matches this value of 1.
     */
    private int headCount = 1;
    private Context mContext;
    private List<AccountListEntity.Data.Details> listData;
    private LayoutInflater mLayoutInflater;
    /**
     * Totals and bank card fields shown in the header. This must be non-null, because the header
     * row is always bound.
     */
    private AccountListEntity.Data mCountData;
    private ResultData resultData;
    /**
     * A term code from "0" to "3" picks the header label's text. Any other value, including null,
     * leaves the label's text unchanged.
     */
    private String mSelectTerm;

    public WalletAdapter(Context context, List listData, AccountListEntity.Data countData, String term) {
        this.mContext = context;
        this.listData = listData;
        this.mCountData = countData;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mSelectTerm = term;
    }

    private int getBodySize(){
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHead(position)) {
            return HEAD_TYPE;
        }

        return BODY_TYPE;
    }

    /**
     * With headCount 1, only position 0 is the header; with 0, no position is.
     */
    private boolean isHead(int position) {

        if (headCount != 0 && position < headCount) {
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // getItemViewType returns only these two types, so a holder is always created.
        switch (viewType) {
            case HEAD_TYPE:
                vh = new HeadViewHolder(mLayoutInflater.inflate(R.layout.rv_head_wallet, parent, false));
                break;
            case BODY_TYPE:
                vh = new BodyViewHolder(mLayoutInflater.inflate(R.layout.rv_body_credit_value, parent, false));
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;

            headViewHolder.tvBalance.setText(mCountData.getBalance());
            // Joins both totals into one line; for example, enquiry income 30 and order income 70
            // give 询价收入30元，订单收入70元.
            headViewHolder.tvIncomeSource.setText("询价收入"+mCountData.getEnquiryIncome()+"元，订单收入"+mCountData.getOrderIncome()+"元");

            // The count shown is only ever 0 or 1, decided by the has-bank-card flag alone.
            if (mCountData.getHasBankCard()) {
                headViewHolder.tvBankCard.setText("银行卡 1");
            } else {
                headViewHolder.tvBankCard.setText("银行卡 0");
            }
            headViewHolder.mFlBankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mCountData when tapped and passes the balance, owner, bank, account
                    // number, logo and has-card flag to the bank card screen.
                    BankCardActivity.start(mContext,mCountData.getBalance(),mCountData.getOwnerName(),mCountData.getBankName(),mCountData.getAccountNumber(),mCountData.getBankLogo(),mCountData.getHasBankCard());
                }
            });

            headViewHolder.tvShowType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the filter popup under the label. The choice goes out through
                    // resultData and does not change this adapter's term.
                    showPop(headViewHolder.tvShowType, holder);
                }
            });

            headViewHolder.mImBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback registered, the back tap does nothing.
                    if (resultData != null) {
                        resultData.setClose();
                    }
                }
            });
            if ("0".equals(mSelectTerm)) {
                headViewHolder.tvShowType.setText("全部");
            }else if ("1".equals(mSelectTerm)) {
                headViewHolder.tvShowType.setText("询价入账");
            }else if ("2".equals(mSelectTerm)) {
                headViewHolder.tvShowType.setText("订单收入");
            }else if ("3".equals(mSelectTerm)) {
                headViewHolder.tvShowType.setText("提现");
            }
        } else if (holder instanceof BodyViewHolder) {
            BodyViewHolder bvh = (BodyViewHolder) holder;
            // body rows come after the single header row
            bvh.tvChangeReason.setText(listData.get(position - 1).getRemark());
            // createTime is a numeric string: Long.parseLong throws NumberFormatException on
            // non-numeric text. Dividing by 1000 turns 1500000000123 into 1500000000 before
            // formatting.
            bvh.tvChangeTime.setText(DateUtils.timedate(Long.parseLong(listData.get(position - 1).getCreateTime()) / 1000));
            // Only the exact type text 收入 counts as income, shown in green with a plus sign; for
            // example, amount 12.50 shows as +12.50. Every other type shows in red with a minus
            // sign. getType() must be non-null.
            if (listData.get(position - 1).getType().equals("收入")) {
                bvh.tvChangeValue.setText("+" + listData.get(position - 1).getAmount());
                bvh.tvChangeValue.setTextColor(mContext.getResources().getColor(R.color.colorGreen_10b524));
            } else {
                bvh.tvChangeValue.setText("-" + listData.get(position - 1).getAmount());
                bvh.tvChangeValue.setTextColor(mContext.getResources().getColor(R.color.colorRed_EF4B4B));
            }

        }
    }

    @Override
    public int getItemCount() {
        // The header is counted even when the details list is null or empty, so it always shows.
        return getBodySize() + headCount;
    }

    private void showPop(TextView textView,RecyclerView.ViewHolder holder) {
        View view = View.inflate(mContext, R.layout.view_income_source_type, null);
        // The width 260 is in pixels, not dp, so the popup's size on screen changes with screen
        // density.
        PopupWindow pop = new PopupWindow(view, 260, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it. Being focusable lets the popup take key events such as back.
        pop.setBackgroundDrawable(new ColorDrawable(0xAAFFFFFF));
        pop.setOutsideTouchable(true);
        pop.showAsDropDown(textView);

        // Each option sends its term code, the same codes the header label maps to text, then
        // dismisses the popup whether or not a callback is set.
        view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultData != null) {
                    resultData.setData("0");
                }
                pop.dismiss();
            }
        });

        view.findViewById(R.id.tv_enquiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultData != null) {
                    resultData.setData("1");
                }
                pop.dismiss();
            }
        });

        view.findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultData != null) {
                    resultData.setData("2");
                }
                pop.dismiss();
            }
        });

        view.findViewById(R.id.tv_extract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultData != null) {
                    resultData.setData("3");
                }
                pop.dismiss();
            }
        });
    }

    public ResultData getResultData() {
        return resultData;
    }

    /**
     * Register the callback before the header is tapped. Filter choices and back taps made with no
     * callback set are dropped.
     */
    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    /**
     * A static nested class, so holders keep no reference to the adapter. All listeners are set in
     * onBindViewHolder.
     */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImBack;
        private FrameLayout mFlBankCard;
        private TextView tvBalance;
        private TextView tvIncomeSource;
        private TextView tvBankCard;
        private TextView tvShowType;

        public HeadViewHolder(View view) {
            super(view);
            this.tvBalance = (TextView) view.findViewById(R.id.tv_balance);
            this.tvIncomeSource = (TextView) view.findViewById(R.id.tv_income_source);
            this.tvBankCard = (TextView) view.findViewById(R.id.tv_bank_card);
            this.tvShowType = (TextView) view.findViewById(R.id.tv_show_type);
            this.mFlBankCard = (FrameLayout) view.findViewById(R.id.fl_bank_card);
            this.mImBack = (ImageView) view.findViewById(R.id.im_back);
        }
    }

    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tvChangeReason, tvChangeTime, tvChangeValue;

        public BodyViewHolder(View view) {
            super(view);
            this.tvChangeReason = (TextView) view.findViewById(R.id.tv_change_reason);
            this.tvChangeTime = (TextView) view.findViewById(R.id.tv_change_time);
            this.tvChangeValue = (TextView) view.findViewById(R.id.tv_change_value);
        }
    }

    /**
     * Implemented by the caller: setData receives the chosen term code, and setClose the back tap.
     */
    public interface ResultData {
        void setData(String result);

        void setClose();
    }

}
