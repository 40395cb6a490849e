/*
 * Forwards scenes to a static a_2 SDK object after a registration step. submit registers with the
 * package name unless already registered, maps the scene id through sdkScene, and calls the SDK
 * with 1. cancel maps the id the same way and calls with 2, without checking registration. The
 * static registered flag is shared by all instances, and isAvailable also overwrites it by
 * registering under a fixed package name.
 */
package com.taobao.android.hresource.interactor;

import com.huawei.emui.hiexperience.iaware.sdk.appsdk.a_2;
import com.taobao.tao.log.TLog;

    public class HuaweiInteractor implements ResourceInteractor {

        /**
         * Static, so a true result lasts across instances until isAvailable stores a false result.
         */
        private static boolean registered = false;

        private static final a_2 iawareSdk = new a_2();

        HuaweiInteractor() {
        }

        @Override
        public InteractResult submit(int sceneId, String detail, String pkgName, String page, Object... args) {
            try {
                TLog.logd("HuaWeiResource", "", "submit sceneId:" + sceneId);
                // Registration is retried on every submit until it returns true.
                if (!registered) {
                    TLog.logd("HuaWeiResource", "", "call IAWARE_APP_SDK registerApp");
                    registered = iawareSdk.a(pkgName);
                }
                if (registered) {

                    int scene = sdkScene(sceneId);
                    // A mapped 0 means skip. For example, sceneId 17 returns SKIP, which the
                    // dispatcher counts as a non-failure.
                    if (scene == 0) {
                        return new InteractResult(InteractResult.SKIP);
                    }
                    TLog.logd("HuaWeiResource", "", "invoke huawei sdk, sceneId = " + scene);
                    iawareSdk.a(scene, 1);
                    return new InteractResult(InteractResult.SUCCESS);
                } else {
                    TLog.logd("HuaWeiResource", "", "after call IAWARE_APP_SDK registerApp again, still not registered, return failed");
                    return new InteractResult(InteractResult.UNABLE_HUAWEI_REGISTER_FAILED);
                }
            } catch (Throwable e) {
                e.printStackTrace();

                return new InteractResult(InteractResult.EXCEPTION);
            }

        }

        @Override
        public InteractResult cancel(int sceneId, Object... args) {
            try {
                String dbgInfo = "cancel sceneId:" + sceneId;
                // Maps the sceneId the same way as submit and passes 2 as the second argument,
                // while submit passes 1.
                int scene = sdkScene(sceneId);
                if (scene == 0) {
                    return new InteractResult(InteractResult.SKIP);
                }
                iawareSdk.a(scene, 2);
                return new InteractResult(InteractResult.SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();

                return new InteractResult(InteractResult.EXCEPTION);
            }
        }

        /**
         * Scene mapping: 1 stays 1, 16 becomes 7, 17 gives 0 (skipped without calling the SDK),
         * and every other id is sent as 2.
         */
        private static int sdkScene(int sceneId) {
            if(sceneId == 1) {
                return 1;
            } else if(sceneId == 17) {
                return 0;
            } else if(sceneId == 16) {
                return 7;
            }
            return 2;
        }

        @Override
        public boolean isAvailable() {
            try {
                // Sets the shared registered flag as a side effect, so after a true result submit
                // no longer registers.
                registered = iawareSdk.a("com.taobao.taobao");

                return registered;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        public String getName() {
            return "HuaWeiResourceInteractor";
        }
    }
