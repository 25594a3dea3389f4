/*
 * Feeds a RecyclerView home screen made of one header row, then the order rows, then an optional
 * placeholder row. The header shows service shortcuts, daily statistics and a banner, each bound
 * from its own separately settable entity, while order rows come from listData with positions
 * shifted by one for the header. The setData overloads and setMoreData swap in data and call
 * notifyDataSetChanged, and the row count and view types are worked out from headCount, footCount
 * and the list size at that moment. Taps go to the ClickTransferData callback when one is set, or
 * open WebActivity or WalletActivity directly, and several of them also log a statistics event.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.yzc.lytlibrary.logger.Logger;
import com.example.yzc.lytlibrary.widget.autoscrollviewpager.BGABanner;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.api.NetApi;
import com.solnetro.littlecar.control.ClickLocationData;
import com.solnetro.littlecar.control.ClickTransferData;
import com.solnetro.littlecar.entity.BannerEntity;
import com.solnetro.littlecar.entity.EnquiryListEntity;
import com.solnetro.littlecar.entity.MainServiceEntity;
import com.solnetro.littlecar.entity.TodayStatEntity;
import com.solnetro.littlecar.ui.activity.html.WebActivity;
import com.solnetro.littlecar.ui.activity.user.WalletActivity;
import com.solnetro.littlecar.utils.DateUtils;
import com.solnetro.littlecar.utils.HttpUtil;
import com.solnetro.littlecar.utils.LogStatUtils;
import com.solnetro.littlecar.utils.ShareUtil;
import com.solnetro.littlecar.utils.StringEmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class MainHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Any other
     * value makes onCreateViewHolder return null.
     */
    private static final int HEAD_TYPE = 1;
    private static final int BODY_TYPE = 2;
    private static final int FOOT_TYPE = 3;
    /**
     * headCount never changes. footCount is 1 while there are no orders and 0 otherwise, and
     * setData(List) and setMoreData change it.
     */
    private int headCount = 1;
    private int footCount = 1;
    private BannerEntity bannerData;
    private MainServiceEntity serviceEntity;
    private List<EnquiryListEntity.DataBean.OrdersBean> listData;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Banner items copied out of bannerData each time the header binds. The same list instance is
     * handed to the banner.
     */
    private List<BannerEntity.ItemList> mUrls;
    private ClickTransferData mClickTransferData;
    private TodayStatEntity statEntity;
    private ClickLocationData mClickLocationData;

    public ClickLocationData getmClickLocationData() {
        return mClickLocationData;
    }

    public void setmClickLocationData(ClickLocationData mClickLocationData) {
        this.mClickLocationData = mClickLocationData;
    }

    /**
     * The constructor does not recompute footCount, so it stays 1. A non-empty list passed here is
     * followed by the placeholder row until setData(List) or setMoreData runs. mUrls starts empty
     * and is filled only while the header binds.
     */
    public MainHomeAdapter(Context mContext, List<EnquiryListEntity.DataBean.OrdersBean> listData,
                           TodayStatEntity statEntity, BannerEntity bannerData, MainServiceEntity serviceEntity) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.listData = listData;
        this.statEntity = statEntity;
        this.bannerData = bannerData;
        this.serviceEntity = serviceEntity;
        mUrls = new ArrayList<>();
    }

    /**
     * Treats a null list as zero orders, so counting and view type checks work before any data
     * arrives.
     */
    private int getBodySize() {
        return null == listData ? 0 : listData.size();
    }

    private boolean isHead(int position) {
        return headCount != 0 && position < headCount;
    }

    /**
     * Footer positions start right after the last order. Example: with 0 orders and footCount 1,
     * position 1 is the footer because 1 >= 0 + 1.
     */
    private boolean isFoot(int position) {
        return footCount != 0 && position >= (getBodySize() + headCount);
    }

    /**
     * Head is tested before foot, so position 0 is always the header. Every other position that is
     * not past the orders is a body row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHead(position)) {
            return HEAD_TYPE;
        }
        if (isFoot(position)) {
            return FOOT_TYPE;
        }

        return BODY_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout without attaching it to the parent. The default
        // branch is not reached by the three types getItemViewType produces.
        switch (viewType) {
            case HEAD_TYPE:
                return new HeadViewHolder(mLayoutInflater.inflate(R.layout.view_main_head, parent, false));
            case BODY_TYPE:
                return new BodyViewHolder(mLayoutInflater.inflate(R.layout.item_rv_enquiry_list, parent, false));
            case FOOT_TYPE:
                return new FootViewHolder(mLayoutInflater.inflate(R.layout.view_main_nothing_holder, parent, false));
            default:
                break;
        }
        return null;
    }

    /**
     * Each setData overload replaces one source and redraws the whole list, including the header
     * that all three non-list sources feed.
     */
    public void setData(BannerEntity bannerData) {
        this.bannerData = bannerData;
        notifyDataSetChanged();
    }

    public void setData(MainServiceEntity serviceEntity) {
        this.serviceEntity = serviceEntity;
        notifyDataSetChanged();
    }

    public void setData(TodayStatEntity statEntity) {
        this.statEntity = statEntity;
        notifyDataSetChanged();
    }


    /**
     * Replaces the order list and sets footCount so the placeholder appears only for a null or
     * empty list. With 5 orders the count becomes 5 + 1 + 0 = 6.
     */
    public void setData(List<EnquiryListEntity.DataBean.OrdersBean> listData) {
        this.listData = listData;
        if (listData != null && listData.size() > 0) {
            footCount = 0;
        } else {
            footCount = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * listData must already be non-null, because addAll is called on it directly. footCount is
     * recomputed, so the placeholder goes once orders are added.
     */
    public void setMoreData(List<EnquiryListEntity.DataBean.OrdersBean> list) {
        listData.addAll(list);
        footCount = listData.size() > 0 ? 0 : 1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A header row is rebound in full on every bind, and its listeners are reattached each
        // time. Stats, services and banner are refilled only when their entity is non-null, so a
        // null entity leaves whatever the view showed before.
        if (holder instanceof HeadViewHolder) {
            if (null != serviceEntity) {
                // serviceEntity.getData() and its item list are dereferenced without checks, so
                // both must be non-null once serviceEntity is set.
                initService(((HeadViewHolder) holder), serviceEntity.getData().getItemList());
            }
            // Empty enquiry or income strings show a dash pair instead. The two count values
            // become text by appending an empty string.
            if (null != statEntity) {
                ((HeadViewHolder) holder).tvTodayIncome.setText(TextUtils.isEmpty(statEntity.getData().getEnquiryNum()) ? "- -" : statEntity.getData().getEnquiryNum() + "");
                ((HeadViewHolder) holder).tvTodayEnquiry.setText(statEntity.getData().getQuoteNum() + "");
                ((HeadViewHolder) holder).tvTodayQuote.setText(statEntity.getData().getOrderNum() + "");
                ((HeadViewHolder) holder).tvAllDeal.setText(TextUtils.isEmpty(statEntity.getData().getIncome()) ? "- -" : statEntity.getData().getIncome());
            }

            ((HeadViewHolder) holder).flSearchAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search, income and enquiry areas all delegate to the same
                    // onClickTransfer callback. With no callback set, the search tap does nothing
                    // and the other two only log.
                    if (mClickTransferData != null) {
                        mClickTransferData.onClickTransfer();
                    }
                }
            });

            ((HeadViewHolder) holder).flTodayIncome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickTransferData != null) {
                        mClickTransferData.onClickTransfer();
                    }
                    LogStatUtils.clickIncome();
                }
            });
            ((HeadViewHolder) holder).flTodayEnquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickTransferData != null) {
                        mClickTransferData.onClickTransfer();
                    }
                    LogStatUtils.clickInquiry();
                }
            });
            ((HeadViewHolder) holder).flTodayQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order list page in WebActivity directly, without going through the
                    // callback.
                    WebActivity.start(mContext, NetApi.ORDER_LIST, "");
                    LogStatUtils.clickOffer();
                }
            });

            ((HeadViewHolder) holder).flAllDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the wallet screen and logs the tap, also without the callback.
                    WalletActivity.start(mContext);
                    LogStatUtils.clickOrder();
                }
            });

            // The banner is refilled only when there is at least one item, so a null or empty
            // banner entity leaves the banner with its previous content. mUrls is cleared first so
            // repeated binds do not stack duplicate items.
            if (null != bannerData && bannerData.getData().getItemList().size() != 0) {
                mUrls.clear();
                for (int i = 0; i < bannerData.getData().getItemList().size(); i++) {
                    mUrls.add(bannerData.getData().getItemList().get(i));
                }
                ((HeadViewHolder) holder).banner.setDelegate(new BGABanner.Delegate<View, BannerEntity.ItemList>() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, BannerEntity.ItemList model, int position) {
                        // A banner tap opens its link only when the network is connected and the
                        // link is non-empty. Offline taps show a short toast instead.
                        if (HttpUtil.isNetworkConnected(mContext)) {
                            if (!StringEmptyUtil.isEmpty(model.getLinkUrl())) {
                                WebActivity.start(mContext, model.getLinkUrl(), "");
                            }
                        } else {
                            Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                ((HeadViewHolder) holder).banner.setAdapter(new BGABanner.Adapter<ImageView, BannerEntity.ItemList>() {

                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, BannerEntity.ItemList model, int position) {
                        // Each banner image is center-cropped, with the same image used as both
                        // the loading placeholder and the failure image.
                        Glide.with(mContext)
                                .load(model.getImgUrl())
                                .placeholder(R.mipmap.ic_banner_error)
                                .error(R.mipmap.ic_banner_error)
                                .dontAnimate()
                                .centerCrop()
                                .into(itemView);

                    }
                });
                ((HeadViewHolder) holder).banner.setData(mUrls, null);
            }

        } else if (holder instanceof BodyViewHolder) {
            //最后一条询价单显示间距
            if (position == listData.size() && listData.size() > 0) {
                ((BodyViewHolder) holder).space.setVisibility(View.VISIBLE);
            } else {
                ((BodyViewHolder) holder).space.setVisibility(View.GONE);
            }
            // Body positions are offset by the single header row, so position p maps to
            // listData.get(p - 1). With 3 orders, positions 1 to 3 map to indices 0 to 2. Position
            // 3 equals listData.size(), which makes it the row that shows the extra space above.
            initEnquityList(((BodyViewHolder) holder), listData.get(position - 1));
        }
    }

    /**
     * Binds one order row. Holders are recycled, so any view a branch below leaves untouched keeps
     * the value from the order previously bound to this holder.
     */
    private void initEnquityList(BodyViewHolder holder, final EnquiryListEntity.DataBean.OrdersBean item) {

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row opens the order's detail URL in WebActivity.
                WebActivity.start(mContext, item.getDetailUrl(), "");
            }
        });

        //品牌logo
        Glide.with(mContext)
                .load(item.getLogoUrl())
                .placeholder(R.mipmap.icon_mr_car)
                .error(R.mipmap.icon_mr_car)
                .dontAnimate()
                .centerCrop()
                .into(holder.imCarType);
        //车牌号
        holder.tvPlate.setText(item.getCarNo());
        //车型
        if (!StringEmptyUtil.isEmpty(item.getBrand())) {
            // For insurance orders a brand is ignored and the fallback text is shown. Otherwise
            // brand, model and series are joined with tab characters. This branch is the only one
            // that sets the view visible.
            if ("保险".equals(item.getType())) {
                holder.tvCarType.setText("该车辆暂时还没有品牌车型");
            } else {
                holder.tvCarType.setVisibility(View.VISIBLE);
                holder.tvCarType.setText(item.getBrand() + "\t" + item.getModel() + "\t" + item.getSeries());
            }
        } else {
            // Without a brand the same fallback text is used, whatever the type.
            holder.tvCarType.setText("该车辆暂时还没有品牌车型");
        }
        //是否已关注
        if (item.isSubscribeWechat()) {
            // Follow state changes only the label and its ARGB text colour. imSigh is hidden in
            // both cases.
            holder.tvIsFollow.setText("已关注");
            holder.tvIsFollow.setTextColor(0xff666666);
            holder.imSigh.setVisibility(View.GONE);
        } else {
            holder.tvIsFollow.setText("未关注");
            holder.tvIsFollow.setTextColor(0xffef4b4b);
            holder.imSigh.setVisibility(View.GONE);
        }
        //询价类型
        if (!StringEmptyUtil.isEmpty(item.getType())) {
            holder.tvEnquiryType.setText(item.getType());
        } else {
            holder.tvEnquiryType.setText("");
        }
        //询价时间
        holder.tvEnquiryTime.setText(DateUtils.timedate(Long.valueOf(item.getCreateTime()) / 1000));

        // The reward badge shows only for a positive bonus, so a bonus of 0 or less hides it.
        if (item.getBonus() > 0) {
            holder.flReward.setVisibility(View.VISIBLE);
            holder.tvReward.setText("奖励" + item.getBonus() + "元");
        } else {
            holder.flReward.setVisibility(View.GONE);
        }

        //是否报价
        switch (item.getStatus()) {
            // Statuses 0 and 2 share the orange icon and text colour but show different counts: 0
            // uses getViewCnt and 2 uses getFeedbackCnt. Both switch their wording for insurance
            // orders.
            case 0:
                holder.imQuoteType.setImageResource(R.mipmap.ic_quote_orange);
                if ("保险".equals(item.getType())) {
                    holder.tvQuoteNum.setText("待报价，已通知" + item.getViewCnt() + "家保险公司为您报价");
                } else {
                    holder.tvQuoteNum.setText("待报价，已通知" + item.getViewCnt() + "家维修厂为您报价");
                }
                holder.tvQuoteNum.setTextColor(0xfffb9310);
                break;
            case 2:
                holder.imQuoteType.setImageResource(R.mipmap.ic_quote_orange);
                if ("保险".equals(item.getType())) {
                    holder.tvQuoteNum.setText("已报价，已有" + item.getFeedbackCnt() + "家保险公司为您报价");
                } else {
                    holder.tvQuoteNum.setText("已报价，已有" + item.getFeedbackCnt() + "家维修厂报价");
                }
                holder.tvQuoteNum.setTextColor(0xfffb9310);

                break;
            // Status 3 uses the repair-shop wording for every type, insurance included.
            case 3:
                holder.imQuoteType.setImageResource(R.mipmap.ic_quote_green);
                holder.tvQuoteNum.setText("已下单，此询价单获得" + item.getFeedbackCnt() + "家维修厂报价");
                holder.tvQuoteNum.setTextColor(0xff269846);

                break;
            case 4:
                holder.imQuoteType.setImageResource(R.mipmap.ic_quote_gray);
                // getCancelRemark is joined into the sentence as it is, so a null remark prints as
                // the word null.
                holder.tvQuoteNum.setText("已取消，" + item.getCancelRemark() + "了此订单");
                holder.tvQuoteNum.setTextColor(0xff999999);

                break;
            case 5:
                holder.imQuoteType.setImageResource(R.mipmap.ic_quote_gray);
                holder.tvQuoteNum.setText("已失效，此询价单已失效，将不再接受报价消息");
                holder.tvQuoteNum.setTextColor(0xff999999);

                break;
            // Status 1 and any other unlisted value leave the icon and text from the previous
            // binding of this holder.
            default:
                break;
        }

    }

    /**
     * 点击服务项时按缓存的定位状态处理：定位成功则打开服务页，否则交给 mClickTransferData 回调
     */
    private void initService(LinearLayout llItem, ImageView imItem, TextView tvItem, final MainServiceEntity.ItemList item) {
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry records its statistics click when tapped.
                switch (v.getId()) {
                    case R.id.ll_spray:
                        //统计洗车保养处询价
                        LogStatUtils.clickSprayEnquiry();
                        break;
                    case R.id.ll_repair:
                        //统计事故维修处询价
                        LogStatUtils.clickepairEnquiry();
                        break;
                    case R.id.ll_tire:
                        //统计轮胎更换处询价
                        LogStatUtils.clickTireEnquiry();
                        break;
                    case R.id.ll_insurance:
                        //统计汽车保险处询价
                        LogStatUtils.clickInsuranceEnquiry();
                        break;
                }
                // Reads the cached location state stored under this key, with an empty-string
                // default. The result is cast to String, so the stored value must be a String.
                String is_location = (String) ShareUtil.readData(mContext, "IS_SUCCESS_LOACATION", "");
                Logger.v("System-----------is_location---------->" + is_location);
                // "0" opens the item's URL when it has one. "-1" calls confirm and "12" calls
                // cancel on the callback. Any other value, including the empty default, does
                // nothing after the statistics call.
                if ("0".equals(is_location)) {//定位成功
                    if (!StringEmptyUtil.isEmpty(item.getUrl())) {
                        WebActivity.start(mContext, item.getUrl(), "");
                    }
                } else if ("-1".equals(is_location)) {
                    if (null != mClickTransferData) {
                        mClickTransferData.confirm();
                    }
                } else if ("12".equals(is_location)) {
                    if (null != mClickTransferData) {
                        mClickTransferData.cancel();
                    }
                }
            }
        });
        // Label and icon are set on every bind. Service icons use a different placeholder and
        // error image from the banner and order rows.
        tvItem.setText(item.getName());
        Glide.with(mContext).load(item.getImg())
                .placeholder(R.drawable.bg_shape_can_not_pre_r50)
                .error(R.mipmap.ic_home_circle_error)
                .dontAnimate()
                .centerCrop()
                .into(imItem);
    }

    /**
     * Fills the four fixed header slots by index: item 0 goes to the spray slot, 1 to repair, 2 to
     * tire and 3 to insurance. Items past index 3 are ignored. Slots with no item keep whatever
     * visibility the layout or an earlier bind gave them.
     */
    private void initService(HeadViewHolder holder, List<MainServiceEntity.ItemList> data) {
        for (int i = 0; i < data.size(); i++) {
            final MainServiceEntity.ItemList item = data.get(i);
            switch (i) {
                case 0:
                    holder.llSpray.setVisibility(View.VISIBLE);
                    initService(holder.llSpray, holder.imSpray, holder.tvSpray, item);
                    break;
                case 1:
                    holder.llRepair.setVisibility(View.VISIBLE);
                    initService(holder.llRepair, holder.imRepair, holder.tvRepair, item);
                    break;
                case 2:
                    holder.llTire.setVisibility(View.VISIBLE);
                    initService(holder.llTire, holder.imTire, holder.tvTire, item);
                    break;
                case 3:
                    holder.llInsurance.setVisibility(View.VISIBLE);
                    initService(holder.llInsurance, holder.imInsurance, holder.tvInsurance, item);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 orders after setData(List) give 4 + 1 + 0 = 5 rows, while a null or empty
        // list gives 0 + 1 + 1 = 2.
        return getBodySize() + headCount + footCount;
    }

    /**
     * This callback receives the search, income and enquiry taps and the location-state outcomes
     * of service taps. Left unset, those taps do nothing beyond any statistics logging.
     */
    public void setmClickTransferData(ClickTransferData mClickTransferData) {
        this.mClickTransferData = mClickTransferData;
    }

    /**
     * Looks up every header view by id once, when the holder is created. onBindViewHolder casts to
     * this type to reach them.
     */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout flBanner;
        LinearLayout llSpray;
        LinearLayout llRepair;
        LinearLayout llTire;
        LinearLayout llInsurance;
        FrameLayout flTodayIncome;
        FrameLayout flTodayEnquiry;
        FrameLayout flTodayQuote;
        FrameLayout flAllDeal;
        TextView tvTodayIncome;
        TextView tvTodayEnquiry;
        TextView tvTodayQuote;
        TextView tvAllDeal;
        FrameLayout flSearchAll;
        BGABanner banner;
        ImageView imSpray;
        ImageView imRepair;
        ImageView imTire;
        ImageView imInsurance;
        TextView tvSpray;
        TextView tvRepair;
        TextView tvTire;
        TextView tvInsurance;

        public HeadViewHolder(View itemView) {
            super(itemView);
            flBanner = (RelativeLayout) itemView.findViewById(R.id.fl_banner);
            llSpray = (LinearLayout) itemView.findViewById(R.id.ll_spray);
            llRepair = (LinearLayout) itemView.findViewById(R.id.ll_repair);
            llTire = (LinearLayout) itemView.findViewById(R.id.ll_tire);
            llInsurance = (LinearLayout) itemView.findViewById(R.id.ll_insurance);
            flTodayIncome = (FrameLayout) itemView.findViewById(R.id.fl_today_income);
            flTodayEnquiry = (FrameLayout) itemView.findViewById(R.id.fl_today_enquiry);
            flTodayQuote = (FrameLayout) itemView.findViewById(R.id.fl_today_quote);
            flAllDeal = (FrameLayout) itemView.findViewById(R.id.fl_all_deal);
            tvTodayIncome = (TextView) itemView.findViewById(R.id.tv_today_income);
            tvTodayEnquiry = (TextView) itemView.findViewById(R.id.tv_today_enquiry);
            tvTodayQuote = (TextView) itemView.findViewById(R.id.tv_today_quote);
            tvAllDeal = (TextView) itemView.findViewById(R.id.tv_all_deal);
            flSearchAll = (FrameLayout) itemView.findViewById(R.id.fl_search_all);
            banner = (BGABanner) itemView.findViewById(R.id.vp_item_fragment_home);
            imSpray = (ImageView) itemView.findViewById(R.id.im_spray);
            imRepair = (ImageView) itemView.findViewById(R.id.im_repair);
            imTire = (ImageView) itemView.findViewById(R.id.im_tire);
            imInsurance = (ImageView) itemView.findViewById(R.id.im_insurance);
            tvSpray = (TextView) itemView.findViewById(R.id.tv_spray);
            tvRepair = (TextView) itemView.findViewById(R.id.tv_repair);
            tvTire = (TextView) itemView.findViewById(R.id.tv_tire);
            tvInsurance = (TextView) itemView.findViewById(R.id.tv_insurance);
        }
    }

    /**
     * Caches the order row's views. space is the gap made visible only for the last order.
     */
    private static class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView imCarType;
        TextView tvPlate;
        TextView tvIsFollow;
        ImageView imSigh;
        TextView tvCarType;
        TextView tvEnquiryType;
        TextView tvEnquiryTime;
        TextView tvQuoteNum;
        ImageView imQuoteType;
        View space;
        RelativeLayout llItem;
        FrameLayout flReward;
        TextView tvReward;

        public BodyViewHolder(View itemView) {
            super(itemView);
            llItem = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            imCarType = (ImageView) itemView.findViewById(R.id.im_car_type);
            tvPlate = (TextView) itemView.findViewById(R.id.tv_plate);
            tvIsFollow = (TextView) itemView.findViewById(R.id.tv_is_follow);
            imSigh = (ImageView) itemView.findViewById(R.id.im_sigh);
            tvCarType = (TextView) itemView.findViewById(R.id.tv_car_type);
            tvEnquiryType = (TextView) itemView.findViewById(R.id.tv_enquiry_type);
            tvEnquiryTime = (TextView) itemView.findViewById(R.id.tv_enquiry_time);
            imQuoteType = (ImageView) itemView.findViewById(R.id.im_quote_type);
            tvQuoteNum = (TextView) itemView.findViewById(R.id.tv_quote_num);
            space = itemView.findViewById(R.id.space);
            flReward = (FrameLayout) itemView.findViewById(R.id.fl_reward);
            tvReward = (TextView) itemView.findViewById(R.id.tv_reward);
        }
    }

    /**
     * The placeholder row binds nothing. onBindViewHolder has no branch for it, so its layout
     * shows exactly as inflated.
     */
    private static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);

        }
    }
}
