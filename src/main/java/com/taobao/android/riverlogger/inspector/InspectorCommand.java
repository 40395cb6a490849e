/*
 * Holds a command handler together with the name and inspector string it is stored under.
 */
package com.taobao.android.riverlogger.inspector;

class InspectorCommand {
    InspectorCommandHandler command;
    String name;
    String inspector;

    InspectorCommand(InspectorCommandHandler command, String name, String inspector) {
        this.command = command;
        this.name = name;
        this.inspector = inspector;
    }
}
