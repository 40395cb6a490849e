package com.taobao.tblive_opensdk.guide.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.tblive_opensdk.guide.model.GuideConfigList;

import java.util.List;

/**
 * The AI function guide layer that GuideEntryManager adds to a container: it holds the guide that
 * matched the container and the questions asked before. A tap takes the first question of the guide
 * that was not asked yet into the history, and a popup-window container is then dismissed.
 */
public class GuideView extends FrameLayout implements View.OnClickListener {

    private MediaContainer container;
    private GuideConfigList.GuideConfig guideConfig;
    private List<GuideConfigList.GuideConfig.Question> questionHistory;
    private String containerIdentifier;

    public GuideView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setContainer(MediaContainer container) {
        this.container = container;
    }

    public void setData(GuideConfigList.GuideConfig guideConfig, List<GuideConfigList.GuideConfig.Question> questionHistory, String containerIdentifier) {
        this.guideConfig = guideConfig;
        this.questionHistory = questionHistory;
        this.containerIdentifier = containerIdentifier;
    }

    /** The first question of the guide that is not in the history, or null. */
    public GuideConfigList.GuideConfig.Question nextQuestion() {
        if (guideConfig == null || guideConfig.questions == null) {
            return null;
        }
        for (GuideConfigList.GuideConfig.Question question : guideConfig.questions) {
            if (questionHistory == null || !questionHistory.contains(question)) {
                return question;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        GuideConfigList.GuideConfig.Question question = nextQuestion();
        TLiveLogger.logError("AIFunctionGuide", "点击功能引导，容器唯一标识: " + containerIdentifier + ", 问题: " + question);
        if (question != null) {
            AiFunctionConfig.addQuestionHistory(question);
            questionHistory = AiFunctionConfig.getQuestionHistory();
        }
        if (container != null && container.isPopupWindowEntry()) {
            container.dismissContainerView();
        }
    }
}
