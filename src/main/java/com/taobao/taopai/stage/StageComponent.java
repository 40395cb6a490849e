package com.taobao.taopai.stage;

/**
 * A part of the stage that follows the output size.
 */
public interface StageComponent
{
    void resize(int width, int height);
}
