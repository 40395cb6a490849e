/*
 * Initializes the DinamicX rendering engine with the debug flag and a v4 protocol object from
 * getIdxv4Protocol. It then initializes the ability kit engine with an empty global ability map. A
 * new protocol object is built on each call to execute.
 */
package com.taobao.live4anchor.init.job;

import android.content.Context;

import com.ali.user.mobile.app.init.Debuggable;
import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.android.abilitykit.AKAbilityEngine;
import com.taobao.android.abilitykit.AKAbilityGlobalInitConfig;
import com.taobao.android.dinamicx.AliDXImageViewImpl;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dxv4common.v4protocol.IDXBinaryLoader;
import com.taobao.android.dxv4common.v4protocol.IDXExpressionEngine;
import com.taobao.android.dxv4common.v4protocol.IDXNodeParser;
import com.taobao.android.dxv4common.v4protocol.IDXV4Protocol;
import com.taobao.android.dxv4common.v4protocol.IDXVariableProvider;
import com.taobao.pelrerix_common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DinamicXInitJob implements IInitJob {
    public DinamicXInitJob() {
    }

    @Override
    public void execute(String s) {
        DXGlobalInitConfig.Builder dinamicXConfigBuilder = new DXGlobalInitConfig.Builder();
        dinamicXConfigBuilder.withIdxv4Protocol(getIdxv4Protocol());
        AliDinamicX.init(SystemUtils.sApplication, dinamicXConfigBuilder, Debuggable.isDebug());
        new AliDXImageViewImpl();

        AKAbilityGlobalInitConfig.Builder akBuilder = new AKAbilityGlobalInitConfig.Builder();
        // The map stays empty up to AKAbilityEngine.init, so this job registers no global
        // abilities.
        HashMap<String, Object> objectHashMap = new HashMap();
        akBuilder.withGlobalAbilityKitMap(objectHashMap);
        AKAbilityEngine.init(akBuilder.build());

    }

    /**
     * Builds a protocol from four anonymous implementations. The binary loader and node parser
     * return null from create and from their loading or parsing methods. The expression engine
     * returns null from run, and the variable provider declares no members of its own.
     */
    private static IDXV4Protocol getIdxv4Protocol() {
        IDXV4Protocol idxv4Protocol = new IDXV4Protocol();
        // The loader's type argument is IDXBinaryLoader itself, which matches create returning
        // that type.
        idxv4Protocol.setIdxBinaryLoader(new IDXBinaryLoader<IDXBinaryLoader>() {
            @Override
            public IDXBinaryLoader create() {
                return null;
            }

            public DXWidgetNode loadFromBuffer(byte[] bytes, DXRuntimeContext dxRuntimeContext, Context context, boolean b) {
                return null;
            }
        });
        idxv4Protocol.setIdxExpressionEngine(new IDXExpressionEngine() {
            public EngineResult run(DXRuntimeContext dxRuntimeContext, int i, IDXVariableProvider idxVariableProvider, Map map) {
                return null;
            }
        });
        idxv4Protocol.setIdxNodeParser(new IDXNodeParser() {

            @Override
            public IDXNodeParser create() {
                return null;
            }

            public DXWidgetNode parseWT(DXWidgetNode dxWidgetNode) {
                return null;
            }
        });
        idxv4Protocol.setIdxVariableProvider(new IDXVariableProvider() {
        });
        return idxv4Protocol;
    }
}
