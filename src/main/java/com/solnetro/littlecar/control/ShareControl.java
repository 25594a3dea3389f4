/*
 * Keeps one shared set of web-page share content and offers a bottom dialog that sends it to the
 * WEIXIN or WEIXIN_CIRCLE platform through SocialApi. A setShare overload must run first. It
 * stores the activity, registers platform keys and builds fresh share media. For an entity it also
 * starts an asynchronous thumbnail download, which later fills in the thumb and a Weibo page
 * object. showBottomShareDialog reads that shared state when a button is tapped, and
 * MyShareListener reports the outcome with toasts. Every field lives on the singleton, so each
 * setShare call replaces what the previous caller left.
 */
package com.solnetro.littlecar.control;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yzc.lytlibrary.base.BaseActivity;
import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.R;
import com.solnetro.littlecar.entity.ShareEntity;
import com.solnetro.littlecar.share.PlatformConfig;
import com.solnetro.littlecar.share.PlatformType;
import com.solnetro.littlecar.share.SocialApi;
import com.solnetro.littlecar.share.listener.ShareListener;
import com.solnetro.littlecar.share.share_media.ShareWebMedia;
import com.solnetro.littlecar.ui.dialog.BottomDialog;
import com.solnetro.littlecar.utils.CommonUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.InputStream;

import okhttp3.Call;

/**
 * 分享控制类
 */
public class ShareControl {
    private static final String QQ_APPID = "YOUR_QQ_APPID";
    private static final String SINA_WB_APPKEY = "";

    /**
     * volatile makes the double-checked locking in getInstance sound, so no thread can see a
     * partly built instance.
     */
    private volatile static ShareControl instance;
    private BaseActivity mContext;
    private  SocialApi mSocialApi;
    private ShareWebMedia shareMedia;
    private WebpageObject mWebpageObject;
    private WbShareHandler shareHandler;
    private BottomDialog mDialogSelect;
    private WebView mWebview;
    private ShareEntity mShareEntity;

    private ShareControl() {
    }

    public static ShareControl getInstance() {
        if (instance == null) {
            synchronized (ShareControl.class) {
                if (instance == null) {
                    instance = new ShareControl();
                }

            }
        }
        return instance;
    }


    /**
     * Must run before showBottomShareDialog, which uses mContext and mSocialApi. It registers
     * WeChat, QQ and Weibo keys. Each call creates a fresh, empty web media, dropping any earlier
     * title or thumbnail. The activity and web view are let go when the activity is destroyed.
     */
    public void setShare(BaseActivity mContext, WebView webView) {
        releaseOnDestroy(mContext);
        this.mContext =mContext;
        this.mWebview =webView;
        //微信分享Id
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID");
        //QQ分享id
        PlatformConfig.setQQ(QQ_APPID);
        PlatformConfig.setSinaWB(SINA_WB_APPKEY);
        mSocialApi = SocialApi.get(mContext);
        shareMedia= new ShareWebMedia();
    }


    /**
     * Only WeChat is registered here. The thumbnail download is asynchronous while the text fields
     * are set at once, so a share before it finishes goes without a thumbnail. A null entity gets
     * a fixed title and description, with no URL or thumbnail. The activity is let go when it is
     * destroyed.
     */
    public void setShare(BaseActivity mContext, ShareEntity mShareEntity) {
        releaseOnDestroy(mContext);
        this.mContext =mContext;
        this.mShareEntity =mShareEntity;
        //微信分享Id
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID");
        mSocialApi = SocialApi.get(mContext);
        shareMedia= new ShareWebMedia();

        if(mShareEntity != null){
            downloadThumb(mShareEntity.getImgUrl());
            shareMedia.setTitle(mShareEntity.getTitle());
            shareMedia.setDescription(mShareEntity.getDescription());
            shareMedia.setWebPageUrl(mShareEntity.getUrl());
        }else {
            shareMedia.setTitle("车大咖");
            shareMedia.setDescription("车大咖");
        }


    }


