/*
 * Builds header views for a home-screen RecyclerView: a text header whose label can be replaced
 * later through setHeaderView, and a banner header that pages through a list of HomeItem values.
 * Both builders inflate against the RecyclerView's parent without attaching, so the caller decides
 * where each view is added. The banner gets its pages from BannerViewHolder instances, and each
 * holder needs createView called before onBind, because onBind draws into the image view that
 * createView looks up.
 */
package com.zentevex.october.activity.home.newhome;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.GlideRoundTransform;
import com.zentevex.october.util.SystemUtils;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;

import java.util.List;

public class HeaderView1 {
    /**
     * Only the application context is stored here; the header and banner views are kept in
     * locals, so these statics do not keep an activity's views reachable.
     */
    static View view;
    static Context mContext;
    private static View banner;
    private static HomeRecBannerView mMZBanner;



    public static View getHeaderView(Context context, int type, View.OnClickListener headClickListener, RecyclerView mRecyclerView) {
        mContext = context.getApplicationContext();
        // The RecyclerView's parent is passed only so the layout's root attributes become layout
        // parameters; with attachToRoot false the header comes back unattached, ready for an
        // adapter to add.
        View view = LayoutInflater.from(context).inflate(R.layout.item, (ViewGroup) mRecyclerView.getParent(), false);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        textView.setText("测试");
        view.setOnClickListener(headClickListener);
        return view;
    }

    /**
     * Expects a view built by getHeaderView, since it looks up the same text_view id; the fixed
     * label set there is overwritten with text.
     */
    public static void setHeaderView(View headerView, String text) {
        TextView text_view = (TextView) headerView.findViewById(R.id.text_view);
        text_view.setText(text);
    }

    public static View getHeaderView1(Context context, List<HomeItem> newData, View.OnClickListener headClickListener, RecyclerView mRecyclerView) {
        View banner = LayoutInflater.from(context).inflate(R.layout.homeheader1, (ViewGroup) mRecyclerView.getParent(), false);

        HomeRecBannerView mMZBanner = (HomeRecBannerView) banner.findViewById(R.id.banner);
        mMZBanner.setIsCanLoop(false);
        mMZBanner.setBannerPageClickListener(new HomeRecBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

            }
        });
        // The creator returns a fresh holder on every call, so no two pages share one mImageView
        // field.
        mMZBanner.setPages(newData, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();
        return banner;
    }

    public static class BannerViewHolder implements MZViewHolder<HomeItem> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // With a null parent, the root's layout attributes are not turned into layout
            // parameters at this point.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, HomeItem data) {
            // Corners are rounded on all four sides with a 3dp radius converted to pixels; asv
            // shows while the image loads and default_error if the load fails.
            GlideRoundTransform transformation = new GlideRoundTransform(App.me, SystemUtils.dip2px(3), GlideRoundTransform.CornerType.ALL);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.asv)
                    .transform(transformation)
                    .error(R.drawable.default_error);
            Glide.with(App.me)
                    .load("http://img07.tooopen.com/images/20170316/tooopen_sy_201956178977.jpg")
                    .apply(options)
                    .into(mImageView);
        }
    }
}
