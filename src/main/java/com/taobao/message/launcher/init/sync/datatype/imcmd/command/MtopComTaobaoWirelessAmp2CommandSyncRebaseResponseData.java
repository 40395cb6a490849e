/*
 * Payload of the rebase response, wrapping a single rebase item as result.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseResponseData implements IMTOPDataObject {
    SyncRebaseItemModel result;
}
