/*
 * Builds a material source and category around two fakes. One is a cache whose unpack step is a
 * subject the test completes by hand; the other is a data service that answers with a zip URL. The
 * test then selects a sticker whose zip is not cached. The selection state reports nothing while
 * the zip is pending and reports the sticker's bean as soon as the unpack succeeds.
 */
package com.taobao.taopai.business.module.capture;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.paster.MaterialContent;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.PasterCategory;
import com.taobao.taopai.material2.PasterItem;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/** A sticker whose zip isn't on disk waits as pending and becomes the selection once its zip is in. */
@RunWith(RobolectricTestRunner.class)
public class PasterSelectionStateTest {

    @Test
    public void anUndownloadedStickerIsSelectedWhenItsZipArrives() {
        SingleSubject<File> zip = SingleSubject.create();
        ResourceCache cache = new ResourceCache() {
            // Returning null makes every lookup a cache miss, so selecting has to wait on a
            // download.
            @Override public File getCachedFile(int type, String tid, String url) { return null; }
            @Override public Single<File> download(int type, String tid, String url) { return Single.never(); }
            // The unpack result stays pending until the test calls onSuccess on this subject.
            @Override public Single<File> downloadAndUnpack(int type, String tid, String url) { return zip; }
        };
        MaterialContent content = new MaterialContent();
        content.downloadUrl = "https://example.com/t1.zip";
        DataService service = new DataService() {
            @Override public Single<MaterialContent> getVideoMaterialContentParsed(String id) { return Single.just(content); }
        };
        MaterialSource source = new MaterialSource(RuntimeEnvironment.getApplication(), service, cache, "biz", null, 9, 0L);
        PasterCategory category = new PasterCategory(RuntimeEnvironment.getApplication(), source, new CategoryInfo(), 0L, "biz", 9);
        PasterItemBean bean = new PasterItemBean();
        bean.tid = "t1";
        PasterItem item = new PasterItem(source, bean);
        category.getItems().add(item);
        item.load();
        PasterSelectionState state = new PasterSelectionState(source, null);

        state.select(category, item, 0);
        // The selection is still pending because the subject hasn't emitted, so no paster is
        // selected yet.
        assertNull(state.getSelectedPaster());

        zip.onSuccess(new File("t1"));
        // assertSame checks that it is the very bean the item was built from, not an equal copy.
        assertSame(bean, state.getSelectedPaster());
    }
}
