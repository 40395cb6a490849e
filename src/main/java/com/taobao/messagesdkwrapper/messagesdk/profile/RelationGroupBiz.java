/*
 * Defines an asynchronous API for listing, creating, removing, renaming and moving relation groups
 * and their sub-groups, plus listener registration, and CppProxy, which implements it by
 * forwarding every call to a native object. Each async call takes one DataCallback and splits it
 * into two native-facing callbacks. One is a typed data callback whose onData is passed straight
 * through. The other is a DataCallbackCommonResult whose onSuccess becomes onComplete and whose
 * onError becomes onError. The proxy holds one native handle, uses it for every call, and releases
 * it at most once, either on an explicit destroy or on finalization.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.common.DataCallbackBool;
import com.taobao.messagesdkwrapper.messagesdk.profile.common.DataCallbackCommonResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.CreateRelationGroupInfo;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.DataCallbackRelationGroupList;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.DataCallbackRelationSubGroupMap;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroup;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroupParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public interface RelationGroupBiz {
    /**
     * There is no Java-side listener list: CppProxy forwards the delegate unchanged, so duplicate
     * or null registrations are left to the native object.
     */
    void addListener(@Nullable RelationGroupBizEvent delegate);

    /**
     * Forwarded unchanged, as addListener is, so removing a delegate that was never added is
     * likewise handled natively.
     */
    void removeListener(@Nullable RelationGroupBizEvent delegate);

    /**
     * 根据层级及排序key，获取分组列表
     */
    void listRelationGroupWithGroupParams(@NonNull ArrayList<RelationGroupParam> params,
                                          @NonNull HashMap<String, Object> options,
                                          @NonNull DataCallback<ArrayList<RelationGroup>> result);

    /**
     * 获取一批类别Key下的子类别列表
     */
    void listSubRelationGroups(@NonNull ArrayList<RelationGroupParam> params,
                               @NonNull HashMap<String, Object> options,
                               @NonNull DataCallback<HashMap<RelationGroupParam, ArrayList<RelationGroup>>> result);

    /**
     * 获取某个类别下的所有子类别列表
     */
    void listSubRelationGroupsRecursive(@NonNull RelationGroupParam param,
                                        @NonNull HashMap<String, Object> options,
                                        @NonNull DataCallback<ArrayList<RelationGroup>> result);

    /**
     * onData carries the boolean the native side returns, while completion and failure come
     * through onComplete and onError.
     */
    void createRelationGroup(@NonNull CreateRelationGroupInfo info,
                             @NonNull HashMap<String, Object> options,
                             @NonNull DataCallback<Boolean> result);

    /**
     * The group is named by a RelationGroupParam, the same type the list calls take, and the
     * Boolean outcome and completion arrive as for createRelationGroup.
     */
    void removeRelationGroup(@NonNull RelationGroupParam param,
                             @NonNull HashMap<String, Object> options,
                             @NonNull DataCallback<Boolean> result);

    /**
     * title is the new name; CppProxy passes it to native code between param and options.
     */
    void renameRelationGroup(@NonNull RelationGroupParam param,
                             @NonNull String title,
                             @NonNull HashMap<String, Object> options,
                             @NonNull DataCallback<Boolean> result);

    /**
     * src and target share a type, so the compiler cannot catch them being swapped; CppProxy
     * passes them to native code in this order.
     */
    void moveRelationGroup(@NonNull RelationGroupParam src,
                           @NonNull RelationGroupParam target,
                           @NonNull HashMap<String, Object> options,
                           @NonNull DataCallback<Boolean> result);

    /**
     * Implements the interface over a native object; the only constructor is private, so instances
     * are made from native code or by reflection, never with new by callers.
     */
    @Keep
    final class CppProxy implements RelationGroupBiz {
        /**
         * Handle of the native object, never zero after construction; it is the first argument of
         * every native call and of nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Set once by _djinni_private_destroy; because it is atomic, an explicit destroy and the
         * finalizer can race without releasing the handle twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is refused with a RuntimeException, which is what keeps nativeRef
            // nonzero for the proxy's whole life.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Releases the native object at most once: getAndSet(true) returns the old flag, so only
         * the first caller sees false and calls nativeDestroy. For example, an explicit call
         * followed by finalize releases once, and the finalize call does nothing.
         */
        public void _djinni_private_destroy() {
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Runs when the garbage collector reclaims the proxy, so a proxy nobody destroyed still
         * frees its native object; the flag keeps it from repeating an earlier explicit destroy.
         */
        protected void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }

        private native void native_addListener(long nativeRef, RelationGroupBizEvent delegate);

        @Override
        public void addListener(@Nullable RelationGroupBizEvent delegate) {
            native_addListener(nativeRef, delegate);
        }

        private native void native_removeListener(long nativeRef, RelationGroupBizEvent delegate);

        @Override
        public void removeListener(@Nullable RelationGroupBizEvent delegate) {
            native_removeListener(nativeRef, delegate);
        }

        /**
         * The native side of the list call takes two callbacks instead of one DataCallback: one
         * carries the group list, and the other carries only success or a ResultCode.
         */
        private native void native_listRelationGroupWithGroupParams(
                long nativeRef,
                ArrayList<RelationGroupParam> params,
                HashMap<String, Object> options,
                DataCallbackRelationGroupList dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void listRelationGroupWithGroupParams(@NonNull ArrayList<RelationGroupParam> params,
                                                     @NonNull HashMap<String, Object> options,
                                                     @NonNull DataCallback<ArrayList<RelationGroup>> callback) {
            // Adapts the caller's DataCallback to the two native callbacks with anonymous classes
            // that capture callback; the same three-way mapping repeats in every async method
            // below.
            native_listRelationGroupWithGroupParams(nativeRef, params, options, new DataCallbackRelationGroupList() {
                @Override
                public void onData(ArrayList<RelationGroup> contacts) {
                    callback.onData(contacts);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    // A failure becomes onError with code.toString() as the message,
                    // code.passthroughError as the second argument and the ResultCode itself last,
                    // so callers can inspect the full code.
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    // onSuccess carries no data and maps to onComplete; results reach the caller
                    // only through onData.
                    callback.onComplete();
                }
            });
        }

        /**
         * Same two-callback shape, but the data callback takes a map from RelationGroupParam to
         * lists of groups.
         */
        private native void native_listSubRelationGroups(
                long nativeRef,
                ArrayList<RelationGroupParam> params,
                HashMap<String, Object> options,
                DataCallbackRelationSubGroupMap dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void listSubRelationGroups(@NonNull ArrayList<RelationGroupParam> params,
                                          @NonNull HashMap<String, Object> options,
                                          @NonNull DataCallback<HashMap<RelationGroupParam, ArrayList<RelationGroup>>> callback) {
            // The map object goes straight to onData, so its keys and entries are exactly what the
            // native side sends.
            native_listSubRelationGroups(nativeRef, params, options, new DataCallbackRelationSubGroupMap() {
                @Override
                public void onData(HashMap<RelationGroupParam, ArrayList<RelationGroup>> subGroups) {
                    callback.onData(subGroups);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }

        /**
         * Takes a single RelationGroupParam rather than a list, and reuses
         * DataCallbackRelationGroupList for its result list.
         */
        private native void native_listSubRelationGroupsRecursive(
                long nativeRef,
                RelationGroupParam param,
                HashMap<String, Object> options,
                DataCallbackRelationGroupList dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void listSubRelationGroupsRecursive(@NonNull RelationGroupParam param,
                                                   @NonNull HashMap<String, Object> options,
                                                   @NonNull DataCallback<ArrayList<RelationGroup>> callback) {
            // Only the starting param differs from listRelationGroupWithGroupParams; the callbacks
            // are wrapped the same way.
            native_listSubRelationGroupsRecursive(nativeRef, param, options, new DataCallbackRelationGroupList() {
                @Override
                public void onData(ArrayList<RelationGroup> contacts) {
                    callback.onData(contacts);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }

        /**
         * Boolean-result calls use DataCallbackBool, whose onData takes a primitive boolean.
         */
        private native void native_createRelationGroup(
                long nativeRef,
                CreateRelationGroupInfo info,
                HashMap<String, Object> options,
                DataCallbackBool dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void createRelationGroup(@NonNull CreateRelationGroupInfo info,
                                        @NonNull HashMap<String, Object> options,
                                        @NonNull DataCallback<Boolean> callback) {
            native_createRelationGroup(nativeRef, info, options, new DataCallbackBool() {
                @Override
                public void onData(boolean res) {
                    // The primitive res is autoboxed to Boolean to fit DataCallback<Boolean>, so
                    // the caller never receives null here.
                    callback.onData(res);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }

        /**
         * Mirrors native_createRelationGroup, with a RelationGroupParam in place of the creation
         * info.
         */
        private native void native_removeRelationGroup(
                long nativeRef,
                RelationGroupParam param,
                HashMap<String, Object> options,
                DataCallbackBool dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void removeRelationGroup(@NonNull RelationGroupParam param,
                                        @NonNull HashMap<String, Object> options,
                                        @NonNull DataCallback<Boolean> callback) {
            native_removeRelationGroup(nativeRef, param, options, new DataCallbackBool() {
                @Override
                public void onData(boolean res) {
                    callback.onData(res);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }

        /**
         * title sits between param and options here, the same order renameRelationGroup uses.
         */
        private native void native_renameRelationGroup(
                long nativeRef,
                RelationGroupParam param,
                String title,
                HashMap<String, Object> options,
                DataCallbackBool dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void renameRelationGroup(@NonNull RelationGroupParam param,
                                        @NonNull String title,
                                        @NonNull HashMap<String, Object> options,
                                        @NonNull DataCallback<Boolean> callback) {
            native_renameRelationGroup(nativeRef, param, title, options, new DataCallbackBool() {
                @Override
                public void onData(boolean res) {
                    callback.onData(res);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }

        /**
         * src comes before target in the native signature, and moveRelationGroup keeps that order
         * when forwarding.
         */
        private native void native_moveRelationGroup(
                long nativeRef,
                RelationGroupParam src,
                RelationGroupParam target,
                HashMap<String, Object> options,
                DataCallbackBool dataCallback,
                DataCallbackCommonResult resultCallback);

        @Override
        public void moveRelationGroup(@NonNull RelationGroupParam src,
                                      @NonNull RelationGroupParam target,
                                      @NonNull HashMap<String, Object> options,
                                      @NonNull DataCallback<Boolean> callback) {
            native_moveRelationGroup(nativeRef, src, target, options, new DataCallbackBool() {
                @Override
                public void onData(boolean res) {
                    callback.onData(res);
                }
            }, new DataCallbackCommonResult() {
                @Override
                public void onError(ResultCode code) {
                    callback.onError(code.toString(), code.passthroughError, code);
                }

                @Override
                public void onSuccess() {
                    callback.onComplete();
                }
            });
        }
    }
}
