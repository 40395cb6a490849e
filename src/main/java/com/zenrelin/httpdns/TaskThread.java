/*
 * Runs one background task: for every ThreadType except the two system tests and the file read and
 * write types, it calls HttpDnsTools.sendRequest with that type, and the skipped types do nothing
 * here. Any Throwable is caught and logged as a fixed error message.
 */
package com.zenrelin.httpdns;

public class TaskThread implements Runnable{
	/**
	 *   任务类型
	 */
	ThreadType type;
	/**
	 * 事件
	 */
	DnsEvent event;
	
	/**
	 * 设置线程的任务类型与操作事件
	 * @param type
	 * @param event
	 */
	public TaskThread(ThreadType type,DnsEvent event) {
		this.type = type;
		this.event = event;
	}
	
	@Override
	public void run() {
		try		
		{ 
			if (type != ThreadType.SYSTEMDNSTEST && type != ThreadType.SYSTEMHTTPTEST && type != ThreadType.HTTPDNSFILE_READ && type != ThreadType.HTTPDNSFILE_WRITE) {
				HttpDnsTools.sendRequest(type);
			}

		}
		catch (Throwable e) {

			HttpDnsLog.Loge("httpdns", "run error!");
		}
	}
	
	
}
