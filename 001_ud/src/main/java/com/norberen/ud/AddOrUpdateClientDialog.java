/*
 * Modal form that creates or edits one saved server connection. The constructor copies an existing
 * ClientInfo into the fields when one is given, lays out the form and shows it. Showing it blocks
 * until OK or Cancel disposes the dialog. OK checks the port and builds a fresh ClientInfo, which
 * the caller reads through getClientInfo once the constructor returns. A null result means the
 * user cancelled or closed the window.
 */
package com.norberen.ud;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Adds or edits a client (modal; getClientInfo() is null on Cancel).
 */
public class AddOrUpdateClientDialog extends JDialog {
    JTextField labelField = new JTextField(25);
    JComboBox<String> protocolBox = new JComboBox<>(new String[]{"http", "https"});
    JTextField hostField = new JTextField(25);
    /**
     * New connections start at port 8080; an edited one overwrites this with its stored port.
     */
    JTextField portField = new JTextField("8080", 25);
    JTextField contextField = new JTextField(25);
    JComboBox<String> typeBox = new JComboBox<>(new String[]{"CMS", "APM", "ITOM Platform"});
    JCheckBox cacBox = new JCheckBox("CAC mode (client certificate)");
    JTextField certAliasField = new JTextField(25);
    JPasswordField trustStorePasswordField = new JPasswordField(25);
    JTextArea disclaimerArea = new JTextArea(1, 25);
    JButton okButton = new JButton("OK");
    /**
     * Stays null until ok() gets past the port check, so Cancel, closing the window, or a bad port
     * followed by Cancel all leave it null.
     */
    private ClientInfo clientInfo;

    public AddOrUpdateClientDialog(JFrame owner) {
        this(owner, null);
    }

    public AddOrUpdateClientDialog(JFrame owner, ClientInfo old) {
        super(owner, old == null ? "Add" : "Edit", true);
        if (old != null) {
            labelField.setText(old.getHostLabel());
            // On these uneditable combo boxes a stored value that is not among the choices leaves
            // the first item selected, so such a protocol or type shows as http or CMS.
            protocolBox.setSelectedItem(old.getProtocol());
            hostField.setText(old.getHost());
            portField.setText(String.valueOf(old.getPort()));
            contextField.setText(old.getContext());
            typeBox.setSelectedItem(old.getUCMDBType());
            cacBox.setSelected(old.getIsCACMode());
            certAliasField.setText(old.getSelectedCertAlias());
            trustStorePasswordField.setText(old.getTrustStorePassword());
            disclaimerArea.setText(old.getDisclaimerText());
        }
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel("Label:"));
        fields.add(labelField);
        fields.add(new JLabel("Protocol:"));
        fields.add(protocolBox);
        fields.add(new JLabel("Host:"));
        fields.add(hostField);
        fields.add(new JLabel("Port:"));
        fields.add(portField);
        fields.add(new JLabel("Context:"));
        fields.add(contextField);
        fields.add(new JLabel("Type:"));
        fields.add(typeBox);
        fields.add(new JLabel(""));
        fields.add(cacBox);
        fields.add(new JLabel("Certificate alias:"));
        fields.add(certAliasField);
        fields.add(new JLabel("Trust store password:"));
        fields.add(trustStorePasswordField);
        fields.add(new JLabel("Disclaimer text:"));
        fields.add(new JScrollPane(disclaimerArea));
        JButton cancelButton = new JButton("Cancel");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // setVisible(true) must come last: the dialog is modal, so this call blocks until
        // dispose(), and any code after it would only run once the dialog has closed.
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void ok() {
        int port;
        try {
            // Surrounding spaces are dropped first, so " 8443 " parses to 8443. Text such as
            // "84a3" shows the warning and returns, leaving the dialog open for correction.
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "The port must be a number.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A new object is built instead of changing the old one, so the caller decides whether to
        // replace it. The old connection's transient login-time state is not carried over.
        ClientInfo ci = new ClientInfo();
        ci.setHostLabel(labelField.getText().trim());
        ci.setProtocol((String) protocolBox.getSelectedItem());
        ci.setHost(hostField.getText().trim());
        ci.setPort(port);
        ci.setContext(contextField.getText().trim());
        ci.setUCMDBType((String) typeBox.getSelectedItem());
        ci.setIsCACMode(cacBox.isSelected());
        // A blank alias is stored as null, which HttpUtil.trustHTTP reads as presenting no client
        // certificate.
        ci.setSelectedCertAlias(certAliasField.getText().trim().isEmpty() ? null : certAliasField.getText().trim());
        ci.setTrustStorePassword(new String(trustStorePasswordField.getPassword()));
        ci.setDisclaimerText(disclaimerArea.getText());
        clientInfo = ci;
        dispose();
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }
}
