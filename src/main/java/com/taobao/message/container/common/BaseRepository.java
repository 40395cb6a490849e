/*
 * Empty marker interface, implemented by DependenciesRepository.
 */
package com.taobao.message.container.common;

public interface BaseRepository {

}
