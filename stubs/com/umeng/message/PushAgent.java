// Stand-in for the Umeng U-Push SDK's PushAgent (com.umeng.message): push is a service not rebuilt; alias calls succeed at once.
package com.umeng.message;

import android.content.Context;

/**
 * Binds the device to a push alias and removes the binding; both answer success straight away.
 */
public class PushAgent {
    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "alias " + alias + " (" + aliasType + ") set");
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        callBack.onMessage(true, "alias " + alias + " (" + aliasType + ") deleted");
    }
}
