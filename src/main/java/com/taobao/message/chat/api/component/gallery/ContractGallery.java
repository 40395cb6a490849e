/*
 * Declares the gallery component's contract in Kotlin-style form: IGallery binds IComponentized to
 * Props under a NAME key, Props carries ccode, Target, bizType and a default image resource id
 * through getters and setters, State wraps a string, and Event holds two string keys. IGallery's
 * companion field and the nested Companion both expose the same NAME value, so either path reads
 * an identical key.
 */
package com.taobao.message.chat.api.component.gallery;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import kotlin.Metadata;

@Metadata
public final class ContractGallery {
    @Metadata
    public interface IGallery extends IComponentized<Props> {
        /**
         * Interface fields are implicitly static and final, so this refers to the one Companion
         * instance created when Companion is initialized.
         */
        Companion companion =  Companion.INSTANCE;
        String NAME ="component.message.gallery";

        @Metadata
        public  final static class Companion{
            static final Companion INSTANCE = new Companion();
            public static final String NAME = "component.message.gallery";
            /**
             * The private constructor keeps INSTANCE the only Companion object.
             */
            private Companion() {
            }
        }
    }

    @Metadata
    public final static class State extends BaseState {
        /**
         * Stores the string in the state field inherited from BaseState; with no no-argument
         * constructor, every State needs an explicit value.
         */
        public State(String state) {
            this.state = state;
        }
    }

    @Metadata
    public static final class Props {

        /**
         * All four fields start at Java defaults (null for ccode and target, 0 for bizType and
         * imageDefaultRedId) until their setters run.
         */
        private String ccode;
        /**
         * the target the gallery belong
         */
        private Target target;
        /**
         * business type
         */
        private int bizType;
        /**
         * 图片默认背景资源ID
         */
        private int imageDefaultRedId;

        public final String getCcode() {
            return this.ccode;
        }

        public final void setCcode(String ccode) {
            this.ccode = ccode;
        }

        public final Target getTarget() {
            return this.target;
        }

        public final void setTarget(Target target) {
            this.target = target;
        }

        public final int getBizType() {
            return this.bizType;
        }

        public final void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public final int getImageDefaultRedId() {
            return this.imageDefaultRedId;
        }

        public final void setImageDefaultRedId(int imageDefaultRedId) {
            this.imageDefaultRedId = imageDefaultRedId;
        }
    }

    @Metadata
    public static final class Event {
        /**
         * The private constructor makes INSTANCE the only Event object; the two keys are static
         * and need no instance.
         */
        public static final Event INSTANCE = new Event();
        /**
         * 相册  添加至最新位置项，点击回调
         */
        public final static String ON_GALLERY_ITEM_CLICK = "event.message.gallery.item.click";

        /**
         * 相册 下拉加载更多回调
         */
        public final static String ON_GALLERY_PULL_DOWN_TO_LOAD = "event.message.gallery.pull.down.load";

        private Event() {
        }
    }
}
