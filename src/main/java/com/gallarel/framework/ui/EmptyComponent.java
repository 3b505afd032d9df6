package com.gallarel.framework.ui;

import javax.swing.JComponent;

/**
 * Placeholder content with no size and nothing to paint.
 */
final class EmptyComponent extends JComponent {
	EmptyComponent() {
		setOpaque(false);
	}
}
