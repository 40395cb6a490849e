/*
 * Abstract base for timeline items with a label, a start time, a duration, an enabled flag and a
 * type code fixed by the subclass constructor. copy and clone return a shallow copy from
 * Object.clone, so a subclass's fields are copied field by field too, and any referenced objects
 * are shared rather than duplicated.
 */
package com.taobao.tixel.himalaya.business.edit.model;

public abstract class TimedItem implements Cloneable {

  private String label;

  private long startTime;

  private long duration;

  private boolean enabled;

  private int type;

  /**
   * The type is set only here and has no setter, so it stays fixed for the item's lifetime and is
   * carried over to copies.
   */
  protected TimedItem(int type) {
    this.type = type;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  public TimedItem copy() {
    try {
      return (TimedItem) super.clone();
    } catch (CloneNotSupportedException e) {
      // all of us are cloneable
      e.printStackTrace();
    }
    return null;
  }
}
