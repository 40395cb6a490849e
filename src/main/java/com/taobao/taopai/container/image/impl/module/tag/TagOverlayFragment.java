/*
 * Shows the tags laid over the current image and keeps them in a TagManager whose changes redraw
 * the LabelGroup view. The group's callback records which tag and position the user last picked.
 * The overlay interface registered with the module group uses that record to update the picked tag
 * or add a new one. It then writes all tags as JSON into the current page's extra data through
 * PluginCompat. Tags restored from a draft before the view exists are held and added once the view
 * is built.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.edit.tag.TagManager;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.List;

public class TagOverlayFragment extends CustomFragment<TagOverlayModule> {
    private TagManager mTagManager;
    private LabelGroup mLabelGroup;
    private PluginCompat pluginCompat;
    private ImageEditor imageEditor;
    /**
     * Index of the tag picked in the label group; -1 means none is picked, so the next incoming
     * tag is added instead of updated.
     */
    private int currentIndex = -1;
    private int currentX, currentY;

    private List<Tag> mTags;

    LabelGroup.LabelGroupCallback mLabelGroupCallback = new LabelGroup.LabelGroupCallback() {
        @Override
        public void performAddTag(int index, String text, int x, int y, boolean isAdd) {
            // Only the index and coordinates are kept; the text and add flag are not used here.
            currentIndex = index;
            currentX = x;
            currentY = y;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginCompat = new PluginCompat(getModule().getSession());
        imageEditor = getModule().getSession().getImageEditor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_tag_overlay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLabelGroup = view.findViewById(R.id.labelGroup);
        mLabelGroup.setDeleteButton(view.findViewById(R.id.ll_delete_btn_and_text));

        //init tags
        mTagManager = new TagManager();
        // The listener is an inner instance of this label group, so tag changes in the manager are
        // shown by this view.
        LabelGroup.TagChangedListener listener = mLabelGroup.new TagChangedListener();
        mTagManager.setListener(listener);
        mLabelGroup.setTagManager(mTagManager);

        mLabelGroup.setLabelGroupCallback(mLabelGroupCallback);
        // Posted so it runs after layout, when bounds and size are set; for a 1080 by 1440 group
        // the default position becomes 540, 720.
        mLabelGroup.post(() -> {
            Rect rect = new Rect();
            rect.top = mLabelGroup.getTop();
            rect.left = mLabelGroup.getLeft();
            rect.right = mLabelGroup.getRight();
            rect.bottom = mLabelGroup.getBottom();

            currentX = mLabelGroup.getWidth() / 2;
            currentY = mLabelGroup.getHeight() / 2;

            mLabelGroup.updateImageRect(rect);
        });

        getModule().getModuleGroup().registerOverlayInterface(new TagModuleGroup.IOverlayInterface() {

            @Override
            public void addorUpdateTag(String path, Tag tag) {

                // A picked tag gets the stored index so the manager replaces that entry rather
                // than adding one.
                if (-1 != currentIndex) {
                    android.util.Log.d("Edit", "updateTag: " + currentIndex + " " + tag.getTagName());
                    tag.setIndex(currentIndex);
                    mTagManager.updateTag(path, tag);
                } else {
                    tag.setDirection("right");
                    if (currentX == -1 && currentX == -1) {
                        tag.setPosX(0.5f);
                        tag.setPosY(0.5f);
                    } else {
                        tag.setRealX(currentX);
                        tag.setRealY(currentY);
                    }
                    android.util.Log.d("Edit", "updateTag: " + currentIndex + " " + tag.getTagName());
                    mTagManager.addTag(null, tag);
                }
                // Every change rewrites the whole tag list for the current page under the key
                // tags.
                pluginCompat.injectExtaMsg(
                        imageEditor.getCurrentPage(),
                        "tags",
                        mTagManager.saveToJson());
            }

        });

        // Draft tags get -1 real coordinates, and the list is cleared afterwards so each is added
        // only once.
        if (this.mTags != null) {
            for (Tag tag : mTags) {
                tag.setRealX(-1);
                tag.setRealY(-1);
                mTagManager.addTag(null, tag);
            }
            mTags = null;
        }
    }

    @Override
    public void saveDraft(EmptyDraft draft) {
        super.saveDraft(draft);
        ((DraftHelperV2) draft).setTagDraft(0, mTagManager);
    }

    @Override
    public void restoreDraft(int version, Object draft) {
        super.restoreDraft(version, draft);
        if (draft instanceof List) {
            List list = (List) draft;
            // Only a non-empty list whose first item is a Tag is kept; an empty list or any other
            // type leaves mTags unchanged.
            if (list.size() > 0 && list.get(0) instanceof Tag) {
                this.mTags = (List<Tag>) draft;
            }
        }
    }
}
