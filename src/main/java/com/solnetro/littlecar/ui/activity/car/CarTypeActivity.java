/*
 * Lets the user pick a car in three steps (brand, then series, then model) and returns the choice
 * to the calling activity. The brand list is shown first from a disk cache and then refreshed from
 * a remote JSON endpoint. Each selection arrives as an EventUtil whose msg is "brandid", "system"
 * or "cardtype". The first two record the chosen item's name and image, fill part of mH5Entity and
 * fetch the next level's list into its own RecyclerView. The last completes mH5Entity, returns it
 * as the RESULT_OK extra and closes the screen. onEvent relies on the views set in initViews and
 * on mH5Entity from initDatas.
 */
package com.solnetro.littlecar.ui.activity.car;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.fussen.cache.Cache;

import com.example.yzc.lytlibrary.IndexBar.widget.IndexBar;
import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.suspension.SuspensionDecoration;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.CarBrandAdapter;
import com.solnetro.littlecar.adapter.CarSystemAdapter;
import com.solnetro.littlecar.adapter.CarTypeAdapter;
import com.solnetro.littlecar.control.DividerItemDecoration;
import com.solnetro.littlecar.entity.CarBaseEntity;
import com.solnetro.littlecar.entity.CarBrandEntity;
import com.solnetro.littlecar.entity.CarSystemEntity;
import com.solnetro.littlecar.entity.CarTypeEntity;
import com.solnetro.littlecar.entity.H5Entity;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.EventUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车品牌选择
 */
public class CarTypeActivity extends BaseActivity {

    private final static String TAG = "zxt";
    private static final String INDEX_STRING_TOP = "#";
    /**
     * Handed to the index bar as the view that shows the pressed index letter.
     */
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;

    /**
     * Brand list, fed by mAdapter and indexed by mIndexBar through mManager.
     */
    private RecyclerView mRv;
    /**
     * Series list for the chosen brand; shown on a "brandid" event and hidden again whenever the
     * brand list scrolls.
     */
    private RecyclerView mRvDrawerContent;
    /**
     * Model list for the chosen series; made visible on a "system" event.
     */
    private RecyclerView mRvType;
    /**
     * Flat brand rows. The same list object is given to mAdapter and mDecoration in initViews, and
     * onResponse replaces it with a new list that it hands to both again.
     */
    private List<CarBaseEntity> mDatas = new ArrayList<>();
    /**
     * Model rows, rebuilt on each series request: a title row per year group, each followed by its
     * models, with on-sale groups before discontinued ones.
     */
    private List<CarBaseEntity> mDatasCarType = new ArrayList<>();
    /**
     * Series rows, rebuilt on each brand request: one title row per factory, followed by that
     * factory's series.
     */
    private List<CarBaseEntity> mDatasSystemType = new ArrayList<>();
    private LinearLayoutManager mManager;
    private LinearLayoutManager mManagerOne;
    private LinearLayoutManager mManagerTwo;
    private CarBrandAdapter mAdapter;
    private CarSystemAdapter mCartSystemAdaptera;
    private CarTypeAdapter mCartTypeAdapter;
    private SuspensionDecoration mDecoration;
    /**
     * The chosen brand's and series' name and image. onEvent stores them before starting the
     * matching request, so the adapters receive them together with the next list.
     */
    private String mCarBrandImge;
    private String mCarBrandName;
    private String mCarSystemImge;
    private String mCarSystemdName;
    /**
     * Collects the brand, series and model choices across the three events and is returned as the
     * result. It is created in initDatas, and every branch of onEvent writes to it.
     */
    private H5Entity mH5Entity;

    @Override
    protected int setRootViews() {
        // Registered here and unregistered in onDestroy, so onEvent receives the selection events
        // while the activity is alive.
        EventBus.getDefault().register(this);
        return R.layout.activity_car_type;
    }

