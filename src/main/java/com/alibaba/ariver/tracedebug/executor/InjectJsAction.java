package com.alibaba.ariver.tracedebug.executor;

/**
 * Runs a script in the page being audited and gives back its result as a string (the collectors
 * parse it as a number or as JSON).
 */
public interface InjectJsAction {
    String onInject(String js);
}
