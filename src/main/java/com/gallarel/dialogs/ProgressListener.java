package com.gallarel.dialogs;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * Receiver of progress from long jobs (page rendering, CD/DVD burning, movie building): current and
 * overall progress, task and status texts, a cancel flag, and the external process being run.
 * Implementations name some operations differently, so the operations they leave out fall back on
 * their counterparts here (for example getProgress and getCurrentProgress).
 */
public interface ProgressListener {

    /** Registers a listener told when the user cancels. */
    void addListener(ItemSelectionListener listener);

    /** The external process the job runs, so that a cancel can stop it. */
    void setProcess(Process process);

    default boolean isCancelled() {
        return false;
    }

    default JDialog asDialog() {
        return (this instanceof JDialog) ? (JDialog) this : null;
    }

    /** The window showing the progress. */
    default JDialog getDialog() {
        return asDialog();
    }

    /** Parent for message boxes shown while the job runs. */
    default Component getParentComponent() {
        return asDialog();
    }

    default int getProgress() {
        return getCurrentProgress();
    }

    default int getCurrentProgress() {
        return getProgress();
    }

    default void setProgress(int value) {
        setCurrentProgress(value);
    }

    default void setCurrentProgress(int value) {
        setProgress(value);
    }

    default int getCurrentMaximum() {
        return 0;
    }

    default void setCurrentMaximum(int maximum) {
    }

    default int getOverallProgress() {
        return 0;
    }

    default void setOverallProgress(int value) {
    }

    default int getOverallMaximum() {
        return 0;
    }

    default void setOverallMaximum(int maximum) {
    }

    default void setStatusMessage(String message) {
    }

    default void setCurrentTask(String task) {
        setStatusMessage(task);
    }

    /** Reports work on the page with the given index, e.g. setStatus(2, "Rendering: "). */
    default void setStatus(int pageIndex, String label) {
        setStatusMessage(label + "page " + (pageIndex + 1));
    }

    /** Switches the current progress bar between determinate and indeterminate. */
    default void setDetailsVisible(boolean indeterminate) {
    }

    default void setIndeterminate(boolean indeterminate) {
        setDetailsVisible(indeterminate);
    }
}
