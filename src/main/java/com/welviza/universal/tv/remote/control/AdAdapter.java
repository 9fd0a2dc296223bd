/*
 * Shows a list of AdModel entries in a RecyclerView, one inflated row per entry, with the entry's
 * name as text and a tap on its image opening the entry's app link. getItemCount and every bind
 * read the list passed to the constructor. Row sizes come from the static imageSize: the first
 * bind measures the image container after layout and stores its width, and each row's frame and
 * corner image are sized from that width. Because imageSize is static, a width measured once is
 * reused by every later adapter in the process.
 */
package com.welviza.universal.tv.remote.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {

    /**
     * Width in pixels of the image container, shared by all instances; 0 means it has not been
     * measured yet.
     */
    public static int imageSize;
    List<AdModel> ads = new ArrayList<AdModel>();
    Context context;

    /**
     * The list is kept by reference, not copied.
     */
    public AdAdapter(Context activity, List<AdModel> ads) {
        this.context = activity;
        this.ads = ads;

    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns AdViewHolder instances.
        bindAd((AdViewHolder) holder, position);
    }


    @SuppressLint("WrongConstant")
    public void bindAd(final AdViewHolder viewHolder, final int position) {

        viewHolder.setIsRecyclable(false);
        viewHolder.adFrame.setVisibility(View.INVISIBLE);
        viewHolder.appNameText.setText(ads.get(position).getName());


        // Measure the image container once, then size all rows from it
        if (imageSize == 0) {
            // The width is only known after a layout pass, so a listener waits for it; until the
            // first listener fires, each bind adds its own listener, and each one resizes its own
            // row.
            ViewTreeObserver viewTreeObserver = viewHolder.adImageLayout.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16 and older versions use the
                    // earlier name; removing the listener at once stops it from running on every
                    // later layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.adImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewHolder.adImageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // If the measured width is 0, imageSize stays 0 and the next bind measures
                    // again.
                    imageSize = viewHolder.adImageLayout.getMeasuredWidth();
                    resizeViews(viewHolder);
                }
            });
        } else {
            resizeViews(viewHolder);
        }

        viewHolder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the link with the position captured at bind time and opens it with an
                // ACTION_VIEW intent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppLink())));
            }
        });
    }

    private void resizeViews(AdViewHolder viewHolder) {
        viewHolder.adFrame.getLayoutParams().height = imageSize;
        viewHolder.adFrame.getLayoutParams().width = imageSize;
        // The corner image is a 3.6th of imageSize wide and keeps a 90:87 height-to-width ratio;
        // for imageSize 360 the width is 100 and the height is (int) 103.4 = 103.
        viewHolder.cornerImage.getLayoutParams().height = (int) (imageSize / 3.6 * 90.0 / 87.0);
        viewHolder.cornerImage.getLayoutParams().width = (int) (imageSize / 3.6);
    }

    public AdViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_row_ad_data, parent, false);
        return new AdViewHolder(view);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter; it looks up its
     * child views once, when the row is inflated.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView adImage;
        ImageView cornerImage;
        RelativeLayout adFrame, adImageLayout;
        TextView appNameText;
        ProgressBar progressBar;
        LinearLayout mainLayout;

        public AdViewHolder(View itemView) {
            super(itemView);

            adImage = (ImageView) itemView.findViewById(R.id.iv_ad_image);
            adFrame = (RelativeLayout) itemView.findViewById(R.id.fl_ad_image);
            cornerImage = (ImageView) itemView.findViewById(R.id.iv_corner_ad);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            appNameText = (TextView) itemView.findViewById(R.id.tv_app_name);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.sfl_main);
            adImageLayout = (RelativeLayout) itemView.findViewById(R.id.rll_ad_image);

        }
    }

}
