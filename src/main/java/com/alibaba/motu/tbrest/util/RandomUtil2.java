/*
 * Wraps one shared java.util.Random so callers can draw floats in [0, 1).
 */
package com.alibaba.motu.tbrest.util;

import java.util.Random;

/**
 * 对Random二次封装
 * 
 */
public final class RandomUtil2 {

	private final static Random random = new Random();

	public static float nextFloat() {
		return random.nextFloat();
	}
}
