/*
 * Download progress callback: bytes written so far and the expected total.
 */
package com.obletia.tachograph.dvr;

public interface ProgressListener {
	void onProgress(long downloadSize, long allSize);
}
