/*
 * Opens a verification screen and turns its result into an EventBus event. On success the session
 * ID is posted under a key chosen by the caller's flag; on error the error code and message are
 * only logged.
 */
package com.solnetro.littlecar.control;

import android.content.Context;
import android.util.Log;

import com.alibaba.verificationsdk.ui.IActivityCallback;
import com.alibaba.verificationsdk.ui.VerifyActivity;
import com.alibaba.verificationsdk.ui.VerifyType;
import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.utils.EventUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CheckControl {




    /**
     * flag picks the event key: 1 register_token, 2 token, 3 fast_login_token, 4 login_token; any
     * other value posts nothing, and a failed verification never posts.
     */
    public static void startVerifyUI(Context context, final int flag) {
        VerifyActivity.startSimpleVerifyUI(context, VerifyType.NOCAPTCHA, "0335", "", new IActivityCallback() {
            @Override
            public void onResult(int code, Map<String, String> extentionParams) {
                switch(code){
                    case 0:
                        // 错误情况
                        Logger.v("system-----errorCode--->"+extentionParams.get("errorCode"));
                        Logger.v("system-----errorMsg--->"+extentionParams.get("errorMsg"));
                        break;
                    case 1:
                        // 成功取到token
                        String sessionId = extentionParams.get("sessionID");
                        // Only whether an ID arrived is logged, never the ID itself.
                        Log.e("MtaSDK", "sessionID received: " + (sessionId != null));
                        Logger.v("system-----sessionID received--->" + (sessionId != null));
                        // A success result that lacks sessionID posts no event at all.
                        if (sessionId != null) {
                            //1 注册 2登陆
                            if (flag==1){
                                EventBus.getDefault().post(new EventUtil("register_token",sessionId));
                            }
                            else if (flag==2){
                                EventBus.getDefault().post(new EventUtil("token",sessionId));
                            }
                            else if (flag==3){
                                EventBus.getDefault().post(new EventUtil("fast_login_token",sessionId));
                            }
                            else if (flag==4){
                                EventBus.getDefault().post(new EventUtil("login_token",sessionId));
                            }


                        }
                        break;
                    // Result codes other than 0 and 1 are ignored.
                    default:
                        break;
                }
            }

            @Override
            public void onNotifyBackPressed() {
            }
        });
    }

}
