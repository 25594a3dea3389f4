/*
 * Shows the home screen: a single list whose adapter receives four kinds of data (banners, service
 * entries, today's figures and a paged enquiry list), each fetched over HTTP and copied to a disk
 * cache. When the screen starts, getCacheData fills the adapter from those cache entries. Each
 * onResume then calls requestBanner, and a successful banner response chains the service, config,
 * today-stat and first-page enquiry requests; each of these pushes its result into the adapter and
 * overwrites its cache key. Pull-to-refresh sends the same requests after a delay, and load-more
 * advances the shared mPage counter, which requestEnquiryList steps back when a load-more fails.
 * initDatas uses the views and adapter set up in initViews, so initViews has to run first.
 */
package com.solnetro.littlecar.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.fussen.cache.Cache;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.views.refreshandloadmore.LoadingView;
import com.example.yzc.lytlibrary.views.refreshandloadmore.RefreshListenerAdapter;
import com.example.yzc.lytlibrary.views.refreshandloadmore.RefreshLoadmoreLayout;
import com.example.yzc.lytlibrary.views.refreshandloadmore.SinaRefreshView;
import com.google.gson.Gson;
import com.solnetro.littlecar.MainActivity;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.MainHomeAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseApp;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.control.ClickTransferData;
import com.solnetro.littlecar.control.LocationControl;
import com.solnetro.littlecar.entity.BannerEntity;
import com.solnetro.littlecar.entity.ConfigEntity;
import com.solnetro.littlecar.entity.EnquiryListEntity;
import com.solnetro.littlecar.entity.MainServiceEntity;
import com.solnetro.littlecar.entity.TodayStatEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.msg.MessageActivity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.ui.dialog.OpenPermissonDialog;
import com.solnetro.littlecar.ui.dialog.RegRewardDialog;
import com.solnetro.littlecar.ui.dialog.StartLocationDialog;
import com.solnetro.littlecar.utils.AppUtil;
import com.solnetro.littlecar.utils.CiticToast;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 首页
 */

public class HomeFragment extends SolneTroBaseFragment implements View.OnClickListener {

    /**
     * Compared with the banner response's error code; its value is zero, so code 0 is the banner
     * success path, while 6003 is handled as a separate case.
     */
    public static final int SUCCESS = 0x000000;

    /**
     * Container that hosts the list; initDatas attaches its header and footer views and both
     * listeners.
     */
    private RefreshLoadmoreLayout mFragmentHomeSwiperefresh;
    /**
     * Footer view shown by the container while more enquiries are loading.
     */
    private LoadingView mLoadingView;
    /**
     * One adapter receives every kind of home data through its setData overloads; it is kept
     * across view re-creation because initViews only builds it when null.
     */
    private MainHomeAdapter adapter;

    /*分页从1开始*/
    private int mPage = 1;

    /**
     * Location label that LocationControl writes into each time startLocation is called with it.
     */
    private TextView mTvLocation;
    /**
     * Label whose visibility follows the stored IS_SOLNETRO_DEBUG flag in non-external builds.
     */
    private TextView mTvTest;
    /**
     * Both containers are wired to this fragment's onClick in initDatas, but only the message
     * container has a case there.
     */
    private FrameLayout mFlLocation;
    private FrameLayout mFlMessage;

