// Stand-in for the download SDK's request parameters under their short name (com.taobao.downloader.c.d,
// as the callers use them; listeners are also handed them when the network policy holds a request back,
// which the stand-in never does).
package com.taobao.downloader.c;

public class d {
    /** The calling business's id. */
    public String a;
    /** The folder the files are written into (the business's default folder when empty). */
    public String g;
    /** Set by callers that made the folder themselves; the stand-in makes it when missing anyway. */
    public boolean i = true;
    /** The file name the caller asked for; kept, the items' names decide the files. */
    public String j;
    /** The request's priority; the stand-in fetches every request at once. */
    public int o;
}
