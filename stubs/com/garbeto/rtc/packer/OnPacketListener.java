// Stand-in for the garbeto push SDK's packer callback (com.garbeto.rtc.packer.OnPacketListener).
package com.garbeto.rtc.packer;

public interface OnPacketListener {
    void onPacket(byte[] data, int packetType);
}
