/*
 * Holds color filter settings: a palette path, readable and writable, and a blend weight that can
 * only be set.
 */
package com.taobao.taopai.stage;

public class ColorFilterElement extends JElement
{
    private String colorPalettePath;
    private float weight;

    public ColorFilterElement(){}

    public void setColorPalettePath(String colorPalettePath){
        this.colorPalettePath = colorPalettePath;
    }

    public String getColorPalettePath(){
        return this.colorPalettePath;
    }

    public void setWeight(float weight){
        this.weight = weight;
    }
}
