/*
 * Displays a version-update prompt from a version code, a change message and a forced flag given
 * to the three-argument constructor; onCreate builds the views from them. When the update is
 * forced, only the forced-update text is visible, the normal button row is hidden, and a tap goes
 * to the listener. Otherwise the update-now text goes to the listener and the later text just
 * dismisses. onCreate attaches whatever listener the field holds when it runs, so the setter must
 * be called before the dialog is first shown. The dialog does not dismiss itself after a listener
 * tap.
 */
package com.solnetro.littlecar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetro.littlecar.R;

public class VersionUpdateDialog extends Dialog {

    private TextView mTvVersionCode;
    private TextView mTvVersionUpdateContent;
    private TextView mTvLatterSay;
    private TextView mTvNowUpdate;
    private TextView mTvForcedUpdate;
    private LisjOnclickLisetner mLisjOnclickLisetner;
    private String mCode;
    private String mMessage;
    private LinearLayout mLlUpdate;
    private boolean mIsFore;
    private TextView mTvTitleVersionCode;

    public void setLisjOnclickLisetner(LisjOnclickLisetner lisjOnclickLisetner) {
        this.mLisjOnclickLisetner = lisjOnclickLisetner;
    }

    public VersionUpdateDialog(Context context) {
        super(context);
    }

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets the code, message and forced flag. The other constructors leave
     * the flag false, so they take the optional-update branch.
     */
    public VersionUpdateDialog(Context context, int theme, String code, String message, boolean isFore) {
        super(context, theme);
        this.mCode = code;
        this.mMessage = message;
        this.mIsFore = isFore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_update);
        setCancelable(false);
        mTvVersionCode = (TextView) findViewById(R.id.tv_version_code);
        mTvVersionUpdateContent = (TextView) findViewById(R.id.tv_version_update_content);
        mTvLatterSay = (TextView) findViewById(R.id.tv_latter_say);
        mTvNowUpdate = (TextView) findViewById(R.id.tv_now_update);
        mTvForcedUpdate = (TextView) findViewById(R.id.tv_forced_update);
        mLlUpdate = (LinearLayout) findViewById(R.id.ll_update);
        mTvTitleVersionCode = (TextView) findViewById(R.id.tv_title_version_code);
        // For a code of "2.1", the title ends in "V2.1" and the version line reads "v2.1".
        mTvTitleVersionCode.setText("发现新版本  V" + mCode);
        mTvVersionCode.setText("v" + mCode);
        mTvVersionUpdateContent.setText(mMessage);
        setCancelable(false);
        // A forced update removes the later option by hiding the whole button row, and with cancel
        // disabled the user can only take the update path.
        if (mIsFore) {
            mTvForcedUpdate.setVisibility(View.VISIBLE);
            mLlUpdate.setVisibility(View.GONE);
            mTvForcedUpdate.setOnClickListener(mLisjOnclickLisetner);
        } else {
            mTvNowUpdate.setOnClickListener(mLisjOnclickLisetner);
            // Only the non-forced path gets this dismiss-only handler; the update-now tap is left
            // entirely to the supplied listener.
            mTvLatterSay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * One listener type serves both the forced and the update-now views, whichever is shown.
     */
    public interface LisjOnclickLisetner extends View.OnClickListener {
        @Override
        void onClick(View v);
    }
}
