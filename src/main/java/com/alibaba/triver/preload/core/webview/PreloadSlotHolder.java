package com.alibaba.triver.preload.core.webview;

/**
 * 不具备任何功能，该类具备的功能全部由 PreloadSlot 具体提供
 */
public class PreloadSlotHolder extends PreloadSlot {
}
