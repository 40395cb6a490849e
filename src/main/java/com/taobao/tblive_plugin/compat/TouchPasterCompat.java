/*
 * Places sticker bitmaps as image views in a virtual view tree drawn through named agents, and
 * lets the user tap one to move, scale or rotate it in an on-screen editor. The host first hands
 * over its container views; then the processor's onAttach stores the decor view and agent manager,
 * finds the layers and builds the sticker layer. Each set call picks a view, parses the JSON
 * extend info, sizes the view and maps the key to the view id in mIndexMap. A tap opens the
 * editor, onAgentBindSuccess moves the sticker onto its texture, and detach moves it back and
 * saves the new layout.
 */
package com.taobao.tblive_plugin.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.plugin.R;
import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.surface.AgentListener;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.surface.EglAgent;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.taobao.lego.virtualview.view.IRImageView;
import com.taobao.lego.virtualview.view.IRView;
import com.taobao.phenix.g.a.g;
import com.taobao.tblive_plugin.view.SinglePointControlView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plugs into the video pipeline as a VideoProcessor and listens to the agent manager;
 * onAgentBindSuccess finishes the editor binding that clickListener starts by registering a
 * texture agent.
 */
public class TouchPasterCompat extends VideoProcessor implements AgentListener{
    /** =============== Container =============== */
    //包住TextureView的全屏Container
    private FrameLayout mTheItalianJobView;
    //上次绑定触摸事件的分发层
    FrameLayout mLastFrameLayout;
    //顶部黑幕View
    private View mTopView;
    //底部黑幕View
    private View mBottomView;
    //左侧黑幕View
    private View mLeftView;
    //右侧黑幕View
    private View mRightView;
    //在container内的四周空白遮罩，遮住SinglePointControlView在container之外的部分
    private View mCoverView;
    //删粘贴(tips)
    private View mTipView;

    /** =============== 渲染相关 =============== */
    //调度层，传递外部触摸事件
    private FrameLayout mDispatchLayout;
    //整个贴纸View集合父级
    private IRFrameLayout mTouchPasterLayout;
    //绿幕贴纸的情况，正常在画面背后
    private IRFrameLayout mTouchGreenPasterLayout;
    //虚拟绘制层，从3开始是EGL渲染上屏
    private IRFrameLayout mCameraLayout;
    //虚拟绘制顶层，用于单点程控区域的渲染
    private IRFrameLayout mScreenLayout;
    //虚拟推流绘制层
    private IRFrameLayout mTouchPushPasterLayout;
    //每个贴纸的扩展信息
    private Map<String, ExtendInfo> mExtendMap = new HashMap<>();

    /** =============== 其他相关 =============== */
    //贴纸尺寸换算的基准宽度（px）
    private int mProcessWidth = 750;
    //每个用户点击的贴纸包含一个唯一的ID标识,代表着VirturalView层级之一
    private Map<String,Integer> mIndexMap = new HashMap<>();
    //点击上屏的view占用了virtual view，这里需要记住以便于位还原
    private IRView clickedView;
    //只绑定贴纸
    private boolean onlyBind = false;
    //引擎是否绑定
    boolean legoLegoProcessorAttached = false;
    //横向缩放倍数，由于container容器宽度大于渲染层宽
    private float mAlphaW = 1.0f;
    //纵向缩放倍数
    private float mAlphaH = 1.0f;
    //横向缩放倍数，按容器全宽计算
    private float mAlphaWR = 1.0f;
    //纵向缩放倍数，按容器全高计算
    private float mAlphaHR = 1.0f;
    //单点上屏后，textureview离屏渲染
    private TextureView mSinglePointTextureView;
    //单点控制程控View
    private SinglePointControlView mSinglePointControlView;
    /**
     * Config string from onStateChanged, kept only while it is still empty, so the first non-empty
     * value wins and later ones are ignored.
     */
    private String mABConfig;
    /**
     * Filled by initAB in step with mActions and mABParams: the same index in the three lists
     * describes one config entry.
     */
    private List<String> mSelectors;
    private List<String> mActions;
    private List<String> mABParams;
    //推流层是否已挂载
    private boolean attachPush = false;

    /**
     * Set once by the first onAttach; a non-null value makes any later onAttach call do nothing.
     */
    private IRDecorView mDecorView;
    /**
     * Null until onAttach runs; attachDispatchContainer checks it to decide between binding touch
     * now and deferring it to onAttach.
     */
    private AgentManager mAgentMananger;
    private Context mContext;
    /**
     * Only the context is kept; it is later used to build the TextureView, the control view and
     * the image views, and for dp conversion.
     */
    @Override
    public void init(Context context,Handler handler,EglCore core) {
        mContext = context;
    }
    @Override
    public void destroy() {

    }

    /***************************** 外键层 ****************************/
    /**
     * 挂载TextureView和设置参数的父级
     * @param theItalianJobView
     */
    public void attachContainer(FrameLayout theItalianJobView,View leftView,View topView,View rightView,View bottomView,View tipView){
        this.mTheItalianJobView = theItalianJobView;
        this.mLeftView = leftView;
        this.mRightView = rightView;
        this.mTopView = topView;
        this.mBottomView = bottomView;
        this.mTipView = tipView;
        // The cover is looked up inside the container by resource id; if the layout lacks it,
        // mCoverView is null and applyEditorArea skips the cover.
        this.mCoverView = theItalianJobView.findViewById(R.id.ly_container_cover);
        //遮罩点击区域，控制贴纸范围
        mTheItalianJobView.setOnClickListener((v) -> {
            String tag = "";
            for (String key:mIndexMap.keySet()){
                if(clickedView!=null&&mIndexMap.get(key)==clickedView.getId()){
                    tag = key;
                    break;
                }
            }
            detach();
            if(mITouchCallback!=null){
                //外部多边形单点需要同步最终状态，使用生成的IRView状态解析
                mITouchCallback.onTouchEnd(tag,((FrameLayout.LayoutParams)findView(mIndexMap.get(tag)).getLayoutParameter()));
            }
        });
    }

    /**
     * 万物分发层，用于接受外部ACTION_DOWN等传统事件
     * @param dispatchLayout
     */
    public void attachDispatchContainer(FrameLayout dispatchLayout){
        // Touch can only be bound once the "default" agent is reachable, so before onAttach the
        // container is stored and onAttach binds it.
        if(mAgentMananger!=null){
            bindTouch(dispatchLayout);
        }else{
            this.mDispatchLayout = dispatchLayout;
        }
    }
    /**
     * Layout params of the first bound container, captured once. Later binds copy them onto the
     * new container, and its leftMargin is subtracted from editor x positions in clickListener and
     * calLayoutParams.
     */
    RelativeLayout.LayoutParams mParams;
    /**
     * 绑定手势、分发层级，按照坐标系换算
     * @param container
     */
    private void bindTouch(FrameLayout container){
        // Only one container forwards touches at a time, so the previous one loses its listener
        // first.
        if(mLastFrameLayout!=null){
            mLastFrameLayout.setOnTouchListener(null);
            mLastFrameLayout = null;
        }
        // The first call records the params and later calls apply them to the new container; the
        // cast means the container must sit in a RelativeLayout.
        if(mParams!=null){
            container.setLayoutParams(mParams);
        }else{
            mParams = (RelativeLayout.LayoutParams)container.getLayoutParams();
        }
        //获取底层EGLAgent
        AgentManager.AgentEntry agentEntry = mAgentMananger.getAgent("default");
        // Without a "default" agent no touch listener is set, yet the container is still
        // remembered as the last bound one.
        EglAgent eglAgent = null;
        if (agentEntry != null){
            eglAgent = (EglAgent)agentEntry.getAgent();
            //这里才知道最终生效层的宽度是多少
            EglAgent finalEglAgent = eglAgent;
            container.setOnTouchListener((v, event) -> {
                //dispatch会传递到virtualView，恒拉伸问题还需要调整
                mAlphaWR = ((float) finalEglAgent.getWidth() / container.getWidth());
                mAlphaHR = ((float) finalEglAgent.getHeight() / container.getHeight());
                mAlphaW = ((float) finalEglAgent.getWidth() / (container.getWidth()-84));
                mAlphaH = ((float) finalEglAgent.getHeight() / container.getHeight());
                // The event goes to the virtual tree with the two scale ratios; the agent's return
                // value decides whether the container consumes it.
                return finalEglAgent.dispatchTouchEvent(event,mAlphaW,mAlphaH);
            });
        }
        //不用反复设置触摸
        mLastFrameLayout = container;
    }


