/*
 * Downloads one URL into a file in the "resource" store directory and reports the outcome to a
 * listener. It opens the connection through DefaultConnectListener, tags it with an f-refer header
 * built from the biz code, and streams the body into a file named after the last URL path segment.
 * A failed setup step reports an error and later steps still run; they may throw, and the outer
 * catch absorbs that. cancel sets a flag that the copy loop checks before each read.
 */
package com.taobao.taolive.sdk.net;

import com.taobao.taolive.sdk.adapter.network.DownLoadListener;
import com.taobao.taolive.sdk.adapter.network.IConnectListener;
import com.taobao.taolive.sdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Filename: DefaultDownloader.java
 * Description: 默认的下载器，直接通过URLConnection进行连接操作
 */
public class DefaultDownloader {

	private String filePath;

	private static final String RESOURCE_PATH = "resource";

	private int state = 0;            // 0: run, 1: cancel

	public DefaultDownloader() {

	}

	public boolean startDownload(NetConfig config, DownLoadListener listener) {
		InputStream is = null;
		RandomAccessFile rf = null;
		boolean result = false;
		IConnectListener connectImpl = null;
		try {
			connectImpl = new DefaultConnectListener();
			try {
				connectImpl.openConnection(config.getURL(), config);
				// For example, biz code "live" gives the header value "download_live".
				connectImpl.addRequestProperty("f-refer", "download_"+ config.getBizCode());
			} catch (IOException e) {
				e.printStackTrace();
				listener.onDownloadError(String.valueOf(config.getURL()), -1, "openConnection failure");
			}

			try {
				connectImpl.connect();
			} catch (IOException e) {
				e.printStackTrace();
				listener.onDownloadError(String.valueOf(config.getURL()), -1, "connect failure");
			}

			try {
				is = connectImpl.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				listener.onDownloadError(String.valueOf(config.getURL()), -1, "getInputStream failure");
			}

			String fileName = null;
			try {
				filePath = FileUtils.getStorePath(RESOURCE_PATH, true);
				// The last "/" segment becomes the name, e.g. "/a/b/c.mp4" splits into ["", "a",
				// "b", "c.mp4"] giving "c.mp4". getFile keeps any query string, so "?x=1" stays in
				// the name.
				fileName = config.getURL().getFile();
				if (fileName.split("/") != null) {
					String[] array = fileName.split("/");
					fileName = array[array.length - 1];
				}
				File file = new File(filePath + File.separator + fileName);
				rf = new RandomAccessFile(file, "rw");
			} catch (Exception e) {
				e.printStackTrace();
				listener.onDownloadError(String.valueOf(config.getURL()), -1, "get RandomAccessFile failure");
			}

			// saveData returns false when the stream or file is null, so any earlier failure
			// produces no finish callback.
			result = saveData(is, rf);
			if (result) {
				listener.onDownloadFinish(String.valueOf(config.getURL().toString()), filePath + File.separator + fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Stream, file and connection are each closed in their own try, so one failing close
			// does not skip the others.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (rf != null) {
					rf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// If openConnection failed, the connection field is null and this throws; the
				// catch below absorbs it.
				connectImpl.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * The flag is read before every chunk, so copying stops after the current 1024-byte write;
	 * saveData then returns false and no finish callback is sent.
	 */
	public void cancel() {
		state = 1;
	}

	private int getStatus() {
		return state;
	}

	/**
	 * 将数据写到磁盘
	 *
	 * @param is 输入流
	 * @param rf 磁盘操作句柄
	 */
	private boolean saveData(InputStream is, RandomAccessFile rf) {
		boolean result = false;
		if (null != is && null != rf) {
			FileChannel fileChannel = rf.getChannel();
			try {
				// Writes go to an emptied file, so an existing file with the same name is replaced,
				// not appended to.
				rf.setLength(0);
			} catch (IOException e1) {
				return result;
			}
			// Copies in 1 KB chunks; a read of 0 bytes writes nothing and loops again.
			byte[] byteBuffer = new byte[1024];
			int length = 0;
			while (true) {
				if (getStatus() > 0) {
					result = false;
					break;
				}
				try {
					length = is.read(byteBuffer);
				} catch (Exception e) {
					// A read or write error ends the loop with result false and leaves whatever
					// was already written in the file.
					break;
				}
				if (-1 != length) {
					try {
						fileChannel.write(ByteBuffer.wrap(byteBuffer, 0, length));
					} catch (IOException e) {
						break;
					}
				} else {
					// Only reaching end of stream (-1) marks the save as successful.
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