    /**
     * The activity's destroy drops the singleton's references to it, its web view and its share
     * dialog, so a closed page is not kept alive.
     */
    private void releaseOnDestroy(final BaseActivity activity) {
        // When the activity is already the stored one, the observer added on its earlier call
        // still covers it, so no second observer is registered.
        if (activity == mContext) {
            return;
        }
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // Another activity may have called setShare since, so the old activity's destroy
                // clears the fields only if they still belong to it.
                if (mContext == activity) {
                    mContext = null;
                    mWebview = null;
                    mDialogSelect = null;
                }
            }
        });
    }

    /**
     * 下载分享缩略图
     */
    private void downloadThumb(String imageUrl) {
        // The toasts use the activity that asked, which may be destroyed before the answer.
        final Context context = mContext;
        // The request runs asynchronously: setShare returns and sets the text fields before either
        // callback below runs.
        OkHttpUtils
                .get()
                .url(imageUrl)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.point, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        try {
                            Logger.v("system-------response------->" + response);
                            // shareMedia is read when the response arrives, so if setShare ran
                            // again meanwhile, the thumb lands on the newer media.
                            shareMedia.setThumb(response);
                            // mShareEntity is also read at response time and gives the Weibo page
                            // object the title, description and URL of the latest entity.
                            mWebpageObject =getWebpageObj(mShareEntity.getTitle(), mShareEntity.getDescription(), response, mShareEntity.getUrl());
                        } catch (Exception e) {
                            // Any exception while applying the bitmap shows the same toast as a
                            // failed download.
                            Toast.makeText(context, R.string.point, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }


    public void showBottomShareDialog() {
        // mDialogSelect always holds the latest dialog, and both the buttons and MyShareListener
        // dismiss whatever it holds when they run.
        mDialogSelect = BottomDialog.create(mContext.getSupportFragmentManager());
        mDialogSelect.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {

                TextView btnCancel;
                TextView tvShareWx;
                TextView tvShareFriend;

                tvShareWx = (TextView) v.findViewById(R.id.tv_share_wx);
                tvShareFriend = (TextView) v.findViewById(R.id.tv_share_friend);
                btnCancel = (TextView) v.findViewById(R.id.tv_share_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialogSelect.dismiss();
                    }
                });
                tvShareWx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Availability is checked on every tap. The dialog closes only when a
                        // share is started; otherwise it stays open with a toast.
                        if (CommonUtil.isWeixinAvilible(mContext)) {
                            mSocialApi.doShare(mContext, PlatformType.WEIXIN, shareMedia, new MyShareListener());
                            mDialogSelect.dismiss();
                        } else {
                            Toast.makeText(mContext, "未安装微信应用或版本过低", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                tvShareFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CommonUtil.isWeixinAvilible(mContext)) {
                            // Same flow as the button above, but the share goes to WEIXIN_CIRCLE
                            // instead of WEIXIN.
                            mSocialApi.doShare(mContext, PlatformType.WEIXIN_CIRCLE, shareMedia, new MyShareListener());
                            mDialogSelect.dismiss();
                        } else {
                            Toast.makeText(mContext, "未安装微信应用或版本过低", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        })
                .setLayoutRes(R.layout.share_bottom_dialog)
                .setDimAmount(0.6f)
                .setTag("BottomDialog")
                .show();

    }

   /**
    * A new listener is made for each share, and it reads mContext and mDialogSelect when the
    * callback fires, not when the share started.
    */
   public class MyShareListener implements ShareListener {
        @Override
        public void onComplete(PlatformType platform_type) {
            Toast.makeText(mContext, platform_type + "分享成功", Toast.LENGTH_SHORT).show();
            // The dialog was already dismissed when the share began, so this acts on the latest
            // dialog reference.
            mDialogSelect.dismiss();
        }

        @Override
        public void onError(PlatformType platform_type, final String err_msg) {
            // Errors leave the dialog state alone and only show a toast and a log line.
            Toast.makeText(mContext, platform_type + " share onError:" + err_msg, Toast.LENGTH_SHORT).show();
            Logger.v("system--------err_msg-------->" + err_msg);
        }

        @Override
        public void onCancel(PlatformType platform_type) {
            mDialogSelect.dismiss();
        }
    }


    /**
     * 微博
     */
    private WebpageObject getWebpageObj(String mTitle,String mContent,Bitmap bitmap,String mUrl) {
        WebpageObject mediaObject = new WebpageObject();
        // Each page object gets a freshly generated identifier, even when the same content is
        // built again.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mTitle;
        mediaObject.description = mContent;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = mUrl;
        // The default text is fixed and does not follow the entity's title.
        mediaObject.defaultText = "车大咖";
        return mediaObject;
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. A 100×100 image therefore takes
     * 20,000 bytes instead of 40,000, at the cost of any alpha channel.
     */
    private   Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * decodeFile returns null when the file at path cannot be decoded.
     * RGB_565 halves memory as above.
     */
    private   Bitmap readBitMapUrl(Context context, String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        //从文件路径解码图片
        return BitmapFactory.decodeFile(path, opt);
    }



}
