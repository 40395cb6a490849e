/*
 * Serializable bag of tracking data: mission and sub-mission ids, a media type taken from the
 * image, video or unknown constants, the file source, the device level, free-form business info,
 * the DomDocument, and usability, performance and render sections. It carries only public fields
 * and has no behavior.
 */
package com.taobao.taopai.business.bean.tracker;

import com.taobao.tixel.dom.DomDocument;

import java.io.Serializable;
import java.util.Map;

public class TrackerModel implements Serializable {

    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_UNKNOWN = "unknown";

    public String missionId;
    public String subMissionId;
    public String mediaType;
    public String missionType;
    public String fileSource;

    public int deviceLevel;

    public Map<String, String> bizInfo;
    public DomDocument document;

    public Usability usability;
    public Performance performance;
    public Render render;
}
