/*
 * Carries one event entry's name, activity, special-topic and interest-point strings as an MTOP
 * data object.
 */
package com.taobao.pelrerix_opensdk.publish4.event;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class EventData implements IMTOPDataObject {
    public String name;
    public String activeName;
    public String activeId;
    public String specialName;
    public String specialId;
    public String interestPoints;
}
