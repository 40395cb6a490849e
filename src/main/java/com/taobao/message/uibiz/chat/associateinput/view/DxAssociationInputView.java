/*
 * Shows association-input suggestions through a widget that a view-center service creates and then
 * renders from JSON. The constructor takes the service from the context when the context provides
 * one, and reads the conversation and target ids from the runtime params. createView builds the
 * widget once and returns its view. Each render reacts to the state string. A failure, or a
 * success with no questions, bubbles a hide event. A success with questions turns the keywords and
 * the value object into JSON through parseInputJsonObject, renders that JSON into the widget,
 * posts an onAppear action and bubbles a show event.
 */
package com.taobao.message.uibiz.chat.associateinput.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatv2.viewcenter.IViewCenterProvider;
import com.taobao.message.chatv2.viewcenter.IViewCenterService;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.render.WidgetInterface;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputState;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DxAssociationInputView extends BaseReactView<MPAssociationInputState> implements IMPAssociationInputView {

    private final static String TAG = "DxAssociationInputView";
    private WidgetInterface associationInputWidget;
    private RuntimeContext runtimeContext;
    private IViewCenterService viewCenterService;
    private String conversationCode;//会话ID
    private String targetId;//短ID

    public DxAssociationInputView(RuntimeContext runtimeContext){
        this.runtimeContext = runtimeContext;
        // Stays null unless the context implements IViewCenterProvider.
        viewCenterService =  runtimeContext.getContext() instanceof IViewCenterProvider?((IViewCenterProvider)runtimeContext.getContext()).getViewCenterService():null;
        // Both ids are used only in the utInfos block of the rendered JSON: conversationCode under
        // its own name and targetId under sellerId.
        conversationCode = runtimeContext.getParam().getString("conversation_code");
        targetId = runtimeContext.getParam().getString("targetId");
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @Nullable ViewGroup parentView) {
        // The widget is built once and kept in the field, so later createView calls return the
        // same widget's view, and render always draws into that same widget.
        if(associationInputWidget == null){
            MessageLog.e(TAG, " start createView");
            associationInputWidget = viewCenterService.createView(runtimeContext.getContext(), 262003);
            MessageLog.e(TAG, " end createView");
        }
        return associationInputWidget.getView();
    }

    @Override
    protected void render(View view, @NonNull MPAssociationInputState state) {
        // Only "fail" and "success" change anything; any other state string leaves the widget as
        // it was and bubbles no event.
        switch (state.state){
            case "fail":
                dispatch(new BubbleEvent<String>("MPMEventHideAssociationInput"));
                break;
            case "success":
                // A success with a null value object or an empty question list is handled like a
                // failure and bubbles the hide event.
                if(state.mpAssociationInputVO != null
                        && state.mpAssociationInputVO.questions != null
                        && state.mpAssociationInputVO.questions.size() > 0){
                    final JSONObject json = parseInputJsonObject(state.keywords, state.mpAssociationInputVO);
                    MessageLog.e(TAG, " start renderView");
                    viewCenterService.renderView(associationInputWidget, json);
                    // The onAppear action is posted only after the new data has been rendered into
                    // the widget, and the show event is bubbled after both steps.
                    associationInputWidget.postAction(new Action.Build("onAppear").build());
                    MessageLog.e(TAG, " end renderView");
                    dispatch(new BubbleEvent<String>("MPMEventShowAssociationInput"));
                } else {
                    dispatch(new BubbleEvent<String>("MPMEventHideAssociationInput"));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the render JSON. serviceList and textItem appear only when their lists are non-empty,
     * and utTracks only when it is present. utInfos is always added and holds the ids, the input
     * text and the resource ids of every service and every shown question. Any exception is logged
     * and yields an empty JSONObject, which render still passes to the widget.
     */
    private JSONObject parseInputJsonObject(String inputText, MPAssociationInputVO associationInputVO){
        try{
            JSONObject root = new JSONObject();
            JSONArray serviceList = new JSONArray();
            boolean hasService = false;
            JSONObject utInfos = new JSONObject();
            utInfos.put("sellerId", targetId);
            utInfos.put("conversationCode", conversationCode);
            utInfos.put("inputText", inputText);
            // Each service adds a display entry to serviceList and a matching resourceId entry to
            // utServiceList, so the two arrays line up by index; hasService then lowers the
            // question cap below.
            if(associationInputVO.serviceList != null && associationInputVO.serviceList.size()>0){
                hasService = true;
                JSONArray lists = new JSONArray();
                for(MPAssociationInput.Service service : associationInputVO.serviceList){
                    JSONObject object = new JSONObject();
                    object.put("name", service.getName());
                    object.put("actionUrl", service.getActionUrl());
                    object.put("resourceId", service.getMsgId());
                    object.put("icon", service.getIcon());
                    object.put("type",service.getType());
                    serviceList.add(object);
                    JSONObject utobj = new JSONObject();
                    utobj.put("resourceId", service.getMsgId());
                    lists.add(utobj);
                }
                utInfos.put("utServiceList", lists);
                root.put("serviceList", serviceList);
            }

            if(associationInputVO.questions !=null && associationInputVO.questions.size()>0){
                StringBuilder patternBuilder = new StringBuilder();
                // Joins highlights into one alternation, e.g. ["a","bc"] gives "a|bc". Entries are
                // quoted, so they match as literal text. highlights is read without a null check.
                for(int i = 0; i < associationInputVO.highlights.size(); i++){
                    if(i < associationInputVO.highlights.size() - 1){
                        patternBuilder.append(Pattern.quote(String.valueOf(associationInputVO.highlights.get(i)))).append("|");
                    } else {
                        patternBuilder.append(Pattern.quote(String.valueOf(associationInputVO.highlights.get(i))));
                    }
                }

                JSONArray textItem = new JSONArray();
                JSONArray utItems = new JSONArray();
                int index=1;

                for (MPAssociationInput.Question question : associationInputVO.questions) {
                    List<Pair<Integer,Integer>> highlightPairs = new ArrayList<>();
                    //最多显示3个
                    if(index >=3 && hasService || index >=4){
                        break;
                    }

                    JSONObject ut = new JSONObject();
                    ut.put("resourceId", question.getMsgId());
                    utItems.add(ut);

                    JSONArray textSplit = new JSONArray();
                    // The same alternation is compiled again for each question, and every match is
                    // collected in order as a start/end pair of character offsets into the
                    // content.
                    Pattern pattern = Pattern.compile(patternBuilder.toString());
                    Matcher matcher = pattern.matcher(question.getContent());
                    while (matcher.find()) {
                        highlightPairs.add(new Pair<Integer, Integer>(matcher.start(), matcher.end()));
                    }
                    JSONObject item = new JSONObject();
                    // Worked example: content "abcdef" with highlight "cd" gives one pair (2,4),
                    // which produces "ab", then "cd" with isLight true, then the tail "ef" with
                    // isLight false. Plain segments before or between matches carry no isLight
                    // key; only the tail and the no-match case set it to false.
                    if(highlightPairs.size()>0){
                        for(int j = 0; j < highlightPairs.size(); j++){
                            JSONObject split = null;
                            Pair<Integer, Integer> pair = highlightPairs.get(j);
                            if(j==0){//string index: 0 - first.start
                                if(pair.first != 0){
                                    split = new JSONObject();
                                    split.put("text", question.getContent().substring(0, pair.first));
                                }
                            } else {//string index: previous.end - current.start
                                split = new JSONObject();
                                split.put("text",question.getContent().substring(highlightPairs.get(j-1).second, pair.first));
                            }
                            if(split != null){
                                textSplit.add(split);
                            }
                            //current.start - current.end
                            split = new JSONObject();
                            split.put("text",question.getContent().substring(pair.first, pair.second));
                            split.put("isLight", true);
                            textSplit.add(split);
                        }

                        //last.end - string end
                        Pair<Integer, Integer> last = highlightPairs.get(highlightPairs.size()-1);
                        // The tail segment is added only when the last match stops before the end
                        // of the content; a match that ends at the last character adds nothing
                        // more.
                        if(last != null && last.second != question.getContent().length()){
                            JSONObject split = new JSONObject();
                            split.put("text",question.getContent().substring(last.second));
                            split.put("isLight", false);
                            textSplit.add(split);
                        }
                    } else {
                        // When nothing matches, the whole content becomes one plain segment.
                        JSONObject split = new JSONObject();
                        split.put("text", question.getContent());
                        split.put("isLight", false);
                        textSplit.add(split);
                    }
                    item.put("textSplit", textSplit);
                    // Besides its segments, each item keeps the unsplit content and the message
                    // id. The same question's id was already added to utItems, so utTextList and
                    // textItem line up entry for entry.
                    item.put("originTex", question.getContent());
                    item.put("resourceId", question.getMsgId());
                    textItem.add(item);
                    index++;
                }
                utInfos.put("utTextList", utItems);
                root.put("textItem", textItem);
            }

            if(associationInputVO.utTracks != null){
                // utTracks is converted to fastjson's tree form, so it nests inside root like the
                // other values.
                root.put("utTracks", JSON.toJSON(associationInputVO.utTracks));
            }

            root.put("utInfos", utInfos);

            return root;
        }catch (Throwable e){
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }

        return new JSONObject();
    }

    @Override
    public void showFunctionGuide(MPAssociationInputConfig associationInputConfig) {

    }
}
