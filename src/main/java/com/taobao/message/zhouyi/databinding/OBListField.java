/*
 * An OBField holding a List whose mutators change the held list in place. Each mutator runs under
 * a private lock and sends ordinary observers a ChangeData record of state, start position and
 * count, instead of the whole-value notification that set uses. The list must already be assigned
 * through set before any mutator runs, because every mutator reads value directly.
 */
package com.taobao.message.zhouyi.databinding;

import java.util.Iterator;
import java.util.List;

public class OBListField extends OBField<List>  {
    private final Object lock = new Object();
    public void add(Object e) {
        synchronized(lock) {
            // The index is taken before adding, which is where an appended element lands; for
            // example, size 3 gives INSERT at 3 with count 1.
            int index = value.size();
            if (value.add(e)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, 1);
            }
        }
    }
    public void add(int index, Object e) {
        synchronized(lock) {
            value.add(index, e);
            notifyListChange(IObserableListField.ChangeState.INSERT, index, 1);
        }
    }
    public void addAll(List list) {
        synchronized(lock) {
            int index = value.size();
            // addAll returns false for an empty list, so no event is sent; otherwise the count is
            // the size of the added list.
            if (value.addAll(list)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, list.size());
            }
        }
    }
    public void addAll(int index, List list) {
        synchronized(lock) {
            if (value.addAll(index, list)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, list.size());
            }
        }
    }


    public void remove(Object e) {
        synchronized(lock) {
            // The index is looked up before removal, since afterwards indexOf would no longer find
            // the element that was removed.
            int index = value.indexOf(e);
            if (value.remove(e)) {
                notifyListChange(IObserableListField.ChangeState.REMOVE, index, 1);
            }
        }
    }
    public void remove(int index) {
        synchronized(lock) {
            value.remove(index);
            notifyListChange(IObserableListField.ChangeState.REMOVE, index, 1);
        }
    }
    public void removeAll(List collection) {
        // Each match is reported at its index in the list as it stands after earlier removals. For
        // example, removing {a,b} from [a,b,c] reports REMOVE at 0 twice.
        Iterator it = value.iterator();
        while (it.hasNext()){
            Object item = it.next();
            if(collection.contains(item)) {
                synchronized(lock) {
                    int index = value.indexOf(item);
                    it.remove();
                    notifyListChange(IObserableListField.ChangeState.REMOVE, index, 1);
                }
            }
        }
    }
    public void clear() {
        synchronized(lock) {
            int size = value.size();
            // Clearing an empty list sends no event; otherwise one REMOVE covers positions 0 to
            // size-1.
            if (size > 0) {
                value.clear();
                notifyListChange(IObserableListField.ChangeState.REMOVE, 0, size);
            }
        }
    }

    public void notifyDataSetChanged(){
        // CHANGE with start 0 and count 0 tells observers to treat the whole list as changed.
        notifyListChange(IObserableListField.ChangeState.CHANGE,0,0);
    }

    public void notifyListChange(IObserableListField.ChangeState state, int position, int count) {
        setChanged();
        // List events always go to ordinary observers, whatever the tag holds.
        notifyObservers(new ChangeData(state, position, count));
    }

    private class ChangeData implements IObserableListField {
        private ChangeState changeState;
        private int startPosition;
        private int itemCount;

        public ChangeData(ChangeState changeState, int startPosition, int itemCount) {
            this.changeState = changeState;
            this.startPosition = startPosition;
            this.itemCount = itemCount;
        }

        @Override
        public ChangeState changeState() {
            return changeState;
        }

        @Override
        public int startPosition() {
            return startPosition;
        }

        @Override
        public int itemCount() {
            return itemCount;
        }
    }
}
