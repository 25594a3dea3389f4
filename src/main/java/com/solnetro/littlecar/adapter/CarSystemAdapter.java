/*
 * Shows a list whose position 0 is the item picked on the previous step (the image and name passed
 * to setDatas). Every later position maps to mDatas[position - 1] and becomes either a header row
 * for an entry flagged isTitle or a tappable car row. Headers and the top row ignore taps, while a
 * car row calls pick, which posts "system" on EventBus. Subclasses change the header text and the
 * posted event by overriding titleOf and pick.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.CarBaseEntity;
import com.solnetro.littlecar.entity.SelectCarResultEntity;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Series drawer (and, through CarTypeAdapter, the model list): the pick above on top, then
 * factory headers (isTitle) and their series; a series tap posts "system" with its id, name (as
 * brandName) and image.
 */
public class CarSystemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TITLE_TYPE = 1;
    private static final int ROW_TYPE = 2;
    private Context mContext;
    private List<CarBaseEntity> mDatas;
    private String mBrandImg;
    private String mBrandName;

    public CarSystemAdapter(Context context, List<CarBaseEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * The top row's image and name come only from here; until this is called they stay null and
     * the top row's logo is hidden.
     */
    public void setDatas(List<CarBaseEntity> datas, String brandImg, String brandName) {
        this.mDatas = datas;
        this.mBrandImg = brandImg;
        this.mBrandName = brandName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always ROW_TYPE, so the top row gets a CarViewHolder. Every other position
        // looks one step back into mDatas; for example, position 3 uses mDatas.get(2).
        return position > 0 && mDatas.get(position - 1).isTitle() ? TITLE_TYPE : ROW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE_TYPE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_car_title, parent, false)) {
            };
        }
        return new CarBrandAdapter.CarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_car, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The top row shows the previous pick and clears any listener left by a recycled car row,
        // so tapping it does nothing.
        if (position == 0) {
            ((CarBrandAdapter.CarViewHolder) holder).bind(mContext, mBrandImg, mBrandName);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final CarBaseEntity entity = mDatas.get(position - 1);
        // Title rows use a plain holder whose root is cast to TextView, so adapter_car_title needs
        // a TextView root.
        if (entity.isTitle()) {
            ((TextView) holder.itemView).setText(titleOf(entity));
            return;
        }
        ((CarBrandAdapter.CarViewHolder) holder).bind(mContext, entity.getImgUrl(), entity.getCarName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(entity);
            }
        });
    }

    /** 分组标题的文字 */
    protected String titleOf(CarBaseEntity entity) {
        return entity.getCarName();
    }

    /** 点选车系：发出 "system" */
    protected void pick(CarBaseEntity entity) {
        SelectCarResultEntity result = new SelectCarResultEntity();
        result.setId(entity.getId());
        result.setBrandName(entity.getCarName());
        result.setCarImage(entity.getImgUrl());
        EventBus.getDefault().post(new EventUtil("system", result));
    }

    @Override
    public int getItemCount() {
        // Adds one row for the top item. A null list gives no rows at all, not even the top one.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }
}
