/*
 * Lists the materials of one category as child ContentItem nodes. doLoadContent picks a source:
 * the material model when LabOrangeHelper enables the new request, else the catalog's data
 * service. Each response handler wraps every entry in a ContentItem tied to this directory at its
 * list index, fills childNodes, starts each item's loadUrl, and reports through
 * onLoadContentResult. Children report updates back through notifyChildChanged by index.
 */
package com.taobao.taopai.dlc;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.request.param.MaterialBaseParams;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.paster.PasterType;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.taobao.taopai.utils.StringUtils;
import com.taobao.taopai2.material.MaterialModel;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;
import com.taobao.taopai2.material.materiallist.MaterialListResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class StyleContentDirectory extends AbstractContentNode {
    private final CategoryInfo materialType;
    private final Long templateId;
    private final String bizLine;
    private final ObservableArrayList<ContentNode> childNodes = new ObservableArrayList<>();
    private final PasterType style;
    private Context context;
    private String bizScene;

  private final int mMaterialVer;
    public StyleContentDirectory(
        Context context,
        DownloadableContentCatalog source,
        @NonNull CategoryInfo materialType,
        Long templateId,
        String bizLine, int materialVer
    ) {
        super(source, 3);
        this.context = context;
        this.materialType = materialType;
        this.templateId = templateId;
        this.bizLine = bizLine;
        this.style = null;
        this.mMaterialVer = materialVer;
    }

    /**
     * Used only by the new-request path, so it must be set before loading starts to affect that
     * request.
     */
    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    @Override public long getRuntimeId() {
        return 0;
    }
    @Override public ObservableList<ContentNode> getChildNodes() {
        return childNodes;
    }

    @Override public String getName() {
        // style is only ever assigned null in the constructor, so the category name is what is
        // returned.
        if (style == null) {
            return materialType.name;
        } else {
            return style.name;
        }
    }

    @Override
    public void notifyChildChanged(ContentNode child, int index) {
        // Setting an element to itself changes nothing but makes ObservableArrayList emit a change
        // for that index, refreshing observers of that row.
        childNodes.set(index, childNodes.get(index));
    }

    @Override
    protected Disposable doLoadContent() {
      // Both branches return the subscription's Disposable, which is how a pending load can be
      // cancelled.
      if (LabOrangeHelper.isUseMaterialNewRequest() && materialType != null) {
        long adjustTemplateId = MaterialBaseParams.adjustTemplateId(templateId);
        String adjustBizLine = MaterialBaseParams.adjustBizParam(bizLine);
        String adjustBizScene = MaterialBaseParams.adjustBizParam(bizScene);
        // The request is subscribed on the IO scheduler; its result arrives in
        // onMaterialListResponse as a value or throwable pair.
        return MaterialModel.newInstance(context, adjustBizLine, adjustBizScene)
            .getMaterialList(adjustTemplateId, materialType.categoryId, 1, 40, 640)
            .subscribeOn(Schedulers.io())
            .subscribe(this::onMaterialListResponse);
      } else {
          // The category id is turned into a long for this service, with 0 as the fallback passed
          // to StringUtils.getLong.
          return this.catalog.getDataService().getMaterialDatas(
              bizLine, 1, 80,                      2, templateId, StringUtils.getLong(materialType.categoryId, 0L),
            mMaterialVer
          ).subscribe(this::onNewContentListResult);
        }
    }

    /**
     * Converts each MaterialDetailBean into a PasterItemBean, with version and id turned into
     * strings. A response without a material list reports failure and leaves the existing children
     * unchanged.
     */
    private void onMaterialListResponse(MaterialListResponse materialListResponse, Throwable throwable) {
      if (materialListResponse!=null && materialListResponse.materialList != null) {
        ArrayList<ContentItem> pnList = new ArrayList<>();

        for (int i = 0, len = materialListResponse.materialList.size(); i < len; i++) {
          MaterialDetailBean material = materialListResponse.materialList.get(i);

          PasterItemBean location = new PasterItemBean();
          location.coverUrl = material.logoUrl;
          location.zipUrl = material.resourceUrl;
          location.name = material.name;
          location.materialVersion = String.valueOf(material.version);
          location.tid = String.valueOf(material.id);

          ContentItem item = new ContentItem(catalog, location);
          item.setParentNode(StyleContentDirectory.this, i);
          pnList.add(item);
        }
        // The whole list is built first, then swapped in with one clear and one bulk add, so
        // observers never see a partial list.
        childNodes.clear();
        childNodes.addAll(pnList);

        // Loading starts only after every item is in childNodes, so an item reporting back with
        // its index finds its slot.
        for (ContentItem item : pnList) {
          item.loadUrl();
        }
        onLoadContentResult(true, throwable);
      } else {
        onLoadContentResult(false, throwable);
      }
    }

    /**
     * Older data-service path: the list is cleared, then items are added and started one at a
     * time.
     */
    private void onNewContentListResult(PasterData materialData, Throwable error) {
        if (materialData != null && materialData.items != null) {
            childNodes.clear();
            for (int i = 0, len = materialData.items.size(); i < len; i++) {
                PasterItemBean location = materialData.items.get(i);
                ContentItem item = new ContentItem(this.catalog, location);
              item.setParentNode(this, i);
                childNodes.add(item);
                item.loadUrl();
            }
        }
        // Success depends only on materialData being non-null, so a response with null items
        // counts as loaded and leaves the previous children in place.
        onLoadContentResult(materialData != null, error);
    }


}
