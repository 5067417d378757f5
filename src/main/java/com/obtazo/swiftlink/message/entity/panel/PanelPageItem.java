/*
 * Mutable pairing of a PanelGridViewAdapter with an int; the constructor sets only the adapter, so
 * gridPanel reads 0 until setGridPanel is called.
 */
package com.obtazo.swiftlink.message.entity.panel;

import com.obtazo.swiftlink.message.entity.panel.adapter.PanelGridViewAdapter;

public class PanelPageItem {

    private int gridPanel;
    private PanelGridViewAdapter adapter;

    public PanelPageItem(PanelGridViewAdapter adapter) {
        this.adapter = adapter;
    }

    public int getGridPanel() {
        return gridPanel;
    }

    public void setGridPanel(int gridPanel) {
        this.gridPanel = gridPanel;
    }

    public PanelGridViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PanelGridViewAdapter adapter) {
        this.adapter = adapter;
    }
}
