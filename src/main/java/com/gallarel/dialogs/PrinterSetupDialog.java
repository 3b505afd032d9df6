/*
 * Shows a modal dialog that lists the installed print services by name and shows the chosen
 * printer's status, driver, port and description. The constructor first fills the static
 * name-to-service map through loadPrinterNames and builds the combo from its sorted keys. It then
 * lays out the buttons and the printer form and fills the details for the first entry. The printer
 * form is a GridBag grid of caption and value labels. Events from the buttons and the combo go to
 * listener objects that are each handed this dialog. The caller reads result and
 * getSelectedPrintService once the modal dialog has been hidden.
 */
package com.gallarel.dialogs;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.TreeMap;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import com.gallarel.util.AppUtil;

import org.apache.log4j.Logger;

public class PrinterSetupDialog extends javax.swing.JDialog {
	/**
	 * Child process that stopPropertiesProcess ends when the dialog closes. Nothing in this class
	 * assigns it; it is package-visible so another class in the package can.
	 */
	Process propertiesProcess;
	/**
	 * Stays CANCEL_OPTION unless okButtonActionPerformed runs, so Cancel or closing the window
	 * reports a cancel.
	 */
	public int result = JOptionPane.CANCEL_OPTION;
	
	private static Logger logger = Logger.getLogger(PrinterSetupDialog.class);
	
