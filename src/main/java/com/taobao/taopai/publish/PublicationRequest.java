/*
 * Immutable publication: an id, a biz scene and a fixed-size list of MediaUpload items, built from
 * either a PublishRequest or a MutablePublication. Both constructors wrap the source entries in
 * MediaUpload in source order, so item i matches source entry i. PublishJob numbers its trackers
 * by that same index.
 */
package com.taobao.taopai.publish;

import android.support.annotation.NonNull;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.MutablePublicationArtifact;
import com.taobao.taopai.api.publish.PublishMedia;
import com.taobao.taopai.api.publish.PublishRequest;
import com.taobao.taopai.api.publish.Publishable;
import com.taobao.taopai.business.module.upload.MediaUpload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PublicationRequest
    implements Publishable
{
    private final String id;
    private final String bizScene;
    private final List<MediaUpload> items;

    PublicationRequest(@NonNull String id, @NonNull PublishRequest request) {
        this.id = id;
        final ArrayList<MediaUpload> items = new ArrayList<>();
        for (PublishMedia item : request.getItems()) {
            items.add(new MediaUpload(item));
        }
        // Arrays.asList over a copied array gives a fixed-size list: set works, but add or remove
        // throws UnsupportedOperationException.
        this.items = Arrays.asList(items.toArray(new MediaUpload[0]));
        // The request title becomes the biz scene, which PublishManagerService.publish rejects
        // when it is null or zero-length.
        this.bizScene = request.getTitle();
    }

    /** A publication of files: each artifact is one upload; the biz scene is the publication's. */
    PublicationRequest(@NonNull String id, @NonNull MutablePublication publication) {
        this.id = id;
        final ArrayList<MediaUpload> items = new ArrayList<>();
        for (MutablePublicationArtifact artifact : publication.getArtifacts()) {
            items.add(new MediaUpload(new PublishMedia(artifact.getBizType(), artifact.getFilePath(),
                    artifact.getFileType(), null)));
        }
        this.items = Arrays.asList(items.toArray(new MediaUpload[0]));
        this.bizScene = publication.getBizScene();
    }

    public String getId() {
        return this.id;
    }

    public String getBizScene() {
        return this.bizScene;
    }

    public List<MediaUpload> getItems() {
        return this.items;
    }
}
