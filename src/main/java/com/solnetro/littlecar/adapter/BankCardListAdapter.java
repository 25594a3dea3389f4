/*
 * Shows each bank's name as a row whose inflated root is itself the TextView, and reports the
 * tapped bank's name to the ResultData listener. The list is fixed at construction, and a null
 * list shows no rows.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.BandCardListEntity;

import java.util.List;

/**
 * Lists the banks to open an account with; a tap hands the bank's name to ResultData.
 */
public class BankCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<BandCardListEntity.DataBean.BankListBean> mListData;
    private ResultData mResultData;

    public BankCardListAdapter(Context context, List<BandCardListEntity.DataBean.BankListBean> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    public void setResultData(ResultData resultData) {
        this.mResultData = resultData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass serves as the holder because the row needs no child lookups.
        // onBindViewHolder casts itemView straight to TextView, so adapter_bank_list must have a
        // TextView as its root.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_bank_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The name is read once and captured, so a tap hands over the same text the row shows.
        final String name = mListData.get(position).getName();
        ((TextView) holder.itemView).setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mResultData != null) {
                    mResultData.setData(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    public interface ResultData {
        void setData(String editString);
    }
}
