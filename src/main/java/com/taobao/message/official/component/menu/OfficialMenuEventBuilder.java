/*
 * Builds an OfficialMenuEventMessage in a fixed order. type() creates a new message with its
 * header and body and fills the type part. The FormatPartBuilder it returns fills the format part,
 * and the LayoutPartBuilder that format() returns fills the layout part. Both inner builders write
 * into the outer builder's single message field, so every step changes the same object, and
 * build() at either stage returns it as far as it has been filled. Calling type() again replaces
 * that field, so any inner builder obtained earlier then writes into the new message.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventBuilder {
    private OfficialMenuEventMessage message;

    public OfficialMenuEventBuilder() {
    }

    public OfficialMenuEventBuilder.FormatPartBuilder type(int type, int typeVersion, Serializable typeBody) {
        this.message = new OfficialMenuEventMessage();
        this.message.header = new OfficialMenuEventHeader();
        this.message.body = new OfficialMenuEventBody();
        // The header version is always 2, whatever the arguments. Format and layout keep the
        // header's no-arg default of -1 until their steps run.
        this.message.header.version = 2;
        this.message.header.type = type;
        this.message.header.typeVersion = typeVersion;
        this.message.body.type = typeBody;
        return new OfficialMenuEventBuilder.FormatPartBuilder();
    }

    public class LayoutPartBuilder {
        public LayoutPartBuilder() {
        }

        /**
         * Returns itself, so layout can be called again; the last call's values win.
         */
        public OfficialMenuEventBuilder.LayoutPartBuilder layout(int layout, int layoutVersion, Serializable layoutBody) {
            OfficialMenuEventBuilder.this.message.header.layout = layout;
            OfficialMenuEventBuilder.this.message.header.layoutVersion = layoutVersion;
            OfficialMenuEventBuilder.this.message.body.layout = layoutBody;
            return this;
        }

        public OfficialMenuEventMessage build() {
            return OfficialMenuEventBuilder.this.message;
        }
    }

    public class FormatPartBuilder {
        public FormatPartBuilder() {
        }

        public OfficialMenuEventBuilder.LayoutPartBuilder format(int format, int formatVersion, Serializable formatBody) {
            OfficialMenuEventBuilder.this.message.header.format = format;
            OfficialMenuEventBuilder.this.message.header.formatVersion = formatVersion;
            OfficialMenuEventBuilder.this.message.body.format = formatBody;
            return new OfficialMenuEventBuilder.LayoutPartBuilder();
        }

        /**
         * Building here, before format, leaves header.format and header.layout at -1 and the
         * body's format and layout unset.
         */
        public OfficialMenuEventMessage build() {
            return OfficialMenuEventBuilder.this.message;
        }
    }
}
