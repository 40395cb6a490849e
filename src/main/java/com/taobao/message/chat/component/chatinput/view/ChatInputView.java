/*
 * Runs a chat input bar: an edit box flanked by tool buttons, plus a content area below it that
 * can hold an extension panel or any other view, and reports user actions upward as bubble events.
 * The constructor requests the layout through MsgAsyncLayoutInflater, and createView reuses that
 * view if it is ready. createView then finds the containers, wires the edit box listeners and
 * attaches the keyboard/panel switcher, so most other methods need it to have run first. setData
 * stores the item lists, and notifyDataSetChanged rebuilds the bar from them and marks the
 * extension panel for reload on its next show. Every dispatched event whose object is a
 * ChatInputItemVO also refreshes all tool views.
 */
package com.taobao.message.chat.component.chatinput.view;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.extend.expand.ExtendPageAdapter;
import com.taobao.message.chat.component.chatinput.extend.expand.ExtendPanel;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.event.EventDispatchHelper;
import com.taobao.message.chat.component.chatinput.view.icon.IToolView;
import com.taobao.message.chat.component.chatinput.view.icon.ToolButton;
import com.taobao.message.chat.component.chatinput.view.icon.ToolITextView;
import com.taobao.message.chat.component.chatinput.view.icon.ToolIconFontTextView;
import com.taobao.message.chat.component.chatinput.view.icon.ToolImageView;
import com.taobao.message.chat.component.chatinput.view.widget.ClipboardEditText;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInputView extends BaseReactView<BaseState> implements View.OnClickListener, IChatInputView, KeyBoardPanelSwitch.IStopInputLisenter , ClipboardEditText.OnClipboardEventLisenter{

    private LinearLayout mView;  //主界面
    private LinearLayout inputLayout;  //输入框容器
    private RelativeLayout inputWrapEditLayout;  //输入+编辑框容器
    private LinearLayout inputEditLayout;  //编辑框容器
    private LinearLayout contentLayout;  //键盘容器
    private ClipboardEditText inputEdit;
    private ExtendPageAdapter adapter;
    private ExtendPanel extendPanel;
    /**
     * Built in enableKeyBoardResize, which createView calls. showContent, showSoftInput,
     * hideContentAndSoftInput and the outside-touch handler use it without a null check, so they
     * need createView to have run.
     */
    private KeyBoardPanelSwitch resizeDetector;

    /**
     * Items placed around the edit box. setData replaces this list by reference, and
     * notifyDataSetChanged walks it in order.
     */
    private List<ChatInputItemVO> inputToolArray =new ArrayList<>();
    /**
     * Items for the extension panel. They are read when the adapter is first created and again
     * whenever needRefreshExtendPanel is set.
     */
    private List<ChatInputItemVO> panelToolArray =new ArrayList<>();
    /**
     * Every tool view that getType creates, so that cleanSelect and refreshToolViews can reach
     * views held in either container. It is cleared at the start of each rebuild.
     */
    private List<IToolView> inputItemViewArray =new ArrayList<>();

    /**
     * Holds one view per position, so a later item at the same position overwrites the earlier
     * entry, and getViewByPosition returns the last one added.
     */
    private Map<ChatInputPosition,View> cacheViewByPosition = new HashMap<>(5);
    /**
     * Uptime in milliseconds of the last accepted tool click. onClick compares it with
     * CLICK_INTERVAL to drop rapid repeats.
     */
    private long clickTime ;
    private Context mContext;

    /**
     * Set by setInputText in the same posted runnable as setText. onTextChanged reports it and
     * then resets it, so only the change caused by that setText carries true.
     */
    private boolean isInitTxt = false;

    private EventDispatchHelper eventDispatchHelper;

    private long CLICK_INTERVAL = 500;
    private int minInputLayoutHeight=150;//输入框最小高度
    /**
     * A value of -1 means not loaded yet. createView sets it, and getMinInputEditHeight loads it
     * lazily if it is read earlier.
     */
    private int minInputEditHeight=-1;//输入框内EditText最小高度
    private int minItemHeight = 90;
    private int minItemWidth  = 90;
    private boolean mExpanding = false;//键盘面板是否展开中

    /**
     * Written by the inflate callback and read in createView. Being volatile, a write made on
     * another thread is visible to the reader.
     */
    private volatile boolean preInflated;
    /**
     * Records a hide request made before mView exists, so that createView can apply it.
     */
    private boolean mHidePanel;
    /**
     * Set by each rebuild and cleared once loadOrRefreshExtendPanel has pushed panelToolArray into
     * the adapter.
     */
    private volatile boolean needRefreshExtendPanel;//是否需要重新加载拓展面板

    /**
     * Starts pre-inflation first, then takes default sizes from application resources. createView
     * later overwrites minInputLayoutHeight and minItemHeight from the runtime context, but
     * minItemWidth keeps the value set here.
     */
    public ChatInputView(){
        preInflate();
        eventDispatchHelper = new EventDispatchHelper(ChatInputView.this);
        minInputLayoutHeight = DensityUtil.dip2px(Env.getApplication(),50);
        minItemHeight = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_item_height);
        minItemWidth  = minItemHeight;
    }

    private void preInflate(){
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.msg_opensdk_input_panel, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(View view, int resid, ViewGroup parent) {
                // The inflated view is adopted only if createView has not already inflated its
                // own. Otherwise it is dropped, though preInflated still becomes true.
                if(mView == null){
                    mView = (LinearLayout) view;
                }
                preInflated = true;
            }
        });
    }

    /**
     * 链接键盘检测工具
     * @param rootView 根元素
     */
    public void enableKeyBoardResize(Activity activity, View rootView){
        // inputEdit and contentLayout must already be assigned, so this is called after the view
        // lookups in createView. The switcher watches the edit box and root view, reports input
        // stops to this view, and resizes the content layout.
        resizeDetector = KeyBoardPanelSwitch.with(activity)
                .focusOn(inputEdit)
                .focusWith(rootView)
                .addStopInputLisenter(this)
                .resizeOn(contentLayout)
                .build();
    }

    /**
     * 是否开界面内启输入软键盘的回车事件
     * @param isEnabled 是否监听回车事件
     */
    public void enableKeyboardForSendMsg(boolean isEnabled) {
        // Passing null removes any earlier listener, so enter and send keys fall back to the edit
        // box's default handling.
        inputEdit.setOnEditorActionListener(isEnabled? new InputTextOnEditorActionListener() : null);
    }

    /**
     * Routes an item to its slot by position. PANEL items are not placed in the bar; they only
     * notify an existing adapter. An item with a null or unlisted position is silently skipped.
     */
    private void addInputItem(ChatInputItemVO vo){
        if(vo.position == ChatInputPosition.LEFT){
            addLeft(vo);
        }else if(vo.position == ChatInputPosition.RIGHT){
            addRight(vo);
        }else if(vo.position == ChatInputPosition.RIGHTIN){
            addRightIn(vo);
        }else if(vo.position == ChatInputPosition.PANEL){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }else if(vo.position == ChatInputPosition.EXT_LEFT){
            addLeftEx(vo);
        }else if(vo.position == ChatInputPosition.EXT_RIGHT){
            addRightEx(vo);
        }else if(vo.position == ChatInputPosition.LEFTIN){
            addLeftIn(vo);
        }
    }

    private void addLeft(ChatInputItemVO vo){
        // Index 0 puts the item before everything already there, so among several LEFT items the
        // last one added ends up leftmost.
        addView(vo,0,true);
    }

    public void addRight(ChatInputItemVO vo){
        addView(vo,inputLayout.getChildCount(),false);
    }

    private void addLeftEx(ChatInputItemVO vo){
        // Inserts just after the first child. After a rebuild this is the slot between the
        // leftmost button and the edit wrapper, or right after the wrapper if no LEFT item exists.
        // Index 1 needs at least one child to be present.
        addView(vo,1,true);
    }

    private void addRightEx(ChatInputItemVO vo){
        // With three or more children the item goes before the last one: for [left, edit, right]
        // it lands at index 2, before the right button. With two children such as [edit, right] it
        // is appended at index 2.
        addView(vo,inputLayout.getChildCount() >= 3 ?inputLayout.getChildCount()-1:inputLayout.getChildCount(),false);
    }


    /**
     * Dispatches btnsShow before building the view, then converts the item's dp size to pixels
     * with mContext, which createView sets. A WRAP_CONTENT height becomes minItemHeight, and type
     * 4 items take their text width. The bottom margin roughly centres the item against the edit
     * box: for a 120px edit height and a 90px item it is (120-90)/4 = 7px plus 1dp. The value goes
     * negative for items taller than the edit box, and the 9dp gap faces the edit box.
     */
    public void addView(ChatInputItemVO vo,int index,boolean left){
        dispatch(new BubbleEvent<>("event.message.input.btnsShow",vo));
        View type = getType(vo);
        if(vo.position!=null){
            cacheViewByPosition.put(vo.position,type);
        }
        int height = vo.height;
        height = DensityUtil.dip2px(mContext,height);
        if(vo.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            height = minItemHeight;
        }
        int width = vo.width;
        width = DensityUtil.dip2px(mContext,width);
        if(vo.type == 4){
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(width,height); //创建LinearLayout容器的布局
        linearParams.gravity = Gravity.BOTTOM;
        linearParams.bottomMargin = (getMinInputEditHeight()-height)/4+DensityUtil.dip2px(mContext, 1);
        if(left){
            linearParams.rightMargin = DensityUtil.dip2px(mContext,9);
        }else{
            linearParams.leftMargin = DensityUtil.dip2px(mContext,9);
        }
        type.setOnClickListener(this);
        inputLayout.addView(type, index, linearParams);
    }

    private void addRightIn(ChatInputItemVO vo){
        addViewIn(vo,inputEditLayout.getChildCount(), false);
    }

    private void addLeftIn(ChatInputItemVO vo){
        addViewIn(vo,0, true);
    }

    /**
     * Works like addView but for items inside the edit container. Margins are 4dp, the width is
     * raised to at least minItemWidth, and the height also falls back to minItemHeight when the
     * item's declared height is below minInputEditHeight.
     */
    private void addViewIn(ChatInputItemVO vo,int index, boolean left){
        dispatch(new BubbleEvent<>("event.message.input.btnsShow",vo));
        View type = getType(vo);
        if(vo.position!=null){
            cacheViewByPosition.put(vo.position,type);
        }
        int height = vo.height;
        height = DensityUtil.dip2px(mContext,height);
        int width = vo.width;
        width = DensityUtil.dip2px(mContext,width);
        if(vo.height == ViewGroup.LayoutParams.WRAP_CONTENT || vo.height< minInputEditHeight){
            height = minItemHeight;
        }
        if(width < minItemWidth){
            width = minItemWidth;
        }
        if(vo.type == 4){
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(width,height); //创建LinearLayout容器的布局
        linearParams.gravity = Gravity.BOTTOM;
        linearParams.bottomMargin = (getMinInputEditHeight()-height)/4+DensityUtil.dip2px(mContext, 1);
        if(left){
            linearParams.rightMargin = DensityUtil.dip2px(mContext,4);
        }else{
            linearParams.leftMargin = DensityUtil.dip2px(mContext,4);
        }
        type.setOnClickListener(this);
        inputEditLayout.addView(type, index, linearParams);
    }

    /**
     * Maps item type 0, 1, 2 or 4 to a tool view class and registers the view in
     * inputItemViewArray. Any other type throws IllegalArgumentException, which aborts the add
     * after btnsShow has already been dispatched.
     */
    private View getType(ChatInputItemVO vo) {
        if (vo.type == 0) {
            ToolImageView imageView = new ToolImageView(mContext,vo);
            inputItemViewArray.add(imageView);
            return imageView;
        }else if (vo.type == 1){
            ToolButton toolButton = new ToolButton(mContext,vo);
            inputItemViewArray.add(toolButton);
            return toolButton;
        }else if (vo.type == 2){
            ToolIconFontTextView iconFontTextView = new ToolIconFontTextView(mContext,vo);
            inputItemViewArray.add(iconFontTextView);
            return iconFontTextView;
        }else if (vo.type == 4){
            ToolITextView toolITextView = new ToolITextView(mContext,vo);
            inputItemViewArray.add(toolITextView);
            return toolITextView;
        }else{
            throw new IllegalArgumentException("Wrong ChatInputItemVO type:" + vo.type);
        }
    }

    @Override
    public void setData(List<ChatInputItemVO> input, List<ChatInputItemVO> panel) {
        inputToolArray = input;
        panelToolArray = panel;
    }

    @Override
    public CharSequence getInputText() {
        return inputEdit.getText();
    }

    @Override
    public Editable getInputEditableText(){
        return inputEdit.getEditableText();
    }

    @Override
    public void setInputText(CharSequence charSequence) {
        setInputText(charSequence,false);
    }

    @Override
    public void setInputText(final CharSequence charSequence, boolean initTxt) {
        // Both the flag and the text are set inside the posted runnable, so the onTextChanged
        // fired by this setText reads the matching isInitTxt value.
        UIHandler.postMain(() -> {
            isInitTxt = initTxt;
            inputEdit.setText(charSequence);
        });
    }

    @Override
    public void setInputTextHint(CharSequence charSequence) {
        inputEdit.setHint(charSequence);
    }


    @Override
    public void cleanInputText() {
        // Unlike setInputText, this clears the text immediately rather than through a post.
        inputEdit.setText(null);
    }

    @Override
    public void deleteInputChar() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
        // Calling onKeyDown directly runs the edit box's own delete handling. It skips the
        // OnKeyListener set in createView, which is only reached through key dispatch and would
        // otherwise consume the key.
        inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
    }

    public void setSelection(int index){
        inputEdit.setSelection(index);
    }

    @Override
    public int getInputSelectionStart(){
        return inputEdit.getSelectionStart();
    }

    @Override
    public void replaceContent(View newcContent) {
        // Leaves the view as is if the requested view is already the only child. A null argument
        // just empties the content area.
        if(contentLayout.getChildCount()==1 && contentLayout.getChildAt(0)==newcContent){
            return;
        }
        if(newcContent==null){
            contentLayout.removeAllViews();
            return;
        }
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(newcContent,params);
    }

    @Override
    public View getEditInput(){
        // After a rebuild the first child is inputEditLayout, unless replaceEditInput has swapped
        // in another view. Returns null before createView.
        return inputWrapEditLayout!=null?inputWrapEditLayout.getChildAt(0):null;
    }

    @Override
    public void replaceEditInput(View newcContent) {
        // A null argument restores the standard edit container in place of whatever was shown.
        if(newcContent==null){
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);
            return;
        }
        // A view can have only one parent, so it is detached from its old one first. Without this,
        // addView would throw IllegalStateException.
        if(newcContent.getParent()!=null){
            ((ViewGroup)newcContent.getParent()).removeView(newcContent);
        }
        inputWrapEditLayout.removeAllViews();
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayout.addView(newcContent,relativeLayoutParams);
    }

    /**
     * Unlike replaceEditInput, this keeps the existing children and adds the view after them.
     * RelativeLayout draws later children on top, and repeated calls stack further layers.
     */
    @Override
    public void coverEditInput(View newcContent) {
        if(newcContent==null){
            inputWrapEditLayout.removeAllViews();
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);
            return;
        }
        if(newcContent.getParent()!=null){
            ((ViewGroup)newcContent.getParent()).removeView(newcContent);
        }
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayout.addView(newcContent,relativeLayoutParams);
    }

    @Override
    public void notifyDataSetChanged() {
        // Returns without doing anything before createView has found the containers.
        if(inputLayout==null){
            return;
        }
        inputItemViewArray.clear();
        inputLayout.removeAllViews();

        // Each container is detached from its current parent before being added again, because a
        // view that still has a parent cannot be added.
        if(inputWrapEditLayout.getParent()!=null){
            ((ViewGroup)inputWrapEditLayout.getParent()).removeView(inputWrapEditLayout);
        }
        if(inputEditLayout.getParent()!=null){
            ((ViewGroup)inputEditLayout.getParent()).removeView(inputEditLayout);
        }

        // A zero width with weight 1 makes the edit wrapper fill whatever space the tool buttons
        // leave in the row.
        LinearLayout.LayoutParams wrapParams =new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapParams.weight = 1;
        inputLayout.addView(inputWrapEditLayout, wrapParams);

        inputWrapEditLayout.removeAllViews();
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputWrapEditLayout.addView(inputEditLayout,relativeLayoutParams);

        inputEditLayout.removeAllViews();
        LinearLayout.LayoutParams editLayoutParams =new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayoutParams.weight = 1;
        if(inputEdit.getParent()!=null){
            ((ViewGroup)inputEdit.getParent()).removeView(inputEdit);
        }
        inputEditLayout.addView(inputEdit, editLayoutParams);


        // Items are added in list order, so the index rules in addLeft, addLeftEx and addRightEx
        // depend on what was placed before each one. Null entries are skipped.
        if(inputToolArray!=null){
            for(ChatInputItemVO vo: inputToolArray){
                if(vo==null){
                    continue;
                }
                addInputItem(vo);
            }
        }
        needRefreshExtendPanel = true;
        // Current text is cleared and set again so the edit box keeps its content after the
        // rebuild, with focus, the soft keyboard shown and the cursor at the end. setInputText is
        // posted to the main thread, so setSelection is posted after it to run once the text is set.
        Editable editable = inputEdit.getText();
        if(editable!=null && !TextUtils.isEmpty(editable.toString())){
            cleanInputText();
            setInputText(editable.toString());
            requestFocus(true);
            showSoftInput();
            final int textLength = editable.toString().length();
            UIHandler.postMain(() -> setSelection(textLength));
        }
        // Refreshes the panel only if it already exists and the config value is "1"; the config
        // defaults to "1" when the key is not set.
        if(fixAdapterNotifyIssue()){
            if(extendPanel != null){
                extendPanel.refresh();
            }
        }

    }

    @Override
    public void notifyDataSetAdd(ChatInputItemVO vo) {
        // Places one item without a rebuild, using the same index rules.
        addInputItem(vo);
    }

    @Override
    public void notifyDataSetRemove(String actionName) {
        // Scans the bar's direct children from the end and removes only the first match it meets,
        // the rightmost one. Views inside the edit container are not searched.
        for(int i=inputLayout.getChildCount()-1;i>=0;i--){
            View childAt = inputLayout.getChildAt(i);
            if(IToolView.class.isInstance(childAt)){
                IToolView item = (IToolView)childAt;
                if(TextUtils.equals(item.getActionName(),actionName)){
                    inputLayout.removeView(childAt);
                    inputItemViewArray.remove(childAt);
                    return;
                }
            }
        }
    }

    @Override
    public void showContent() {
        // Sends contentVisible with visible=true, both in the data map and in boolArg0, then asks
        // the switcher to show the content area.
        mExpanding = true;
        BubbleEvent<Object> subKeyBoard = new BubbleEvent<>("event.message.input.contentVisible");
        subKeyBoard.data = new HashMap<>(2);
        subKeyBoard.data.put("visible",true);
        subKeyBoard.boolArg0 = true;
        dispatch(subKeyBoard);
        resizeDetector.show();
    }

    @Override
    public void showSoftInput(){
        mExpanding = true;
        BubbleEvent<Object> subKeyBoard = new BubbleEvent<>("event.message.input.contentVisible");
        subKeyBoard.data = new HashMap<>(1);
        subKeyBoard.data.put("visible",true);
        subKeyBoard.boolArg0 = true;
        dispatch(subKeyBoard);
        resizeDetector.showSoftInput();
    }

    @Override
    public boolean hideContentAndSoftInput(){
        mExpanding = false;
        BubbleEvent<Object> subKeyBoard = new BubbleEvent<>("event.message.input.contentVisible");
        subKeyBoard.data = new HashMap<>(1);
        subKeyBoard.data.put("visible",false);
        subKeyBoard.boolArg0 = false;
        dispatch(subKeyBoard);
        return resizeDetector.hideAll();
    }

    @Override
    public void showExtendPanel(){
        // Puts the extension panel into the content area before showing it, so that the panel is
        // what appears.
        mExpanding = true;
        loadOrRefreshExtendPanel();
        showContent();
    }

    @Override
    public void cleanSelect(View excludeView) {
        for(IToolView view : inputItemViewArray){
            if(view!=excludeView){
                view.setSelect(false);
            }else{
                view.setSelect(!view.getSelect());
            }
        }
    }

    @Override
    public void hideInputPanel(){
        mExpanding = false;
        // 面板尚未创建时记下，待createView时隐藏
        if(mView != null) {
            mView.setVisibility(View.GONE);
        }else{
            mHidePanel = true;
        }
    }

    @Override
    public boolean isExpanding(){
        // Reflects the last call made through this view, not the actual keyboard or panel state.
        return mExpanding;
    }

    @Override
    public View getViewByPosition(ChatInputPosition position) {
        return cacheViewByPosition.get(position);
    }

    public void requestFocus(boolean isFocus){
        if(isFocus){
            inputEdit.requestFocus();
        }else{
            inputEdit.clearFocus();
        }
    }

    private class InputTextOnEditorActionListener implements TextView.OnEditorActionListener{

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // 软键盘回车事件 和 硬件键盘回车事件都做拦截
            if (i == EditorInfo.IME_ACTION_SEND ||
                    i == EditorInfo.IME_ACTION_DONE ||
                    (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()  && KeyEvent.ACTION_DOWN == keyEvent.getAction())) {
                dispatch(new BubbleEvent<>("event.input.softkeyboard.click"));
                return true;
            }
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Only tool views are handled.
        if(!IToolView.class.isInstance(view)){
            return;
        }

        // Debounce: after an accepted click at 1000ms, a click at 1400ms is dropped because 1400 <
        // 1500, while one at 1500ms is accepted.
        if (SystemClock.uptimeMillis() < clickTime + CLICK_INTERVAL) {
            return;
        }
        clickTime = SystemClock.uptimeMillis();
        // Selection is updated before the event is built, so boolArg0 carries the new state.
        // Because the event's object is the item, the dispatch override then refreshes every tool
        // view.
        cleanSelect(view);
        IToolView toolView = (IToolView) view;
        BubbleEvent<Object> event = new BubbleEvent<>(toolView.getActionName());
        event.object = toolView.getChatInputItem();
        event.boolArg0 = toolView.getSelect();
        event.strArg0 = "event.message.input.itemClick";
        this.dispatch(event);
    }

    @Override
    public void updateConfig(ChatInputConfig config) {
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void render(View view, @Nullable BaseState baseState) {

    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        // Sizes are re-read from the runtime context's resources. The bar's minimum height is the
        // top and bottom padding plus the minimum edit height.
        mContext = runtimeContext.getContext();
        //输入框高度
        minInputEditHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_edit_min_height);
        minInputLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_padding_top) + mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_padding_bottom) + minInputEditHeight;

        minItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mp_chat_input_bar_item_height);

        // The pre-inflated view is used only if its callback has already run; otherwise the layout
        // is inflated here on the calling thread.
        if(!preInflated || mView == null) {
            mView = (LinearLayout) LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_opensdk_input_panel, null);
        }
        // Applies a hideInputPanel call that arrived before the view existed.
        if(mHidePanel){
            mView.setVisibility(View.GONE);
        }

        inputLayout = (LinearLayout) mView.findViewById(R.id.msgcenter_panel_input_layout);
        inputWrapEditLayout = (RelativeLayout) mView.findViewById(R.id.msgcenter_panel_input_wrap_edit_layout);
        inputEditLayout = (LinearLayout) mView.findViewById(R.id.msgcenter_panel_input_edit_layout);
        contentLayout = (LinearLayout) mView.findViewById(R.id.msgcenter_panel_content_layout);
        inputEdit = (ClipboardEditText)mView.findViewById(R.id.msgcenter_panel_input_edit);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setOnClipboardEventLisenter(this);

        //截获空间上的touch事件
        mView.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_OUTSIDE does anything: it hides the keyboard and panel. The listener
            // returns false, so it never consumes a touch.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        resizeDetector.hideAll();
                        break;
                }
                return false;
            }
        });

        // Focus changes are handed to eventDispatchHelper.
        inputEdit.setOnFocusChangeListener(eventDispatchHelper);

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case  MotionEvent.ACTION_MOVE:
                        break;
                }
                return false;
            }
        });


        inputEdit.addTextChangedListener(new TextWatcher() {
            /***
             * @param start 从这里开始将要替换
             * @param count 替换的个数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                BubbleEvent<Object> event = new BubbleEvent<>("event.message.input.texChanged");
                event.data = new HashMap<>();
                event.data.put("charsequence",s);
                event.data.put("start",start);
                event.data.put("before",count);
                event.data.put("count",after);
                event.data.put("originText",s);
                event.data.put("replacementTextStartPos",start);
                event.data.put("replacementTextlength",count);
                event.data.put("replacementText",after);
                event.data.put("isInitTxt",isInitTxt);
                ChatInputView.this.dispatch(event);
                // Cleared after the dispatch so that later edits by the user report false.
                isInitTxt = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down action of delete is handled. The event carries a string snapshot
                // of the text and the live Editable. Returning true consumes the key event, so the
                // edit box's own delete handling does not run for it.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BubbleEvent<Object> ev = new BubbleEvent<>("event.message.input.deleteText");
                    ev.data = new HashMap<>(2);
                    ev.data.put("editedText",inputEdit.getText().toString());
                    ev.object = inputEdit.getText();
                    ChatInputView.this.dispatch(ev);
                    return true;
                }
                return false;
            }
        });

        // The runtime context's getContext result provides getWindow, and its decor view becomes
        // the root that the switcher watches. This call must come after the containers and edit
        // box are assigned.
        enableKeyBoardResize(runtimeContext.getContext(),runtimeContext.getContext().getWindow().getDecorView());
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The switcher exists only if createView ran.
        if(resizeDetector != null){
            resizeDetector.onDestory();
        }
        cacheViewByPosition.clear();
    }

    @Override
    public void onStop(){
        BubbleEvent<Object> stopEvent = new BubbleEvent<>("event.message.inputStop");
        dispatch(stopEvent);
    }

    @Override
    public void onClipboard(String text, EditText editText) {
        BubbleEvent<Object> clipboardEvent = new BubbleEvent<>("event.message.input.clipboard");
        dispatch(clipboardEvent);
    }

    @Override
    public boolean dispatch(BubbleEvent<?> bubbleEvent) {
        // Any event whose object is an item, such as a tool click, refreshes every tool view after
        // the normal dispatch.
        boolean dispatch = super.dispatch(bubbleEvent);
        if(bubbleEvent.object instanceof ChatInputItemVO){
            refreshToolViews();
        }
        return dispatch;
    }

    /**
     * 刷新inputLayout里的toolViews
     */
    private void refreshToolViews(){
        for(IToolView view : inputItemViewArray){
            view.refresh();
        }
    }

    /**
     * 加载或刷新ExtendPanel
     */
    private void loadOrRefreshExtendPanel(){
        // The adapter and panel are created lazily on first show, so addInputItem for a PANEL item
        // has no adapter to notify if it runs before the panel has been shown.
        if(extendPanel == null){
            // The first load builds the adapter from the current panelToolArray, so the refresh
            // below also runs when the flag is set.
            adapter = new ExtendPageAdapter(mContext,panelToolArray,eventDispatchHelper);
            extendPanel = new ExtendPanel(mContext);
            extendPanel.setAdapter(adapter);
        }
        if(needRefreshExtendPanel){
            adapter.setData(panelToolArray);
            extendPanel.refresh();
            needRefreshExtendPanel=false;
        }
        // replaceContent does nothing if the panel is already the only view in the content area.
        replaceContent(extendPanel);
    }

    private int getMinInputEditHeight(){
        // Loads the dimension from application resources the first time, when the field is not yet
        // positive, and caches it.
        if(minInputEditHeight>0){
            return minInputEditHeight;
        }
        minInputEditHeight = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.mp_chat_input_edit_min_height);
        return minInputEditHeight;
    }

    /**
     * 修复adapter notify 刷新的问题
     */
    private boolean fixAdapterNotifyIssue(){
        // Returns true unless the config center returns a value other than "1"; the default "1"
        // makes it true when the key is absent.
        String value = ConfigCenterManager.getBusinessConfig("fixAdapterNotifyIssue","1");
        if(TextUtils.equals(value,"1")){
            return true;
        }
        return false;
    }
}
