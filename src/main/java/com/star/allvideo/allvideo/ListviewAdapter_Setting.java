package com.star.allvideo.allvideo;

// The type of SettingActivity's list adapter field; the settings screen fills no list yet.
public class ListviewAdapter_Setting {
}
