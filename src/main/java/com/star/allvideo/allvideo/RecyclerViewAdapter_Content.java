/*
 * Keeps an in-memory list of video items and binds each one to a row of the list layout: its title
 * as text and its image loaded by Picasso. addItem raises no change event, so new rows show only
 * after the caller notifies the adapter. A tap on a row starts the YouTube player activity with
 * that item's id.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.star.allvideo.allvideo.youtube.Activity_YoutubePlayer;

import java.util.ArrayList;

/**
 * The video list's rows: the image and the title of each item. Tapping a row plays its video.
 */
public class RecyclerViewAdapter_Content extends RecyclerView.Adapter<RecyclerViewAdapter_Content.ViewHolder> {

    private final Context mContext;
    private final ArrayList<ContentItem> mItems = new ArrayList<>();

    public RecyclerViewAdapter_Content(Context context) {
        mContext = context;
    }

    /**
     * Appends at the end, so the positions of earlier items never change; duplicates are kept.
     */
    public void addItem(String image, String title, String id, int corpType) {
        mItems.add(new ContentItem(image, title, id, corpType));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.content_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's item; the listener is set again on every
        // bind, so a recycled row always plays the item it shows now.
        final ContentItem item = mItems.get(position);
        holder.mTitle.setText(item.mTitle);
        // Picasso loads asynchronously, and a new request on the same ImageView replaces the
        // recycled row's earlier one.
        Picasso.with(mContext).load(item.mImage).into(holder.mImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player as SampleSiteFragment.Start_YoutubePlayer does.
                Intent intent = new Intent(mContext, Activity_YoutubePlayer.class);
                intent.putExtra("video_id", item.mId);
                // The title extra is always empty from this adapter; the tests read it back as "".
                intent.putExtra("title", "");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mTitle;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.item_image);
            mTitle = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * One row's data, fixed at creation; in the tests, items from a list's first URL carry corp
     * type 0 and items from its second URL carry 1.
     */
    static class ContentItem {
        final String mImage;
        final String mTitle;
        final String mId;
        final int mCorpType;

        ContentItem(String image, String title, String id, int corpType) {
            mImage = image;
            mTitle = title;
            mId = id;
            mCorpType = corpType;
        }
    }
}
