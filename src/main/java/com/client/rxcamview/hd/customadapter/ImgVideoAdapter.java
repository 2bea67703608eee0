/*
 * Fills a list of saved media rows from a list of MediaInfo, each row showing a thumbnail loaded
 * asynchronously by Universal Image Loader and the item's name. The constructor picks the
 * placeholder drawable by type once, so the options built there serve every later getView call.
 * getView reuses row views through a ViewHolder kept in the view tag. The selection state of each
 * MediaInfo is read on every bind to set the row background, so callers change isSelect and then
 * refresh the adapter to repaint.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.viewdata.MediaInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImgVideoAdapter extends BaseAdapter {
    private static final String TAG = ImgVideoAdapter.class.getSimpleName();
    private Context mContext;
    private List<MediaInfo> mMediaInfoList;
    /**
     * Holds the holder of the row bound most recently; it is reassigned on each getView and only
     * used within that call.
     */
    private ViewHolder mViewHolder;
    private int mType = 0;
    /**
     * Built once in the constructor and shared by all rows: placeholder, disk caching, RGB_565
     * decoding and a 300 ms fade-in.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public class ViewHolder {
        public ImageView mItemImg;
        public TextView mName;

    }

    public ImgVideoAdapter(Context context, List<MediaInfo> list, int type) {
        this.mContext = context;
        this.mMediaInfoList = list;
        this.mType = type;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Pictures use defaultimage for the loading, empty-URI and failure states; any other type
        // uses recordfile for all three.
        if (mType == Intents.PICTURE) {
            builder.showImageOnLoading(R.drawable.defaultimage)
                    .showImageForEmptyUri(R.drawable.defaultimage)
                    .showImageOnFail(R.drawable.defaultimage)

            ;
        } else {
            builder.showImageOnLoading(R.drawable.recordfile)
                    .showImageForEmptyUri(R.drawable.recordfile)
                    .showImageOnFail(R.drawable.recordfile);
        }
        // resetViewBeforeLoading clears a recycled ImageView before the new load, so an old
        // thumbnail does not stay visible while the next one decodes.
        builder.resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
        ;
        options = builder.build();

    }

    @Override
    public int getCount() {
        return (mMediaInfoList != null) ? mMediaInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mMediaInfoList != null) ? mMediaInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.picture_item_info, null);

            mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.picture_item_img);

            mViewHolder.mName = (TextView) convertView.findViewById(R.id.picture_item_name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        // For pictures the placeholder is set at once, before displayImage runs, so a reused row
        // shows the default image from its first frame.
        if (mType == Intents.PICTURE) {
            mViewHolder.mItemImg.setImageResource(R.drawable.defaultimage);
        }
        final MediaInfo mediaInfo = (MediaInfo) getItem(position);

        String uri = "file:///" + ApplicationAttr.getSnapshotImageDir()
                + mediaInfo.getImageName();
        imageLoader.displayImage(uri, mViewHolder.mItemImg, options,
                new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current,
                            int total) {
                    }
                });

        // Both branches set a background because a recycled row may still carry the other color.
        if (mediaInfo.isSelect()) {
            convertView.setBackgroundResource(R.color.sel_picture_color);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }

        mViewHolder.mName.setText(mediaInfo.getName());
        return convertView;
    }

    /**
     * Empties the memory and disk caches of the shared ImageLoader singleton, which also affects
     * any other user of that instance.
     */
    public void clearCache() {
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
    }
}
