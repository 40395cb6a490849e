package com.taobao.taopai.business.module.upload;

/**
 * An upload task that failed because its local file is gone.
 */
public class TaskThrowable extends Exception {
}
