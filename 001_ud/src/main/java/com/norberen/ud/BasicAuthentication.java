/*
 * Modal prompt for a Basic authentication user name and password. The constructor shows the dialog
 * and blocks until OK or Cancel disposes it. Callers then read the two getters, which stay null
 * unless OK was pressed.
 */
package com.norberen.ud;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user name and password of the server's Basic authentication (modal; null on Cancel).
 */
public class BasicAuthentication extends JDialog {
    JTextField usernameField = new JTextField(20);
    JPasswordField passwordField = new JPasswordField(20);
    JButton okButton = new JButton("OK");
    /**
     * Both stay null on Cancel or when the window is closed. After OK they are set even when the
     * fields are blank, to an empty string and an empty array, so null alone marks a cancel.
     */
    private String username;
    private char[] password;

    public BasicAuthentication(JFrame owner) {
        super(owner, "Basic Authentication", true);
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("User name:"));
        fields.add(usernameField);
        fields.add(new JLabel("Password:"));
        fields.add(passwordField);
        JButton cancelButton = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                username = usernameField.getText();
                // getPassword returns a new char array holding the field's text, and getPassword()
                // below hands that array out as is.
                password = passwordField.getPassword();
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in either field triggers OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public String getUsername() {
        return username;
    }

    public char[] getPassword() {
        return password;
    }
}
