/*
 * Assigns the given download catalog to the fragment's catalog field, which downLoadMp3File later
 * reads.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

public final class TPSelectMusicFragment_MembersInjector {
  public static void injectCatalog(TPSelectMusicFragment instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
