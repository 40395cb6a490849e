/*
 * Holds the timing, name, extras, shard mask and metadata shared by every track type. Tracks
 * serialize through fastjson with class names written, and on read the "type" key picks one of the
 * registered subclasses. Tracks are filled either by named setters or by the numeric property
 * setters, which handle their own ids and pass all others up to the parent element. An id is
 * assigned once, through initialize.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.impl.AbstractElement;
import com.taobao.tixel.dom.v1.Track;

import java.io.Serializable;
import java.util.Map;

@JSONType(seeAlso = {
		DefaultVideoTrack.class,
		DefaultAudioTrack.class,
		DefaultTrackGroup.class,
		DefaultStickerTrack.class,
		DefaultFilterTrack.class,
		DefaultTextTrack.class,
		DefaultEffectTrack.class,
		DefaultFaceShaperTrack.class,
		DefaultSkinBeautifierTrack.class,
		DefaultImageTrack.class,
		DefaultPasterTrack.class,
		DefaultDrawingTrack.class,
},
		serialzeFeatures = {SerializerFeature.WriteClassName,},
		typeKey = AbstractTrack.TYPE_KEY
)
public abstract class AbstractTrack extends AbstractElement implements Track, Serializable {
	protected static final String TYPE_KEY = "type";

	private int id;

	private float inPoint;

	private float outPoint;

	private float startTime;

	private String name;

	private Map<String, String> extras;

	// Starts at -1 until setShardMask changes it.
	private int shard = -1;

	protected Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata;

	@Override
	public Metadata<? extends com.taobao.tixel.dom.nle.Track> getMetadata() {
		return metadata;
	}

	@Override
	public void setMetadata(Metadata<? extends com.taobao.tixel.dom.nle.Track> metadata) {
		this.metadata = metadata;
	}

	public int getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Map<String, String> getExtras() {
		return this.extras;
	}

	@Override
	public void setExtras(Map<String, String> map) {
		this.extras = map;
	}

	@Override
	public float getInPoint() {
		return inPoint;
	}

	@Override
	public void setInPoint(float inPoint) {
		this.inPoint = inPoint;
	}

	@Override
	public float getOutPoint() {
		return outPoint;
	}

	@Override
	public void setOutPoint(float outPoint) {
		this.outPoint = outPoint;
	}

	@Override
	public final float getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(float startTime) {
		this.startTime = startTime;
	}

	@Override
	public int getShardMask() {
		return this.shard;
	}

	@Override
	public void setShardMask(int shard) {
		this.shard = shard;
	}

	// Zero marks an uninitialized track, so a second call with a nonzero id throws; calling with 0
	// leaves the track still open to initialization.
	public void initialize(int id) throws IllegalStateException {
		if (0 != this.id) {
			throw new IllegalStateException("already initialized");
		}
		this.id = id;
	}

	// Accepts and discards the value read for the type key, so deserialization has a setter to
	// call.
	public final void setType(String type) {
		// NoOp
	}

	// Ids 16, 15 and 20 set the in point, out point and start time and return true; any other id
	// goes to the parent, whose result is returned.
	@Override
	public boolean setFloatProperty(int property, float value) {
		switch (property) {
			case 16: // in point
				this.inPoint = value;
				break;
			case 15: // out point
				this.outPoint = value;
				break;
			case 20: // start time
				this.startTime = value;
				break;
			default:
				return super.setFloatProperty(property, value);
		}
		return true;
	}

	// Id 25 stores the name and needs a String value, or the cast throws; other ids go to the
	// parent.
	@Override
	public boolean setObjectProperty(int property, Object value) {
		switch (property) {
			case 25: // name
				this.name = (String) value;
				break;
			default:
				return super.setObjectProperty(property, value);
		}
		return true;
	}
}