    @Override
    protected int setRootView() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Looks up the views, attaches the adapter, sets the test label and shows the one-time
     * registration dialog.
     */
    @Override
    protected void initViews() {

        // The list is held only locally; after setup it is changed only through the adapter.
        RecyclerView mRecyOrder = (RecyclerView) mRootView.findViewById(R.id.rv_content);

        mFlLocation = (FrameLayout) mRootView.findViewById(R.id.fl_location);
        mFlMessage = (FrameLayout) mRootView.findViewById(R.id.fl_message);

        mTvLocation = (TextView) mRootView.findViewById(R.id.tv_location);
        mTvTest = (TextView) mRootView.findViewById(R.id.tv_test);
        mFragmentHomeSwiperefresh = (RefreshLoadmoreLayout)mRootView.findViewById(R.id.fragment_home_swiperefresh);

        mRecyOrder.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with all four data arguments null; each setData call fills in its part later, so
        // a kept adapter still shows its earlier data after the view is rebuilt.
        if(adapter == null) {
            adapter = new MainHomeAdapter(mActivity,null,null,null,null);
        }

        mRecyOrder.setAdapter(adapter);

        // In external release builds this block is skipped and the label keeps the visibility from
        // the layout.
        if(!SolneTroBaseApp.EXTERNAL_RELEASE){
            String debug = (String)ShareUtil.readData(mActivity,"IS_SOLNETRO_DEBUG","");
            // A missing or empty flag shows the label, so it is visible by default; for example a
            // stored "true" or "" shows it and a stored "false" hides it.
            if(StringEmptyUtil.isEmpty(debug)) {
                mTvTest.setVisibility(View.VISIBLE);
            }else {
                /**
                 * 如果有则判断是true还是false
                 */
                if("true".equals(debug)) {
                    mTvTest.setVisibility(View.VISIBLE);
                }else {
                    mTvTest.setVisibility(View.GONE);
                }
            }
        }

        /**
         是否首次登陆，首次登陆则显示注册奖励弹窗
         */
         String first_login = (String) ShareUtil.readData(mActivity,"first_login","");
        // The flag is stored as a string; only the exact value "true" shows the dialog.
        Logger.v("System--------是否首次登陆-------->"+first_login);
        if("true".equals(first_login)){
            // The flag is rewritten to "false" before the dialog is shown, so each stored "true"
            // produces the dialog once.
            ShareUtil.saveData(mActivity,"first_login","false");
            /**
             显示弹窗
             **/
            RegRewardDialog regRewardDialog = new RegRewardDialog((BaseActivity)mActivity,R.style.customRegDialog);
            // The dialog is built on the hosting activity cast to BaseActivity, so that activity
            // must be of that type.
            regRewardDialog.show();
        }
    }

