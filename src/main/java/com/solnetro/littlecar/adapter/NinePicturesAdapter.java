/*
 * Grid adapter that shows the added photo paths plus one trailing add cell while fewer than
 * maxCount photos are held. Photos are only ever added, through addAll. Taps on the add cell go to
 * OnClickAddListener and taps on a photo go to OnItemClickAddListener, both with the grid
 * position.
 */
package com.solnetro.littlecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnetro.littlecar.R;
import com.solnetro.littlecar.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of attached photos, followed by an "add" cell while fewer than maxCount are shown.
 */
public class NinePicturesAdapter extends BaseAdapter {
    private Context mContext;
    private int mMaxCount;
    private List<String> mPhotos = new ArrayList<>();
    private OnClickAddListener mOnClickAddListener;
    private OnItemClickAddListener mOnItemClickAddListener;

    public NinePicturesAdapter(Context context, int maxCount, OnClickAddListener onClickAddListener, OnItemClickAddListener onItemClickAddListener) {
        this.mContext = context;
        this.mMaxCount = maxCount;
        this.mOnClickAddListener = onClickAddListener;
        this.mOnItemClickAddListener = onItemClickAddListener;
    }

    public int getPhotoCount() {
        return mPhotos.size();
    }

    public void addAll(List<String> photos) {
        mPhotos.addAll(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With maxCount 9 and 3 photos the grid has 4 cells, the last being the add cell; with 9
        // photos it has 9 cells and no add cell.
        return mPhotos.size() < mMaxCount ? mPhotos.size() + 1 : mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < mPhotos.size() ? mPhotos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_nine_pictures, parent, false);
        }
        // Only the cell right after the last photo is the add cell. Both views are toggled on
        // every call because convertView may be a recycled cell of the other kind.
        final boolean isAdd = position == mPhotos.size();
        convertView.findViewById(R.id.tv_add).setVisibility(isAdd ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.iv_picture).setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (!isAdd) {
            ImageLoaderUtils.display(mContext, convertView.findViewById(R.id.iv_picture), mPhotos.get(position));
        }
        // The listener is replaced on each call so a recycled cell reports its current position
        // and kind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    mOnClickAddListener.onClickAdd(position);
                } else {
                    mOnItemClickAddListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    public interface OnClickAddListener {
        void onClickAdd(int position);
    }

    public interface OnItemClickAddListener {
        void onItemClick(int position);
    }
}
