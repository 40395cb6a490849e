/*
 * Holds one value and tells observers when set replaces it with a different one. The tag picks the
 * channel: "SyncToModel" goes to link observers, anything else to ordinary observers, and resetTag
 * puts the tag back to DEFAULT after each set. The linkField and linkFields methods register link
 * observers on other fields, so this field re-reads a value whenever those fields notify through
 * the link channel. Each notification carries a snapshot from cloneData rather than this instance.
 */
package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.databinding.observable.LinkObserver;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.transfer.ITypeTransfer;

import java.util.List;

/**
 * Observable field
 */
public class OBField<T> extends Observable implements IObserableField<T> {
    public String tag = "DEFAULT";
    private boolean isInit = false;
    private boolean isDoubbleBinding = false;

    private ITypeTransfer typeTransfer;
    protected T value;

    public OBField() {
    }

    public OBField(ITypeTransfer transfer) {
        typeTransfer = transfer;
    }

    public OBField(T value) {
        this.value = value;
        isInit = true;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        // The first assignment after a no-arg or transfer construction only stores the value and
        // marks it initialised; no observer hears about it.
        if (!isInit) {
            this.value = value;
            isInit = true;
            resetTag();
            return;
        } else {
            // An equal non-null value is dropped without notifying. A null current value always
            // counts as a change, so calling set(null) twice notifies twice.
            if (this.value != null && this.value.equals(value)) {
                resetTag();
                return;
            }
            this.value = value;
        }

        setChanged();
        notifyDataChange();
        // The reset runs after notifyDataChange, so the snapshot built there still carries
        // "SyncToModel" when that tag was set.
        resetTag();
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * 对于双向绑定类型转换而言，使用此方法设置对应的属性值
     */
    @Override
    public void set(Object value, String tag) {
        // The tag is stored before set so that notifyDataChange picks its channel from it. Only
        // "SyncToModel" is cleared afterwards; any other tag stays in place.
        this.tag = tag;
        set(transfer(value));
    }


    /**
     * With no ITypeTransfer the value is only cast unchecked, so a value of the wrong type is not
     * caught here.
     */
    public T transfer(Object value) {
        if (typeTransfer != null) {
            return (T) typeTransfer.transfer(value);
        }

        return (T) value;
    }

    /**
     * 关联某个属性且允许进行类型转换
     */
    public void linkField(final OBField root, final IGetValue copy) {
        set((T) copy.get());
        root.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable o, Object arg) {
                OBField.this.set((T) copy.get());
            }
        });
    }

    /**
     * 关联某个属性
     *
     * @param root 源模型对象
     */
    public void linkField(final OBField root) {
        set((T) root.get());
        root.addLinkObserver(new LinkObserver() {
            @Override
            public void update(Observable o, Object arg) {
                OBField.this.set((T) root.get());
            }
        });
    }

    /**
     * 关联多个属性
     */
    public void linkFields(final List<OBField> roots, final IGetValue copy) {
        set((T) copy.get());
        // Each root pushes the copy result when it changes.
        for (final OBField roov : roots) {
            roov.addLinkObserver(new LinkObserver() {
                @Override
                public void update(Observable o, Object arg) {
                    OBField.this.set((T) copy.get());
                }
            });
        }
    }

    @Override
    public void notifyDataChange() {
        // "SyncToModel" sends the change to the link observers added by linkField or linkFields;
        // every other tag sends it to ordinary observers.
        if ("SyncToModel".equals(tag)) {
            notifyLinkObservers(cloneData());
        } else {
            notifyObservers(cloneData());
        }
    }

    public void resetTag() {
        if ("SyncToModel".equals(tag)) {
            tag = "DEFAULT";
        }
    }

    /**
     * 复制当前的tag与值，作为通知数据
     */
    public OBField cloneData() {
        // The snapshot copies the tag and the value reference into a fresh OBField, so the list or
        // object itself is shared with this field.
        OBField clone = new OBField();
        clone.tag = tag;
        clone.value = value;

        return clone;
    }


    @Override
    public boolean isDoubbleBinding() {
        return isDoubbleBinding;
    }

    public void setDoubbleBinding(boolean doubbleBinding) {
        isDoubbleBinding = doubbleBinding;
    }
}
