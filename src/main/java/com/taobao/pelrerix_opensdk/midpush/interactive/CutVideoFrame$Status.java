/*
 * Three states, NONE, PRESTART and STARTED, with no fields or behavior attached.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive;

enum CutVideoFrame$Status
{
    NONE, PRESTART, STARTED
}
