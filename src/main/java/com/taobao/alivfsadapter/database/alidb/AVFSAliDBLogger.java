/*
 * Declares a logger class with no fields or methods.
 */
package com.taobao.alivfsadapter.database.alidb;

public class AVFSAliDBLogger {
}
