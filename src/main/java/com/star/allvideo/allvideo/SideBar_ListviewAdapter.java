/*
 * Holds share rows in a public list and fills one recycled row view per position with the row's
 * icon, loaded by Picasso, and its title. addItem notifies the list view at once, so each row
 * shows as soon as it is added. getView shows only the icon and the title.
 */
package com.star.allvideo.allvideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of an icon, loaded from its URL, and a title; the share dialogs list their targets with it.
 */
public class SideBar_ListviewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Public, so callers can read a tapped row's data by position; changing the list directly
     * sends no change event.
     */
    public ArrayList<SideBar_ListData> mListData = new ArrayList<>();

    public SideBar_ListviewAdapter(Context context) {
        mContext = context;
    }

    public void addItem(String iconUrl, String title, String subTitle, int type) {
        SideBar_ListData data = new SideBar_ListData();
        data.mIconUrl = iconUrl;
        data.mTitle = title;
        data.mSubTitle = subTitle;
        data.mType = type;
        mListData.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id does not stay with its row if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the icon and the title are both set again below, so
        // nothing from its old row stays visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.share_list_item, parent, false);
        }
        SideBar_ListData data = mListData.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.share_icon);
        // No URL loads nothing and clears the icon.
        Picasso.with(mContext).load(TextUtils.isEmpty(data.mIconUrl) ? null : data.mIconUrl).into(icon);
        ((TextView) convertView.findViewById(R.id.share_title)).setText(data.mTitle);
        return convertView;
    }
}
