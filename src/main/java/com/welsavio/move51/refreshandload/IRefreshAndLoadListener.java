/*
 * Two callbacks, onRefresh and onLoad, each taking and returning nothing.
 */
package com.welsavio.move51.refreshandload;

public interface IRefreshAndLoadListener {
    void onRefresh();

    void onLoad();
}
