/*
 * Exercises OBField in three ways. A value set as text with the "DEFAULT" tag is converted by its
 * StringToIntTransfer and reaches observers, which receive the field itself as the argument. A set
 * tagged "SyncToModel" updates linked fields without notifying the root's observers. A field
 * linked to several roots recomputes its value from them.
 */
package com.taobao.message.zhouyi.databinding;

import static org.junit.Assert.assertEquals;

import com.taobao.message.zhouyi.databinding.transfer.StringToIntTransfer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An observable field tells its observers of a changed value, converted from the view's text. */
public class OBFieldTest {

    @Test
    public void aViewsTextReachesTheObserversAsTheFieldsType() {
        OBField<Integer> field = new OBField<>(new StringToIntTransfer());
        field.set(1);
        List<Object> seen = new ArrayList<>();
        field.addObserver((o, arg) -> seen.add(((OBField) arg).get()));

        // The text "42" becomes Integer 42; the plain set of the same value that follows adds no
        // second notification, so seen holds one entry.
        field.set("42", "DEFAULT");
        field.set(42);

        assertEquals(Integer.valueOf(42), field.get());
        assertEquals("[42]", seen.toString());
    }

    @Test
    public void aChangeSyncedToTheModelGoesToLinkedFieldsOnly() {
        OBField<String> root = new OBField<>("a");
        OBField<String> linked = new OBField<>();
        linked.linkField(root);
        List<Object> seen = new ArrayList<>();
        root.addObserver((o, arg) -> seen.add(arg));

        root.set("b", "SyncToModel");

        assertEquals("b", linked.get());
        // Tagged "SyncToModel", the set notifies none of the root's observers, and afterwards the
        // root's tag reads "DEFAULT" again.
        assertEquals(0, seen.size());
        assertEquals("DEFAULT", root.getTag());
    }

    @Test
    public void aFieldLinkedToSeveralRootsTakesTheValueItComputesFromThem() {
        OBField<String> first = new OBField<>("Li");
        OBField<String> last = new OBField<>("Lei");
        OBField<String> full = new OBField<>();
        // The lambda reads the roots' current values, so "Li Lei" becomes "Li Ming" after last
        // changes below.
        full.linkFields(Arrays.<OBField>asList(first, last), () -> first.get() + " " + last.get());

        last.set("Ming", "SyncToModel");

        assertEquals("Li Ming", full.get());
    }
}
