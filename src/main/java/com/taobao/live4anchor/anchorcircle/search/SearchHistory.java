/*
 * Keeps up to 30 recent search strings in memory in a bounded queue. Adding a string that is
 * already present moves it to the newest end, and when the queue is full the oldest entry is
 * dropped.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class SearchHistory {
	
	public static final String SEARCH_HISTORY_RECORD = "search-history";
	public static final int MAX_QUEUE_ELEMENT_NUM = 30;

	ArrayBlockingQueue<String> records = new ArrayBlockingQueue<String>(MAX_QUEUE_ELEMENT_NUM);
	
	public SearchHistory(Context context){
		if (records == null) {
			records = new ArrayBlockingQueue<String>(MAX_QUEUE_ELEMENT_NUM);
		}
	}
	
	/**
	 * Returns null rather than an empty array when there are no records. Otherwise it copies the
	 * queue from head to tail and reverses it, so index 0 is the newest entry.
	 */
	public String[] getRecords() {
		String[] recordArray = null;
		if (records != null && records.size() != 0) {
			Object[] objectRecords = records.toArray();

			recordArray = new String[objectRecords.length];
			int end = objectRecords.length-1;
			for (int i = end, j = 0; i >=0 && j <= end; i--, j++) {
				recordArray[j] = ""+objectRecords[i];
			}
		}
		return recordArray;
	}
	
	public void addRecord(String str){
		if (TextUtils.isEmpty(str)) {
			return;
		}
		boolean ret ;
		// Removing the string first keeps duplicates out, and re-adding an existing string moves
		// it to the tail.
		records.remove(str);
		ret = records.offer(str);
		if (!ret) {//队列已满时移除最早的记录
			// A full queue rejects offer, so the head (the oldest record) is removed to make room.
			records.remove();
			records.offer(str);
		}
	}
	
	public void clear(){
		if (records != null) {
			records.clear();
		}
	}

	public void clearAll(Context context){
		clear();
	}


}