    @Override
    protected void initViews() {
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRvDrawerContent = (RecyclerView) findViewById(R.id.drawer_content);
        mRvType = (RecyclerView) findViewById(R.id.rv_type);
        // Each list gets its own layout manager; mManager is also handed to the index bar below.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mRvDrawerContent.setLayoutManager(mManagerOne = new LinearLayoutManager(this));
        mRvType.setLayoutManager(mManagerTwo = new LinearLayoutManager(this));
        mAdapter = new CarBrandAdapter(this, mDatas);
        // 车型号
        mCartTypeAdapter = new CarTypeAdapter(this, null);
        // The series and model adapters start without rows; requestCarSystem and requestCarType
        // later give them their lists through setDatas.
        mCartSystemAdaptera = new CarSystemAdapter(this, null);
        mRv.setAdapter(mAdapter);
        mRvType.setAdapter(mCartTypeAdapter);
        mRvDrawerContent.setAdapter(mCartSystemAdaptera);
        // The suspension decoration reads the same mDatas list as the adapter, so both must be
        // pointed at any replacement list together.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(mActivity, mDatas));
        // One divider instance is added to both the brand list and the series list.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST);
        mRv.addItemDecoration(decoration);

        mRvDrawerContent.addItemDecoration(decoration);
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        // The index bar is given the hint view, asked for real indexes, and given the brand list's
        // layout manager.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        // Reads the brand list saved under "brand_key" by an earlier successful fetch, so the
        // screen has rows before the network answers. When the cache returns null, the list stays
        // empty until onResponse fills it.
        String cacheDir = AppUtil.getCacheDir(mActivity);
        List<CarBaseEntity> list = Cache.with(this).path(cacheDir).getCacheList("brand_key", CarBaseEntity.class);
        // The cached list goes to the adapter, the index bar and the header decoration, as a
        // fresh list does in onResponse.
        if (list != null) {
            // 有缓存数据
            mAdapter.setDatas(list);
            mIndexBar.setmSourceDatas(list).invalidate();
            mDecoration.setmDatas(list);
        }
        // 当前会需要爬去接口获取列
        requestCarBrand();
    }


