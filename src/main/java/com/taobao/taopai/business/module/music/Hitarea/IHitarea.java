/*
 * Declares IHitarea, an interface with no members.
 */
package com.taobao.taopai.business.module.music.Hitarea;

public interface IHitarea {

}
