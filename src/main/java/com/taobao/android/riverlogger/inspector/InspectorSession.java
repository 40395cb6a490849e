package com.taobao.android.riverlogger.inspector;

import java.util.Set;

/**
 * Debug session.
 *
 */
public class InspectorSession {
    private String _sessionId;
    private Set<String> _inspectors;
    private String _title;
    private String _url;
    private String _type;

    /**
     * Get id of session.
     *
     * @return session id.
     */
    public String getSessionId() {
        return _sessionId;
    }

    /**
     * Returns the internal set itself, so changes through it alter this session.
     */
    Set<String> getInspectors() {
        return _inspectors;
    }

    /**
     * Get title of session.
     *
     * @return session title.
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Get url of session.
     *
     * @return session url.
     */
    public String getURL() {
        return _url;
    }

    /**
     * Get type of session.
     *
     * @return session type.
     */
    public String getType() {
        return _type;
    }

    /**
     * Closing on collection means a session that is dropped without an explicit close still gets
     * closed, with a null second argument.
     */
    @Override
    protected void finalize() throws Throwable {
        Inspector.closeSession(_sessionId, null);
        super.finalize();
    }
}