    @Override
    protected void initDatas() {
        // Taps on either container go to onClick.
        mFlLocation.setOnClickListener(this);
        mFlMessage.setOnClickListener(this);
        /**
         * 初始化下拉刷新
         新浪头部
         */
        SinaRefreshView header = new SinaRefreshView(mActivity);
        // Arrow image used by the refresh header.
        header.setArrowResource(R.drawable.arrow);
        // Header text colour as opaque ARGB.
        header.setTextColor(0xff745D5C);
        mFragmentHomeSwiperefresh.setHeaderView(header);

        /**
         * 上拉加载更多
         */
        mLoadingView = new LoadingView(mActivity);
        // Attaches the loading footer that the load-more gesture uses.
        mFragmentHomeSwiperefresh.setBottomView(mLoadingView);
        mFragmentHomeSwiperefresh.setAutoLoadMore(true);
        //获取缓存数据
        getCacheData();
        // Both callbacks delay their work with a Handler on the calling thread, and both finish
        // the gesture as soon as the requests are sent, not when responses arrive.
        mFragmentHomeSwiperefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final RefreshLoadmoreLayout refreshLayout) {
                /**
                 下拉刷新就重新进行缓存
                 */
                new Handler().postDelayed(new Runnable() {
                    // Runs after 2000 ms; requestConfig is not called here and only runs after a
                    // successful banner response.
                    @Override
                    public void run() {
                        /**
                         刷新广告
                         */
                        requestBanner();
                        /**
                         * 刷新四个入口和四个综合数据
                         */
                        requestKey();
                        requestTodayStat();
                        /**
                         刷新地址和询价列表
                         */
                        LocationControl.getInstance().startLocation(mActivity,mTvLocation);
                        //下拉刷新根据分页重置数据
                        mPage = 1;
                        // Type 1 replaces the adapter's list and rewrites the enquiry cache;
                        // resetting mPage to 1 makes the next load-more ask for page 2.
                        requestEnquiryList(mPage,1);
                        if(adapter != null) {
                            // This only redraws what the adapter already holds; the new data
                            // arrives later through the request callbacks.
                            adapter.notifyDataSetChanged();
                        }
                        // Closes the header right away, whether or not the requests succeed.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final RefreshLoadmoreLayout refreshLayout) {
                // Runs after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no network the page counter is not advanced; the toast is shown and
                        // the load-more is ended.
                        if(HttpUtil.isNetworkConnected(mActivity)) {
                            // The page number is advanced before the request is made. An error or
                            // an unsuccessful response steps it back, so the next load-more asks
                            // for the same page again.
                            mPage ++;
                            // Type 2 appends to the list, and on failure makes the callback
                            // decrement mPage.
                            requestEnquiryList(mPage,2);
                            // Ends the footer right after the request is sent, so a slow response
                            // appends its rows after the footer has gone.
                            refreshLayout.finishLoadmore();
                        }else {
                            /**
                             没网给提示
                             */
                            Toast.makeText(mActivity,R.string.point,Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 500);

            }
        });

        /*开始定位*/
        LocationControl.getInstance().startLocation(mActivity,mTvLocation);
    }

    @Override
    public void onResume() {
        // Because a successful banner response sends every other request, each resume refreshes
        // the whole screen and resets the enquiry list to page 1.
        super.onResume();
        /*刷新广告*/
        requestBanner();
    }

    /**
     * 配置接口
     */
    private void requestConfig() {
        // Fetches the app switch config from the same service endpoint used by requestKey, told
        // apart only by the key parameter.
        HttpUtil.get(NetApi.SERVICE)
                .addParams("key", "APP_SWITCH_CONFIG")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error only shows a toast; the stored wx_withdraw value stays
                        // as it was.
                        CiticToast.showKevinToast(mActivity, "当前网络不可用，请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Parse failures or null nested data end in the catch and show the
                        // server-error toast.
                        try {
                            Logger.v("System-----------配置接口----------->" + response);
                            ConfigEntity rb = new Gson().fromJson(response, ConfigEntity.class);
                            if (rb.isSuccess()) {

                                // Only the first item is read; its boolean is stored as the string
                                // "true" or "false" under wx_withdraw, and an empty list throws
                                // inside the try and shows the server-error toast.
                                if(rb.getData().getItemList() != null) {
                                    ShareUtil.saveData(mActivity, "wx_withdraw", String.valueOf(rb.getData().getItemList().get(0).isWxWithdraw()));
                                }
                            }

                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * 四个导航入口
     */
    private void requestKey() {
        // Fetches the home service entries; this runs on pull-to-refresh and after a successful
        // banner response.
        HttpUtil.get(NetApi.SERVICE)
                .addParams("key", "INDEX_SERVICES")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "当前网络不可用，请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------四个入口----------->" + response);
                            MainServiceEntity rb = new Gson().fromJson(response, MainServiceEntity.class);
                            if (rb.isSuccess()) {
                                // A successful result replaces the adapter's entries and is cached
                                // under entrance_key, which getCacheData reads back; an
                                // unsuccessful one leaves the old entries shown.
                                adapter.setData(rb);
                                String path = AppUtil.getCacheDir(mActivity);
                                Cache.with(mActivity)
                                        .path(path)
                                        .saveCache("entrance_key", rb);
                            }

                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    private void requestBanner() {
        // Banner request whose success path drives every other home request.
        HttpUtil.get(NetApi.BANNER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "当前网络不可用，请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------获取banner----------->" + response);
                            BannerEntity rb = new Gson().fromJson(response, BannerEntity.class);
                            /**
                             * 6003表示没有登录，则跳转登录页面
                             */
                            if(rb.getErrorCode() == SUCCESS) {
                                if (rb.isSuccess()) {
                                    // On success the banner goes to the adapter and banner_key,
                                    // then requestKey, requestConfig, requestTodayStat and page-1
                                    // requestEnquiryList are sent.
                                    adapter.setData(rb);
                                    String path = AppUtil.getCacheDir(mActivity);
                                    Cache.with(mActivity)
                                            .path(path)
                                            .saveCache("banner_key", rb);
                                    /**
                                     刷新四个入口
                                     */
                                    requestKey();
                                    /**
                                     刷新配置
                                     */
                                    requestConfig();

                                    /**
                                     刷新四个综合数据
                                     */
                                    requestTodayStat();

                                    /**
                                     刷新询价列表
                                     */
                                    mPage = 1;
                                    // Page 1 with type 1 replaces the list; mPage is reset above
                                    // so load-more continues from page 2.
                                    requestEnquiryList(1,1);
                                }
                            }else if(rb.getErrorCode() == 6003){
                                /**
                                 如果返回6003，则跳转登录页面
                                  */
                                CiticToast.showKevinToast(mActivity, rb.getMessage());
                                // With code 6003 the server's message is shown, login is opened,
                                // and the host is cast to MainActivity to close it; if the host is
                                // not a MainActivity the cast throws and the catch shows the
                                // server-error toast.
                                FastLoginActivity.start(mActivity, "");
                                ((MainActivity)getActivity()).closeActivty();
                            }else {
                                // Any other error code shows a generic server-error toast.
                                CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                            }
                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * 今日综合接口
     */
    private void requestTodayStat() {
        // Sends the stored token; concatenating with "" turns the read value into a string, so a
        // missing token is sent as an empty string.
        HttpUtil.get(NetApi.TODAY_STAT)
                .addParams("userToken", ShareUtil.readData(mActivity, "token", "") + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CiticToast.showKevinToast(mActivity, "当前网络不可用，请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Logger.v("System-----------四个数据----------->" + response.toString());
                            TodayStatEntity rb = new Gson().fromJson(response, TodayStatEntity.class);
                            // Success replaces the adapter's figures and caches them under
                            // today_key.
                            if (rb.isSuccess()) {
                                adapter.setData(rb);
                                String path = AppUtil.getCacheDir(mActivity);
                                Cache.with(mActivity)
                                        .path(path)
                                        .saveCache("today_key", rb);
                            }

                        } catch (Exception e) {
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * 询价列表
     */
    private void requestEnquiryList(int page,final int type) {
        // page is the page to fetch; type 1 replaces the list and caches it, type 2 appends. The
        // status filter is fixed at -2.
        HttpUtil.get(NetApi.ENQUIRY_LIST)
                .addParams("page", page + "")
                .addParams("status", "-2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only load-more rolls back the page it advanced; for example mPage goes
                        // from 2 to 3 before the request, and a network error sets it back to 2,
                        // so the next load-more asks for page 3 again.
                        if(type == 2) {
                            mPage --;
                        }
                        CiticToast.showKevinToast(mActivity, "当前网络不可用，请检查网络设置!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            Logger.v("System-----------询价列表----------->" + response);
                            final EnquiryListEntity enquiryListEntity = new Gson().fromJson(response, EnquiryListEntity.class);
                            // An unsuccessful type-2 response also steps mPage back; an
                            // unsuccessful type-1 response changes nothing.
                            if (enquiryListEntity.isSuccess()) {
                                if(type == 1) {
                                    // Type 1 passes the orders to the adapter even when null,
                                    // while type 2 below appends only when orders is non-null.
                                    Logger.v("System------------集合大小------->"+enquiryListEntity.getData().getOrders());
                                    adapter.setData(enquiryListEntity.getData().getOrders());
                                    String path = AppUtil.getCacheDir(mActivity);
                                    Cache.with(mActivity)
                                            .path(path)
                                            .saveCache("enquiry_key", enquiryListEntity);
                                }else {
                                    if(enquiryListEntity.getData().getOrders() != null) {
                                        adapter.setMoreData(enquiryListEntity.getData().getOrders());
                                    }
                                }
                                if(adapter != null) {
                                    // Every successful response replaces the adapter's click
                                    // handler, so the view-all link always uses the most recently
                                    // received entity's allUrl.
                                    adapter.setmClickTransferData(new ClickTransferData() {
                                        @Override
                                        public void onClickTransfer() {
                                            // The view-all page opens only when the response
                                            // carried a non-empty URL; otherwise the tap does
                                            // nothing.
                                            if(!StringEmptyUtil.isEmpty(enquiryListEntity.getData().getAllUrl())) {
                                                /*跳询价全部文档*/
                                                Logger.v("System---------  全部询价的url-------->" + enquiryListEntity.getData().getAllUrl());
                                                WebActivity.start(mActivity, enquiryListEntity.getData().getAllUrl(), "");
                                            }
                                        }

                                        @Override
                                        public void confirm() {
                                            Logger.v("System-------------->开始重新定位");
                                            requestStartPemisson();
                                        }

                                        @Override
                                        public void cancel() {
                                            /**
                                             * 弹出定位提示，确认后重新定位
                                             */
                                            StartLocationDialog startLocationDialog = new StartLocationDialog(mActivity,R.style.customDialog,"");
                                            // A new dialog is built on each cancel, and its
                                            // listener is set after it is shown.
                                            startLocationDialog.show();
                                            if(startLocationDialog != null) {
                                                startLocationDialog.setmClickTransferData(new ClickTransferData() {
                                                    @Override
                                                    public void onClickTransfer() {

                                                    }

                                                    @Override
                                                    public void confirm() {
                                                        Logger.v("System--------------------->重新定位");

                                                        // Starts location again with the same label that
                                                        // initDatas and refresh use.
                                                        LocationControl.getInstance().startLocation(mActivity,mTvLocation);
                                                    }

                                                    @Override
                                                    public void cancel() {

                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }else if(type == 2) {
                                // An unsuccessful load-more response rolls back the page, the same
                                // as a network error.
                                mPage --;
                            }

                        } catch (Exception e) {
                            // A parse failure rolls back a load-more page the same way, then shows
                            // the server-error toast.
                            if(type == 2) {
                                mPage --;
                            }
                            CiticToast.showKevinToast(mActivity, "服务器异常，请稍后重试！");
                        }
                    }
                });
    }

    /**
     出现开启权限提示界面
     */
    private OpenPermissonDialog openPermissonDialog;
    /**
     * Builds the permission dialog once and reuses it; its listener is set again on every call,
     * and only confirm does anything.
     */
    private void requestStartPemisson() {

        // The package name is read once so the confirm handler can build the settings URI.
        final String mPackName = mActivity.getPackageName();
        if(openPermissonDialog == null) {
            openPermissonDialog = new OpenPermissonDialog(mActivity,R.style.customDialog,"");
        }
        openPermissonDialog.show();
        if(openPermissonDialog != null) {
            openPermissonDialog.setmClickTransferData(new ClickTransferData() {
                @Override
                public void onClickTransfer() {

                }

                @Override
                public void confirm() {
                    /**
                     * 跳转到应用详情设置页面
                     */
                    Uri packageURI = Uri.parse("package:" + mPackName);
                    // A package: URI with the application-details action opens the system settings
                    // page for this app.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    mActivity.startActivity(intent);
                    // The hosting activity is finished once the settings page is launched.
                    mActivity.finish();
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Only the message container is handled; the location container's clicks reach here and
        // fall through.
        switch (v.getId()){
            case R.id.fl_message:
                goTOActivity(MessageActivity.class);
                break;
        }
    }

    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        // All four cache keys share this directory; each is read on its own, so a missing entry is
        // skipped and the others still fill the adapter.
        String path = AppUtil.getCacheDir(mActivity);
        BannerEntity mBannerEntity = Cache.with(mActivity)
                .path(path)
                .getCache("banner_key", BannerEntity.class);
        if(mBannerEntity != null) {
            Logger.v("System------------>设置缓存数据1");
            // These are the entities saved by the request callbacks under the matching keys.
            adapter.setData(mBannerEntity);
        }
        MainServiceEntity mMainServiceEntity = Cache.with(mActivity)
                .path(path)
                .getCache("entrance_key", MainServiceEntity.class);
        if(mMainServiceEntity != null) {
            Logger.v("System------------>设置缓存数据2");
            adapter.setData(mMainServiceEntity);
        }
        TodayStatEntity mTodayStatEntity = Cache.with(mActivity)
                .path(path)
                .getCache("today_key", TodayStatEntity.class);
        if(mTodayStatEntity != null) {
            Logger.v("System------------>设置缓存数据3");
            adapter.setData(mTodayStatEntity);
        }
        EnquiryListEntity mEnquiryListEntity = Cache.with(mActivity)
                .path(path)
                .getCache("enquiry_key", EnquiryListEntity.class);
        if(mEnquiryListEntity != null) {
            Logger.v("System------------>设置缓存数据4");
            // Cached orders go through the same setData as a type-1 response, so the list starts
            // from the last cached first page.
            adapter.setData(mEnquiryListEntity.getData().getOrders());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared LocationControl instance that initDatas, refresh and the location
        // prompt start.
        LocationControl.getInstance().destroy();
    }
}
