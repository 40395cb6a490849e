/*
 * An InboundMessage subclass that adds only a static factory; all parsing is inherited from the
 * parent constructor.
 */
package com.alibaba.ariver.tools.message;

public class ParsedInboundMessage extends InboundMessage {

    public ParsedInboundMessage(String msgString) {
        super(msgString);
    }

    public static ParsedInboundMessage create(String msgString) {
        return new ParsedInboundMessage(msgString);
    }
}
