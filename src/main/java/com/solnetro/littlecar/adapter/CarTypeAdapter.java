package com.solnetro.littlecar.adapter;

import android.content.Context;

import com.solnetro.littlecar.entity.CarBaseEntity;
import com.solnetro.littlecar.entity.SelectCarResultEntity;
import com.solnetro.littlecar.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Model list: the picked series on top, then year headers (isTitle: year and name) and their
 * models; a model tap posts "cardtype" with its id and name.
 */
public class CarTypeAdapter extends CarSystemAdapter {

    public CarTypeAdapter(Context context, List<CarBaseEntity> datas) {
        super(context, datas);
    }

    @Override
    protected String titleOf(CarBaseEntity entity) {
        return entity.getYear() + " " + entity.getName();
    }

    @Override
    protected void pick(CarBaseEntity entity) {
        SelectCarResultEntity result = new SelectCarResultEntity();
        result.setId(entity.getId());
        result.setName(entity.getCarName());
        EventBus.getDefault().post(new EventUtil("cardtype", result));
    }
}
