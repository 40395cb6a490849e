/*
 * Holds a generic producer record of any kind and converts it into a tree of typed producer
 * elements. resolve picks the element by the type string. Playlists and tractors resolve their
 * children recursively through the static array resolve, and their filters through the filter
 * union. Each converted producer is registered with the ReferenceResolver. Tracks and entries look
 * up their target by the producer reference, so a target must be registered earlier. When no
 * target is found, the union itself is returned, and its array slot is handed to the resolver as
 * unresolved.
 */
package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTBlankElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTMediaType;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistEntryElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.MLTProducerVisitor;
import com.taobao.taopai.business.template.mlt.MLTTrackElement;
import com.taobao.taopai.business.template.mlt.MLTTractorElement;

@Keep
public class MLTProducerUnion extends MLTProducer {
    @Keep
    public static class PropertyUnion {
        public MLTMediaType type;
        public String resource;
    }

    public String type;

	/**
	 * Infinite defaults mean an unbounded range when the source gives no in or out.
	 */
	public float in = Float.NEGATIVE_INFINITY;
	public float out = Float.POSITIVE_INFINITY;
	public int length;

	public String producer;

	public MLTFilterUnion[] filter;
	public MLTProducerUnion[] multitrack;

    public MLTProducerUnion[] list;
    public MLTTransitionUnion[] transition;

	public PropertyUnion property;

    @Override
    public void accept(MLTProducerVisitor visitor)
    {
        // Must be converted with resolve first; the union itself cannot be visited.
        throw new UnsupportedOperationException();
    }

    public static MLTProducer[] resolve(ReferenceResolver resolver, MLTProducerUnion [] src) throws Exception {
        MLTProducer[] dst = new MLTProducer[src.length];
        for (int i =  0; i < src.length; ++i) {
            dst[i]=src[i].resolve(resolver);
            // Identity means resolve returned the union, which only happens when a track or entry
            // target was not yet found.
            if (dst[i] == src[i]) {
                // Passes the output array and slot index rather than registering a producer.
                resolver.addUnresolved(dst, i);
            } else {
                resolver.register(dst[i]);
            }
        }
        return dst;
    }

    public MLTProducer resolve(ReferenceResolver resolver) throws Exception {
    	// A null type throws NullPointerException, and any other unknown type throws
    	// UnsupportedOperationException, which aborts the whole resolution.
    	switch(type) {
	    	case "producer":
	    		return createBasicProducer();
    		case "playlist":{
    			return createPlaylist(resolver);
    		}
    		case "tractor": {
    			return createTractor(resolver);
    		}
    		case "blank": {
    			return createBlank();
    		}
	    	case "track":
	    		return createTrack(resolver);
	    	case "entry":
	    		return createPlaylistEntry(resolver);
			default:
				throw new UnsupportedOperationException("unsupported type: " + type);
    	}
    }

    private void copyTo(MLTProducer dst) {
    	// Only uid and attr are shared; each creator copies its own type-specific fields.
    	dst.uid = uid;
    	dst.attr = attr;
    }

    private MLTBlankElement createBlank() {
        MLTBlankElement dst = new MLTBlankElement();
        copyTo(dst);
        dst.length = length;
        return dst;
    }

    private MLTBasicProducerElement createBasicProducer() {
        MLTBasicProducerElement dst = new MLTBasicProducerElement();
        copyTo(dst);
        dst.in = in;
        dst.out = out;
        // The property object is always created; its fields stay null when the source has no
        // property.
        dst.property = createBasicProducerProperty();
        return dst;
    }

    private MLTBasicProducerElement.Property createBasicProducerProperty() {
        MLTBasicProducerElement.Property dst = new MLTBasicProducerElement.Property();
        if (null != property) {
            dst.type = property.type;
            dst.resource = property.resource;
        }
        return dst;
    }

    private MLTPlaylistElement createPlaylist(ReferenceResolver resolver) throws Exception {
        MLTPlaylistElement el = new MLTPlaylistElement();
    	copyTo(el);

        // Without a list the playlist keeps its default list.
        if (null != list) {
            el.list = resolve(resolver, list);
        }

    	return el;
    }

    private MLTTractorElement createTractor(ReferenceResolver resolver) throws Exception {
        MLTTractorElement dst = new MLTTractorElement();
    	copyTo(dst);
        // Unlike list and filter, multitrack has no null check, so a tractor needs a multitrack
        // array.
        dst.multitrack = resolve(resolver, multitrack);
        if (null != filter) {
            dst.filter = createFilter();
        }
    	return dst;
    }

    private MLTFilter[] createFilter() throws Exception {
        MLTFilter[] dst = new MLTFilter[filter.length];
        for (int i = 0; i < dst.length; ++i) {
            // A filter of unrecognized type comes back as its own union.
            dst[i] = filter[i].resolve();
        }
        return dst;
    }

    private MLTProducer createTrack(ReferenceResolver resolver) throws Exception {
    	MLTProducer target = resolver.find(producer);
        if (null == target) {
            return this;
        }
        MLTTrackElement dst = new MLTTrackElement();
        dst.producer = target;
    	// Registered so that later references can find this track too.
    	resolver.register(dst);
    	return dst;
    }

    private MLTProducer createPlaylistEntry(ReferenceResolver resolver) {
    	MLTProducer target = resolver.find(producer);
    	if (null == target) {
    		return this;
    	}
        MLTPlaylistEntryElement dst = new MLTPlaylistEntryElement();
        // An entry takes its own in/out window and, unlike a track, is not registered here.
        dst.in = in;
        dst.out = out;
        dst.producer = target;
    	return dst;
    }
}
