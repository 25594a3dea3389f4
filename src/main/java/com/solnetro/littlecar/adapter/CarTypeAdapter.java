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
 * Model list: the picked series on top, then year headers (isTitle: year and name) and their
 * models; a model tap posts "cardtype" with its id and name.
 */
public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TITLE_TYPE = 1;
    private static final int ROW_TYPE = 2;
    private Context mContext;
    private List<CarBaseEntity> mDatas;
    private String mSeriesImg;
    private String mSeriesName;

    public CarTypeAdapter(Context context, List<CarBaseEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setDatas(List<CarBaseEntity> datas, String seriesImg, String seriesName) {
        this.mDatas = datas;
        this.mSeriesImg = seriesImg;
        this.mSeriesName = seriesName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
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
        if (position == 0) {
            ((CarBrandAdapter.CarViewHolder) holder).bind(mContext, mSeriesImg, mSeriesName);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final CarBaseEntity entity = mDatas.get(position - 1);
        if (entity.isTitle()) {
            ((TextView) holder.itemView).setText(entity.getYear() + " " + entity.getName());
            return;
        }
        ((CarBrandAdapter.CarViewHolder) holder).bind(mContext, null, entity.getCarName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCarResultEntity result = new SelectCarResultEntity();
                result.setId(entity.getId());
                result.setName(entity.getCarName());
                EventBus.getDefault().post(new EventUtil("cardtype", result));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size() + 1;
    }
}
