/*
 * Lets one binding serve several clickable views. The binding implements ClickCallback once and
 * creates a ClickListener per view, each carrying a fixed source id that tells the clicks apart.
 */
package com.garvira.vpn.proxy.master.binding.callback;

import android.view.View;

/**
 * A binding's click listener: hands each click to the binding's callback with the id of the source
 * that was bound to it.
 */
public final class ClickListener implements View.OnClickListener {
    private final ClickCallback callback;
    private final int sourceId;

    public ClickListener(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        callback.onClick(sourceId, v);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View v);
    }
}
