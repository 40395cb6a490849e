/*
 * Adds position, source-to-presentation time mapping and frame lookup to SampleFilter.
 */
package com.taobao.taopai.mediafw.impl;

public interface TimedStream extends SampleFilter
{
	long getPosition();

	long toPresentationTime( long source );

	int getFrameIndex( long presentationTime);
}
