/*
 * Mutable timeline point: a position plus the effect starting and the effect ending there; clone
 * copies all three.
 */
package com.taobao.taopai.effect;

public class TPEffectPoint {

	//特效点
	public long pointX = 0;

	//特效类型
	public int startEffect = 0;
	public int endEffect = 0;

	@Override
	public TPEffectPoint clone() {
		TPEffectPoint temp = new TPEffectPoint();
		temp.pointX = this.pointX;
		temp.startEffect = this.startEffect;
		temp.endEffect = this.endEffect;
		return temp;
	}
}