    @Override
    protected void initDatas() {
        mH5Entity = new H5Entity();
        // Uses mRv, which initViews assigns, so initViews has to run first. Any scroll of the
        // brand list hides the series list; the model list is left as it is.
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mRvDrawerContent.setVisibility(View.GONE);
            }
        });
    }

    /****
     * 请求品牌
     */
    private void requestCarBrand() {
        // 请求网络数据
        OkHttpUtils
                .get()
                .url("http://common-cartype.baojiazhijia.com/api/open/car-type/get-grouped-brand.htm?_appName=roadautobranch&_html5=0&_jail=0&_manufacturer=Apple&_pkgName=com.solnetro.littlecar&_platform=iphone&_product=littlecar&_productCategory=solnetro&_r=14a25ba1545533c405e500c69c789e42&_renyuan=solnetro&_system=iOS&_vendor=appstore&_version=1.0&_webviewVersion=4.7.0&sign=YOUR_SIGN_HERE")
                .build()
                .execute(new StringCallback() {
                    // A transport failure only shows an error toast; rows already shown from the
                    // cache stay in place.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------品牌列表----------->" + response);
                            // A parse error or a missing data field throws inside this try and
                            // ends in the same toast as a network failure.
                            CarBrandEntity carBrandEntity = new Gson().fromJson(response, CarBrandEntity.class);
                            if (carBrandEntity.getSuccess()) {
                                // The grouped response is flattened in response order, without
                                // title rows and without keeping the grouping. For example, groups
                                // of 3 and 2 brands give 5 rows.
                                mDatas = new ArrayList<>();
                                for (int i = 0; i < carBrandEntity.getData().size(); i++) {
                                    List<CarBrandEntity.Data.Lists> lists = carBrandEntity.getData().get(i).getLists();
                                    for (int j = 0; j < lists.size(); j++) {
                                        CarBaseEntity entity = new CarBaseEntity();
                                        entity.setCarName(lists.get(j).getName());
                                        entity.setImgUrl(lists.get(j).getImgUrl());
                                        entity.setId(lists.get(j).getId());
                                        mDatas.add(entity);
                                    }
                                }
                                mAdapter.setDatas(mDatas);
                                // The fresh list replaces the cached one on disk, so the next
                                // launch starts from it.
                                String cacheDir = AppUtil.getCacheDir(mActivity);
                                Cache.with(mActivity).path(cacheDir).saveCache("brand_key", mDatas);
                                mAdapter.notifyDataSetChanged();
                                // The index bar and the header decoration still hold the old list,
                                // so they must be given the new one as well.
                                mIndexBar.setmSourceDatas(mDatas).invalidate();
                                mDecoration.setmDatas(mDatas);
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        }

                    }
                });
    }


    /****
     * 请求车系
     */
    private void requestCarSystem(String brandId) {
        // 请求接口
        OkHttpUtils
                .post()
                .url("http://common-cartype.baojiazhijia.com/api/open/car-type/get-grouped-serial-list.htm?_appName=roadautobranch&_html5=0&_jail=0&_manufacturer=Apple&_pkgName=com.solnetro.littlecar&_platform=iphone&_product=littlecar&_productCategory=solnetro&_r=f3de377c162d6c186fe311bdba8d181d&_renyuan=solnetro&_system=iOS&_vendor=appstore&_version=1.0&_webviewVersion=4.7.0&sign=YOUR_SIGN_HERE")
                .addParams("brandId", brandId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed series request leaves the previous brand's series in the list.
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CarSystemEntity carSystemEntity = new Gson().fromJson(response, CarSystemEntity.class);
                            // The series list is rebuilt only when success is set; otherwise the
                            // previous series rows stay shown.
                            if (carSystemEntity.getSuccess()) {
                                // Each factory adds a title row carrying its name, followed by its
                                // series. Factories with 2 and 1 series give 5 rows: title,
                                // series, series, title, series.
                                mDatasSystemType = new ArrayList<>();
                                for (int i = 0; i < carSystemEntity.getData().size(); i++) {
                                    CarBaseEntity entityTitle = new CarBaseEntity();
                                    entityTitle.setCarName(carSystemEntity.getData().get(i).getFactoryName());
                                    entityTitle.setTitle(true);
                                    mDatasSystemType.add(entityTitle);
                                    List<CarSystemEntity.Data.Lists> lists = carSystemEntity.getData().get(i).getLists();
                                    for (int j = 0; j < lists.size(); j++) {
                                        CarBaseEntity entity = new CarBaseEntity();
                                        entity.setCarName(lists.get(j).getSerialName());
                                        entity.setImgUrl(lists.get(j).getImgUrl());
                                        entity.setId(lists.get(j).getId());
                                        entity.setTitle(false);
                                        mDatasSystemType.add(entity);
                                    }
                                }
                                // mCarBrandImge and mCarBrandName were set by the "brandid" event
                                // just before this request, so they describe the brand whose
                                // series are shown.
                                mCartSystemAdaptera.setDatas(mDatasSystemType, mCarBrandImge, mCarBrandName);
                                mCartSystemAdaptera.notifyDataSetChanged();
                            }
                            Logger.v("System-----------车系列表----------->" + response);
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                        }

                    }
                });
    }

    /****
     * 请求车型号
     */
    private void requestCarType(String serialId) {
        // 请求接口
        Logger.v("System----------------serialId------------>" + serialId);
        OkHttpUtils
                .post()
                .url("http://common-cartype.baojiazhijia.com/api/open/car-type/get-car-category-price.htm?_appName=roadautobranch&_html5=0&_jail=0&_manufacturer=Apple&_pkgName=com.solnetro.littlecar&_platform=iphone&_product=littlecar&_productCategory=solnetro&_r=17917d7b298ab8098f5c26498afb3fb1&_renyuan=solnetro&_system=iOS&_vendor=appstore&_version=1.0&_webviewVersion=4.7.0&sign=YOUR_SIGN_HERE")
                .addParams("serialId", serialId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "网络不给力,请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------车型号列表----------->" + response);
                            CarTypeEntity carTypeEntity = new Gson().fromJson(response, CarTypeEntity.class);
                            if (carTypeEntity.getSuccess()) {
                                // Rebuilt from empty each time, so a new series never mixes with
                                // the previous series' models.
                                mDatasCarType = new ArrayList<>();
                                // 在售车辆
                                if (carTypeEntity.getData().getSaleCategory() != null) {
                                    // Each on-sale group adds a title row holding its name and
                                    // year, then one row per model with its name and cartypeId.
                                    // For example, two groups of 3 and 1 models give 6 rows.
                                    for (int i = 0; i < carTypeEntity.getData().getSaleCategory().size(); i++) {
                                        List<CarTypeEntity.Data.SaleCategory.Cartypes> cartypes = carTypeEntity.getData().getSaleCategory().get(i).getCartypes(); // 在售
                                        // 首先设置数据为头部
                                        CarBaseEntity headEntity = new CarBaseEntity();
                                        headEntity.setName(carTypeEntity.getData().getSaleCategory().get(i).getName());
                                        headEntity.setYear(carTypeEntity.getData().getSaleCategory().get(i).getYear());
                                        headEntity.setTitle(true);
                                        mDatasCarType.add(headEntity);
                                        for (int j = 0; j < cartypes.size(); j++) {
                                            CarBaseEntity entity = new CarBaseEntity();
                                            entity.setCarName(cartypes.get(j).getName());  // 车名
                                            entity.setId(cartypes.get(j).getCartypeId());
                                            entity.setTitle(false);
                                            mDatasCarType.add(entity);
                                        }
                                    }
                                }
                                // 停售车辆
                                if (carTypeEntity.getData().getNoSaleCategory() != null) {
                                    // Discontinued groups follow the on-sale ones with the same
                                    // row layout. Either category may be null and is then skipped.
                                    for (int i = 0; i < carTypeEntity.getData().getNoSaleCategory().size(); i++) {
                                        List<CarTypeEntity.Data.NoSaleCategory.Cartypes> cartypes = carTypeEntity.getData().getNoSaleCategory().get(i).getCartypes(); // 停售
                                        // 首先设置数据为头部
                                        CarBaseEntity headEntity = new CarBaseEntity();
                                        headEntity.setName(carTypeEntity.getData().getNoSaleCategory().get(i).getName());
                                        headEntity.setYear(carTypeEntity.getData().getNoSaleCategory().get(i).getYear());
                                        headEntity.setTitle(true);
                                        mDatasCarType.add(headEntity);
                                        for (int j = 0; j < cartypes.size(); j++) {
                                            CarBaseEntity entity = new CarBaseEntity();
                                            entity.setCarName(cartypes.get(j).getName());  // 车名
                                            entity.setId(cartypes.get(j).getCartypeId());
                                            entity.setTitle(false);
                                            mDatasCarType.add(entity);
                                        }
                                    }
                                }
                                // The series name and image come from the "system" event that
                                // started this request.
                                mCartTypeAdapter.setDatas(mDatasCarType, mCarSystemImge, mCarSystemdName);
                                mCartTypeAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // Unlike the other two requests, a failure while handling this
                            // response shows a server-error message instead of the network one.
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /****
     * 接收EventBus 接收参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil util) {
        // Dispatches on msg by exact string match, and any other msg is ignored. It runs on the
        // main thread, so it can change view visibility and start requests directly.
        if (util.getMsg().equals("brandid")) {
            // 显示车系内容
            mRvDrawerContent.setVisibility(View.VISIBLE);
            Logger.v("System-------------传递的参数------------->" + util.getSelectCarResultEntity().getBrandName());
            // Stores the brand image and name before requestCarSystem, so its response can pass
            // them to the series adapter.
            mCarBrandImge = util.getSelectCarResultEntity().getCarImage();
            mCarBrandName = util.getSelectCarResultEntity().getBrandName();
            mH5Entity.setBrandName(mCarBrandName);
            mH5Entity.setBrandId(util.getSelectCarResultEntity().getId());
            mH5Entity.setImgUrl(util.getSelectCarResultEntity().getCarImage());
            requestCarSystem(util.getSelectCarResultEntity().getId());
        } else if (util.getMsg().equals("system")) {
            // 接收到了车系，ID请求车型号
            mRvType.setVisibility(View.VISIBLE);
            // For this event the brandName field carries the series name; it is stored with the
            // image for the model adapter.
            mCarSystemImge = util.getSelectCarResultEntity().getCarImage();
            mCarSystemdName = util.getSelectCarResultEntity().getBrandName();
            mH5Entity.setSeriesName(mCarSystemdName);
            mH5Entity.setSeriesId(util.getSelectCarResultEntity().getId());
            Logger.v("System-------------传递的参数------------->" + util.getSelectCarResultEntity().getBrandName());
            requestCarType(util.getSelectCarResultEntity().getId());
        } else if (util.getMsg().equals("cardtype")) {
            // 将数据封装回去然后传递回去
            Logger.v("System-------------传递的参数------------->" + util.getSelectCarResultEntity().getBrandName());
            // Adds the model name and id to the brand and series fields already stored by the
            // earlier events. If a step was skipped, those fields keep whatever they held before.
            mH5Entity.setName(util.getSelectCarResultEntity().getName());
            mH5Entity.setId(util.getSelectCarResultEntity().getId());
            // Marks the returned entity with the fixed type tag "app_carType".
            mH5Entity.setType("app_carType");
            Intent intent = new Intent();
            intent.putExtra("carbrandname", mH5Entity);
            // The caller finds the whole H5Entity under the "carbrandname" extra.
            setResult(RESULT_OK, intent);
            // Closes only after setResult, so the caller receives the filled entity.
            killSelf();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setRootViews, so no further events reach this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }
}
