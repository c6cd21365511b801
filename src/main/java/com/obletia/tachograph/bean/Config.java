/*
 * Holds application-wide constants: local save folders, the device host and its RTSP stream URL,
 * folder and firmware paths on the device, database and preference keys, activity names, and
 * language codes with their display labels. All values are static finals, fixed when the class
 * first loads.
 */
package com.obletia.tachograph.bean;

import android.os.Environment;

public class Config {

    public static final String STORAGE_DIRECTORY = "/DrivePro/";
    public static final String KEY_FIRST_TIPS = "key_first_enter";

    public static final String DB_FAVOR_LIST = "favor_list";
    public static final String DB_PLAY_HISTORY = "play_history";


    /**
     * Each path is evaluated once, when Config is first loaded, from the external storage root at
     * that moment. Each ends in a slash, so a file name can be appended directly.
     */
    public static final String SD_save_path_image = Environment.getExternalStorageDirectory().getPath() + "/7kers/image/";
    public static final String SD_save_path_image_copy = Environment.getExternalStorageDirectory().getPath() + "/7kers/image2/";
    public static final String SD_save_path_video = Environment.getExternalStorageDirectory().getPath() + "/7kers/video/";

    /**
     * The device address, from the system property dvr.host; the camera's own Wi-Fi address by default.
     */
    public static final String DEVICE_HOST = System.getProperty("dvr.host", "192.168.0.1");
    /**
     * Built from DEVICE_HOST during class initialization. Setting dvr.host after Config has loaded
     * changes neither value.
     */
    public static final String DEVICE_RTSP_URL = "rtsp://" + DEVICE_HOST + ":8554/MJPEG_unicast";
    /**
     * The doubled backslash in the literal is a single backslash, so device folders use backslash
     * separators and end with one.
     */
    public static final String DEVICE_PATH = "N-VIDEO\\";
    public static final String DEVICE_PROTECT_PATH = "P-VIDEO\\";
    /**
     * 升级时候在这个目录寻找
     */
    public static final String DEVICE_SYSTEM_PATH = "System\\";
    public static final String DEVICE_UPGRADE_FW_PATH = "System\\DP200.bin";
    public static final String APP_FW_VERSION = "01.15";

    public static final String NAME_ACTIVITY_MAIN = "VideoPlayerActivity";
    public static final String NAME_ACTIVITY_SETTING = "SettingActivity";

    public static final String KEY_TIPS = "key_tips";

    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE = "chinese";
    public static final String LANGUAGE_TRADITIONAL_CHINESE = "tw";
    public static final String LANGUAGE_JAPANESE = "ja";

    public static final String TEXT_ENGLISH = "English";
    public static final String TEXT_SIMPLIFIED_CHINESE = "简体中文";
    public static final String TEXT_TRADITIONAL_CHINESE = "繁體中文";
    public static final String TEXT_JAPANESE = "日本語";
}
