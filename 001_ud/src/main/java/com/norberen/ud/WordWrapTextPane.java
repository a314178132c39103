package com.norberen.ud;

import javax.swing.JTextPane;

/**
 * A text pane that wraps its lines at word boundaries (as JTextPane does).
 */
public class WordWrapTextPane extends JTextPane {
}
