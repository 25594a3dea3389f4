/*
 * Shows a single message's title, time and body, read from the extras that start() puts on the
 * intent. The text views are filled in initViews, while initDatas sets the title bar and the back
 * action.
 */
package com.solnetro.littlecar.ui.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.base.SolneTroBaseActivity;
import com.solnetro.littlecar.utils.AppUtil;

public class MessageDetailActivity extends SolneTroBaseActivity {
    private TextView mTvTitle, mTvTime, mTvContent;

    @Override
    protected int setRootViews() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        // Each field reads its own extra key, and a key missing from the intent yields null.
        mTvTitle.setText(getIntent().getStringExtra("msgTitle"));
        mTvTime.setText(getIntent().getStringExtra("msgTime"));
        mTvContent.setText(getIntent().getStringExtra("msgContent"));
    }

    @Override
    protected void initDatas() {
        setTitleCenter("消息详情");
        setTitleLeft("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
    }
    /**
     * The extra keys "msgTitle", "msgTime" and "msgContent" must match those read in initViews.
     */
    public static void start(Context context, String msgTitle, String msgTime, String msgContent) {
        Intent intent = AppUtil.createActivityIntent(context, MessageDetailActivity.class);
        intent.putExtra("msgTitle",msgTitle);
        intent.putExtra("msgTime",msgTime);
        intent.putExtra("msgContent",msgContent);
        context.startActivity(intent);
    }
}
