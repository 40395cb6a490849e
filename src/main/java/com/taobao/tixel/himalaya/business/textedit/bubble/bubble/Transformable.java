/*
 * Receives rotation steps in degrees and multiplicative scale steps, and the scale handle drives
 * it.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

public interface Transformable {

    void rotate(float angleDegree);

    void scale(float factorX);

}
