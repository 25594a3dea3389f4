/*
 * Shows message items in a RecyclerView, one row each, with title, content, formatted creation
 * time and a logo loaded by Glide. The list is either replaced with setListData or appended to
 * with setAllData, and both then redraw every row. A title code set from outside decides, when a
 * row is tapped, whether the item's extra data opens in WebActivity or its title, time and content
 * open in MessageDetailActivity.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.MsgEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.msg.MessageDetailActivity;
import com.solnetro.littlecar.utils.DateUtils;
import com.solnetro.littlecar.utils.StringEmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private Context mContext;
    private List<MsgEntity.DataBean.ItemListBean> listData;
    private LayoutInflater mLayoutInflater;
    /**
     * Row click mode. "0" opens web pages, and any other value, including null, opens the detail
     * screen.
     */
    private String mTitleCode;

    public String getTitleCode() {
        return mTitleCode;
    }

    /**
     * notifyDataSetChanged rebinds every row. The click handlers read the field when tapped, so
     * the new code applies to rows already on screen as well.
     */
    public void setTitleCode(String titleCode) {
        mTitleCode = titleCode;
        notifyDataSetChanged();
    }

    /**
     * The List parameter is raw, so its elements are not checked here. They must be ItemListBean
     * instances, or binding a row fails. The reference is kept as passed, so the caller and the
     * adapter share one list.
     */
    public MessageAdapter(Context context, List listData) {
        this.mContext = context;
        if (this.listData == null) {
            this.listData = new ArrayList<>();
        }
        this.listData = listData;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public List<MsgEntity.DataBean.ItemListBean> getListData() {
        return listData;
    }

    public void setListData(List<MsgEntity.DataBean.ItemListBean> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list already held, which is the caller's own list from the constructor or
     * setListData. It then redraws all rows, not only the inserted range.
     */
    public void setAllData(List<MsgEntity.DataBean.ItemListBean> listData){

        this.listData.addAll(listData);

        notifyDataSetChanged();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.rv_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (listData != null) {
            // An empty title clears the text, so a recycled holder does not keep the title it last
            // showed.
            if (!StringEmptyUtil.isEmpty(listData.get(position).getTitle())) {
                holder.tvMessageType.setText(listData.get(position).getTitle());
            } else {
                holder.tvMessageType.setText("");
            }
            holder.tvMessageDesc.setText(listData.get(position).getContent());
            // Integer division by 1000 drops the last three digits before formatting; for example,
            // 1500000000123 becomes 1500000000.
            holder.tvMessageTime.setText(DateUtils.timedate(listData.get(position).getCreateTime() / 1000));

            // The same icon is shown while the logo loads and when loading fails.
            Glide.with(mContext).load(listData.get(position).getLogoUlr())
                    .placeholder(R.mipmap.icon_no_broadcast_msg)
                    .error(R.mipmap.icon_no_broadcast_msg)
                    .into(holder.imMessageType);

                // Each bind replaces the previous listener, so a recycled row acts on the position
                // it was last bound to.
                holder.flItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // title code "0" opens the message's extra data as a web page
                        if ("0".equals(mTitleCode)) {
                            WebActivity.start(mContext, listData.get(position).getExtraData(), "");
                        } else {
                            // The detail screen gets the same seconds-based formatted time as the
                            // row; a null title shows as empty text there.
                            MessageDetailActivity.start(mContext,listData.get(position).getTitle(),DateUtils.timedate(listData.get(position).getCreateTime() / 1000),listData.get(position).getContent());
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        if (listData != null) {
            return listData.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout flItem;
        private ImageView imMessageType,imTip;
        private TextView tvMessageDesc, tvMessageType, tvMessageTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.flItem = (FrameLayout) itemView.findViewById(R.id.fl_item);
            this.imMessageType = (ImageView) itemView.findViewById(R.id.im_message_type);
            this.tvMessageDesc = (TextView) itemView.findViewById(R.id.tv_message_desc);
            this.tvMessageType = (TextView) itemView.findViewById(R.id.tv_message_type);
            this.tvMessageTime = (TextView) itemView.findViewById(R.id.tv_message_time);
            this.imTip = (ImageView)itemView.findViewById(R.id.im_tip);
        }
    }
}