    /**
     * 仅设置可点击状态
     * @param clickable
     */
    public void setClickable(boolean clickable){
        // Applies to every child of the sticker layer and of the green layer; push mirrors are not
        // changed.
        if (mTouchPasterLayout!=null){
            for (int i = 0; i < mTouchPasterLayout.getChildCount(); i++){
                mTouchPasterLayout.getChildAtIndex(i).setClickable(clickable);
            }
        }
        if (mTouchGreenPasterLayout!=null){
            for (int i = 0; i < mTouchGreenPasterLayout.getChildCount(); i++){
                mTouchGreenPasterLayout.getChildAtIndex(i).setClickable(clickable);
            }
        }
    }
    /**
     * 设置为编辑仅绑定贴纸模式
     */
    public void setOnlyBindMode(){
        // With this flag the editor also unbinds and rebinds the "default" agent in
        // onAgentBindSuccess and detach; nothing here sets it back to false.
        this.onlyBind = true;
    }
    /**
     * Counts keys in mIndexMap, which also includes full-screen stickers and the hidden "bSide"
     * sticker.
     */
    public int getTouchBitmapSize(){
        return mIndexMap.size();
    }
    /**
     * Shorthand for a front, non-green sticker that does not open the editor.
     */
    public boolean setTochBitmap(Bitmap bitmap,String types,String extendInfo){
        return setTochBitmap(bitmap,types,extendInfo,false,false,false);
    }

    public boolean setTochBitmapWithBehind(Bitmap bitmap,String types,String extendInfo,boolean behind){
        return setTochBitmap(bitmap,types,extendInfo,false,behind,false);
    }

    public boolean setTochBitmapWithGreen(Bitmap bitmap,String types,String extendInfo,boolean isGreen){
        return setTochBitmap(bitmap,types,extendInfo,false,false,isGreen);
    }

    /**
     * Swaps only the bitmap, keeping size and position, and mirrors it to the push view; an
     * unknown key changes nothing and returns false.
     */
    public boolean replaceTochBitmap(Bitmap bitmap,String types){
        if(mIndexMap.containsKey(types)){
            IRImageView finalView = findView(mIndexMap.get(types));
            finalView.setImageBitmap(bitmap);
            if(transToPush(finalView)!=null){
                transToPush(finalView).setImageBitmap(bitmap);
            }
            return true;
        }
        return false;
    }
    public boolean replaceTochBitmap(Bitmap bitmap,String types, String extendInfo) {
        return replaceTochBitmap(bitmap, types, extendInfo, false,false);
    }

    public boolean replaceTochBitmapWithGreen(Bitmap bitmap,String types,String extendInfo,boolean isGreen){
         return replaceTochBitmap(bitmap,types,extendInfo,false,isGreen);
    }

    public boolean replaceTochBitmapWithBehind(Bitmap bitmap,String types,String extendInfo,boolean behind){
        return replaceTochBitmap(bitmap,types,extendInfo,behind,false);
    }

