/*
 * Points one view-model list entry at a drawing in the DrawingModel by index. Index -1 resolves to
 * the model's edit copy, and select makes this index the model's selection.
 */
package com.taobao.taopai.business.drawing;

import com.taobao.tixel.dom.shape.DomElement;

public class DrawingItem {
    private final DrawingModel model;
    private int index;

    public DrawingItem(DrawingModel model, int index){
        this.model = model;
        this.index = index;
    }

    public DomElement getDrawing(){
        if(index < 0){
            return this.model.getEditBackup();
        }
        return this.model.getDrawings().get(this.index);
    }

    public void select(){
        this.model.setSelectedIndex(this.index);
    }

    public void setIndex(int index){
        this.index = index;
    }
}
