/*
 * Binds card entries to rows of adapter_bank_card: each row loads the card image with Glide, fills
 * in bank, owner, account number and balance, and sends its unbind and add-card taps to the one
 * ResultData callback given through setResultData. setListData swaps in a new list and redraws all
 * rows, and a null list shows no rows. The callbacks carry no card or position, so the receiver
 * has to know which card is meant.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.CardListEntity;
import com.solnetro.littlecar.utils.HideMiddleString;

import java.util.List;

/**
 * Shows the bound bank card with an unbind and an add-card action, both handed to ResultData.
 */
public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.MyViewHolder> {
    private Context mContext;
    private List<CardListEntity> mListData;
    /**
     * Optional; taps made before setResultData is called, or after it is set to null, do nothing.
     */
    private ResultData mResultData;

    public BankCardAdapter(Context context, List<CardListEntity> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    public void setResultData(ResultData resultData) {
        this.mResultData = resultData;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row because no
     * finer change notification is given.
     */
    public void setListData(List<CardListEntity> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_bank_card, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CardListEntity card = mListData.get(position);
        // The same fallback icon is shown while the image loads and when it can't be loaded.
        Glide.with(mContext).load(card.getCardImg())
                .placeholder(R.mipmap.ic_circle_error)
                .error(R.mipmap.ic_circle_error)
                .into(holder.ivBankLogo);
        holder.tvBankName.setText(card.getBankCardName());
        holder.tvOwnerName.setText(card.getOwnerName());
        // The raw account number is passed through HideMiddleString.hideBankCardNum, and only that
        // result is shown.
        holder.tvAccountNumber.setText(HideMiddleString.hideBankCardNum(card.getAccountNumber()));
        // The balance is joined into fixed text, so a balance of 12.5 shows as 余额:12.5元.
        holder.tvBalance.setText("余额:" + card.getBalance() + "元");
        // Listeners are set again on every bind because recycled holders keep the old ones. They
        // don't use the position, so the button in any row fires the same callback.
        holder.tvUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResultData != null) {
                    mResultData.setUnBind();
                }
            }
        });
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResultData != null) {
                    mResultData.setClose();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be shown before data arrives.
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * setUnBind: unbind tapped; setClose: add card tapped.
     */
    public interface ResultData {
        void setUnBind();

        void setClose();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBankLogo;
        private TextView tvBankName, tvOwnerName, tvAccountNumber, tvBalance, tvUnbind, tvAdd;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivBankLogo = (ImageView) itemView.findViewById(R.id.iv_bank_logo);
            tvBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            tvOwnerName = (TextView) itemView.findViewById(R.id.tv_owner_name);
            tvAccountNumber = (TextView) itemView.findViewById(R.id.tv_account_number);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
            tvUnbind = (TextView) itemView.findViewById(R.id.tv_unbind_card);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add_card);
        }
    }
}