	/**
	 * Every component is created before the layout code adds it. Because loadPrinterNames runs
	 * here, each new dialog queries the print services again and rebuilds the shared map.
	 */
	public PrinterSetupDialog(Frame parent, boolean modal) {
	    super(parent, true);
		
    	logger.debug("Init components...");

        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        printerPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        printerCombo = new javax.swing.JComboBox();
        // The model is set before the combo's action listener is added, so this initial selection
        // fires no update. The details are filled in explicitly after pack instead.
        printerCombo.setModel(new DefaultComboBoxModel(loadPrinterNames()));
        propertiesButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        statusValueLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        typeValueLabel = new javax.swing.JLabel();
        whereLabel = new javax.swing.JLabel();
        whereValueLabel = new javax.swing.JLabel();
        commentLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        commentPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Printer Setup");
        setMinimumSize(new java.awt.Dimension(479, 228));
        setModal(true);
        setResizable(false);
        buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        okButton.setText("OK");
        okButton.addActionListener(new OkButtonListener(this));

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(okButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new PreviewActionListener(this));

        buttonPanel.add(cancelButton, new java.awt.GridBagConstraints());

        AppUtil.equalizePreferredSize(new JComponent[]{okButton, cancelButton});

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Column 0 of the printer panel holds the captions and column 1 the values. Row 0 also
        // puts the combo, stretched by its weightx, and the Properties button in column 2.
        printerPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createEmptyBorder(10, 10, 5, 10),
            javax.swing.BorderFactory.createTitledBorder(
                javax.swing.BorderFactory.createEtchedBorder(), "Printer")));
        printerPanel.setPreferredSize(new java.awt.Dimension(450, 141));
        printerPanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Name:");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 10, 5, 5);
        printerPanel.add(nameLabel, gridBagConstraints1);

        printerCombo.addActionListener(new ExportActionListener(this));

        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 0.5;
        gridBagConstraints11.insets = new java.awt.Insets(0, 0, 5, 10);
        printerPanel.add(printerCombo, gridBagConstraints11);

        propertiesButton.setText("Properties...");
        propertiesButton.addActionListener(new PrintActionListener(this));

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.insets = new java.awt.Insets(0, 0, 5, 10);
        printerPanel.add(propertiesButton, gridBagConstraints2);

        statusLabel.setText("Status:");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(0, 10, 5, 5);
        printerPanel.add(statusLabel, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints4.insets = new java.awt.Insets(0, 0, 5, 0);
        printerPanel.add(statusValueLabel, gridBagConstraints4);

        typeLabel.setText("Type:");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(0, 10, 5, 5);
        printerPanel.add(typeLabel, gridBagConstraints5);

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints6.insets = new java.awt.Insets(0, 0, 5, 0);
        printerPanel.add(typeValueLabel, gridBagConstraints6);

        whereLabel.setText("Where:");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.insets = new java.awt.Insets(0, 10, 6, 5);
        printerPanel.add(whereLabel, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 3;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints8.insets = new java.awt.Insets(0, 0, 6, 0);
        printerPanel.add(whereValueLabel, gridBagConstraints8);

        commentLabel.setText("Comment:");
        commentLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 4;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints12.insets = new java.awt.Insets(0, 10, 5, 5);
        printerPanel.add(commentLabel, gridBagConstraints12);

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.insets = new java.awt.Insets(0, 0, 5, 0);
        printerPanel.add(descriptionLabel, gridBagConstraints13);

        // With no layout manager and no children, this panel is only an empty filler.
        commentPanel.setLayout(null);

        // The filler sits in row 5, spans all three columns and carries both weights. It takes up
        // the leftover space, so the caption rows stay packed at the top.
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 5;
        gridBagConstraints14.gridwidth = 3;
        gridBagConstraints14.weightx = 0.5;
        gridBagConstraints14.weighty = 0.5;
        printerPanel.add(commentPanel, gridBagConstraints14);

        getContentPane().add(printerPanel, java.awt.BorderLayout.CENTER);

        pack();
        // With no printer installed nothing is selected, and the details stay empty.
        if (printerCombo.getSelectedItem() != null)
        	updatePrinterInfo((PrintService)printerServices.get(printerCombo.getSelectedItem()));
    }

	/**
	 * Ends the properties child process if it is still running. exitValue throws
	 * IllegalThreadStateException while the process runs, so reaching the catch means the process
	 * must be destroyed. If it has already exited, the method returns at once and leaves the field
	 * set. The method is synchronized on the dialog, so concurrent callers take turns reading and
	 * clearing the field.
	 */
	final synchronized void stopPropertiesProcess() {
		if (propertiesProcess != null) {
			try {
				propertiesProcess.exitValue();
				// no error, process is dead
				return;
			} catch (Throwable t) {
				// Process not completed yet, need to kill
			}
			logger.debug("Printer properties process not dead, stopping it...");
			propertiesProcess.destroy();
			propertiesProcess = null;
		}
	}

	/**
	 * Looks up the service under the selected display name in the shared map. Each listed name has
	 * an entry as long as no later dialog has rebuilt the map with a different set of printers.
	 */
	public final PrintService getSelectedPrintService() {
		String name = (String)printerCombo.getSelectedItem();
		return (PrintService)printerServices.get(name);
	}

	/**
	 * Selects by name, since the combo holds names rather than services. A null argument leaves
	 * the selection alone, and this uneditable JComboBox ignores a name that is not in its list.
	 */
	public final void setSelectedPrintService(PrintService selectedPrinter) {
		if (selectedPrinter != null)
			printerCombo.setSelectedItem(selectedPrinter.getName());
	}

	/**
	 * Rebuilds the static map and returns its names. Passing a null flavor and an empty attribute
	 * set asks for all services. The TreeMap keeps the names in ascending order, so the combo
	 * lists them sorted. Two services with the same name leave only the last one found. With no
	 * services the result is an empty array.
	 */
	private static String[] loadPrinterNames() {
		if (printerServices == null) printerServices = new TreeMap();
		else printerServices.clear();

		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, new HashPrintRequestAttributeSet());
		for (int i = 0; i < services.length; i++) {
			logger.debug(services[i]);
			printerServices.put(services[i].getName(), services[i]);
		}
		
		return (String[])printerServices.keySet().toArray(new String[0]);
	}

	/**
	 * Fills the status, type, where and comment values for one service. The status comes from its
	 * PrinterIsAcceptingJobs attribute: ACCEPTING_JOBS shows Ready and any other value shows Not
	 * Ready. The other three values are read under HKEY_LOCAL_MACHINE from a key named after the
	 * service. For example, a printer named Lab gives the key
	 * SYSTEM\CurrentControlSet\Control\Print\Printers\Lab, and its Port value goes to the Where
	 * label.
	 */
	final void updatePrinterInfo(PrintService service) {
		PrinterIsAcceptingJobs status = (PrinterIsAcceptingJobs)service.getAttribute(PrinterIsAcceptingJobs.class);
		if (status.equals(PrinterIsAcceptingJobs.ACCEPTING_JOBS)) statusValueLabel.setText("Ready");
		else statusValueLabel.setText("Not Ready");

		// driver, port and description are read from the Windows printer registry entry
		String type = (String)WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Printer Driver");
		typeValueLabel.setText(type);
		String port = (String)WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Port");
		whereValueLabel.setText(port);
		String description = (String)WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE, "SYSTEM\\CurrentControlSet\\Control\\Print\\Printers\\" + service.getName(), "Description");
		descriptionLabel.setText(description);
	}

	/**
	 * Stops the properties process first, then records OK and hides the dialog. Hiding a modal
	 * dialog lets the caller's setVisible(true) return, after which it can read result.
	 */
	void okButtonActionPerformed(ActionEvent evt) {
		stopPropertiesProcess();
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}

	/**
	 * Does the same as OK but leaves result at CANCEL_OPTION.
	 */
	void cancelButtonActionPerformed(ActionEvent evt) {
		stopPropertiesProcess();
		setVisible(false);
	}

	/**
	 * Reads the name from the combo that sent the event and refreshes the details for that
	 * service.
	 */
	void printerComboActionPerformed(ActionEvent evt) {
		String name = (String)((JComboBox)evt.getSource()).getSelectedItem();
		updatePrinterInfo((PrintService)printerServices.get(name));
	}

	/**
	 * Starts a PrinterInstallWorker, passing this dialog as both arguments.
	 */
	void propertiesButtonActionPerformed(ActionEvent evt) {
		new PrinterInstallWorker(this, this).start();
	}

    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton propertiesButton;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel commentLabel;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JLabel whereLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel printerPanel;
    private javax.swing.JPanel commentPanel;
    /**
     * Unlike the other components this field is package-visible, so other classes in the package
     * can reach the combo.
     */
    JComboBox printerCombo;
    private javax.swing.JLabel statusValueLabel;
    private javax.swing.JLabel typeValueLabel;
    private javax.swing.JLabel whereValueLabel;

	/**
	 * Name-to-service map shared by every dialog. Each constructor clears and refills it, so all
	 * open dialogs then see the latest lookup. It is a raw TreeMap, so its values are cast to
	 * PrintService when read.
	 */
	static TreeMap printerServices;
}