    /**
     * Keeps the view's frame when the aspect ratio is close, else refits one side. When the key is
     * unknown it creates the sticker through setTochBitmap yet still returns false, so true means
     * an existing sticker was replaced.
     */
    public boolean replaceTochBitmap(Bitmap bitmap,String types,String extendInfo,boolean behind,boolean isGreen){
        if(mIndexMap.containsKey(types)){
            IRImageView finalView = findView(mIndexMap.get(types));
            float a = (float) finalView.getWidth()/finalView.getHeight();
            float b = (float) bitmap.getWidth()/bitmap.getHeight();
            // Both ratios are rounded to one decimal before comparing, so small differences keep
            // the current frame: 300x150 gives 2.0, and a 600x299 bitmap also gives 2.0.
            DecimalFormat decimalFormat=new DecimalFormat(".0");
            if(!decimalFormat.format(a).equals(decimalFormat.format(b))){
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)finalView.getLayoutParameter();
                // Wide bitmaps keep the view width: a 300x150 view with a 400x400 bitmap (ratio
                // 1.0) gets height 300 / 1.0 = 300. Tall bitmaps keep the height: a 200x400 bitmap
                // (0.5) gives width 150 * 0.5 = 75.
                if(b>=1){
                    layoutParams.height =(int)(finalView.getWidth()/b);
                }else{
                    layoutParams.width =(int)(finalView.getHeight()*b);
                }
                finalView.setLayoutParams(layoutParams);
                if(transToPush(finalView)!=null){
                    transToPush(finalView).setLayoutParams(layoutParams);
                }
            }
            finalView.setImageBitmap(bitmap);
            if(transToPush(finalView)!=null){
                transToPush(finalView).setImageBitmap(bitmap);
            }
            return true;
        }else{
            setTochBitmap(bitmap,types,extendInfo,false,behind,isGreen);
        }
        return false;
    }

    /**
     * 绑定Bitmap，预处理单点控件AOE
     * @param bitmap
     * @param types
     * @param extendInfo
     * @param click
     * @return
     */
    public boolean setTochBitmap(Bitmap bitmap, String types, String extendInfo, boolean click, boolean behind,boolean isGreen){
        //每次只能存在一个编辑态
        detach();
        // A null bitmap means removal: the view is blanked, hidden, taken out of its layer with
        // its push mirror, and both map entries for the key are dropped so the id is free again.
        if(bitmap==null){
            if(mIndexMap.containsKey(types)){
                IRImageView finalView = findView(mIndexMap.get(types));
                finalView.setImageBitmap(null);
                finalView.setVisibility(IRView.INVISIBLE);
                if(transToPush(finalView)!=null){
                    transToPush(finalView).setImageBitmap(null);
                    transToPush(finalView).setVisibility(IRView.INVISIBLE);
                }
                if(clickedView!=null){
                    clickedView.removeBindSurfaceAgent(mAgentMananger.getAgent("touchPaster"));
                    clickedView.setClickable(true);
                    clickedView = null;
                    mTheItalianJobView.removeView(mSinglePointTextureView);
                    mTheItalianJobView.removeView(mSinglePointControlView);
                    mTheItalianJobView.setVisibility(View.GONE);
                    mTipView.setVisibility(View.GONE);
                }
                // removeView finds the layer by id, trying the sticker layer before the green one;
                // the push mirror is located by the same id plus 10.
                removeView(mIndexMap.get(types),finalView);
                if(transToPush(finalView)!=null){
                    removePushView(mIndexMap.get(types),transToPush(finalView));
                }
                mIndexMap.remove(types);
                mExtendMap.remove(types);
                return true;
            }else{
                return false;
            }
        }else{
            //已有的key复用原视图，否则找到一个没用的视图
            IRImageView finalView = mIndexMap.containsKey(types)?findView(mIndexMap.get(types)):chooseValiableView(behind,isGreen);
            if(finalView==null){
                return false;
            }
            //准备扩展信息
            praseExtendInfo(types,extendInfo);
            //渲染Bitmap并调整位置大小
            dealBitmap(types,finalView,bitmap);
            // Extend info is parsed and the view sized before this mapping is stored, since
            // dealBitmap reads mExtendMap by key; for an existing key the same id is written
            // again.
            mIndexMap.put(types,finalView.getId());
            // The tap is simulated 100 ms later with the ratios read when it runs; new Handler()
            // needs a Looper on the calling thread, so this path must be called from one such as
            // the main thread.
            if(click){
                //上层渲染需要等到上层ClientAgent ready，PlaceHolder初始化大小异常
                new Handler().postDelayed(()->clickListener.onClick(finalView,mAlphaW,mAlphaH),100);
            }

        }
        return true;
    }


    /**
     * Same as the six-argument form with a front, non-green view; click true opens the editor on
     * the new sticker.
     */
    public boolean setTochBitmapWithClick(Bitmap bitmap,String types,String extendInfo,boolean click){
        return setTochBitmap(bitmap,types,extendInfo,click,false,false);
    }


    /**
     *  外部预设位置大小接口
     * @param bitmap
     * @param types
     * @param extendInfo
     * @param ratioW
     * @param ratioH
     * @param ratioTop
     * @param ratioLeft
     * @param gravity
     * @param rotation
     */
    public void setTochBitmap(Bitmap bitmap,String types,String extendInfo,float ratioW,float ratioH,float ratioTop,float ratioLeft,int gravity,float rotation){
        // Unlike the six-argument form, it neither detaches an open editor nor reuses the view
        // already mapped to types; preSetParam then overrides the size and position that
        // dealBitmap set.
        IRImageView finalView = chooseValiableView(false,false);
        praseExtendInfo(types,extendInfo);
        dealBitmap(types,finalView,bitmap);
        preSetParam(finalView,ratioW,ratioH,ratioTop,ratioLeft,gravity,rotation);
        mIndexMap.put(types,finalView.getId());
    }


    /**
     * 铺满接口
     * @param bitmap
     * @param types
     * @return
     */
    public boolean setTochBitmapWithFull(Bitmap bitmap,String types){
        //找到一个没用的视图
        if(bitmap!=null){
            // Reuses the view mapped to types in the sticker layer, else creates a full-size view;
            // these views get no click listener, so they never open the editor.
            IRImageView finalView = chooseValiableViewV2(types);
            if(finalView==null){
                return false;
            }
            finalView.setImageBitmap(bitmap);
            finalView.setVisibility(View.VISIBLE);
            if(transToPush(finalView)!=null){
                transToPush(finalView).setImageBitmap(bitmap);
                transToPush(finalView).setVisibility(View.VISIBLE);
            }
            mIndexMap.put(types,finalView.getId());
        }else{
            // Removal here drops the index entry only; the mExtendMap entry for the key is kept
            // and no open editor is closed.
            if(mIndexMap.containsKey(types)){
                IRImageView finalView = findView(mIndexMap.get(types));
                finalView.setImageBitmap(null);
                finalView.setVisibility(IRView.INVISIBLE);
                removeView(mIndexMap.get(types),finalView);
                if(transToPush(finalView)!=null){
                    transToPush(finalView).setImageBitmap(null);
                    transToPush(finalView).setVisibility(IRView.INVISIBLE);
                    removePushView(mIndexMap.get(types),transToPush(finalView));
                }
                mIndexMap.remove(types);
                return true;
            }else{
                return false;
            }
        }

        return true;
    }


    /***************************** IN ****************************/
    /**
     * 单点控件响应接口，贴纸外边框接口，详见onTouchEnd
     */
    public static interface ITouchCallback{
        /**
         * Called at the start of every tap that reaches clickListener with a container attached,
         * before the key is looked up.
         */
        void onTouch();
        /**
         * Sent from the editor's delete action after detach; the sticker stays in place until the
         * host removes it with a null bitmap.
         */
        void onDel(String types);
        /**
         * Receives the key and the sticker's layout params after detach has written the edited
         * values back.
         */
        void onTouchEnd(String types, FrameLayout.LayoutParams virtualViewParams);
        /**
         * Sent from the editor's edit action after detach, with the sticker's key.
         */
        void onTouchEdit(String types);
    }
    private ITouchCallback mITouchCallback;
    public void setITouchCallback(ITouchCallback touchCallback){
        this.mITouchCallback = touchCallback;
    }
    public  static interface ITouchRdyCallback{
        /**
         * Fired once from onAttach, after the sticker layer has been built.
         */
        void onRdy();
    }
    private ITouchRdyCallback mITouchRdyCallback;
    public void setITouchRdyCallback(ITouchRdyCallback touchRdyCallback){
        this.mITouchRdyCallback = touchRdyCallback;
    }

    /***************************** Tools ****************************/
    public static class id {
        /**
         * Static counters shared by all instances; each new sticker view pre-increments the first,
         * so ids run 110, 111 and so on, and push mirrors take the sticker id plus 10, such as
         * 120.
         */
        public static int touch_paster_view = 100+9;
        public static int touch_push_paster_view = 100+19;
    }

    /**
     * 贴纸的触摸监听
     * 1.将以贴纸中心为参照的单点操控Layout叠加
     * 2.绑定离屏渲染的TextureView
     * 3.打开编辑面板监听
     */
    public IRView.OnClickListener clickListener = new IRView.OnClickListener() {
        @Override
        public void onClick(IRView targetView,float wr,float hr) {
            // No editor can open before attachContainer has supplied the container.
            if(mTheItalianJobView==null){
                return;
            }
            if(mITouchCallback!=null){
                mITouchCallback.onTouch();
            }
            // The key is found by reverse lookup of the view id in mIndexMap; an unmapped view
            // gives an empty key.
            String types = "";
            //通过之前的Put，找到Id
            for (String key:mIndexMap.keySet()){
                if(mIndexMap.get(key)==targetView.getId()){
                    types = key;
                    break;
                }
            }
            // Views without extend info, such as unmapped ones, are ignored, so no editor opens
            // for them.
            ExtendInfo extendInfo = mExtendMap.get(types);
            if(extendInfo==null){
                return;
            }
            // The ratios passed with the tap replace the ones from the last touch event, and
            // detach later uses them to convert back.
            mAlphaW = wr;
            mAlphaH = hr;
            clickedView = targetView;
            //0.外部全面触摸不可用
            targetView.setClickable(false);
            //1.打开单点编辑框、黑幕
            mTheItalianJobView.setVisibility(View.VISIBLE);
            // The tapped view stops taking clicks until detach, so repeated taps cannot stack
            // editors; the container and tip become visible here.
            mTipView.setVisibility(View.VISIBLE);
            //离屏渲染层
            mSinglePointTextureView = new TextureView(mContext);
            // A new transparent TextureView is created for each edit and removed again in detach.
            mSinglePointTextureView.setOpaque(false);
            //单点编辑视图，需要将虚拟视图缩小
            if (matrix==null){
                // The matrix is built only on the first edit from the ratios at that time and
                // reused for later edits. With mAlphaWR 2 and hr 2 it scales by 0.5 on both axes.
                matrix = new Matrix();
                matrix.setScale(1.f/mAlphaWR,1.f/hr);
            }
            // calLayoutParams edits a copy of the sticker's layout params before it is used for
            // the TextureView.
            mTheItalianJobView.addView(mSinglePointTextureView, calLayoutParams(new FrameLayout.LayoutParams((FrameLayout.LayoutParams)targetView.getLayoutParameter()),wr,hr));
            // The transform shrinks the virtual-size content drawn into the texture down to
            // container pixels.
            mSinglePointTextureView.setTransform(matrix);
            //绑定虚拟view
            mAgentMananger.addTextureAgent("touchPaster",mSinglePointTextureView);
            //2.增加Layout
            mSinglePointControlView = new SinglePointControlView(mContext);
            // Only the edit button depends on the sticker's extend info; delete and move are
            // turned off for every sticker.
            mSinglePointControlView.setEditEnable(extendInfo.isEditable);
            mSinglePointControlView.setDelEnable(false);
            mSinglePointControlView.setMoveEnable(false);
            mSinglePointControlView.attachTipView(mTipView);
            //3.做好映射。空间缩放导致位置大小差异，需要转换
            SinglePointControlView.ContentInfo contentInfo = new SinglePointControlView.ContentInfo();
            contentInfo.contentView = mSinglePointTextureView;
            // Content size in container pixels: a 600x300 virtual view with mAlphaWR 2 and hr 2
            // becomes 300x150.
            contentInfo.width = (int)(targetView.getWidth()/mAlphaWR);
            contentInfo.height = (int)(targetView.getHeight()/(hr));
            //根据container来计算偏移
            contentInfo.centerX = (int) ((targetView.getLeft()+targetView.getWidth()/2)/mAlphaWR);
            // Centre x is converted the same way, then shifted by the dispatch container's margin.
            // Left 100 and width 600 give (100 + 300) / 2 = 200; with a leftMargin of 20 the
            // result is 180.
            contentInfo.centerX-=mParams!=null?Math.abs(mParams.leftMargin):0;
            contentInfo.centerY = (int) ((targetView.getTop()+targetView.getHeight()/2)/hr);
            contentInfo.scale = 1.0f;
            //沿用贴纸当前的旋转角度
            contentInfo.rotation = targetView.getRotation();
            // The control view starts from the sticker's current rotation at scale 1.
            mSinglePointControlView.setContentInfo(contentInfo);
            //EXT添加了缩放限定
            if (extendInfo.scaleMin != -1 && extendInfo.scaleMax != -1) {
                // Scale limits apply only when scaleMin and scaleMax are both set; -1 means unset.
                mSinglePointControlView.setScale(extendInfo.scaleMin, extendInfo.scaleMax);
            }
            //4.挂载
            mTheItalianJobView.post(()->applyEditorArea(extendInfo));
            mSinglePointControlView.setEditable(true);
            // Each callback resolves the key from clickedView before detach clears it, then
            // reports to the host.
            mSinglePointControlView.setOnRegionDetectListener(new SinglePointControlView.OnRegionDetectListener() {
                @Override
                public void onTouchEnd() {
                    String tag = "";
                    for (String key:mIndexMap.keySet()){
                        if(mIndexMap.get(key)==clickedView.getId()){
                            tag = key;
                            break;
                        }
                    }
                    detach();
                    if(mITouchCallback!=null){
                        //外部多边形单点需要同步最终状态，使用生成的IRView状态解析
                        mITouchCallback.onTouchEnd(tag,((FrameLayout.LayoutParams)findView(mIndexMap.get(tag)).getLayoutParameter()));
                    }
                }

                @Override
                public void onEdit() {
                    String tag = "";
                    for (String key:mIndexMap.keySet()){
                        if(mIndexMap.get(key)==clickedView.getId()){
                            tag = key;
                            break;
                        }
                    }
                    detach();
                    if(mITouchCallback!=null){
                        mITouchCallback.onTouchEdit(tag);
                    }
                }

                @Override
                public void onDelete() {
                    String tag = "";
                    for (String key:mIndexMap.keySet()){
                        if(mIndexMap.get(key)==clickedView.getId()){
                            tag = key;
                            break;
                        }
                    }
                    detach();
                    if(mITouchCallback!=null){
                        mITouchCallback.onDel(tag);
                    }
                }
            });
            //不用position
            FrameLayout.LayoutParams lffff = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Wrap-content params are enough because the control view places its content from
            // ContentInfo.
            mTheItalianJobView.addView(mSinglePointControlView,lffff);
        }

        //依赖extend信息
        private void applyEditorArea(ExtendInfo extendInfo) {
            // Extend info parsed from JSON without an editorArea gets the default whole-container
            // area.
            if(extendInfo.editorArea==null){
                extendInfo.editorArea = new ExtendInfo.EditorAreaDTO();
            }
            //计算层级
            int width = mTheItalianJobView.getWidth();
            int height = mTheItalianJobView.getHeight();
            // One-element arrays let the posted runnables share the top and bottom mask heights.
            // The left, right, tip and cover runnables read them, so they rely on the top and
            // bottom runnables, posted first, running before them; a missing top or bottom view
            // leaves the value at 0.
            int[] allh = {0};
            int[] allb = {0};
            if(mTopView!=null){
                mTopView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTopView.getLayoutParams();
                        // Masks are fractions of the container: with positionY 0.05, height 0.9
                        // and a 2000 px container, the top mask is 100 px and the bottom one (1 -
                        // 0.05 - 0.9) * 2000 = 100 px.
                        lp.height = (int)(extendInfo.editorArea.positionY*height );
                        allh[0] = lp.height;
                        mTopView.setLayoutParams(lp);
                    }
                });
            }
            if (mBottomView!=null){
                mBottomView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBottomView.getLayoutParams();
                        //底部黑幕的时候，也要包含tips的位置
                        lp.height = (int)((1.0-extendInfo.editorArea.positionY-extendInfo.editorArea.height )*height);
                        allb[0] = lp.height;
                        mBottomView.setLayoutParams(lp);
                    }
                });
            }
            //TIP的基础偏移是底部黑幕大小+11+16+22
            if (mTipView!=null){
                mTipView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipView.getLayoutParams();
                        //底部黑幕的时候，也要包含tips的位置
                        lp.bottomMargin = allb[0]- dpToPx(mContext,11)-dpToPx(mContext,16)-dpToPx(mContext,22);
                        // The tip sits 11 + 16 + 22 = 49 dp below the bottom mask's top edge: a
                        // 100 px bottom mask at 3 px per dp gives a bottomMargin of 100 - 147 =
                        // -47.
                        mTipView.setLayoutParams(lp);
                    }
                });
            }
            if (mLeftView!=null){
                mLeftView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLeftView.getLayoutParams();
                        // Left mask width is positionX times the container width, between the top
                        // and bottom masks.
                        lp.width = (int)(extendInfo.editorArea.positionX*width);
                        //适配原来top比例
                        lp.topMargin = allh[0];
                        lp.bottomMargin = allb[0];
                        mLeftView.setLayoutParams(lp);
                    }
                });
            }
            if (mRightView!=null){
                mRightView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRightView.getLayoutParams();
                        // Right mask width is what remains right of the area: positionX 0.1 and
                        // width 0.8 in 1000 px give 100 px.
                        lp.width = (int)((1.0-extendInfo.editorArea.positionX-extendInfo.editorArea.width)*width);
                        //适配原来top比例
                        lp.topMargin = allh[0];
                        lp.bottomMargin = allb[0];
                        mRightView.setLayoutParams(lp);
                    }
                });
            }
            //计算需求，需要计算占比
            if(mCoverView!=null){
                mCoverView.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCoverView.getLayoutParams();
                        // Each cover margin is 2 dp smaller than the matching mask, so the cover
                        // extends 2 dp past the editor area on every side.
                        lp.topMargin = (allh[0])-dpToPx(mContext,2f);
                        lp.bottomMargin = (allb[0])-dpToPx(mContext,2f);
                        lp.leftMargin = (int)((extendInfo.editorArea.positionX*width))-dpToPx(mContext,2f);
                        lp.rightMargin = (int)((1.0-extendInfo.editorArea.positionX-extendInfo.editorArea.width)*width)-dpToPx(mContext,2f);
                        mCoverView.setLayoutParams(lp);
                    }
                });
            }
            // Clipping follows the area only when none of its values is -1; otherwise the whole
            // container is used. Arguments go left, right, top, bottom.
            if(extendInfo.editorArea.positionX!=-1&&extendInfo.editorArea.positionY!=-1&&extendInfo.editorArea.width!=-1&&extendInfo.editorArea.height!=-1){
                // Area bounds in container pixels: positionX 0.1 and width 0.8 in 1000 px give
                // left 100 and right 900.
                int left = (int) (mTheItalianJobView.getWidth() * extendInfo.editorArea.positionX);
                int right = (int) (mTheItalianJobView.getWidth()*(extendInfo.editorArea.width+extendInfo.editorArea.positionX));
                int top = (int) (mTheItalianJobView.getHeight() * extendInfo.editorArea.positionY);
                int bottom = (int) (mTheItalianJobView.getHeight()*(extendInfo.editorArea.height+extendInfo.editorArea.positionY));
                mSinglePointControlView.setClipRect(left,right,top,bottom);
            }else{
                mSinglePointControlView.setClipRect(0,mTheItalianJobView.getWidth(),0,mTheItalianJobView.getHeight());
            }
        }
    };
    /**
     * Shared by all edits; created lazily by the first tap.
     */
    private Matrix matrix;
    /**
     * 1.填充Bitmap
     * 2.调整位置，大小
     * @param types
     * @param imageView
     * @param bitmap
     */
    private void dealBitmap(String types, IRImageView imageView, Bitmap bitmap) {
        // Needs the key's mExtendMap entry and an attached screen layer. Size is bitmap size times
        // scaleDefault times screen width over mProcessWidth: a 300x100 bitmap on a 1080 wide
        // layer gives alpha 1.44 and 432x144.
        ExtendInfo extendInfo = mExtendMap.get(types);
        int bw = (int) (bitmap.getWidth()*extendInfo.scaleDefault);
        int bh = (int) (bitmap.getHeight()*extendInfo.scaleDefault);
        //按750px下做的，屏宽750px，则根据不同的屏等比例 屏幕像素宽/750 做的计算
        int vw = mScreenLayout.getWidth();
        int vh = mScreenLayout.getHeight();
        float alpha = vw/(float)mProcessWidth;
        int outh = (int) (bh*alpha);
        int outw = (int) (bw*alpha);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParameter();
        lp.width = outw;
        lp.height = outh;
        // Placement by centre needs both centerX and centerY. With 0.5 and 0.5 on 1080x1920, left
        // is 540 - 216 = 324 and top is 960 - 72 = 888; otherwise the view is centred by gravity.
        if(extendInfo.centerX!=-1&&extendInfo.centerY!=-1){
            //中心点参数
            lp.leftMargin = (int) (vw*extendInfo.centerX-(outw/2));
            lp.topMargin = (int) (vh*extendInfo.centerY-(outh/2));
            lp.gravity = Gravity.NO_GRAVITY;
        }else{
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.gravity = Gravity.CENTER;
        }
        //设置旋转点为center
        imageView.setPivotX(outw/2);
        imageView.setPivotY(outh/2);
        //还原角度
        imageView.setRotation(0);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        //对外赋值
        if(transToPush(imageView)!=null){
            // The push mirror receives the same pivot, rotation, layout params, bitmap and
            // visibility so the pushed picture matches the screen.
            transToPush(imageView).setPivotX(outw/2);
            transToPush(imageView).setPivotY(outh/2);
            //还原角度
            transToPush(imageView).setRotation(0);
            transToPush(imageView).setLayoutParams(lp);
            transToPush(imageView).setImageBitmap(bitmap);
            transToPush(imageView).setVisibility(View.VISIBLE);
        }


    }
    public static int dpToPx(Context context, float dpValue) {
        // Uses xdpi, the physical horizontal pixel density, instead of the logical density: with
        // xdpi 320, 11 dp is round(11 * 2) = 22 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dpValue * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * 转换位置大小参数
     * @param types
     * @param extendInfo
     */
    private void praseExtendInfo(String types, String extendInfo) {
        // An empty string or the literal text "null" gives default extend info with a
        // whole-container editor area; any existing entry for the key is replaced.
        if (TextUtils.isEmpty(extendInfo)||extendInfo.equals("null")) {
            ExtendInfo newExtendInfo = new ExtendInfo();
            newExtendInfo.editorArea = new ExtendInfo.EditorAreaDTO();
            mExtendMap.put(types,newExtendInfo);
            return;
        }
        // fastjson maps matching JSON fields onto ExtendInfo; fields missing from the JSON keep
        // their defaults, and a missing editorArea stays null.
        ExtendInfo newExtendInfo =JSON.parseObject(extendInfo).toJavaObject(ExtendInfo.class);
        mExtendMap.put(types,newExtendInfo);
    }

    public void preSetParam(IRImageView imageView, float ratioW, float ratioH, float ratioTop, float ratioLeft, int gravity, float rotation){
        // Does nothing before the screen layer is attached.
        if(mScreenLayout==null){
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)imageView.getLayoutParameter();
        // Ratios are fractions of the screen layer: ratioW 0.5 on a 1080 wide layer gives 540, and
        // ratioTop 0.1 on 1920 gives a top margin of 192.
        lp.width = (int) (mScreenLayout.getWidth()*ratioW);
        lp.height = (int) (mScreenLayout.getHeight()*ratioH);
        lp.topMargin = (int) (mScreenLayout.getHeight()*ratioTop);
        lp.leftMargin = (int) (mScreenLayout.getWidth()*ratioLeft);
        lp.gravity = gravity;
        imageView.setLayoutParams(lp);
        //对外赋值
        if(transToPush(imageView)!=null){
            transToPush(imageView).setLayoutParams(lp);
        }
    }

    public FrameLayout.LayoutParams getPasterParams(String types){
        // Returns null for unknown keys; otherwise the live params of the mapped view.
        if(mIndexMap.get(types)==null){
            return null;
        }
        return (FrameLayout.LayoutParams)findView(mIndexMap.get(types)).getLayoutParameter();
    }
    public int[] getParentSize(){
        // Null before onAttach has found the screen layer.
        return mScreenLayout==null?null:new int[]{mScreenLayout.getWidth(),mScreenLayout.getHeight()};
    }
    /***************************** 内置IRVIEW体系 ****************************/
    private LegoProcessor mExternalLegoVideoProcesser;

    @Override
    public LegoProcessor getExternalVideoLegoProcessor() {
        // Built lazily once, so every caller gets the same processor.
        if(mExternalLegoVideoProcesser==null){
            mExternalLegoVideoProcesser = new LegoProcessor() {

                @Override
                public void onAttach(IRDecorView decorView, AgentManager agentManager) {
                    // Only the first attach is taken; later calls with a decor view do nothing.
                    if(mDecorView==null){
                        mDecorView = decorView;
                        mAgentMananger = agentManager;
                        mAgentMananger.addListener(TouchPasterCompat.this);
                        // A dispatch container handed over before attach is bound now that the
                        // agents exist.
                        if(mDispatchLayout!=null){
                            bindTouch(mDispatchLayout);
                        }
                        //获取底层EGLAgent
                        AgentManager.AgentEntry agentEntry = agentManager.getAgent("default");

                        //2/3层隔离
                        if(mScreenLayout==null){
                            // Layer 2 holds layer 3 and the editor, layer 17 receives the sticker
                            // layer (id 8) drawn through the "screen" agent. Without view 17 no
                            // sticker layer is built.
                            mScreenLayout = (IRFrameLayout)mDecorView.findViewById(2);
                        }
                        if(mCameraLayout==null){
                            mCameraLayout = (IRFrameLayout)mScreenLayout.findViewById(3);
                        }
                        //默认层级加入Base视图
                        IRFrameLayout layerLayout = (IRFrameLayout)mDecorView.findViewById(17);
                        if(layerLayout!=null){
                            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                            mTouchPasterLayout = new IRFrameLayout();
                            mTouchPasterLayout.setId(8);
                            layerLayout.addView(mTouchPasterLayout,l,agentManager.getAgent("screen"));
                        }
                        if(mITouchRdyCallback!=null){
                            mITouchRdyCallback.onRdy();
                        }
                        // isReady reports this flag, so the processor counts as ready only after
                        // attach finished.
                        legoLegoProcessorAttached = true;
                    }

                }

                @Override
                public void onDestroy() {
                    //attach完成后检查（针对推流、录制）外部动态添加Agent（也即push Agent 被动注册）
                    if(!attachPush&&mAgentMananger!=null&&mAgentMananger.getAgent("push")!=null){
                        //新增的虚拟推流逻辑
                        IRFrameLayout layerLayout = (IRFrameLayout)mDecorView.findViewById(19);
                        // When a "push" agent exists and layer 19 is present, a push layer is
                        // built once and each sticker already in the sticker layer is copied with
                        // id plus 10 and the same bitmap, visibility and params. Without layer 19,
                        // attachPush stays false and the next call tries again.
                        if(layerLayout!=null){
                            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                            mTouchPushPasterLayout = new IRFrameLayout();
                            layerLayout.addView(mTouchPushPasterLayout,l,mAgentMananger.getAgent("push"));
                            //拼装
                            if(mTouchPasterLayout!=null&&mTouchPasterLayout.getChildCount()>0){
                                //IRLayout所有VirtualView
                                for (int i = 0; i < mTouchPasterLayout.getChildCount(); i++) {
                                    //每层virtualview
                                    IRImageView finalView = (IRImageView)mTouchPasterLayout.getChildAtIndex(i);
                                    // Green-layer stickers are not copied, and every child of the
                                    // sticker layer must be an IRImageView for the cast above to
                                    // hold.
                                    IRImageView newView = new IRImageView(mContext.getResources());
                                    newView.setId(finalView.getId()+10);
                                    newView.setImageBitmap(finalView.getImageBitmap());
                                    newView.setVisibility(finalView.getVisibility());
                                    mTouchPushPasterLayout.addView(newView,finalView.getLayoutParameter(),mAgentMananger.getAgent("push"));
                                }
                            }
                            //关闭从根部被动注册
                            attachPush = true;
                        }
                    }
                }

                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }


                /************ StateChanged ****************/
                @Override
                public void onStateChanged(boolean isA, String ab) {
                    // The config is parsed only the first time a non-empty one arrives; the
                    // visibility pass below runs on every call.
                    if(TextUtils.isEmpty(mABConfig)){
                        mABConfig = ab;
                        if(!TextUtils.isEmpty(mABConfig)){
                            //解析模块
                            initAB();
                        }
                    }
                    //处理
                    if(isA){
                        // isA picks processA, otherwise processB; both work only on keys already
                        // in mIndexMap.
                        processA();
                    }else{
                        processB();
                    }

                }
            };
        }
        return mExternalLegoVideoProcesser;
    }
    @Override
    public boolean needObserveYUVData() {
        // Frames are not needed here; drawing goes through the virtual view layers.
        return false;
    }

    /**
     * AgentSDK准备好了，关键入口
     * @param entry
     */
    @Override
    public void onAgentBindSuccess(AgentManager.AgentEntry entry) {
        // Only the editor's texture agent matters; its own output is hidden, and a bind that
        // arrives after detach changes nothing.
        if (entry.getName().equals("touchPaster")) {
            entry.setVisible(false);
            if(clickedView==null){
                return;
            }
            //1.清除原来view
            if(onlyBind){
                clickedView.removeBindSurfaceAgent(mAgentMananger.getAgent("default"));
            }
            // The sticker leaves the "screen" agent (and "default" in bind-only mode) and draws
            // into the editor texture instead; detach reverses these steps.
            clickedView.removeBindSurfaceAgent(mAgentMananger.getAgent("screen"));
            //2.添加编辑框
            clickedView.addBindSurfaceAgent(entry);
        }
    }

    @Override
    public void onAgentRemoved(AgentManager.AgentEntry entry) {
    }
    private boolean needCal = false;

    /**
     * 计算编辑框定位，倍数，偏移位置
     * @param childParams
     * @param wr
     * @param hr
     * @return
     */
    private FrameLayout.LayoutParams calLayoutParams(FrameLayout.LayoutParams childParams,float wr,float hr) {
        //以容器为0点
        childParams.width = (int)(childParams.width/mAlphaWR);
        // Converts the virtual view's params, in place, into container pixels; the caller passes a
        // copy. Width 600 and top 400 with ratios of 2 become 300 and 200.
        childParams.height = (int)(childParams.height/hr);
        childParams.topMargin = (int)(childParams.topMargin/hr);
        childParams.leftMargin = (int)(childParams.leftMargin/mAlphaWR);
        //只给大于左上角的block偏移量，需要减去偏移的距离，否则虚拟点岔开
        if(childParams.leftMargin!=0){
            // Only a non-zero left margin is shifted by the dispatch container's margin: 100 / 2 =
            // 50, minus 20, gives 30; gravity-placed stickers keep 0.
            childParams.leftMargin-=mParams!=null?Math.abs(mParams.leftMargin):0;
            needCal = true;
        }else{
            needCal = false;
        }
        return childParams;
    }

    /**
     * 退出拖动贴纸的编辑状态
     */
    public void detach(){
        // The usual exit keeps what the user did in the editor.
        detach(true);
    }
    /**
     * 退出拖动贴纸的编辑状态
     */
    public void detach(boolean saveLayout){
        // No open editor means nothing to undo, so set calls can call it at any time.
        if(clickedView==null){
            return;
        }
        //清除textureAgent，绑回源
        if(onlyBind){
            // Rebinds the agents removed in onAgentBindSuccess, then drops the editor texture
            // agent.
            clickedView.addBindSurfaceAgent(mAgentMananger.getAgent("default"));
        }
        clickedView.addBindSurfaceAgent(mAgentMananger.getAgent("screen"));
        clickedView.removeBindSurfaceAgent(mAgentMananger.getAgent("touchPaster"));
        //保存位置
        if(saveLayout){
           // The control view converts its content back to virtual size with the ratios and
           // dispatch margin; pivot moves to the new centre and the edited rotation is applied.
           // With saveLayout false the pre-edit layout stays.
           FrameLayout.LayoutParams sizePri= (FrameLayout.LayoutParams)mSinglePointControlView.getContentLayoutParams(mAlphaW,mAlphaWR,mAlphaH,mParams);
            clickedView.setLayoutParams(sizePri);
            //设置旋转点为center
            clickedView.setPivotX(sizePri.width/2);
            clickedView.setPivotY(sizePri.height/2);
            //还原角度
            clickedView.setRotation(mSinglePointControlView.getContentInfo().rotation);
        }
        //恢复赋值
        clickedView.setClickable(true);
        // Clearing it ends the edit state that clickListener and the region callbacks depend on.
        clickedView = null;
        //移除单点编辑框
        mTheItalianJobView.removeView(mSinglePointTextureView);
        // The texture and control view are removed before the masks and tip are hidden.
        mTheItalianJobView.removeView(mSinglePointControlView);
        //关闭黑幕
        mTheItalianJobView.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
    }
    private IRImageView chooseValiableView(boolean behind,boolean isGreen){
        IRImageView finalView = null;
        // Green stickers live in a layer built lazily at index 1 of layer 3 and drawn through the
        // "default" agent; they get no push mirror.
        if (isGreen){
            if(mTouchGreenPasterLayout==null){
                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                mTouchGreenPasterLayout = new IRFrameLayout();
                mCameraLayout.addView(mTouchGreenPasterLayout,l,mAgentMananger.getAgent("default"),1);
            }
            for (int i = 0; i < mTouchGreenPasterLayout.getChildCount(); i++){
                IRImageView iv = (IRImageView)mTouchGreenPasterLayout.getChildAtIndex(i);
                // The last child whose id is not mapped is reused, keeping its listener and
                // position whatever behind asks for.
                if(mIndexMap.containsValue(iv.getId())){

                }else{
                    finalView = iv;
                }
            }
            if(finalView==null){
                //新增的虚拟三层逻辑
                AgentManager.AgentEntry agentEntry = mAgentMananger.getAgent("default");
                finalView = new IRImageView(mContext.getResources());
                finalView.setId(++id.touch_paster_view);
                finalView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // New views start as 340x150, 420 from the top, centred horizontally and hidden;
                // the six-argument set call then resizes them in dealBitmap.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(340,150);
                lp.topMargin = 420;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                // Behind stickers go to index 0 and get no click listener, so they cannot be
                // tapped into the editor.
                if(behind){
                    mTouchGreenPasterLayout.addView(finalView,lp,agentEntry,0);
                }else{
                    mTouchGreenPasterLayout.addView(finalView,lp,agentEntry);
                    finalView.setOnClickListener(clickListener);
                }
                finalView.setVisibility(IRView.INVISIBLE);
            }

        }else{
            for (int i = 0; i < mTouchPasterLayout.getChildCount(); i++){
                IRImageView iv = (IRImageView)mTouchPasterLayout.getChildAtIndex(i);
                if(mIndexMap.containsValue(iv.getId())){

                }else{
                    finalView = iv;
                }
            }
            if(finalView==null){
                AgentManager.AgentEntry agentEntry = mAgentMananger.getAgent("post")!=null?mAgentMananger.getAgent("post"):mAgentMananger.getAgent("default");

                finalView = new IRImageView(mContext.getResources());
                finalView.setId(++id.touch_paster_view);
                finalView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(340,150);
                lp.topMargin = 420;
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                if(behind){
                    // Front stickers draw through the "screen" agent into the sticker layer
                    // created at attach time.
                    mTouchPasterLayout.addView(finalView,lp,mAgentMananger.getAgent("screen"),0);
                }else{
                    mTouchPasterLayout.addView(finalView,lp,mAgentMananger.getAgent("screen"));
                    finalView.setOnClickListener(clickListener);
                }
                finalView.setVisibility(IRView.INVISIBLE);
                //推流只需要虚拟三层，内部事物都可以从ViewFactory拿到
                // 如果存在
                if(mTouchPushPasterLayout!=null){
                    IRImageView pushView = new IRImageView(mContext.getResources());
                    // The push view takes the paster id plus 10, as lookups in transToPush and
                    // removePushView expect.
                    pushView.setId(finalView.getId()+10);
                    pushView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if(behind){
                        mTouchPushPasterLayout.addView(pushView,lp,mAgentMananger.getAgent("push"),0);
                    }else{
                        mTouchPushPasterLayout.addView(pushView,lp,mAgentMananger.getAgent("push"));
                    }
                    pushView.setVisibility(IRView.INVISIBLE);//要默认不可见啊
                }
            }
        }

        return finalView;
    }

    private IRImageView chooseValiableViewV2(String types){
        IRImageView finalView = null;
        //固定位置，复用上次位置
        if(mIndexMap.containsKey(types)){
            // Reuse looks only in the sticker layer; a key mapped to a green view gets a new
            // full-size view.
            int targetId = mIndexMap.get(types);
            for (int i = 0; i < mTouchPasterLayout.getChildCount(); i++){
                IRImageView iv = (IRImageView)mTouchPasterLayout.getChildAtIndex(i);
                if(targetId==iv.getId()){
                    finalView = iv;
                    break;
                }
            }
        }
        if(finalView==null){
            AgentManager.AgentEntry agentEntry = mAgentMananger.getAgent("post")!=null?mAgentMananger.getAgent("post"):mAgentMananger.getAgent("default");

            finalView = new IRImageView(mContext.getResources());
            finalView.setId(++id.touch_paster_view);
            finalView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Full-size views fill the layer and are hidden until the caller shows them.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = 0;
            lp.gravity = Gravity.CENTER;
            mTouchPasterLayout.addView(finalView,lp,mAgentMananger.getAgent("screen"));
            finalView.setVisibility(IRView.INVISIBLE);
            //推流只需要虚拟三层，内部事物都可以从ViewFactory拿到
            // 如果存在
            if(mTouchPushPasterLayout!=null){
                IRImageView pushView = new IRImageView(mContext.getResources());
                pushView.setId(finalView.getId()+10);
                pushView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mTouchPushPasterLayout.addView(pushView,lp,mAgentMananger.getAgent("push"));
                pushView.setVisibility(IRView.INVISIBLE);//要默认不可见啊
            }
        }
        return finalView;
    }

    private IRImageView findView(int id){
        // The sticker layer is searched before the green layer; null when neither holds the id.
        if(mTouchPasterLayout.findViewById(id)!=null){
            return (IRImageView)mTouchPasterLayout.findViewById(id);
        }else if(mTouchGreenPasterLayout!=null){
            return (IRImageView)mTouchGreenPasterLayout.findViewById(id);
        }
        return null;
    }
    private void removeView(int id,IRView finalView){
        // Uses the same sticker-first order as findView to pick the layer to remove from.
        if(mTouchPasterLayout.findViewById(id)!=null){
            mTouchPasterLayout.removeView(finalView);
        }else if(mTouchGreenPasterLayout!=null){
            mTouchGreenPasterLayout.removeView(finalView);
        }
    }
    private void removePushView(int id,IRView finalView){
        // Checks the mirror id, the sticker id plus 10, and then removes the view passed in.
        if(mTouchPushPasterLayout.findViewById(id+10)!=null){
            mTouchPushPasterLayout.removeView(finalView);
        }
    }
    public IRImageView transToPush(IRImageView view){
        if(mTouchPushPasterLayout!=null){
            // Mirror lookup by id plus 10, so sticker 110 maps to 120; null without a push layer
            // or for a sticker without a mirror.
            return (IRImageView)mTouchPushPasterLayout.findViewById(view.getId()+10);
        }
        return null;
    }
    /**
     * 异动的初始化
     */
    private void initAB() {
        // The lists are reset before parsing, so a config that fails the shape check leaves them
        // empty.
        mSelectors = new LinkedList<>();
        mActions = new LinkedList<>();
        mABParams = new LinkedList<>();
        com.alibaba.fastjson.JSONArray jsons = JSON.parseArray(mABConfig);
        // The config must be a JSON array of exactly two elements; entries are read from the
        // "config" array of the second one.
        if(jsons==null||jsons.size()!=2){
            return;
        }
        JSONArray array = jsons.getJSONObject(1).getJSONArray("config");
        if(array!=null){
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                int type = -1;
                // Each selector becomes a type; unknown selectors stay -1 and are skipped, keeping
                // the three lists aligned.
                switch (jsonObject.getString("selector")) {
                    case "#smartInfoCard":
                        type = 0;
                        break;
                    case "#smartInfoCardBG":
                        type = 1;
                        break;
                    case "#atmosphereSticker":
                        type = 2;
                        break;
                    case "#userSticker":
                        type = 3;
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 2:
                    case 3:
                        mSelectors.add(jsonObject.getString("selector"));
                        mActions.add(jsonObject.getString("action"));
                        mABParams.add(jsonObject.getString("params"));
                        //初始化新视图
                        if ("edit".equals(jsonObject.getString("action"))||"add".equals(jsonObject.getString("action"))) {
                            initABView(jsonObject.getString("params"));
                        }
                        break;
                    case 0:
                    case 1:
                        //背板直接走原View的绘制逻辑
                        mSelectors.add(jsonObject.getString("selector"));
                        mActions.add(jsonObject.getString("action"));
                        mABParams.add(jsonObject.getString("params"));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * 普通的异动信息装载
     * @param params
     */
    private void initABView(String params){
        // params must hold both "resource", the image URL, and "extendInfo"; if either is empty
        // nothing loads.
        JSONObject jsonObject = JSON.parseObject(params);
        if(jsonObject!=null){
            String picurl = jsonObject.getString("resource");
            String info = jsonObject.getString("extendInfo");
            if(TextUtils.isEmpty(picurl)||TextUtils.isEmpty(info)){
                return;
            }
            AgentManager.AgentEntry entry = mAgentMananger.getAgent("post")!=null?mAgentMananger.getAgent("post"):mAgentMananger.getAgent("default");
            // The image loads asynchronously; on success it becomes the "bSide" sticker without
            // opening the editor and is hidden at once, so only processB shows it.
            com.taobao.phenix.g.b_2.h().a(picurl).b(new com.taobao.phenix.g.a.b_2<g>() {
                @Override
                public boolean onHappen(g successEvent) {
                    TouchPasterCompat.this.setTochBitmapWithClick(successEvent.a().getBitmap(),"bSide",info,false);
                    findView(mIndexMap.get("bSide")).setVisibility(IRView.INVISIBLE);
                    return false;
                }
            }).g();
        }
    }

    /**
     * true -> a 更清晰
     */
    private void processA(){
        // Shows the regular content: cards and the preset sticker become visible, while "bSide" is
        // hidden for edit and add.
        if(mSelectors!=null&&mSelectors.size()>0){
            for (int i = 0; i < mSelectors.size(); i++) {
                String action = mActions.get(i);
                String selector = mSelectors.get(i);
                if(selector.equals("#smartInfoCard")){
                    if(mIndexMap.containsKey("autoCard")){
                        if(findView(mIndexMap.get("autoCard"))!=null){
                            findView(mIndexMap.get("autoCard")).setVisibility(View.VISIBLE);
                        }
                    }
                    if(mIndexMap.containsKey("autoCardGreen")){
                        if(findView(mIndexMap.get("autoCardGreen"))!=null){
                            findView(mIndexMap.get("autoCardGreen")).setVisibility(View.VISIBLE);
                        }
                    }
                }else if(selector.equals("#smartInfoCardBG")){
                    if(mIndexMap.containsKey("autoCardBg")){
                        if(findView(mIndexMap.get("autoCardBg"))!=null) {
                            findView(mIndexMap.get("autoCardBg")).setVisibility(View.VISIBLE);
                        }
                    }
                }else if (selector.equals("#atmosphereSticker")){
                    if (action.equals("remove")){
                        if(mIndexMap.containsKey("preset")){
                            findView(mIndexMap.get("preset")).setVisibility(View.VISIBLE);
                        }
                    }else if (action.equals("edit")){
                        if(mIndexMap.containsKey("bSide")){
                            findView(mIndexMap.get("bSide")).setVisibility(IRView.INVISIBLE);
                        }
                    }
                    else if (action.equals("add")) {
                        if(mIndexMap.containsKey("bSide")){
                            findView(mIndexMap.get("bSide")).setVisibility(IRView.INVISIBLE);
                        }
                    }
                }else if(selector.equals("#userSticker")){
                    // For user stickers every key except the card and preset keys is handled:
                    // ordinary stickers are shown and "bSide" is hidden.
                    for (String key : mIndexMap.keySet()) {
                        if(!key.equals("autoCard")&&!key.equals("autoCardBg")&&!key.equals("autoCardGreen")&&!key.equals("preset")){
                            if (action.equals("remove")){
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(View.VISIBLE);
                                }
                            }else if (action.equals("edit")){
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(View.VISIBLE);
                                }
                                if(key.equals("bSide")){
                                    findView(mIndexMap.get("bSide")).setVisibility(IRView.INVISIBLE);
                                }
                            }else if (action.equals("add")) {
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(View.VISIBLE);
                                }
                                if(key.equals("bSide")){
                                    findView(mIndexMap.get("bSide")).setVisibility(IRView.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void processB(){
        // The reverse of processA: cards and ordinary user stickers are hidden, and "preset" or
        // "bSide" is shown but made unclickable.
        if(mSelectors!=null&&mSelectors.size()>0){
            for (int i = 0; i < mSelectors.size(); i++) {
                String action = mActions.get(i);
                String selector = mSelectors.get(i);
                if(selector.equals("#smartInfoCard")){
                    if(mIndexMap.containsKey("autoCard")){
                        if(findView(mIndexMap.get("autoCard"))!=null){
                            findView(mIndexMap.get("autoCard")).setVisibility(IRView.INVISIBLE);
                        }
                    }
                    if(mIndexMap.containsKey("autoCardGreen")){
                        if(findView(mIndexMap.get("autoCardGreen"))!=null){
                            findView(mIndexMap.get("autoCardGreen")).setVisibility(IRView.INVISIBLE);
                        }
                    }
                }else if(selector.equals("#smartInfoCardBG")){
                    if(mIndexMap.containsKey("autoCardBg")){
                        if(findView(mIndexMap.get("autoCardBg"))!=null) {
                            findView(mIndexMap.get("autoCardBg")).setVisibility(IRView.INVISIBLE);
                        }
                    }
                }else if (selector.equals("#atmosphereSticker")){
                    if (action.equals("remove")){
                        if(mIndexMap.containsKey("preset")){
                            findView(mIndexMap.get("preset")).setVisibility(View.VISIBLE);
                            findView(mIndexMap.get("preset")).setClickable(false);
                        }
                    }else if (action.equals("edit")){
                        if(mIndexMap.containsKey("bSide")){
                            findView(mIndexMap.get("bSide")).setVisibility(View.VISIBLE);
                            findView(mIndexMap.get("bSide")).setClickable(false);
                        }
                    }
                    else if (action.equals("add")) {
                        if(mIndexMap.containsKey("bSide")){
                            findView(mIndexMap.get("bSide")).setVisibility(View.VISIBLE);
                            findView(mIndexMap.get("bSide")).setClickable(false);
                        }
                    }
                }else if(selector.equals("#userSticker")){
                    // The card and preset keys are skipped, so only user stickers and "bSide"
                    // change here.
                    for (String key : mIndexMap.keySet()) {
                        if(!key.equals("autoCard")&&!key.equals("autoCardBg")&&!key.equals("autoCardGreen")&&!key.equals("preset")){
                            if (action.equals("remove")){
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(IRView.INVISIBLE);
                                }
                            }else if (action.equals("edit")){
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(IRView.INVISIBLE);
                                }
                                if(key.equals("bSide")){
                                    findView(mIndexMap.get("bSide")).setVisibility(View.VISIBLE);
                                    findView(mIndexMap.get("bSide")).setClickable(false);
                                }
                            }else if (action.equals("add")) {
                                if (!key.equals("bSide")){
                                    findView(mIndexMap.get(key)).setVisibility(IRView.INVISIBLE);
                                }
                                if(key.equals("bSide")){
                                    findView(mIndexMap.get("bSide")).setVisibility(View.VISIBLE);
                                    findView(mIndexMap.get("bSide")).setClickable(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /***************************** 内部类 ****************************/
    public static class ExtendInfo {

        /**
         * centerX : 0.1
         * centerY : 0.2
         * scaleMin : 0.1
         * scaleMax : 5
         * isEditable : 0 【可选】是否可编辑，1可编，0不可编，默认不可编
         * editorArea : {}
         */

        public Float centerX = -1.f;
        /**
         * A value of -1 means unset; dealBitmap places by centre only when centerX and centerY are
         * both set, as fractions of the screen layer.
         */
        public Float centerY = -1.f;
        /**
         * scaleMin and scaleMax limit the editor's scaling only when both differ from -1.
         */
        public Float scaleMin = -1.f;
        public Float scaleMax = -1.f;
        /**
         * Multiplies the bitmap size before the screen-width scaling: 2 doubles a sticker, so a
         * 300 px bitmap on a 1080 layer becomes 864 px.
         */
        public Float scaleDefault = 1.f;//比基准大小倍数
        /**
         * Passed to the editor to show or hide its edit button; false unless the JSON sets it.
         */
        public boolean isEditable = false;
        /**
         * {"positionX":0.0,"positionY":0.05,"width":1.0,"height":0.9}
         * EditorAreaDTO.
         */

        public EditorAreaDTO editorArea;
        //可选
        public List<LayersDTO> layers;

        /**
         * Editor bounds as fractions of the container; the defaults cover the whole container.
         */
        public static class EditorAreaDTO {
            /**
             * positionX : 0.0
             * positionY : 0.05
             * width : 1.0
             * height : 0.9
             */

            public Float positionX = 0.0F;//锚点偏移百分比
            /**
             * With positionY 0.05 and height 0.9 the area spans from 5 % to 95 % of the container
             * height.
             */
            public Float positionY = 0.0F;//锚点偏移百分比
            public Float width = 1.0F;//宽度百分比
            public Float height = 1.0F;//高度百分比
        }

        /**
         * One entry of the optional "layers" list: an id plus the editor parameters that belong to
         * it.
         */
        public static class LayersDTO {
            /**
             * id : endArrowId
             * editorParams : [{"name":"选择底部结点G","value":"endArrowId","type":"dmp-mod-plugin-common-adjust-image-info-object-location"},{"name":"选择底部结点G","value":"endArrowId","type":"dmp-mod-plugin-common-adjust-image-height"},{"name":"选择底部结点G","value":"endArrowId","type":"dmp-mod-plugin-common-adjust-image-width"}]
             */

            public String id;
            /**
             * Each parameter carries name, value and type strings as parsed from JSON.
             */
            public List<EditorParamsDTO> editorParams;

            public static class EditorParamsDTO {
                /**
                 * name : 选择底部结点G
                 * value : endArrowId
                 * type : dmp-mod-plugin-common-adjust-image-info-object-location
                 */

                public String name;
                public String value;
                public String type;
            }
        }
    }
}
