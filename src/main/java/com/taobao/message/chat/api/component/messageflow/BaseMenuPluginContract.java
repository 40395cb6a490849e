package com.taobao.message.chat.api.component.messageflow;

/** What every plugin of the message long-press menu takes and offers. */
public class BaseMenuPluginContract {

    /** A menu plugin's settings: shown at all, and whether its action asks for confirmation first. */
    public static class BaseMenuPluginProps {
        private boolean enable = true;
        private boolean needConfirm = true;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isNeedConfirm() {
            return needConfirm;
        }

        public void setNeedConfirm(boolean needConfirm) {
            this.needConfirm = needConfirm;
        }
    }

    /** Turning a menu plugin on and off. */
    public interface Interface {
        void enable(boolean enabled);

        boolean isEnabled();
    }
}
