/*
 * Shows a paged list of either system messages or broadcasts in a RecyclerView, with
 * pull-to-refresh and load-more. newInstance stores a type code in the arguments, and initDatas
 * sets up the list, the refresh header and the loading footer, reads the code and fetches page 1.
 * Every fetch goes through requestMessageListData, which picks the endpoint from the code and
 * sends the page number. Its callback fills the list from a first page, hands later pages to the
 * adapter, rolls the page counter back when a load-more fails, and sends the user to login on
 * error code 6003. initDatas uses the views found in initViews, so it relies on running after it.
 */
package com.solnetro.littlecar.ui.fragment.msg;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.views.refreshandloadmore.LoadingView;
import com.example.yzc.lytlibrary.views.refreshandloadmore.RefreshListenerAdapter;
import com.example.yzc.lytlibrary.views.refreshandloadmore.RefreshLoadmoreLayout;
import com.example.yzc.lytlibrary.views.refreshandloadmore.SinaRefreshView;
import com.google.gson.Gson;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.adapter.MessageAdapter;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.base.SolneTroBaseFragment;
import com.solnetro.littlecar.entity.MsgEntity;
import com.solnetro.littlecar.ui.activity.user.FastLoginActivity;
import com.solnetro.littlecar.utils.EventUtil;
import com.solnetro.littlecar.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MsgFragment extends SolneTroBaseFragment {

    private View mViewLineFragmentOrder;
    private RecyclerView mRecyclerviewFragmentOrder;
    private ImageView mImgvTopFragmentOrder;
    private String mTitleCode = ""; //0:系统消息 1：小车公告
    /**
     * Empty-state view, made visible when a first-page response has an empty item list and hidden
     * when the list has items; load-more responses leave it as it is.
     */
    private RelativeLayout mRlThree;
    private TextView mTvRefreshActivityNet;
    private MessageAdapter mMessageAdapter;
    /**
     * One-based page number, sent as the "page" query parameter; reset to 1 on refresh, when the
     * view is set up and whenever a first page arrives. A failed load-more steps it back.
     */
    private int mPageIndex = 1;
    private RefreshLoadmoreLayout mFragmentOrderSwiperefresh1;
    private LoadingView mLoadingView1;


    @Override
    protected int setRootView() {
        return R.layout.fragment_message_broadcast;
    }

    /**
     * The code stored under "msgdata" is read back into mTitleCode in initDatas, and it decides
     * which endpoint every request uses.
     */
    public static MsgFragment newInstance(String msgdata) {
        MsgFragment fragment = new MsgFragment();

        final Bundle args = new Bundle();
        args.putString("msgdata", msgdata);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Each cast assumes the layout declares that id with that widget type; a mismatch throws
     * ClassCastException here.
     */
    @Override
    protected void initViews() {
        mViewLineFragmentOrder = mRootView.findViewById(R.id.view_line_fragment_order);
        mFragmentOrderSwiperefresh1 = (RefreshLoadmoreLayout) mRootView.findViewById(R.id.fragment_order_swiperefresh);
        mRecyclerviewFragmentOrder = (RecyclerView) mRootView.findViewById(R.id.recyclerview_fragment_order);
        mImgvTopFragmentOrder = (ImageView) mRootView.findViewById(R.id.imgv_top_fragment_order);
        mRlThree = (RelativeLayout) mRootView.findViewById(R.id.rl_three);
        mTvRefreshActivityNet = (TextView) mRootView.findViewById(R.id.tv_refresh_activity_net);
    }

    @Override
    protected void initDatas() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerviewFragmentOrder.setLayoutManager(layoutManager);

        SinaRefreshView headerView = new SinaRefreshView(mActivity);
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745d5c);
        mFragmentOrderSwiperefresh1.setHeaderView(headerView);

        mLoadingView1 = new LoadingView(mActivity);
        mFragmentOrderSwiperefresh1.setBottomView(mLoadingView1);

        mFragmentOrderSwiperefresh1.setAutoLoadMore(true);
        mFragmentOrderSwiperefresh1.setEnableRefresh(true);
        mFragmentOrderSwiperefresh1.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final RefreshLoadmoreLayout refreshLayout) {
                // After a 1000 ms delay, page 1 is requested and the header is closed at once, so
                // it closes without waiting for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPageIndex = 1;
                        requestMessageListData(mPageIndex + "", false);
                        refreshLayout.finishRefreshing();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final RefreshLoadmoreLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number only advances when a request can actually be sent, so an
                        // offline attempt does not skip a page; it still ends the load-more.
                        if (HttpUtil.isNetworkConnected(mActivity)) {
                            mPageIndex++;
                            requestMessageListData(mPageIndex + "", true);
                            refreshLayout.finishLoadmore();
                        } else {
                            Toast.makeText(mActivity, R.string.point, Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 500);
            }
        });

        // The adapter is only created when the field is null, so if this fragment instance sets up
        // its views again, the same adapter is reused and reattached.
        if (null == mMessageAdapter) {
            mMessageAdapter = new MessageAdapter(mActivity, null);
        }
        mRecyclerviewFragmentOrder.setAdapter(mMessageAdapter);

        // This must be read before the first request below, because requestMessageListData chooses
        // its URL and the adapter's title code from this value.
        mTitleCode = getArguments().getString("msgdata");
        //请求消息列表数据
        mPageIndex = 1;
        requestMessageListData(mPageIndex + "", false);
        mTvRefreshActivityNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * 请求消息列表数据
     */
    public void requestMessageListData(String pageIndex, final boolean isMore) {
        // The loading indicator is hidden in onError and at the start of onResponse, so every
        // callback path hides it.
        showLoading();
        String url = NetApi.MESSAGE_LIST;
        // The adapter receives the current code on every request, before the response arrives.
        mMessageAdapter.setTitleCode(mTitleCode);
        // Only the exact string "0" selects the message list; any other value, including null when
        // the argument is missing, selects the broadcast list.
        if ("0".equals(mTitleCode)) { //0:系统消息
            url = NetApi.MESSAGE_LIST;
        } else { //1：小车公告
            url = NetApi.BROADCAST_LIST;
        }

        // The page goes out as a string, for example "1" on refresh and "2" on the first
        // load-more.
        HttpUtil.get(url)
                .addParams("page", pageIndex)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (isMore) {
                            // Example: a load-more from page 2 sets the counter to 3 and requests
                            // "3"; if that fails, the counter goes back to 2, so the next
                            // load-more asks for "3" again.
                            mPageIndex--;
                        }
                        Toast.makeText(mActivity, R.string.server_throws_point, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.v("System------消息列表数据--->" + response);
                        try {
                            // This is called before parsing, so the indicator is gone even if Gson
                            // or a null field throws below.
                            hideLoading();
                            MsgEntity entity = new Gson().fromJson(response, MsgEntity.class);
                            // When isSuccess is false, nothing is shown and the list is left
                            // unchanged; a failed load-more page is asked again next time.
                            if (entity.isSuccess()) {
                                if (entity.getErrorCode() == 0) {
                                    if (isMore) {
                                        // Later pages are passed to setAllData, while a first page
                                        // goes to setListData, and the page counter is not changed
                                        // here.
                                        mMessageAdapter.setAllData(entity.getData().getItemList());
                                    } else {
                                        //判断是否有数据 控制没有数据的的显示与隐藏
                                        if (entity.getData().getItemList().size() == 0) {
                                            mRlThree.setVisibility(View.VISIBLE);
                                        } else {
                                            mRlThree.setVisibility(View.GONE);
                                        }
                                        mPageIndex = 1;
                                        mMessageAdapter.setListData(entity.getData().getItemList());
                                    }
                                } else if (entity.getErrorCode() == 6003) {
                                    // On error code 6003, FastLoginActivity is opened with an
                                    // empty string, the host activity is finished and a
                                    // "close_main" EventUtil is posted on the default EventBus;
                                    // the page counter is not rolled back on this path.
                                    FastLoginActivity.start(mActivity, "");
                                    getActivity().finish();
                                    EventBus.getDefault().post(new EventUtil("close_main"));
                                } else {
                                    if (isMore) {
                                        mPageIndex--;
                                    }
                                    Toast.makeText(mActivity, R.string.server_throws_point, Toast.LENGTH_SHORT).show();
                                }
                            } else if (isMore) {
                                mPageIndex--;
                            }

                        } catch (Exception e) {
                            // A body that is not valid JSON, or a null entity, data or item list,
                            // lands here; it is handled like a server error, with a toast and, for
                            // load-more, a step back of the page.
                            e.printStackTrace();
                            Logger.v("System----消息列表数据----------->" + e.getMessage());
                            if (isMore) {
                                mPageIndex--;
                            }
                            Toast.makeText(mActivity, R.string.server_throws_point, Toast.LENGTH_SHORT).show();
                        }
                    }


                });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

}
