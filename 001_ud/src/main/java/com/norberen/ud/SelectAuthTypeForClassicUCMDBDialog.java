/*
 * Modal choice between SAML single sign-on and a UCMDB user for a classic server. The constructor
 * blocks until the dialog closes. OK writes the choice into the given ClientInfo and clears the
 * cancel flag; Cancel or closing the window leaves both untouched.
 */
package com.norberen.ud;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user pick SAML or a UCMDB user for a server that offers both (modal).
 */
public class SelectAuthTypeForClassicUCMDBDialog extends JDialog {
    JRadioButton samlButton = new JRadioButton("SAML (single sign-on)");
    /**
     * UCMDB user starts selected and the button group allows only one selection, so on OK exactly
     * one of the two flags is true.
     */
    JRadioButton dbUserButton = new JRadioButton("UCMDB user", true);
    JButton okButton = new JButton("OK");
    /**
     * Starts true so that every way out other than OK reports a cancel.
     */
    private boolean loginCanceled = true;

    public SelectAuthTypeForClassicUCMDBDialog(JFrame owner, final ClientInfo clientInfo) {
        super(owner, "Select Authentication Type", true);
        ButtonGroup group = new ButtonGroup();
        group.add(samlButton);
        group.add(dbUserButton);
        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        choices.add(samlButton);
        choices.add(dbUserButton);
        JButton cancelButton = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both flags are written, so any choice stored earlier on the same ClientInfo is
                // replaced, not combined.
                clientInfo.setClassicCMSWithSAML(samlButton.isSelected());
                clientInfo.setDBUserAuthForClassicCMS(dbUserButton.isSelected());
                loginCanceled = false;
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(choices, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public boolean isLoginCanceled() {
        return loginCanceled;
    }
}
