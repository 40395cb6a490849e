/*
 * Converts one file-transfer node (id, parent id, name, size, type, md5) to and from JSON text for
 * the ItfPacker calls. Unpacking stores the raw text in fileMeta_ and copies each key it finds
 * into the fields. Packing returns that stored text when it is non-empty, and otherwise builds the
 * fields under a "fileMeta" key. The unpacked id also sets unqId, which feeds getUnqName.
 */
package com.taobao.message.datasdk.ext.wx.mimsc;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.kit.util.MessageLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description im协议文件传输消息
 */
public class FileTransferMsg implements ItfPacker {
	
    /**
     * Log tag used on the JSON error paths of packData and unpackData.
     */
    public static final String TAG_FILE_TRANSFER = "@ft";
    private String nodeType_;
    private String md5_;
    private String fileMeta_;
	/**
	 * Key names shared by packing and unpacking.
	 */
	public static interface FIELDS {
		String nodeType = "nodeType";
		String id = "id";
		String parentId = "parentId";
		String nodeName = "nodeName";
		String nodeSize = "nodeSize";
		String md5 = "md5";
		String fileMeta = "fileMeta";
	}

	private long id_;
	private long parentId_;
	private String nodeName_;
	private long nodeSize_;

	/**
	 * Cached on first call: unqId "7" and nodeName_ "a.txt" give "7a.txt", and later changes to
	 * either field do not update it.
	 */
	public String getUnqName() {
		if(TextUtils.isEmpty(unqName)){
			unqName = unqId+nodeName_;
		}
		return unqName;
	}

	private String unqId;
	private String unqName;

	public String getUnqId() {
		return unqId;
	}

	public void setUnqId(String unqId) {
		this.unqId = unqId;
	}

	public String getLongUserId() {
		return longUserId_;
	}

	public void setLongUserId(String longUserId) {
		this.longUserId_ = longUserId;
	}

	private String longUserId_;
	
    public FileTransferMsg(){
    	
    }
	public long getNodeId() {
		return id_;
	}

	public void setNodeId(long nodeId_) {
		this.id_ = nodeId_;
	}
	
	public long getParentId() {
		return parentId_;
	}

	public void setParentId(long parentId_) {
		this.parentId_ = parentId_;
	}

	public String getNodeName() {
		return nodeName_;
	}

	public void setNodeName(String nodeName_) {
		this.nodeName_ = nodeName_;
	}

	public long getNodeSize() {
		return nodeSize_;
	}

	public void setNodeSize(long nodeSize_) {
		this.nodeSize_ = nodeSize_;
	}

	public String getNodeType() {
		return nodeType_;
	}

	public void setNodeType(String nodeType_) {
		this.nodeType_ = nodeType_;
	}
	public String getMd5() {
		return md5_;
	}

	public void setMd5(String md5_) {
		this.md5_ = md5_;
	}


	public String getFileMeta() {
		return fileMeta_;
	}

	public void setFileMeta(String fileMeta_) {
		this.fileMeta_ = fileMeta_;
	}

	/**
	 * A non-empty fileMeta_ wins, so setter changes made after unpacking or after the String
	 * constructor are not packed.
	 */
	@Override
	public byte[] packData() {
		String result = null;
		if (!TextUtils.isEmpty(fileMeta_)) {
			result = fileMeta_;
		} else {
			try {
				JSONObject tmpObject = new JSONObject();
				tmpObject.put(FIELDS.id, id_);
				tmpObject.put(FIELDS.parentId, parentId_);
				// Android's org.json drops a key whose value is null, so null strings are left out
				// of the output.
				tmpObject.put(FIELDS.nodeName, nodeName_);
				tmpObject.put(FIELDS.nodeSize, nodeSize_);
				tmpObject.put(FIELDS.nodeType, nodeType_);
				tmpObject.put(FIELDS.md5, md5_);

				JSONObject metaObj = new JSONObject();
				metaObj.put(FIELDS.fileMeta, tmpObject);
				result = metaObj.toString();
			} catch (JSONException e) {
				MessageLog.e(TAG_FILE_TRANSFER, e.toString() + (e.getCause() != null ? e.getCause().toString() : ""));

			}
		}
		// Null after a JSON error; the bytes use the default charset, as unpackData does.
		return result == null ? null : result.getBytes();
	}

	@Override
	public int unpackData(byte[] source) {
		fileMeta_ = new String(source);
		return unpackData(fileMeta_);
	}

	/**
	 * Accepts a wrapped {"fileMeta":{...}} or a bare object; absent keys keep their old values.
	 * Returns 0, or -1 on unparsable text.
	 */
	public int unpackData(String metaString) {
		int result = 0;
		try {
			// Set before parsing, so it holds the new text even when parsing fails.
			fileMeta_ = metaString;
			JSONObject infoObject = new JSONObject(metaString);
			if (infoObject.has(FIELDS.fileMeta)) {
				infoObject = infoObject.getJSONObject(FIELDS.fileMeta);
			}

			if (infoObject.has(FIELDS.id)) {
				id_ = infoObject.optLong(FIELDS.id);
				unqId = String.valueOf(id_);
			}

			if (infoObject.has(FIELDS.parentId)) {
				parentId_ = infoObject.optLong(FIELDS.parentId);
			}
			if (infoObject.has(FIELDS.nodeName)) {
				nodeName_ = infoObject.optString(FIELDS.nodeName);
			}

			if (infoObject.has(FIELDS.nodeSize)) {
				nodeSize_ = infoObject.optLong(FIELDS.nodeSize);
			}
			if (infoObject.has(FIELDS.nodeType)) {
				nodeType_ = infoObject.optString(FIELDS.nodeType);
			}
			if (infoObject.has(FIELDS.md5)) {
				md5_ = infoObject.optString(FIELDS.md5);
			}
		} catch (JSONException e) {
			MessageLog.e(TAG_FILE_TRANSFER, e.toString() + (e.getCause() != null ? e.getCause().toString() : ""));
			result = -1;
		}
		return result;
	}
	
	/**
	 * Omits unqId, fileMeta_ and longUserId_.
	 */
	@Override
	public String toString() {
		return "FileTransferMsg{" +
				"id_=" + id_ +
				", parentId_='" + parentId_ + '\'' +
				", nodeName_='" + nodeName_ + '\'' +
				", nodeSize_=" + nodeSize_ +
				", nodeType_='" + nodeType_ + '\'' +
				", md5_='" + md5_ + '\'' +
				'}';
	}

	/**
	 * Stores the raw text without parsing; the fields stay at their defaults until unpackData
	 * runs, while packData returns this text.
	 */
	public FileTransferMsg(String fileMeta) {
		this.fileMeta_ = fileMeta;
	}
}
