package com.taobao.taopai.api.publish;

/**
 * Marker type with no members.
 */
public interface PublicationStatus {
}
