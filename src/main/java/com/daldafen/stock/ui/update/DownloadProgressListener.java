/*
 * Single-method callback through which a download reports its size as an int.
 */
package com.daldafen.stock.ui.update;

public interface DownloadProgressListener {
    public void onDownloadSize(int downloadSize);
}
