/*
 * Builds one request to the device over the shared socket connection and reads its reply. Every
 * packet starts with a 16-byte little-endian header: command code, total length including the
 * header, request id and a reserved word. The same buffer first holds the request header and is
 * then overwritten by the reply header. Callers send once with send, sendArgument or sendString,
 * then read once with an execute method or download; a reply's first payload byte is its status.
 */
package com.obletia.tachograph.dvr;

import android.util.Log;

import com.socket.SocketConnection;
import com.obletia.tachograph.VLCApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class CommandPacket {
	private static final int CHUNK_SIZE = 8192;
	/**
	 * Header layout: bytes 0–3 command, 4–7 total length, 8–11 request id, 12–15 reserved.
	 */
	private byte[] buffer = new byte[16];
	private int requestId;
	private int length = 16;
	private SocketConnection transport;
	private byte[] response = null;
	private int responseLength = 0;
	/**
	 * Stays -1 when no reply payload arrived; otherwise it is the reply's first byte,
	 * sign-extended.
	 */
	private int errorCode = -1;
	public ProgressListener listener;

	/**
	 * Decodes bytes 0–3 little-endian, which is the command field of whichever header the buffer
	 * holds at that moment.
	 */
	private static int bytesToInt(byte[] b) {
		return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8
				| b[0] & 0xff;
	}

	private void setLength(int length) {
		// Stores payload size plus the header, so setLength(1) gives 17, written as 0x11,0,0,0.
		this.length = length + 16;
		buffer[4] = (byte) (this.length & 0xff);
		buffer[5] = (byte) ((this.length >> 8) & 0xff);
		buffer[6] = (byte) ((this.length >> 16) & 0xff);
		buffer[7] = (byte) ((this.length >> 24) & 0xff);
	}

	CommandPacket(int mainCode, int requestId, int subCode) {
		transport = VLCApplication.getSocketConnection();
		buffer[0] = (byte) mainCode;
		buffer[1] = (byte) ((mainCode >> 8) & 0xff);
		buffer[2] = (byte) ((mainCode >> 16) & 0xff);
		buffer[3] = (byte) ((mainCode >> 24) & 0xff);

		buffer[4] = (byte) (length & 0xff);
		buffer[5] = (byte) ((length >> 8) & 0xff);
		buffer[6] = (byte) ((length >> 16) & 0xff);
		buffer[7] = (byte) ((length >> 24) & 0xff);
		this.requestId = requestId;
		buffer[8] = (byte) requestId;
		buffer[9] = (byte) ((requestId >> 8) & 0xff);
		buffer[10] = (byte) ((requestId >> 16) & 0xff);
		buffer[11] = (byte) ((requestId >> 24) & 0xff);

		buffer[12] = (byte) 0;
		buffer[13] = (byte) 0;
		buffer[14] = (byte) 0;
		buffer[15] = (byte) 0;
	}

	private byte[] readPayload(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads at most 8192 bytes per call and stops early when a read returns 0 or less, so the
		// result can be shorter than size.
		byte[] chunk = new byte[Math.min(size, CHUNK_SIZE)];
		int remaining = size;
		while (remaining > 0) {
			int n = transport.read(chunk, Math.min(remaining, chunk.length));
			if (n <= 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private void parseResponse() {
		if (responseLength > 0) {
			response = readPayload(responseLength);
			// Replaced by the count actually received, so later indexing stays inside response.
			responseLength = response.length;
		}

		if (responseLength > 0) {
			errorCode = (int) response[0];
		}
		Log.d("cmd_packet", "error code:" + errorCode);
		if (errorCode == -2) {
			Log.e("cmd_packet", "Sent command is skipped");
		}

		if (errorCode != 0) {
			Log.e("cmd_packet", "Response code: failure");
		}
	}

	private void readHeader() {
		int len = transport.read(buffer, 16);
		if (len != 16) {
			Log.e("cmd_packet", "Device no response");
			// -1 marks a missing reply; download turns it into a -1 return.
			responseLength = -1;
			return;
		}

		int responseId = (buffer[8] & 0xff) | ((buffer[9] & 0xff) << 8)
				| ((buffer[10] & 0xff) << 16) | ((buffer[11] & 0xff) << 24);
		if (responseId != requestId) {
			Log.e("cmd_packet", "Response sequence error");
			// On an id mismatch responseLength keeps its previous value and no payload is read.
			return;
		}
		responseLength = (buffer[4] & 0xff) | ((buffer[5] & 0xff) << 8)
				| ((buffer[6] & 0xff) << 16) | ((buffer[7] & 0xff) << 24);
		responseLength -= 16; // header: command(4) + length(4) + request id(4) + reserved(4)
		Log.d("cmd_packet", "RequestID: " + bytesToInt(buffer) + " length: "
				+ responseLength);
	}

	public final void sendArgument(byte arg) {
		Log.d("cmd_packet", "send RequestID: " + bytesToInt(buffer));
		setLength(1);
		// Header plus one argument byte at index 16, sent in a single write.
		byte[] temp = new byte[length];
		System.arraycopy(buffer, 0, temp, 0, 16);
		temp[length - 1] = arg;

		transport.write(temp, length);
	}

	public final void sendString(String str) {
		Log.d("cmd_packet", "send RequestID: " + bytesToInt(buffer));
		byte[] strBuf = str.getBytes();
		// One extra byte holds the terminating zero: "ab" gives length 19, with 'a','b' at 16–17
		// and 0 at 18.
		setLength(strBuf.length + 1);

		byte[] temp = new byte[length];
		System.arraycopy(buffer, 0, temp, 0, 16);
		System.arraycopy(strBuf, 0, temp, 16, strBuf.length);
		temp[length - 1] = 0;

		transport.write(temp, length);
	}

	/**
	 * Receives the file as a series of reply packets, each with its own header, and writes their
	 * payload to saveFile until fileSize bytes are written. With fileSize 0, as downloadImage
	 * passes, exactly one packet is read. Returns 0 on success and -1 when a header or read fails
	 * or an exception is thrown.
	 */
	public final int download(File saveFile, long fileSize) {
		long downloadSize = 0L;
		int nread = 0;
		int count = 0;
		BufferedOutputStream bos = null;
		byte[] chunk = new byte[CHUNK_SIZE];
		try {
			bos = new BufferedOutputStream(new FileOutputStream(saveFile));
			do {
				count++;

				readHeader();

				long p1 = (buffer[12] & 0xff) | ((buffer[13] & 0xff) << 8)
						| ((buffer[14] & 0xff) << 16)
						| ((buffer[15] & 0xff) << 24);
				// A nonzero reserved field means eight more header bytes follow; they are read and
				// subtracted from the payload length.
				if (p1 != 0) {
					byte[] reserve = new byte[8];
					transport.read(reserve, 8);
					responseLength -= 8;
				}

				if (responseLength < 0) {
					return -1;
				}

				nread = transport.read(chunk, Math.min(responseLength, chunk.length));
				if (nread == -1) {
					return -1;
				}
				// the first chunk starts with the status byte
				if (count == 1) {

					bos.write(chunk, 1, nread - 1);
					downloadSize += nread - 1;
				} else {
					bos.write(chunk, 0, nread);
					downloadSize += nread;
				}
				bos.flush();

				if (listener != null) {
					listener.onProgress(downloadSize, fileSize);
				}
				Log.i("TAG3", "DL = " + downloadSize + ",param = " + fileSize);
				// The rest of this packet is drained before the next header is read, keeping the
				// loop aligned with packet boundaries.
				responseLength -= nread;
				while (responseLength > 0) {
					nread = transport.read(chunk, Math.min(responseLength, chunk.length));
					// A failed read ends only this packet; the outer loop then reads another
					// header.
					if (nread == -1) {
						break;
					}
					bos.write(chunk, 0, nread);
					downloadSize += nread;
					bos.flush();
					if (listener != null) {
						listener.onProgress(downloadSize, fileSize);
					}
					responseLength -= nread;
				}
			} while (downloadSize < fileSize);

		} catch (Exception e) {
			Log.i("TAG1", "异常  = " + e.toString());
			return -1;
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	public final void send() {
		Log.d("cmd_packet", "send RequestID: " + bytesToInt(buffer));
		transport.write(buffer, 16);
	}

	public final void execute() {
		readHeader();
		parseResponse();
		int commdId = bytesToInt(buffer);
		Log.e("Err", "commd id = " + commdId + ",err code = " + errorCode);
	}

	public final byte executeForByte() {
		byte buff = -1;
		readHeader();
		parseResponse();
		if (responseLength > 0) {
			// The result is the last payload byte; with a one-byte reply that is the status byte
			// itself.
			buff = response[responseLength - 1];
			Log.d("cmd_packet", "result:" + buff);
		} else {
			int commdId = bytesToInt(buffer);
			Log.e("Err", "commd id = " + commdId + ",err code = " + errorCode);
		}

		return buff;
	}

	public final String executeForString() {
		readHeader();
		parseResponse();
		if (response != null && responseLength > 1) {
			// Skips the status byte; trim also strips the trailing zero terminator.
			return new String(response, 1, responseLength - 1).trim();
		}
		return null;
	}

	public final int getErrorCode() {
		return errorCode;
	}

}
