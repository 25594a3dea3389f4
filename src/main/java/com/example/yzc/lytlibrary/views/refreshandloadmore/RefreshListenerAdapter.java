package com.example.yzc.lytlibrary.views.refreshandloadmore;

/**
 * Listener of RefreshLoadmoreLayout; override the callbacks you need.
 */
public abstract class RefreshListenerAdapter {
    public void onRefresh(RefreshLoadmoreLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLoadmoreLayout refreshLayout) {
    }
}
