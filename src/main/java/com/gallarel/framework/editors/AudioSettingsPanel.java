/*
 * Keeps a page's audio controls in step with that page and writes user changes back to its
 * attributes. onStampChanged copies the background sound, narration, mute, loop and fade
 * attributes into the controls and enables them only for an unlocked page. actionPerformed does
 * the reverse: it edits the current page's attributes, marks the document dirty and refreshes the
 * view. It tells controls apart by identity, so only the protected field instances are handled.
 */
package com.gallarel.framework.editors;

import com.gallarel.actions.ActionFactory;
import com.gallarel.actions.AddMusicAction;
import com.gallarel.framework.AppContext;
import com.gallarel.model.Page;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * A panel for showing and editing the settings for the audio track(s)
 * associated with a page.
 * 
 */
public abstract class AudioSettingsPanel extends JPanel implements StampListener, ActionListener {

	/**
	 * Create a new panel for editing audio settings.
	 */
	public AudioSettingsPanel() {
		// Inject parent resources
		ResourceInjector.get().inject(true, new Object[] { this });
		// Injection runs first so textColor is set before initComponents. initComponents runs
		// before any subclass field initializers, so a subclass field with an initializer would
		// overwrite what it stored. A failure is reported and not rethrown.
		try {
			initComponents();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * Initialize the components for the panel.
	 */
	protected abstract void initComponents();

	/* (non-Javadoc)
	 * @see com.gallarel.framework.editors.StampListener#onStampChanged(com.gallarel.model.Page)
	 */
	public final void onStampChanged(Page page) {
		// A null or locked page disables every control and leaves both labels blank.
		boolean enabled = page != null ? !page.isLocked() : false;

		this.settingsButton.setEnabled(enabled);
		this.muteMusicCheckBox.setEnabled(enabled);
		this.loopCheckBox.setEnabled(enabled);
		// Both clear buttons start disabled and are turned on below only when there is a sound or
		// narration to remove.
		this.backgroundSoundButton.setEnabled(false);
		this.recordButton.setEnabled(enabled);
		this.fadeCheckBox.setEnabled(enabled);
		this.narrationOffCheckBox.setEnabled(enabled);
		this.clearNarrationButton.setEnabled(false);
		this.backgroundSoundLabel.setText("");
		this.narrationLabel.setText("");

		if (page != null) {
			String backgroundSound = page.getBackgroundSound();

			// A background sound with no backgroundSoundName is greyed and cannot be cleared here;
			// otherwise clearing follows the lock state and whether a sound is set.
			if (backgroundSound != null && page.getString("backgroundSoundName") == null) {
				this.backgroundSoundLabel.setForeground(Color.GRAY);
				this.backgroundSoundButton.setEnabled(false);
			} else {
				this.backgroundSoundLabel.setForeground(this.textColor);
				this.backgroundSoundButton.setEnabled(enabled && backgroundSound != null);
			}

			this.backgroundSoundLabel.setText(backgroundSound);
			this.muteMusicCheckBox.setSelected(page.getBoolean("muteMusic"));
			this.loopCheckBox.setSelected(page.isLoop());

			// Any non-null originalFile, even an empty one, counts as a narration; an empty name
			// shows the NarrTitle message instead.
			String originalFile = page.getString("originalFile");
			if (originalFile != null) {
				// we have a narration set for this audio
				this.clearNarrationButton.setEnabled(enabled);
				if (originalFile.length() == 0) {
					this.narrationLabel.setText(Messages.get("NarrTitle"));
				} else {
					this.narrationLabel.setText(originalFile);
				}
			}

			this.narrationOffCheckBox.setSelected(page.getBoolean("narrationOff"));
			// Any stored fade above zero checks the box, so the 0.3 written below reads back as
			// checked.
			this.fadeCheckBox.setSelected(page.getDouble("fadeBkgndAudio") > 0.0D);
		}
	}

	/**
	 * Dispatch events to their intended recipients.
	 * @param evt The ActionEvent to be acted upon.
	 */
	public void actionPerformed(ActionEvent evt) {
		// The page is fetched afresh for every event instead of being kept from onStampChanged.
		Page page = AppContext.instance.getDocument().getCurrentPage();
		Object source = evt.getSource();

		// handle the record button click
		if (source == this.recordButton) {
			AppContext.instance.getProjectController().editPage();
		} else if (source == this.fadeCheckBox) {
			// handle the fade box check action
			if (this.fadeCheckBox.isSelected()) {
				page.putDouble("fadeBkgndAudio", 0.3F);
			} else {
				page.removeAttribute("fadeBkgndAudio");
			}

			AppContext.instance.markDirty();
		} else if (source == this.narrationOffCheckBox) {
			// handle the narration disabled check action
			if (this.narrationOffCheckBox.isSelected()) {
				// As with fade and mute, the flag is stored only when on and removed otherwise, so
				// an absent attribute means off.
				page.putBoolean("narrationOff", true);
			} else {
				page.removeAttribute("narrationOff");
			}

			AppContext.instance.markDirty();
		} else if (source == this.muteMusicCheckBox) {
			if (this.muteMusicCheckBox.isSelected()) {
				page.putBoolean("muteMusic", true);
			} else {
				page.removeAttribute("muteMusic");
			}

			AppContext.instance.markDirty();
		} else if (source == this.settingsButton) {
			ActionFactory.getAction(AddMusicAction.class).perform();
		} else if (source == this.backgroundSoundButton) {
			page.removeAttribute("backgroundSound");
			page.removeAttribute("backgroundSoundName");
			this.backgroundSoundButton.setEnabled(false);
			AppContext.instance.markDirty();
		} else if (source == this.clearNarrationButton) {
			// Clearing narration also drops fadeBkgndAudio, so the fade box shows unchecked on the
			// next update.
			page.removeAttribute("pageNarration");
			page.removeAttribute("originalFile");
			page.removeAttribute("fadeBkgndAudio");
			this.clearNarrationButton.setEnabled(false);
			AppContext.instance.markDirty();
		} else if (source == this.loopCheckBox) {
			// Unlike the other boxes, loop stores an explicit false rather than removing the
			// attribute.
			page.putBoolean("loop", this.loopCheckBox.isSelected());
			AppContext.instance.markDirty();
		}

		AppContext.instance.getProjectController().refreshView();
	}

	protected JButton settingsButton = new JButton();
	protected JButton backgroundSoundButton = new JButton();
	protected JCheckBox loopCheckBox = new JCheckBox();
	protected JCheckBox muteMusicCheckBox = new JCheckBox();
	protected JLabel backgroundSoundLabel = new JLabel();
	protected JButton recordButton = new JButton();
	protected JButton clearNarrationButton = new JButton();
	protected JCheckBox fadeCheckBox = new JCheckBox();
	protected JCheckBox narrationOffCheckBox = new JCheckBox();
	protected JLabel narrationLabel = new JLabel();
	/**
	 * Colour used for the background sound label when a named sound is set.
	 */
	@InjectedResource(key = "CCMusicEdit.panelTextColor")
	protected Color textColor;
}
