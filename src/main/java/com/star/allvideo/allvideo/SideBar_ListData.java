/*
 * A plain mutable holder for one share row: an icon URL, a title, a subtitle and a type number.
 */
package com.star.allvideo.allvideo;

// One row of a SideBar_ListviewAdapter.
public class SideBar_ListData {
    public String mIconUrl;
    public String mTitle;
    public String mSubTitle;
    public int mType;
}
