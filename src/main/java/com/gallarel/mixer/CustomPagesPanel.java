/*
 * Lays out the theme list with absolute bounds: a single-selection table in a scroll pane on top,
 * with the info text, custom button and framed preview below. The panel itself listens for row
 * selection, while header clicks, hyperlinks and table keys go to their own listeners.
 */
package com.gallarel.mixer;

import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public final class CustomPagesPanel extends ThemeListPanel {
   @Override
   protected final void buildUi() {
      this.setLayout(null);
      this.table = new JTable(this.themeModel);
      this.table.setIntercellSpacing(new Dimension(0, 0));
      // 0 is single selection, so only one theme row can be chosen at a time.
      this.table.setSelectionMode(0);
      this.table.getSelectionModel().addListSelectionListener(this);
      this.table.getColumnModel().getColumn(0).setCellRenderer(new ProjectCellRenderer(this));
      this.table.setShowGrid(false);
      this.table.setRowHeight(20);
      // With this off, the columns set up by configureColumns are kept when the model's structure
      // changes instead of being rebuilt from the model.
      this.table.setAutoCreateColumnsFromModel(false);
      this.configureColumns();
      this.table.getTableHeader().addMouseListener(new SortHeaderListener(this));
      Border border = BorderFactory.createLineBorder(Color.lightGray, 2);
      this.preview.setBorder(border);
      this.preview.setBounds(new Rectangle(288, 221, 172, 129));
      this.preview.setLayout(null);
      this.infoPane.setContentType("text/html");
      this.infoPane.setOpaque(false);
      this.infoPane.setEditable(false);
      this.infoPane.setBounds(38, 222, 240, 100);
      this.infoPane.addHyperlinkListener(new HyperlinkOpener(this));
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.table)).setVerticalScrollBarPolicy(22);
      scrollPane.setRequestFocusEnabled(false);
      scrollPane.setBounds(4, 10, 511, 202);
      this.button.setText(Messages.get("Mix_CustomBtn"));
      // The button sits just under the info pane and shares its left edge.
      this.button.setBounds(38, 322, 220, 26);
      this.add(scrollPane);
      this.add(this.preview);
      this.add(this.infoPane);
      this.add(this.button);
      this.table.addKeyListener(new ThemeFolderKeyListener(this));
   }
}
