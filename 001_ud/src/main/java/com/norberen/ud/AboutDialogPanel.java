/*
 * Builds the About dialog's body: the program icon on the left and, stacked in the centre, the
 * owner frame's title above a version line.
 */
package com.norberen.ud;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Body of the About dialog: the program's name and version.
 */
public class AboutDialogPanel extends JPanel {
    public AboutDialogPanel(JFrame owner) {
        super(new BorderLayout(10, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new JLabel(new ImageIcon(getClass().getResource("/cms_icon.png"))), BorderLayout.WEST);
        // With zero rows this single-column grid adds one row for each label added.
        JPanel text = new JPanel(new GridLayout(0, 1));
        text.add(new JLabel(owner.getTitle()));
        text.add(new JLabel("Version " + clientVersion.getExternalVersion() + " (build " + clientVersion.getBuild() + ")"));
        add(text, BorderLayout.CENTER);
    }
}
