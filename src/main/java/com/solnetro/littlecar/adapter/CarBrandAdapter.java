/*
 * Lists car brands with logo and name and turns a tap into an EventBus event. The clicked brand is
 * copied into a SelectCarResultEntity and posted as an EventUtil with the message "brandid", so
 * any subscriber that checks for that message receives the choice. The adapter has no listener of
 * its own. Its CarViewHolder is shared with the series and model lists, which bind it the same
 * way.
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
import com.solnetro.littlecar.entity.CarBaseEntity;
import com.solnetro.littlecar.entity.SelectCarResultEntity;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Car brands (logo and name); a tap posts "brandid" with the brand's id, name and logo.
 */
public class CarBrandAdapter extends RecyclerView.Adapter<CarBrandAdapter.CarViewHolder> {
    private Context mContext;
    private List<CarBaseEntity> mDatas;

    public CarBrandAdapter(Context context, List<CarBaseEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Keeps the caller's list, which the index bar sorts in place, so rows and letters stay in step.
     */
    public void setDatas(List<CarBaseEntity> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_car, parent, false));
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        final CarBaseEntity brand = mDatas.get(position);
        holder.bind(mContext, brand.getImgUrl(), brand.getCarName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCarResultEntity result = new SelectCarResultEntity();
                result.setId(brand.getId());
                result.setBrandName(brand.getCarName());
                result.setCarImage(brand.getImgUrl());
                // Posted on the default bus, where subscribers can tell this event from others
                // only by the "brandid" message.
                EventBus.getDefault().post(new EventUtil("brandid", result));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * A car row (also used by CarSystemAdapter and CarTypeAdapter): logo, hidden when there is none, and name.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCar;
        private TextView tvCar;

        public CarViewHolder(View itemView) {
            super(itemView);
            ivCar = (ImageView) itemView.findViewById(R.id.iv_car);
            tvCar = (TextView) itemView.findViewById(R.id.tv_car);
        }

        void bind(Context context, String imgUrl, String name) {
            // Only a null URL hides the logo. Any other value leaves it visible, with the default
            // car icon as both placeholder and error image.
            ivCar.setVisibility(imgUrl == null ? View.GONE : View.VISIBLE);
            Glide.with(context).load(imgUrl)
                    .placeholder(R.mipmap.icon_mr_car)
                    .error(R.mipmap.icon_mr_car)
                    .into(ivCar);
            tvCar.setText(name);
        }
    }
}
