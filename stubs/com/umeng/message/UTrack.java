// Stand-in for the Umeng U-Push SDK's UTrack (com.umeng.message): push is a service not rebuilt.
package com.umeng.message;

/**
 * Holds the alias-call callback type.
 */
public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
