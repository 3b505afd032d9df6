package com.gallarel.dialogs;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * Resizing of the media picker's preview: loads the shown media again so that it is fitted to the
 * preview's new size.
 */
final class PreviewBoundsListener extends HierarchyBoundsAdapter {
    private FilePickerDialog dialog;

    PreviewBoundsListener(FilePickerDialog dialog) {
        this.dialog = dialog;
    }

    public final void ancestorResized(HierarchyEvent e) {
        MediaPreviewPanel preview = dialog.previewPanel;
        if (preview != null && preview.file != null && preview.isShowing()) {
            preview.loadFile();
        }
    }
}
