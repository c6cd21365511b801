/*
 * Exposes each device operation as a static call that builds a CommandPacket with the next value
 * of a shared counter, sends it and blocks for the reply. Setters send one argument byte or a
 * zero-terminated string and return the reply status. Getters send a bare header and return the
 * last reply byte, sign-extended to int. Every call except downloadImage first checks the socket;
 * when it is down it shows a toast and returns 0 or null without sending. Listing calls retry and
 * turn a comma-separated reply into full device paths.
 */
package com.obletia.tachograph.dvr;

import android.util.Log;
import android.widget.Toast;

import com.obletia.tachograph.VLCApplication;
import com.obletia.tachograph.bean.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.videolan.vlc.util.VideoUtils;

public final class DeviceCommands {
	/**
	 * Request id for the next packet, incremented once per packet so each reply can be matched to
	 * its request.
	 */
	private static int sequence = 0;

	
	public static int setTimeSegment(int segment) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x6F, sequence++, 0);
		// Only the low 8 bits are sent, so 300 goes out as 44.
		command.sendArgument((byte) segment);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setLoudspeaker(int state) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x66, sequence++, 0);
		command.sendArgument((byte) state);
		// sendArgument writes the whole packet, so execute follows directly without send.
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setConfig(int config) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x68, sequence++, 0);
		command.sendArgument((byte) config);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setGravitySensing(int level) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xCF, sequence++, 0);
		command.sendArgument((byte) level);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int getLoudspeaker() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x65, sequence++, 0);
		// send must come before executeForByte, which blocks reading the reply header.
		command.send();
		// This is -1 when the reply carries no payload.
		int code = command.executeForByte();
		return code;
	}

	public static int startRecord() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x6A, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int getRecordState() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xC9, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static String getDeviceTime() {
		if(!isConnected())
		{
			return null;
		}
		CommandPacket command = new CommandPacket(0xCA, sequence++, 0);
		command.send();
		// null when the reply holds nothing beyond its status byte.
		String result = command.executeForString();
		return result;
	}

	public static int getGravitySensing() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xCE, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int getVideoSize() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x67, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int getTimeSegment() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x6E, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int getExposure() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x68, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int getVolume() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xD2, sequence++, 0);
		command.send();
		int code = command.executeForByte();
		return code;
	}

	public static int stopRecord() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x6B, sequence++, 0);
		command.send();
		// execute reads the reply; the status comes from getErrorCode and is -1 if no payload
		// arrived.
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int stopPlay() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x83, sequence++, 0);
		command.send();
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int leavePlayback() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x82, sequence++, 0);
		command.send();
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static String findFile(String filename) {
		if(!isConnected())
		{
			return null;
		}
		CommandPacket command = new CommandPacket(0x81, sequence++, 0);
		// The filename goes out zero-terminated in the same write as the header, so no send call
		// is needed.
		command.sendString(filename);
		String result = command.executeForString();
		return result;
	}

	public static int enterPlayback() {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x85, sequence++, 0);
		command.send();
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setExposure(int exposure) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x68, sequence++, 0);
		command.sendArgument((byte) exposure);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setDeviceTime(String time) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xCB, sequence++, 0);
		command.sendString(time);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int playFile(String filename) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0x84, sequence++, 0);
		command.sendString(filename);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static int setVolume(int volume) {
		if(!isConnected())
		{
			return 0;
		}
		CommandPacket command = new CommandPacket(0xD3, sequence++, 0);
		command.sendArgument((byte) volume);
		command.execute();
		int code = command.getErrorCode();
		return code;
	}

	public static ArrayList listProtectedVideos() {
		if(!isConnected())
		{
			return null;
		}
		// ask for the list up to three times
		String videos = null;
		// Asks up to three times and stops at the first non-null reply; each attempt uses a new
		// sequence number.
		for (int i = 0; i <= 2; i++) {
			if (videos == null) {
				CommandPacket command = new CommandPacket(0x80, sequence++, 0);
				command.send();
				videos = command.executeForString();
			} else {
				break;
			}
		}
		String[] array = null;
		if (videos != null) {
			// A reply of "a.mp4,b.mp4" gives two entries, each prefixed with DEVICE_PROTECT_PATH.
			array = videos.split(",");
		}
		ArrayList<String> ret = new ArrayList<String>();
		if (array != null) {
			for (int i = 0, sz = array.length; i < sz; i++) {
				String name = Config.DEVICE_PROTECT_PATH + array[i];
				ret.add(name);
			}
		}
		// Empty, not null, when every attempt failed.
		return ret;
	}

	public static ArrayList listVideos() {
		if(!isConnected())
		{
			return null;
		}
		// ask for the list up to three times
		String images = null;
		for (int i = 0; i <= 2; i++) {
			if (images == null) {
				CommandPacket command = new CommandPacket(0x7F, sequence++, 0);
				command.send();
				images = command.executeForString();
			} else {
				break;
			}
		}
		String[] list = null;
		if (images != null) {
			list = images.split(",");
		}
		ArrayList<String> ret = new ArrayList<String>();
		if (list != null) {
			for (int i = 0, sz = list.length; i < sz; i++) {
				// Each name is prefixed with DEVICE_PATH.
				String item = Config.DEVICE_PATH + list[i];
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Downloads into SD_save_path_video plus filename, creating the directory and file first.
	 * Returns download's result, or 0 without sending anything when disconnected.
	 */
	public static int downloadVideo(String filename, long size,
			ProgressListener progressListener) {
		int errorCode = 0;
		if (isConnected()) {
			CommandPacket command = new CommandPacket(0x79, sequence++, 0);
			command.sendString(filename);
			File saveDir = new File(Config.SD_save_path_video);
			File saveFile = new File(Config.SD_save_path_video + filename);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			if (!saveFile.exists()) {
				try {
					// A failed create is only logged; the FileOutputStream in download then
					// creates the file itself or fails, giving -1.
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			command.listener = progressListener;
			errorCode = command.download(saveFile, size);
		}
		return errorCode;
	}

	/**
	 * Fetches one thumbnail into the file given by VideoUtils.getImageFile, sending with no
	 * connection check. Passing fileSize 0 makes download read exactly one reply packet; returns 0
	 * on success and -1 on failure.
	 */
	public static int downloadImage(String filename) {
		int errorCode = 0;
		CommandPacket command = new CommandPacket(0x7A, sequence++, 0);
		command.sendString(filename);

		File saveDir = new File(Config.SD_save_path_image);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}

		File saveFile = VideoUtils.getImageFile(filename);
		if (!saveFile.exists()) {
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		errorCode = command.download(saveFile, 0);
		Log.i("TAG5", "下载图片 fileName = " + filename + ",返回结果 = " + errorCode);
		return errorCode;
	}

	
	/**
	 * Shows a short toast on the application context whenever the socket is down, so each guarded
	 * call reports it.
	 */
	private static boolean isConnected() {
		boolean flag = VLCApplication.isSocketConnected();
		if (!flag) {
			Toast.makeText(VLCApplication.getInstance(), "Device not connected",
					Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
}
