package com.taobao.message.chat.api;

/** The message notification settings: read and saved by the facade. */
public interface INotifacationFacade {

    void saveSetting(Setting setting);

    Setting getSetting();

    /** Ring, vibration, system notification and in-app banner switches. */
    class Setting {
        public boolean ring;
        public boolean vibrator;
        public boolean systemNotifacation;
        public boolean innerNotifacation;
    }
}
