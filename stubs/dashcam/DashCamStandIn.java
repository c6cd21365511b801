/*
 * Stands in for the Wi-Fi dash-cam the app controls, which cannot be had here. It speaks the app's
 * wire protocol (see com.socket.SocketConnection, com.obletia.tachograph.dvr.CommandPacket and
 * DeviceCommands) on the dvr.host address (default 127.0.0.1): commands in on port 9000, answers out
 * on 9001, 9002 accepted and held open. It keeps the device's state (recording flag, clock, settings,
 * the file being played) and serves the recordings (*.avi, each with a .png thumbnail beside it) of a
 * folder; the sub-folder "protect" holds the protected ones.
 * Uses only the JDK: java stubs/dashcam/DashCamStandIn.java <recordings folder>
 */
package dashcam;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class DashCamStandIn {
	private static final int[] PORTS = { 9000, 9001, 9002 };
	private static final int CHUNK = 4096;
	private static final String TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
	private static final byte[] OK = { 0 };
	private static final byte[] FAIL = { 1 };
	/** Per setting: query code, set code (-1 read only), lowest, highest, start value. */
	private static final int[][] SETTINGS = {
			{ 0xCE, 0xCF, 0, 3, 1 }, // gravity level
			{ 0x6E, 0x6F, 0, 2, 1 }, // recording segment
			{ 0x65, 0x66, 0, 1, 1 }, // loudspeaker
			{ 0x68, 0x68, -2, 2, 0 }, // exposure: no payload queries, one byte sets
			{ 0xD2, 0xD3, 0, 5, 3 }, // volume
			{ 0x67, -1, 0, 2, 0 } }; // video size

	private final File folder;
	private final int[] values = new int[SETTINGS.length];
	private ServerSocket[] servers;
	private Socket[] session;
	private boolean recording = true;
	private long clockOffset;
	private String playing;

	public DashCamStandIn(File folder) {
		this.folder = folder;
		for (int i = 0; i < SETTINGS.length; i++) {
			values[i] = SETTINGS[i][4];
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: java stubs/dashcam/DashCamStandIn.java <recordings folder>");
			System.exit(2);
		}
		new DashCamStandIn(new File(args[0])).start();
		System.out.println("Dash-cam stand-in serving " + args[0] + " on " + host()
				+ ": commands 9000, answers 9001, held 9002");
		Thread.currentThread().join();
	}

	/** Binds the three ports and serves on daemon threads; returns once listening. */
	public synchronized void start() throws IOException {
		servers = new ServerSocket[PORTS.length];
		try {
			for (int i = 0; i < PORTS.length; i++) {
				servers[i] = new ServerSocket();
				servers[i].setReuseAddress(true);
				servers[i].bind(new InetSocketAddress(host(), PORTS[i]));
			}
		} catch (IOException e) {
			stop();
			throw e;
		}
		Thread t = new Thread(new Acceptor(servers), "dashcam-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Closes the listeners and the current session; the ports are free again. */
	public synchronized void stop() {
		close(session);
		close(servers);
		session = null;
		servers = null;
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	public synchronized void setRecording(boolean recording) {
		this.recording = recording;
	}

	/** The device clock in millis. */
	public synchronized long getClock() {
		return System.currentTimeMillis() + clockOffset;
	}

	public synchronized void setClock(long millis) {
		clockOffset = millis - System.currentTimeMillis();
	}

	/** The value of the setting read by queryCode (0xCE, 0x6E, 0x65, 0x68, 0xD2, 0x67). */
	public synchronized int getSetting(int queryCode) {
		for (int i = 0; i < SETTINGS.length; i++) {
			if (SETTINGS[i][0] == queryCode) {
				return values[i];
			}
		}
		throw new IllegalArgumentException("no setting read by " + queryCode);
	}

	/** The name of the file being played, or null. */
	public synchronized String getPlaying() {
		return playing;
	}

	private static String host() {
		return System.getProperty("dvr.host", "127.0.0.1");
	}

	/** Files an accepted socket in its session; a new command connection ends the old session. */
	private synchronized boolean attach(ServerSocket[] listeners, Socket[] sockets, int index, Socket s) {
		if (listeners != servers) {
			close(s);
			return false;
		}
		if (index == 0) {
			close(session);
			session = sockets;
		}
		sockets[index] = s;
		return true;
	}

	/** Answers one command on the answer stream. */
	private void answer(int code, int id, byte[] payload, OutputStream out) throws IOException {
		if (code != 0x79) {
			byte[] reply = reply(code, payload);
			send(out, code, id, reply, reply.length);
			return;
		}
		// download: packets of at most CHUNK payload bytes, the first starting with the status byte
		File f = recordingFile(text(payload));
		if (f == null) {
			send(out, code, id, FAIL, 1);
			return;
		}
		long left = f.length();
		byte[] chunk = new byte[CHUNK];
		int fill = 1;
		InputStream in = new FileInputStream(f);
		try {
			while (true) {
				while (fill < CHUNK && left > 0) {
					int n = in.read(chunk, fill, (int) Math.min(CHUNK - fill, left));
					if (n < 0) {
						left = 0;
						break;
					}
					fill += n;
					left -= n;
				}
				send(out, code, id, chunk, fill);
				if (left <= 0) {
					break;
				}
				fill = 0;
			}
		} finally {
			in.close();
		}
	}

	/** The answer payload (status byte, then the value) for every command but the download. */
	private synchronized byte[] reply(int code, byte[] payload) {
		String arg = text(payload);
		File f;
		switch (code) {
		case 0xC9: // getRecordState
			return new byte[] { 0, (byte) (recording ? 1 : 0) };
		case 0x85: // enterPlayback
		case 0x6B: // stopRecord
			recording = false;
			return OK;
		case 0x6A: // startRecord
			recording = true;
			playing = null;
			return OK;
		case 0x82: // leavePlayback
		case 0x83: // stopPlay
			playing = null;
			return OK;
		case 0x84: // playFile
			f = recordingFile(arg);
			if (f == null) {
				return FAIL;
			}
			playing = f.getName();
			return OK;
		case 0xCA: // getDeviceTime
			return value(new SimpleDateFormat(TIME_PATTERN).format(new Date(getClock())));
		case 0xCB: // setDeviceTime
			try {
				SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
				format.setLenient(false);
				setClock(format.parse(arg).getTime());
				return OK;
			} catch (ParseException e) {
				return FAIL;
			}
		case 0x7F: // listVideos
			return value(list(folder));
		case 0x80: // listProtectedVideos
			return value(list(new File(folder, "protect")));
		case 0x81: // findFile
			return info(recordingFile(arg));
		case 0x7A: // downloadImage
			f = resolve(arg);
			if (f == null) {
				return FAIL;
			}
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			File png = new File(f.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".png");
			try {
				byte[] data = Files.readAllBytes(png.toPath());
				byte[] reply = new byte[data.length + 1];
				System.arraycopy(data, 0, reply, 1, data.length);
				return reply;
			} catch (IOException e) {
				return FAIL;
			}
		default:
			return setting(code, payload);
		}
	}

	/** A setting's query (no payload) or set (one signed byte); unknown codes answer OK. */
	private byte[] setting(int code, byte[] payload) {
		for (int i = 0; i < SETTINGS.length; i++) {
			if (code == SETTINGS[i][0] && payload.length == 0) {
				return new byte[] { 0, (byte) values[i] };
			}
			if (code == SETTINGS[i][1] && payload.length > 0) {
				if (payload[0] < SETTINGS[i][2] || payload[0] > SETTINGS[i][3]) {
					return FAIL;
				}
				values[i] = payload[0];
				return OK;
			}
		}
		return OK;
	}

	/** "yyyy/MM/dd HH:mm:ss,size,seconds,width,height" from the file and its AVI main header. */
	private static byte[] info(File f) {
		if (f == null) {
			return FAIL;
		}
		try {
			RandomAccessFile r = new RandomAccessFile(f, "r");
			try {
				byte[] b = new byte[40];
				r.readFully(b, 0, 12);
				if (!"RIFF".equals(fourcc(b, 0)) || !"AVI ".equals(fourcc(b, 8))) {
					return FAIL;
				}
				long end = Math.min(r.length(), 8 + uint(b, 4));
				long pos = 12;
				while (pos + 12 <= end) {
					r.seek(pos);
					r.readFully(b, 0, 12);
					long size = uint(b, 4);
					if ("LIST".equals(fourcc(b, 0)) && "hdrl".equals(fourcc(b, 8))) {
						pos += 12; // walk into the header list
						continue;
					}
					if ("avih".equals(fourcc(b, 0)) && size >= 40) {
						r.seek(pos + 8);
						r.readFully(b, 0, 40);
						long seconds = Math.round(uint(b, 16) * (double) uint(b, 0) / 1e6);
						return value(new SimpleDateFormat(TIME_PATTERN).format(new Date(f.lastModified()))
								+ "," + f.length() + "," + seconds + "," + uint(b, 32) + "," + uint(b, 36));
					}
					pos += 8 + size + (size & 1);
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			// unreadable: no value
		}
		return FAIL;
	}

	/** The names of the recordings in dir, sorted, joined with ","; empty if none. */
	private static String list(File dir) {
		String[] names = dir.list();
		StringBuilder sb = new StringBuilder();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.toLowerCase().endsWith(".avi") && new File(dir, name).isFile()) {
					sb.append(sb.length() == 0 ? "" : ",").append(name);
				}
			}
		}
		return sb.toString();
	}

	/** The existing recording a device name points at, or null. */
	private File recordingFile(String name) {
		File f = resolve(name);
		return f != null && f.isFile() ? f : null;
	}

	/**
	 * The file a device name points at: "N-VIDEO\" names in the folder, "P-VIDEO\" names in its
	 * "protect" sub-folder; null for a name that would leave that folder.
	 */
	private File resolve(String name) {
		File dir = folder;
		if (name.startsWith("N-VIDEO\\")) {
			name = name.substring(8);
		} else if (name.startsWith("P-VIDEO\\")) {
			name = name.substring(8);
			dir = new File(folder, "protect");
		}
		if (name.isEmpty() || name.equals(".") || name.equals("..") || name.indexOf('/') >= 0
				|| name.indexOf('\\') >= 0) {
			return null;
		}
		return new File(dir, name);
	}

	/** The string argument: UTF-8 up to the terminating NUL. */
	private static String text(byte[] payload) {
		int n = 0;
		while (n < payload.length && payload[n] != 0) {
			n++;
		}
		return new String(payload, 0, n, StandardCharsets.UTF_8);
	}

	/** Status 0 followed by the text. */
	private static byte[] value(String s) {
		byte[] text = s.getBytes(StandardCharsets.UTF_8);
		byte[] reply = new byte[text.length + 1];
		System.arraycopy(text, 0, reply, 1, text.length);
		return reply;
	}

	/** Writes one packet (16-byte little-endian header, then the payload) in a single write. */
	private static void send(OutputStream out, int code, int id, byte[] payload, int length) throws IOException {
		byte[] packet = new byte[16 + length];
		putInt(packet, 0, code);
		putInt(packet, 4, 16 + length);
		putInt(packet, 8, id);
		System.arraycopy(payload, 0, packet, 16, length);
		out.write(packet);
		out.flush();
	}

	private static void putInt(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	private static long uint(byte[] b, int off) {
		return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
	}

	private static String fourcc(byte[] b, int off) {
		return new String(b, off, 4, StandardCharsets.ISO_8859_1);
	}

	private static void close(Closeable[] all) {
		if (all != null) {
			for (Closeable c : all) {
				close(c);
			}
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	/** Accepts the app's three connections in the order it makes them and serves each session. */
	private final class Acceptor implements Runnable {
		private final ServerSocket[] listeners;

		Acceptor(ServerSocket[] listeners) {
			this.listeners = listeners;
		}

		@Override
		public void run() {
			try {
				while (true) {
					Socket[] sockets = new Socket[PORTS.length];
					for (int i = 0; i < PORTS.length; i++) {
						if (!attach(listeners, sockets, i, listeners[i].accept())) {
							return;
						}
					}
					Thread t = new Thread(new Session(sockets), "dashcam-session");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// the listeners were closed by stop()
			}
		}
	}

	/** Reads commands from the command socket and writes each answer to the answer socket. */
	private final class Session implements Runnable {
		private final Socket[] sockets;

		Session(Socket[] sockets) {
			this.sockets = sockets;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(sockets[0].getInputStream()));
				OutputStream out = sockets[1].getOutputStream();
				byte[] header = new byte[16];
				while (true) {
					in.readFully(header);
					long length = uint(header, 4);
					if (length < 16 || length > 65536) {
						break;
					}
					byte[] payload = new byte[(int) length - 16];
					in.readFully(payload);
					answer((int) uint(header, 0), (int) uint(header, 8), payload, out);
				}
			} catch (IOException e) {
				// the app disconnected, or a new session closed this one
			}
			close(sockets);
		}
	}
}
