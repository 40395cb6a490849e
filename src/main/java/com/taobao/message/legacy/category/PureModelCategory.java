/*
 * Turns the nodes of tree "1" under a category into CategoryModel lists and pushes them as
 * SectionEvents into one shared pipe, exposed by modelPipe. refresh always does an immediate full
 * fetch. The first time a category is seen, it also subscribes to that category's tree events, so
 * each sampled event triggers another full fetch. Section nodes get their children listed and
 * attached before the event is emitted.
 */
package com.taobao.message.legacy.category;

import android.annotation.SuppressLint;

import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.legacy.category.model.CategoryModel;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PureModelCategory implements IModelCategory {
  public static final String TREE_ID = "1";
  private static final String TAG = "PureModelCategory";
  public static long sRebaseTimeSpan = 1500L;
  // sampling span applied to tree events before the full models are fetched again
  public static long sTimeSpan = 300L;
  private Pipe<ModelCategory.SectionEvent> mPipe = new Pipe<>();
  private CompositeDisposable mDisposables = new CompositeDisposable();
  /**
   * Categories whose event bus is already subscribed, so repeated refresh calls for the same
   * uiSign add no second listener.
   */
  private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);

  @Override
  public Observable<ModelCategory.SectionEvent> modelPipe() {
    return mPipe.getObservable();
  }

  @SuppressLint("CheckResult")
  @Override
  public void refresh(String identifier, String uiSign) {
    String category = uiSign;
    TreeOpFacadeInterface treeOpFacade = TreeOpFacade.identifier(identifier);
    // Only the first refresh per category wires up the event stream; later calls go straight to
    // the one-shot fetch below.
    if (mListen2Event.get(category) == null) {
      mListen2Event.put(category, true);
      treeOpFacade.eventBus(TREE_ID, category, 2)
          .compose(new DynamicTimeSampleTransformer<>(new Function<Void, Long>() {
            @Override
            public Long apply(Void aVoid) throws Exception {
              return sTimeSpan;
            }
          }, sTimeSpan))
          .flatMap(l -> fetchFullModels(identifier, treeOpFacade, category))
          .subscribeWith(mPipe);
    }
    // Runs on every call, so subscribers get current models now rather than waiting for the next
    // tree event.
    fetchFullModels(identifier, treeOpFacade, category).subscribeWith(mPipe);


  }

  private Observable<ModelCategory.SectionEvent> fetchFullModels(String identifier, TreeOpFacadeInterface treeOpFacade, String category) {
    return treeOpFacade.list(TREE_ID, category)
        .flatMap(l -> convert(l, identifier, treeOpFacade, category))
        .map(l -> new ModelCategory.SectionEvent(l, 2, 0, l.size()));
  }

  private Observable<List<CategoryModel>> convert(List<ContentNode> nodes, String identifier, TreeOpFacadeInterface treeOpFacade, String category) {
    List<CategoryModel> categoryModels = new ArrayList<>();
    List<Observable<List<CategoryModel>>> ns = new ArrayList<>();
    for (ContentNode node : nodes) {
      CategoryModel categoryModel = tran2Model(node);
      if (null != categoryModel) {
        categoryModel.context = node;
        categoryModels.add(categoryModel);
        if ("component.message.category.section".equals(categoryModel.component)) {
          ns.add(processSectionContent(identifier, categoryModel, node, treeOpFacade, category));
        }
      }
    }

    // Added last so zip always has at least one source; it emits once, only after each section
    // child fetch has produced a list.
    ns.add(Observable.just(categoryModels));

    // Zipped values are ignored; section children were already stored on their models, so the
    // outer list comes back with them filled in.
    return Observable.zip(ns, os -> {
      return categoryModels;
    });
  }

  /**
   * 现在采取全量更新
   */
  @SuppressLint("CheckResult")
  private Observable<List<CategoryModel>> processSectionContent(String identifier,CategoryModel categoryModel,ContentNode node,TreeOpFacadeInterface treeOpFacade,String category){
    return fetchFullContentModels(identifier,categoryModel,node,treeOpFacade);
  }

  private Observable<List<CategoryModel>> fetchFullContentModels(String identifier,CategoryModel categoryModel,ContentNode node,TreeOpFacadeInterface treeOpFacade){
    return Observable.just(categoryModel)
            .flatMap(model->{
              return treeOpFacade.list(TREE_ID, node.getNodeId())
                      .map(contentNodes -> {
                        // Storing the children on the section model is how convert's returned list
                        // sees them.
                        categoryModel.categoryModels=tran2Model(contentNodes);
                        return categoryModel.categoryModels;
                      });
            });
  }

  public static CategoryModel tran2Model(ContentNode node) {
    CategoryModel c = new CategoryModel(node.getViewMap());
    c.context = node;
    return c;
  }

  public static List<CategoryModel> tran2Model(List<ContentNode> nodes) {
    List<CategoryModel> dataList = new ArrayList<>();
    for (ContentNode node : nodes) {
      dataList.add(tran2Model(node));
    }
    return dataList;
  }


  public void release() {
    mDisposables.dispose();
    mPipe.dispose();
  }
}
