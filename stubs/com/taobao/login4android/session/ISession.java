// Stand-in for the sign-in SDK's com.taobao.login4android.session.ISession: the session of the signed-in user.
// Callers only hold and null-check it.
package com.taobao.login4android.session;

public interface ISession {
}
