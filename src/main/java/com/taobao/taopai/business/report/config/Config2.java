/*
 * Empty type with no fields or methods; InfoCollector keeps one instance of it.
 */
package com.taobao.taopai.business.report.config;

public class Config2 {
}
