package com.taobao.zcache;

import android.support.annotation.NonNull;

/**
 * Maps state codes from the client state library onto the listener. Codes other than 1, 2 and 50
 * are ignored.
 */
class ClientStateRegistrar implements IClientListenerRegistrar {

	@Override
	public void registerListener(@NonNull final IZCacheClientListener listener) {
		try {
			com.taobao.c.a.d.a(new com.taobao.c.a.b_2() {
				@Override
				public void onEvent(int state) {
					// state codes of the client state library: 1 and 50 deactivate, 2 activates
					switch (state) {
					case 1:
					case 50:
						listener.clientDeactived();
						break;
					case 2:
						listener.clientActived();
						break;
					}
				}
			});
		} catch (NoClassDefFoundError e) {
			// no clientstate library, be compatible
		}
	}

}
