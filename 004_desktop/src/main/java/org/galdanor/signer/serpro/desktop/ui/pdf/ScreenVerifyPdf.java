/*
 * Builds a window that shows the result of verifying a PDF's signatures. The constructor stacks
 * three things vertically: a coloured headline for the overall status, an HTML label with the
 * document data, and one bordered panel per signature from `signaturePanel`. Each panel's HTML is
 * assembled with `line` and `list`, which skip missing values. Every caller-supplied text passes
 * through `esc` before it enters the HTML. The content sits in a scroll pane that scrolls
 * vertically only, with a close button below it.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.galdanor.signer.serpro.desktop.ui.util.IconUtil;

/**
 * Tela com o resultado da verificação de um PDF: o status geral, os dados do documento e uma
 * entrada por assinatura.
 */
public class ScreenVerifyPdf extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Each status carries the text and the colour used for the headline, for the signature panel
     * border and for the inline status text.
     */
    public enum StatusValidacao {
        VALIDA("Assinatura válida", new Color(0, 128, 0)),
        INVALIDA("Assinatura inválida", new Color(190, 0, 0)),
        INDETERMINADA("Assinatura indeterminada", new Color(200, 120, 0));

        private final String texto;
        private final Color cor;

        StatusValidacao(String texto, Color cor) {
            this.texto = texto;
            this.cor = cor;
        }
    }

    /**
     * `versaoAssinador` is not set by the constructor; if it stays null, the header shows an empty
     * value because `esc` turns null into "".
     */
    public static class InfoDocumento {
        public String nomeArquivo;
        public String dataValidacao;
        public String hashSha256;
        public String versaoAssinador;

        public InfoDocumento(String nomeArquivo, String dataValidacao, String hashSha256) {
            this.nomeArquivo = nomeArquivo;
            this.dataValidacao = dataValidacao;
            this.hashSha256 = hashSha256;
        }
    }

    /**
     * A mutable holder filled by the caller. The constructor sets only its first seven fields. Any
     * string field left null or empty is left out of the panel by `line` and `list`.
     */
    public static class Assinatura {
        public String nome;
        public String cpf;
        public String data;
        public StatusValidacao status;
        public String emissor;
        public String logoPath;
        public List<String> erros;
        public List<String> observacoes;
        public String validade;
        public boolean hasTimestamp;
        public String signaturePolicy;
        public String timestampDate;
        public String signDateFull;
        public String dataCompleta;
        public String explicacaoIndeterminacao;
        public String platformIconPath;
        public String platformName;
        public String certTypeIconPath;
        public String certTypeName;
        public boolean isSeloEletronico;

        public Assinatura(String nome, String cpf, String data, StatusValidacao status, String emissor, String logoPath,
                List<String> erros) {
            this.nome = nome;
            this.cpf = cpf;
            this.data = data;
            this.status = status;
            this.emissor = emissor;
            this.logoPath = logoPath;
            this.erros = erros;
        }
    }

    public ScreenVerifyPdf(StatusValidacao statusGeral, InfoDocumento info, List<Assinatura> assinaturas) {
        super("Verificação de assinaturas");
        IconUtil.setIcon(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // `statusGeral` and `info` must not be null, because their fields are read directly.
        JLabel status = new JLabel(statusGeral.texto);
        status.setFont(status.getFont().deriveFont(Font.BOLD, 20f));
        status.setForeground(statusGeral.cor);
        content.add(status);
        content.add(html("<b>Documento:</b> " + esc(info.nomeArquivo) + "<br><b>Verificado em:</b> "
                + esc(info.dataValidacao) + "<br><b>Hash SHA-256:</b> " + esc(info.hashSha256)
                + "<br><b>Versão do verificador:</b> " + esc(info.versaoAssinador)));
        // An empty list shows a notice instead of panels; a null list would fail here.
        if (assinaturas.isEmpty()) {
            content.add(html("<b>O documento não contém assinaturas digitais.</b>"));
        }
        for (Assinatura assinatura : assinaturas) {
            content.add(signaturePanel(assinatura));
        }
        // BoxLayout lines children up by their alignmentX, so all children are set to LEFT so that
        // labels and panels share the left edge. The cast holds because only JLabel and JPanel
        // instances are added.
        for (Component child : content.getComponents()) {
            ((JComponent) child).setAlignmentX(LEFT_ALIGNMENT);
        }
        // Placing the content at NORTH of a BorderLayout keeps it at its preferred height at the
        // top instead of stretching inside the scroll viewport.
        JPanel top = new JPanel(new BorderLayout());
        top.add(content, BorderLayout.NORTH);

        JButton close = new JButton("Fechar");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);

        // With horizontal scrolling off, the fixed 500px body width set in `html` is what makes
        // long text wrap.
        getContentPane().add(new JScrollPane(top, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(720, 560);
        setLocationRelativeTo(null);
    }

    private static JPanel signaturePanel(Assinatura a) {
        StringBuilder sb = new StringBuilder();
        // The status colour is written as a six-digit hex value with the alpha byte masked off.
        // For example, VALIDA's (0,128,0) gives getRGB 0xFF008000, masked to 0x008000, which
        // prints as "#008000".
        sb.append("<b>").append(esc(a.nome)).append("</b> &nbsp; <font color='")
                .append(String.format("#%06x", a.status.cor.getRGB() & 0xffffff)).append("'>")
                .append(a.status.texto).append("</font>");
        line(sb, null, a.cpf);
        // The full date is preferred, and the short date is shown only when `dataCompleta` is
        // null.
        line(sb, null, a.dataCompleta != null ? a.dataCompleta : a.data);
        line(sb, "Emissor", a.emissor);
        line(sb, "Validade do certificado", a.validade);
        line(sb, "Tipo", a.certTypeName);
        line(sb, "Plataforma", a.platformName);
        line(sb, "Política", a.signaturePolicy);
        list(sb, "Erros", a.erros);
        list(sb, "Observações", a.observacoes);
        line(sb, "Por que indeterminada", a.explicacaoIndeterminacao);

        JPanel panel = new JPanel(new BorderLayout(8, 4));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0),
                BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(a.status.cor),
                        BorderFactory.createEmptyBorder(6, 6, 6, 6))));
        JPanel icons = new JPanel();
        icons.setLayout(new BoxLayout(icons, BoxLayout.Y_AXIS));
        // Up to three optional icons are loaded as classpath resources and stacked vertically; a
        // null path or a missing resource is skipped without error.
        for (String path : new String[] { a.logoPath, a.certTypeIconPath, a.platformIconPath }) {
            URL url = path == null ? null : ScreenVerifyPdf.class.getClassLoader().getResource(path);
            if (url != null) {
                icons.add(new JLabel(new ImageIcon(url)));
            }
        }
        panel.add(icons, BorderLayout.WEST);
        panel.add(html(sb.toString()), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Appends a line break, then the bold label if one is given, then the escaped value with its
     * newlines turned into <br>. A null or empty value appends nothing. Labels are inserted
     * unescaped.
     */
    private static void line(StringBuilder sb, String label, String value) {
        if (value != null && !value.isEmpty()) {
            sb.append("<br>").append(label == null ? "" : "<b>" + label + ":</b> ").append(esc(value).replace("\n", "<br>"));
        }
    }

    /**
     * Appends a bold heading and one escaped <li> per item; a null or empty list appends nothing.
     */
    private static void list(StringBuilder sb, String label, List<String> items) {
        if (items != null && !items.isEmpty()) {
            sb.append("<br><b>").append(label).append(":</b><ul style='margin-left: 14px'>");
            for (String item : items) {
                sb.append("<li>").append(esc(item)).append("</li>");
            }
            sb.append("</ul>");
        }
    }

    /**
     * The fixed body width makes the JLabel wrap its HTML text instead of growing wide.
     */
    private static JLabel html(String body) {
        return new JLabel("<html><body style='width: 500px'>" + body + "</body></html>");
    }

    /**
     * "&" is replaced first, so the "&" produced by "&lt;" and "&gt;" is not escaped a second
     * time; "a<b" becomes "a&lt;b". Null becomes "".
     */
    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
