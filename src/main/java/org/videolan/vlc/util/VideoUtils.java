/*
 * Supports the video list: it measures views before layout, builds image paths from video names,
 * turns device file names into VideoInfo records, copies and deletes files, and flattens videos
 * into a date, hour-range and video tree. loadVideoInfos writes times as yyyy-MM-dd HH:mm.
 * groupByDateHour first passes its input to sortVideosByTime, which reorders it in place newest
 * first and fills the date and hour fields the grouping compares.
 */
package org.videolan.vlc.util;

import android.support.v4.tools.AppUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obletia.tachograph.bean.Config;
import com.obletia.tachograph.bean.VideoInfo;
import com.obletia.tachograph.dvr.DeviceCommands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoUtils {

    /**
     * Runs measureView and returns the measured height, so it works on a view that has never been
     * laid out; measureWidth does the same for width.
     */
    public static int measureHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }

    public static int measureWidth(View view) {
        measureView(view);
        return view.getMeasuredWidth();
    }
    
    /**
     * A view without layout params is measured as match-parent width and wrap-content height.
     */
    private static void measureView(View view){
        ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
        if (mLayoutParams == null) {
            mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against a parent size of 0; a fixed positive height is measured
        // exactly, anything else as unspecified 0.
        view.measure(ViewGroup.getChildMeasureSpec(0, 0, mLayoutParams.width),
                mLayoutParams.height > 0 ? View.MeasureSpec.makeMeasureSpec(mLayoutParams.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    
    /**
     * Cuts the last four characters of the name, removes backslashes and appends .png under
     * Config.SD_save_path_image, so clip.mp4 becomes clip.png. A name shorter than four characters
     * throws StringIndexOutOfBoundsException.
     */
    public static File getImageFile(String imageName) {
        return new File(Config.SD_save_path_image + imageName.substring(0, imageName.length() - 4).replace("\\", "") + ".png");
    }
    
    /**
     * Makes one VideoInfo, in input order, for each name that DeviceCommands.findFile answers.
     * Names with a null answer are skipped, and because the id is the index in fileNames, ids can
     * have gaps.
     */
    public static ArrayList loadVideoInfos(ArrayList<String> fileNames){
    	ArrayList videos = new ArrayList();
    	
        for (int i = 0; i < fileNames.size(); i ++) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setName(fileNames.get(i).substring(0, fileNames.get(i).length() - 4));
            String returnVal = DeviceCommands.findFile(fileNames.get(i));
            if(returnVal != null){
            	// The answer is comma-separated: time, size, length, then two resolution parts
            	// joined as result[3]*result[4]; fewer than five fields throws.
            	String[] result = returnVal.split(",");
                videoInfo.setId(i);
                videoInfo.setFilePath(fileNames.get(i));
                // Slashes become dashes and the last three characters are cut, so a time written
                // yyyy/MM/dd HH:mm:ss becomes yyyy-MM-dd HH:mm, the form sortVideosByTime parses.
                videoInfo.setTime(result[0].replace("/", "-").substring(0, result[0].length() - 3));
                videoInfo.setLength(Long.valueOf(result[2]));
                videoInfo.setVideoSize(Long.valueOf(result[1]));
                videoInfo.setResolution(result[3] + "*" + result[4]);
                videos.add(videoInfo);
                try {
                    // Waits 50 ms after each found file before the next device query; an interrupt
                    // is printed and the loop goes on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return videos;
    }
    
    /**
     * Does nothing when the source is missing, not a regular file or unreadable; I/O errors are
     * printed and not rethrown.
     */
    public static void copyFile(File source, File dest,Boolean replace){
        if(!source.exists()||!source.isFile()||!source.canRead()){  //检查源文件
            return;
        }
        // dest must have a parent path, because getParentFile is dereferenced here.
        if(!dest.getParentFile().exists()){
            dest.getParentFile().mkdirs();
        }
        // If replace is false an existing file is kept; a null replace throws on unboxing.
        if(dest.exists() && replace){
            dest.delete();
        } else if(dest.exists()){
            return;
        }
        // The streams are closed on success and on an exception.
        try (FileInputStream fi = new FileInputStream(source);
                FileOutputStream fo = new FileOutputStream(dest)) {
            // Copies in 1024-byte chunks until read returns -1 at the end of input.
            byte[] buf = new byte[1024];
            int i;
            while((i = fi.read(buf))>0)
            fo.write(buf, 0, i);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, so each child of a directory goes before the directory itself, since
     * File.delete fails on a non-empty directory. deleteSelf affects only the top call, so false
     * empties a folder but keeps it.
     */
    public static void deleteRecursive(File fileOrDirectory,boolean deleteSelf){
        if(fileOrDirectory.exists()){
            if(fileOrDirectory.isDirectory()){
                File[] children  = fileOrDirectory.listFiles();
                // listFiles returns null when the directory cannot be listed; nothing below it is
                // deleted then.
                if(children != null){
                    for (File child : children) {
                        deleteRecursive(child,true);
                    }
                }
            }
            if(deleteSelf)
                fileOrDirectory.delete();
        }
    }
    
    /**
     * True only when the first item is showing and its view's top is exactly 0; an empty list, or
     * a first row partly scrolled off, gives false.
     */
    public static boolean isAtTop(ListView videoListView) {
        if (videoListView.getFirstVisiblePosition() == 0) {
            View childAt = videoListView.getChildAt(0);
            return childAt != null && childAt.getTop() == 0;
        }
        return false;
    }
    
    /**
     * Same naming rule as getImageFile, but under Config.SD_save_path_image_copy.
     */
    public static File getImageCopyFile(String imageName) {
        return new File(Config.SD_save_path_image_copy + imageName.substring(0, imageName.length() - 4).replace("\\", "") + ".png");
    }
    
    /**
     * Builds a flat node list, each node made as VideoInfo(id, parent, label): a date node with
     * parent 0, hour-range nodes under it, and video copies under those, with ids rising by one
     * from 1. For videos on day D at hours 10, 10 and 09, then day E at 23, the nodes are D(1,0),
     * 10:00-10:59(2,1), v(3,2), v(4,2), 09:00-09:59(5,1), v(6,5), E(7,0), 23:00-23:59(8,7),
     * v(9,8).
     */
    public static ArrayList groupByDateHour(ArrayList<VideoInfo> videoList) {
        ArrayList sortedList = new ArrayList();
        // Reorders the caller's list in place and fills Time_YMD and Time_Hour, which every
        // comparison below reads.
        ArrayList videoList2 = VideoUtils.sortVideosByTime(videoList);
        int id = 1;
        int parentId = 0;
        for (int i = 0; i < videoList2.size(); i = (i + 1)) {
            VideoInfo videoInfo = (VideoInfo) videoList2.get(i);
            String year_month_day2 = videoInfo.getTime_YMD();
            String hour2 = videoInfo.getTime_Hour();
            int id2;
            if (sortedList.size() != 0) {
                // Compares with the previous input video, not the previous node; a new date always
                // opens a new hour node, even when the hour number repeats.
                if (!((VideoInfo) videoList2.get(i - 1)).getTime_YMD().equals( year_month_day2)) {
                    VideoInfo video = new VideoInfo(id + 1, 0, year_month_day2);
                    parentId = video.getNodeId();
                    sortedList.add(video);
                    id = id + 1;
                    video = new VideoInfo(id + 1, parentId, formatHourRange(hour2));
                    int hourId = video.getNodeId();
                    sortedList.add(video);
                    id = id + 1;
                    VideoInfo videoi = new VideoInfo(id + 1, hourId, videoInfo.getName());
                    videoi.setId(videoInfo.getId());
                    videoi.setFilePath(videoInfo.getFilePath());
                    videoi.setTime(videoInfo.getTime());
                    videoi.setTime_Hour(videoInfo.getTime_Hour());
                    videoi.setTime_YMD(videoInfo.getTime_YMD());
                    videoi.setFavor(videoInfo.isFavor());
                    videoi.setVideoSize(videoInfo.getVideoSize());
                    videoi.setLength(videoInfo.getLength());
                    sortedList.add(videoi);
                    id2 = id + 1;
                } else if (!((VideoInfo) videoList2.get(i - 1)).getTime_Hour().equals( hour2)) {
                    VideoInfo video2 = new VideoInfo(id + 1, parentId, formatHourRange(hour2));
                    sortedList.add(video2);
                    id = id + 1;
                    VideoInfo videoi = new VideoInfo(id + 1, video2.getNodeId(), videoInfo.getName());
                    videoi.setId(videoInfo.getId());
                    videoi.setFilePath(videoInfo.getFilePath());
                    videoi.setTime(videoInfo.getTime());
                    videoi.setTime_Hour(videoInfo.getTime_Hour());
                    videoi.setTime_YMD(videoInfo.getTime_YMD());
                    videoi.setFavor(videoInfo.isFavor());
                    videoi.setVideoSize(videoInfo.getVideoSize());
                    videoi.setLength(videoInfo.getLength());
                    sortedList.add(videoi);
                    id2 = id + 1;
                } else {
                    // The last node added is always a video under the current hour node, so its
                    // parent is that hour node.
                    int parentId_local = ((VideoInfo) sortedList.get(sortedList.size() - 1)).getParentId();
                    VideoInfo videoi = new VideoInfo(id + 1, parentId_local, videoInfo.getName());
                    videoi.setId(videoInfo.getId());
                    videoi.setFilePath(videoInfo.getFilePath());
                    videoi.setTime(videoInfo.getTime());
                    videoi.setTime_Hour(videoInfo.getTime_Hour());
                    videoi.setTime_YMD(videoInfo.getTime_YMD());
                    videoi.setFavor(videoInfo.isFavor());
                    videoi.setVideoSize(videoInfo.getVideoSize());
                    videoi.setLength(videoInfo.getLength());
                    sortedList.add(videoi);
                    id2 = id + 1;
                }
            } else {
                // First video: ids start at 1, so the literal parents 1 and 2 equal the ids of the
                // date and hour nodes.
                VideoInfo video3 = new VideoInfo(id, 0, year_month_day2);
                int id3 = id + 1;
                sortedList.add(video3);
                sortedList.add(new VideoInfo(id3, 1, formatHourRange(hour2)));
                VideoInfo videoi2 = new VideoInfo(id3 + 1, 2, videoInfo.getName());
                videoi2.setFilePath(videoInfo.getFilePath());
                videoi2.setTime(videoInfo.getTime());
                videoi2.setId(videoInfo.getId());
                videoi2.setTime_Hour(videoInfo.getTime_Hour());
                videoi2.setTime_YMD(videoInfo.getTime_YMD());
                videoi2.setFavor(videoInfo.isFavor());
                videoi2.setVideoSize(videoInfo.getVideoSize());
                videoi2.setLength(videoInfo.getLength());
                sortedList.add(videoi2);
                parentId = 1;
                id2 = id3 + 1;
            }
            // id2 is the id of the video node just added; the next node takes id2 + 1.
            id = id2;
        }
        return sortedList;
    }
    
    /**
     * For hour 09 this gives 09:00-09:59.
     */
    private static String formatHourRange(String hour) {
        return hour + ":00-" + hour + ":59";
    }

    /**
     * Bubble sort, newest first, done in place on the caller's list by swapping field values
     * rather than list slots.
     */
    private static ArrayList sortVideosByTime(ArrayList<VideoInfo> fileNames2) {
        if (fileNames2.size() >= 2) {
            for (int i = 0; i < fileNames2.size(); i = (i + 1)) {
                for (int j = 0; j < (fileNames2.size() - i) - 1; j = (j + 1)) {
                    VideoInfo video1 = fileNames2.get(j);
                    // Both times must be in yyyy-MM-dd HH:mm form, as loadVideoInfos writes them.
                    long video1Time = AppUtils.parseTime(video1.getTime(), "yyyy-MM-dd HH:mm");
                    VideoInfo video2 = fileNames2.get(j + 1);
                    // Swaps when the earlier entry is older, so each outer pass moves the oldest
                    // remaining entry to the end, leaving the newest first.
                    if (video1Time < AppUtils.parseTime(video2.getTime(), "yyyy-MM-dd HH:mm")) {
                        // Entries keep their slots and only their field values move, so any other
                        // reference to an entry sees the new contents. Time_YMD and Time_Hour are
                        // not swapped; they are refilled below.
                        VideoInfo videoTemp = new VideoInfo();
                        videoTemp.setNodeId(video1.getNodeId());
                        videoTemp.setFavor(video1.isFavor());
                        videoTemp.setFilePath(video1.getFilePath());
                        videoTemp.setId(video1.getId());
                        videoTemp.setName(video1.getName());
                        videoTemp.setParentId(video1.getParentId());
                        videoTemp.setTime(video1.getTime());
                        videoTemp.setVideoSize(video1.getVideoSize());
                        videoTemp.setLength(video1.getLength());
                        videoTemp.setResolution(video1.getResolution());
                        VideoInfo video2Temp = new VideoInfo();
                        video2Temp.setNodeId(video2.getNodeId());
                        video2Temp.setFavor(video2.isFavor());
                        video2Temp.setFilePath(video2.getFilePath());
                        video2Temp.setId(video2.getId());
                        video2Temp.setName(video2.getName());
                        video2Temp.setParentId(video2.getParentId());
                        video2Temp.setTime(video2.getTime());
                        video2Temp.setVideoSize(video2.getVideoSize());
                        video2Temp.setLength(video2.getLength());
                        video2Temp.setResolution(video2.getResolution());
                        video1.setNodeId(video2Temp.getNodeId());
                        video1.setFavor(video2Temp.isFavor());
                        video1.setFilePath(video2Temp.getFilePath());
                        video1.setId(video2Temp.getId());
                        video1.setName(video2Temp.getName());
                        video1.setParentId(video2Temp.getParentId());
                        video1.setTime(video2Temp.getTime());
                        video1.setVideoSize(video2Temp.getVideoSize());
                        video1.setLength(video2Temp.getLength());
                        video1.setResolution(video2Temp.getResolution());
                        video2.setNodeId(videoTemp.getNodeId());
                        video2.setFavor(videoTemp.isFavor());
                        video2.setFilePath(videoTemp.getFilePath());
                        video2.setId(videoTemp.getId());
                        video2.setName(videoTemp.getName());
                        video2.setParentId(videoTemp.getParentId());
                        video2.setTime(videoTemp.getTime());
                        video2.setVideoSize(videoTemp.getVideoSize());
                        video2.setLength(videoTemp.getLength());
                        video2.setResolution(videoTemp.getResolution());
                    }
                }
            }
        }

        // Runs for every list, even one too short to sort. The part before the space becomes
        // Time_YMD and the part before the first colon becomes Time_Hour, such as 09.
        for (int j = 0; j < fileNames2.size(); j = (j + 1)) {
            VideoInfo video = fileNames2.get(j);
            String[] strs = video.getTime().split(" ");
            video.setTime_YMD(strs[0]);
            video.setTime_Hour(strs[1].split(":")[0]);
        }
        return fileNames2;
    }
}
