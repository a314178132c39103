/*
 * Shows an undecorated dialog that renders one PDF page at a time, lets the user click on a page
 * to place a signature stamp, and then signs the file in a background worker. Construction loads
 * the document, rejecting files whose DocMDP settings forbid edits, then builds the layout, wires
 * the listeners and renders the first page. A click stores the stamp position in PDF points (one
 * pixel per point at 72 DPI), its size and its page, and the navigation buttons show the stamp
 * only on that page. SignerWorker calls SignerPDFITI or SignerPDF depending on isUsePBAD, verifies
 * the signed output and moves it over the chosen destination. It returns a SigningResult that the
 * Assinar listener uses to either close the dialog or re-enable the button.
 */
package org.galdanor.signer.serpro.desktop.ui.pdf;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.PageDrawer;
import org.apache.pdfbox.rendering.PageDrawerParameters;
import org.apache.pdfbox.util.Matrix;
import org.apache.pdfbox.util.Vector;
import org.galdanor.signer.core.exception.CertificateValidatorCRLException;
import org.galdanor.signer.core.util.Base64Utils;
import org.galdanor.signer.serpro.desktop.Main;
import org.galdanor.signer.serpro.desktop.SerproSignerConfigurations;
import org.galdanor.signer.serpro.desktop.command.verifier.Verify;
import org.galdanor.signer.serpro.desktop.command.verifier.VerifyRequest;
import org.galdanor.signer.serpro.desktop.command.verifier.VerifyResponse;
import org.galdanor.signer.serpro.desktop.command.verifier.VerifySignerResponse;
import org.galdanor.signer.serpro.desktop.exception.SerproSignerExcetion;
import org.galdanor.signer.serpro.desktop.ui.NewToolsInterface;
import org.galdanor.signer.serpro.desktop.ui.commons.FileSelector;
import org.galdanor.signer.serpro.desktop.ui.commons.SignerDialog;
import org.galdanor.signer.serpro.desktop.ui.util.IconUtil;
import org.galdanor.signer.serpro.desktop.utils.CertNotAfterWarn;
import org.galdanor.signer.serpro.desktop.utils.PDFBoxUtil;
import org.galdanor.signer.serpro.desktop.utils.TelemetryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds all preview state in instance fields shared by the listeners, the render helpers and
 * SignerWorker: the open document, the current page, the last rendered page image, and the stamp
 * position and size chosen by the most recent click.
 */
public class NewPDFReader extends JDialog {

	private static final long serialVersionUID = 1L;

	static final Logger logger = LoggerFactory.getLogger(NewPDFReader.class);
	
	private String fileName;

	// Load Vars
	PDPageTree pages;
	/**
	 * Page count of the loaded document; stays 0 until validateAndLoadFile runs, and
	 * updatePagePositionLabel then shows the total as 1.
	 */
	private int maxPage = 0;
	/**
	 * Zero-based index of the page on screen; zoom() renders it, the click handler measures
	 * against it, and SignerWorker passes it on as the page to sign.
	 */
	private int actualPage = 0;
	/**
	 * A MyPDFRenderer once a document is loaded; while it is null, zoom() returns a 1 x 1
	 * placeholder instead of rendering.
	 */
	private PDFRenderer renderer;
	/**
	 * Last page image rendered by zoom(); the click and mouse-motion handlers use its size to work
	 * out how far the label has shifted the centred image.
	 */
	BufferedImage imagePage = null;
	/**
	 * Loaded on the first page click and reused for every later click, so a change to the theme
	 * only takes effect in a new dialog.
	 */
	BufferedImage imgStamp = null;
	/**
	 * Click position in pixels from the top-left corner of the rendered page. At 72 DPI a pixel
	 * equals a PDF point, and y grows downward as in screen space.
	 */
	int posX = 0;
	int posY = 0;
	// Dimensões reais do selo em PONTOS (PDF) derivadas do tamanho renderizado na tela
	float stampWidthPoints = 0;
	float stampHeightPoints = 0;
	/**
	 * -1 means no stamp has been placed; the navigation buttons compare it with actualPage to show
	 * or hide lblStamp.
	 */
	private int stampPage = -1;
	

	/**
	 * The open document behind the preview; Cancel, Escape and SignerWorker close it, and
	 * SignerWorker does so before the signed file replaces the original.
	 */
	PDDocument doc;
	
	/**
	 * At 72 DPI one rendered pixel is one PDF point (1/72 inch), so an A4 page of 595 x 842 points
	 * renders as 595 x 842 pixels and the pixel-to-point conversions change nothing.
	 */
	private static final float RENDER_DPI = 72f;
	

	/**
	 * Recomputed on every page click from the media box of the current page: true when its width
	 * is greater than its height.
	 */
	boolean isLandscape = false;
	/**
	 * Signature type handed unchanged to SignerPDF or SignerPDFITI; constructors that take no type
	 * keep "RB".
	 */
	String typeSignature = "RB";
	/**
	 * When true, SignerWorker signs with SignerPDFITI and sends no stamp size; otherwise it uses
	 * SignerPDF.
	 */
	boolean isUsePBAD = false;
	
	/**
	 * When false, Cancel shows NewToolsInterface again before closing the dialog.
	 */
	boolean oldIterface = false;



	/**
	 * Each constructor sets its fields before calling PDFReader, because PDFReader shows the
	 * dialog at its end and the listeners read these fields.
	 */
	public NewPDFReader(String strFile, String typeSignature, boolean isITIPatern, boolean oldInterface) throws java.lang.NumberFormatException {
		super();
		this.typeSignature = typeSignature;
		this.isUsePBAD = isITIPatern;
		oldIterface = oldInterface;
		PDFReader(strFile);
	}


	/**
	 * isUsePBAD is not set here; PDFReader later reads it from the configuration.
	 */
	public NewPDFReader(String strFile, String typeSignature, boolean oldInterface) throws java.lang.NumberFormatException {
		super();
		this.typeSignature = typeSignature;
		oldIterface = oldInterface;
		PDFReader(strFile);
	}


	/**
	 * Modal with a Dialog owner, so setVisible(true) at the end of PDFReader blocks and this
	 * constructor returns only after the dialog closes.
	 */
	public NewPDFReader(java.awt.Dialog parent, String strFile, String typeSignature, boolean oldInterface) throws java.lang.NumberFormatException {
		super(parent, true);
		this.typeSignature = typeSignature;
		oldIterface = oldInterface;
		PDFReader(strFile);
	}


	/**
	 * Keeps the default signature type "RB" and creates an ownerless, non-modal dialog.
	 */
	public NewPDFReader(String strFile, boolean oldInterface) throws java.lang.NumberFormatException {
		super();
		oldIterface = oldInterface;
		PDFReader(strFile);
	}


	/**
	 * Modal with a Frame owner; like the Dialog-owner form, it returns only after the dialog
	 * closes.
	 */
	public NewPDFReader(java.awt.Frame parent, String strFile, boolean oldInterface) throws java.lang.NumberFormatException {
		super(parent, true);
		oldIterface = oldInterface;
		PDFReader(strFile);
	}


	/**
	 * Builds the UI, loads the file, wires every listener and then renders and shows the first
	 * page. If loading fails, the loading screen is hidden and an exception is thrown, so the
	 * dialog is never shown.
	 */
	public void PDFReader(String strFile) {
		//init Icon
		IconUtil.setIcon(this);
		// Each early exit from loading hides this screen again; initComponents and
		// validateAndLoadFile show and hide it as well.
		Main.showLoadingScreen("");
		// Must run before initComponents, because pack() there makes the dialog displayable, and
		// after that setUndecorated throws IllegalComponentStateException.
		setUndecorated(true);
		initComponents();

		// Clears the placeholder texts set in initComponents so that only the page and stamp icons
		// are drawn.
		lblImg.setText(null);
		lblStamp.setText(null);

		fileName = strFile;
		try {
			// Fills doc, pages, renderer and maxPage; none of the listeners below may run before
			// this succeeds.
			validateAndLoadFile();
		} catch (SerproSignerExcetion e){
			Main.hideLoadingScreen();
			// Rethrown unchanged so the caller gets the original message, such as the DocMDP
			// refusal.
			throw e;
		} catch (Exception e){
			Main.hideLoadingScreen();
			// Any other failure, such as a corrupt or unreadable file, is wrapped in the same
			// exception type with a prefix added to its message.
			throw new SerproSignerExcetion("Arquivo com problemas:"+e.getMessage());
		}
		
		// UIManager defaults are global, so every option pane and panel created afterwards in the
		// application gets a white background.
		UIManager.put("OptionPane.background", Color.WHITE);
		UIManager.put("Panel.background", Color.WHITE);
		// Applied after the constructors run, so the configured value is the one SignerWorker
		// reads to choose the signing path.
		this.isUsePBAD = SerproSignerConfigurations.getInstance().isUsePBAD();

		// Clicking the stamp hides it by giving it zero bounds and a null icon. btnValidate stays
		// enabled, but the null icon makes Assinar ask for a click on the page instead of signing.
		lblStamp.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				/* Clique: oculta o selo */
				lblStamp.setBounds(0, 0, 0, 0);
				lblStamp.setIcon(null);
			}
		});
		// Places the stamp where the page was clicked and records its position, size and page for
		// SignerWorker.
		lblImg.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// Source order: the default theme's ".image.stamp" file; then its
				// ".image.stamp.extra" file if stampInfo is positive and that key exists; with no
				// default theme, a bundled resource chosen by stampInfo.
				if (imgStamp == null) {
					try {
						Map<String, String> config = SerproSignerConfigurations.getInstance().getTheme();
						if (!SerproSignerConfigurations.getInstance().getDefaultTheme().isEmpty()) {
							String configDefaultImage = config
									.get(SerproSignerConfigurations.getInstance().getDefaultTheme() + ".image.stamp");
							if (SerproSignerConfigurations.getInstance().getStampInfo().shortValue() > 0) {
								if (config.get(SerproSignerConfigurations.getInstance().getDefaultTheme()
										+ ".image.stamp.extra") != null) {
									configDefaultImage = config
											.get(SerproSignerConfigurations.getInstance().getDefaultTheme()
													+ ".image.stamp.extra");
								}
							}
							// A theme with no stamp key leaves imgStamp null, which leads to the
							// error dialog below.
							if (configDefaultImage != null) {
								imgStamp = ImageIO.read(new File(configDefaultImage));
							}
						} else {
							if (SerproSignerConfigurations.getInstance().getStampInfo().shortValue() > 0) {
								imgStamp = ImageIO.read(getClass().getClassLoader().getResource("images/stampExtraInfo.png"));
							} else {
								imgStamp = ImageIO.read(getClass().getClassLoader().getResource("images/stampInfo.png"));
							}
						}
					}
					catch (IOException e1) {
						// Read failures are only logged here; the null check right after is what
						// tells the user.
						logger.error(e1.getMessage());
					}
					// Returns without placing anything; because imgStamp is still null, the next
					// click tries the load again.
					if (imgStamp == null) {
						SignerDialog.showMessageDialog(null, "Não foi possível carregar a imagem do carimbo de assinatura do tema configurado",
								"Falha", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// Media box of the displayed page, in PDF points; for example, 842 x 595 makes
				// isLandscape true.
				PDPage pdfPage = doc.getPage(actualPage);
				PDRectangle mediaBox = pdfPage.getMediaBox();
				isLandscape = mediaBox.getWidth() > mediaBox.getHeight();
				
				// DEBUG logs para diagnóstico de posição do selo
				logger.info("[STAMP] Página atual: {}", actualPage);
				logger.info("[STAMP] MediaBox: width={}, height={}", mediaBox.getWidth(), mediaBox.getHeight());
				logger.info("[STAMP] isLandscape: {}", isLandscape);
				logger.info("[STAMP] imagePage: width={}, height={}", imagePage.getWidth(), imagePage.getHeight());
				logger.info("[STAMP] lblImg: width={}, height={}", lblImg.getWidth(), lblImg.getHeight());
				logger.info("[STAMP] MouseEvent: X={}, Y={}", e.getX(), e.getY());
				
				// Calcula offset de centralização
				int offsetX = (lblImg.getWidth() - imagePage.getWidth()) / 2;
				int offsetY = (lblImg.getHeight() - imagePage.getHeight()) / 2;
				
				logger.info("[STAMP] offsetX={}, offsetY={}", offsetX, offsetY);
				
				float clickX = e.getX() - offsetX;
				float clickY = e.getY() - offsetY;
				
				// Multiplying and dividing by RENDER_DPI leaves the pixel value as it is, since
				// one pixel is one point at 72 DPI.
				float posXPdf = clickX * RENDER_DPI / RENDER_DPI;
				float posYPdf = clickY * RENDER_DPI / RENDER_DPI;
				
				posX = Math.round(posXPdf);
				posY = Math.round(posYPdf);
				
				// One point is 25.4 / 72 ≈ 0.3528 mm, so a click at 100 points gives round(35.28)
				// = 35 mm.
				int mmX = Math.round(posXPdf * 0.3528f);
				int mmY = Math.round(posYPdf * 0.3528f);
				logger.info("[STAMP] Calculado posX(pt)={}, posY(pt)={}  (mm: {}, {})", posX, posY, mmX, mmY);
				
				// Shows the stamp image at 19.7% of its size; an 800 x 220 image becomes
				// round(157.6) x round(43.34) = 158 x 43 pixels.
				lblStamp.setIcon(new ImageIcon(zoom(imgStamp, actualPage, 0.197f)));
				// lblImg sits at (10, 10) in the null-layout panel, so e.getX() + 10 puts the
				// stamp's left edge on the clicked point and e.getY() - 4 puts its top 14 pixels
				// above it, in a fixed 170 x 55 box.
				lblStamp.setBounds(e.getX() + 10, e.getY() - 4, 170, 55);
				lblStamp.setVisible(true);
				stampPage = actualPage;
				// Signing becomes possible only after a stamp has been placed; initComponents
				// starts the button disabled.
				btnValidate.setEnabled(true);
				
				// Calcula tamanho do selo em pontos com base no tamanho atualmente renderizado (RENDER_DPI)
				try {
					// Read from the bounds just set, so the size is always 170 x 55 points no
					// matter how large the stamp image is.
					stampWidthPoints = (lblStamp.getWidth() * RENDER_DPI / RENDER_DPI);
					stampHeightPoints = (lblStamp.getHeight() * RENDER_DPI / RENDER_DPI);
				} catch (Exception ex) {
					logger.warn("Não foi possível calcular tamanho do selo em pontos: {}", ex.getMessage());
				}
			}
		});
		// Shows the pointer position in millimetres in the status label, converted the same way as
		// in the click handler.
		lblImg.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Before the first render or document load there is nothing to measure, so the
				// label shows (0, 0).
				if (imagePage == null || pages == null) {
					updatePagePositionLabel(0, 0);
					return;
				}
				int offsetX = (lblImg.getWidth() - imagePage.getWidth()) / 2;
				int offsetY = (lblImg.getHeight() - imagePage.getHeight()) / 2;
				
				float clickX = e.getX() - offsetX;
				float clickY = e.getY() - offsetY;
				
				float posXPdf = clickX * RENDER_DPI / RENDER_DPI;
				float posYPdf = clickY * RENDER_DPI / RENDER_DPI;
				
				int mmX = Math.round(posXPdf * 0.3528f);
				int mmY = Math.round(posYPdf * 0.3528f);
				updatePagePositionLabel(mmX, mmY);
			}
		});
		// Moves forward only while a later page exists: with 3 pages, index 1 goes to 2, and at
		// index 2 the check 3 > 3 fails.
		btnNext.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (maxPage > actualPage + 1) {
					actualPage++;
					lblImg.setIcon(new ImageIcon(zoom()));
					// The stamp label belongs to one page, so it is shown only while that page is
					// on screen.
					if (stampPage == actualPage) {
						lblStamp.setVisible(true);
					}
					else {
						lblStamp.setVisible(false);
					}
				}
			}
		});

		// Stops at index 0; the stamp is shown or hidden by the same stampPage rule as for Next.
		btnPrev.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (actualPage > 0) {
					actualPage--;
					lblImg.setIcon(new ImageIcon(zoom()));
					if (stampPage == actualPage) {
						lblStamp.setVisible(true);
					}
					else {
						lblStamp.setVisible(false);
					}					
				}
			}
		});

		// Jumps to index 0 without a bounds check, since every loaded document has a page 0.
		btnFirst.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				actualPage = 0;
				lblImg.setIcon(new ImageIcon(zoom()));
				if (stampPage == actualPage) {
					lblStamp.setVisible(true);
				}
				else {
					lblStamp.setVisible(false);
				}							
			}
		});

		// Jumps to index maxPage - 1, for example page index 4 in a 5-page file.
		btnLast.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				actualPage = maxPage - 1;
				lblImg.setIcon(new ImageIcon(zoom()));
				if (stampPage == actualPage) {
					lblStamp.setVisible(true);
				}
				else {
					lblStamp.setVisible(false);
				}							
			}
		});

		// Escape closes the document and the dialog but, unlike Cancel, does not show
		// NewToolsInterface again.
		AbstractAction escapeAction = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Releases the file handle held by PDFBox; closeQuietly swallows any IOException
				// from close.
				IOUtils.closeQuietly(doc);
				dispose();
			}
		};

		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Only the newer entry flow returns to the tools window when the dialog is
				// cancelled.
				if (!oldIterface) {
					NewToolsInterface.getInstance().setVisible(true);
				}
				IOUtils.closeQuietly(doc);
				dispose();
			}
		});


		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"ESCAPE_KEY");
		getRootPane().getActionMap().put("ESCAPE_KEY", escapeAction);

		btnValidate.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				// A null icon means no stamp has been placed on any page, or the placed stamp was
				// clicked away.
				if (lblStamp.getIcon() == null) {
					SignerDialog.showMessageDialog(null,
							"Clique sobre o local na página onde será inserido o carimbo de assinatura",
							"Falha", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Disabled while the worker runs so that a second signing cannot start; the
				// listener below re-enables it on error or cancellation.
				btnValidate.setEnabled(false);

				Main.showLoadingScreen("");

				final SignerWorker worker = new SignerWorker();
				worker.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						// SwingWorker fires property changes on the event thread, so this block
						// may update Swing components; it reacts only to the DONE state.
						if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE.equals(evt.getNewValue())) {
							
							Main.hideLoadingScreen();
							
							try {
								
								// Returns at once because the worker is already DONE; if
								// doInBackground threw, this throws ExecutionException instead.
								SigningResult result = worker.get(); // Obtém o resultado do background thread
								
								// Outcomes: cancelled shows a warning and re-enables the button;
								// an error re-enables it; success closes the dialog.
								if (!result.isCanceled()) { // A flag de cancelamento define se a operação foi cancelada ou abortada
									
									if (result.hasError()) {
										btnValidate.setEnabled(true);
									} else {
										dispose();
									}
								} else {
									SignerDialog.showMessageDialog(null, 
										"A operação foi cancelada ou abortada silenciosamente.\nIsso pode ocorrer devido a um limite interno de tamanho de arquivo.",
										"Operação Abortada", JOptionPane.WARNING_MESSAGE);
									btnValidate.setEnabled(true);
								}
								
							} catch (InterruptedException | ExecutionException ex) {
								logger.error("Erro ao obter resultado do SwingWorker", ex);
								btnValidate.setEnabled(true);
							}								
								
						}
					}
				});
				// Starts doInBackground on a worker thread; the listener above handles the end.
				worker.execute();
			}
		});

		// Renders the first page, then shows the dialog; for the modal forms setVisible blocks
		// until the dialog is closed.
		try {
			lblImg.setIcon(new ImageIcon(zoom()));
			setVisible(true);
		} catch (Exception e) {
			logger.error("Erro não identificado" + e.getCause());
			SignerDialog.showMessageDialog(null, "Ocorreu algum erro ao tentar abrir o arquivo, tente novamente",
					"Falha", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/*
	 * Reusable PDF validation and loading logic for constructor
	 */
	private void validateAndLoadFile() throws IOException, java.lang.NumberFormatException, InterruptedException {
		// Opens the file at fileName with PDFBox, checks DocMDP, may raise the PDF version, and
		// fills the fields used for rendering and navigation.
		File file = new File(fileName);
		Main.showLoadingScreen("");
		// Parses the whole document; an unreadable or non-PDF file throws IOException, which
		// PDFReader wraps.
		doc = PDDocument.load(file);
		// The document is closed before throwing, so a rejected file is not left open.
		if (!PDFBoxUtil.isPdfFreeForEditionByDocMDP(doc)) {
			doc.close();
			throw new SerproSignerExcetion("DocMDP: O arquivo PDF escolhido foi configurado para não permitir edição e não pode "
					+ "ser utilizado no Assinador Serpro.Informe outro arquivo PDF.");
		}
		// Primeira página rotacionada: garante versão mínima 1.5 do PDF
        int degree = doc.getPage(0).getRotation();
        if (degree == 90 || degree == 270) {
            // Only raises the version: a 1.4 file becomes 1.5, while 1.7 stays 1.7.
            if (doc.getVersion() < 1.5f) {
                doc.setVersion(1.5f);
            }
        }
		
		pages = doc.getPages();
		// Uses the subclass below so that annotations are drawn semi-transparent over the page.
		renderer = new MyPDFRenderer(doc);
		//gets the maximum page number
		maxPage = doc.getNumberOfPages();
		
		Main.hideLoadingScreen();
	}


	/**
	 * Creates the widgets and lays them out, with a fixed dialog size and a null layout for the
	 * page panel, so lblImg and lblStamp are placed only by their bounds.
	 */
	private void initComponents() {
		Main.showLoadingScreen("");

		pnlScrollImage = new JScrollPane();
		pnlInternalContent = new JPanel();
		lblStamp = new JLabel();
		lblImg = new JLabel();
		pnlButtons = new JPanel();
		btnFirst = new JButton();
		btnPrev = new JButton();
		btnNext = new JButton();
		btnLast = new JButton();
		btnCancel = new JButton();
		btnValidate = new JButton();
		lblStatus = new JLabel();

		// The dialog is undecorated and ignores window-close requests, so it closes only through
		// Cancel, Escape or a successful signing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Equal minimum and maximum sizes, together with setResizable(false), fix the dialog at
		// 800 x 600.
		setMaximumSize(new Dimension(800, 600));
		setMinimumSize(new Dimension(800, 600));
		setName("frmPrincipal");
		setResizable(false);
		
		pnlInternalContent.setPreferredSize(new Dimension(800, 600));
		// With no layout manager, the page image and stamp labels keep whatever bounds the code
		// sets, which the click handler relies on.
		pnlInternalContent.setLayout(null);
		pnlInternalContent.setBackground(Color.DARK_GRAY);
		lblStamp.setText("lblStamp");
		// Added before lblImg, so it has the lower index and is painted on top of the page image.
		pnlInternalContent.add(lblStamp);
		lblStamp.setBounds(20, 110, 100, 70);

		lblImg.setHorizontalAlignment(SwingConstants.CENTER);
		lblImg.setText("lblImg");
		lblImg.setBorder(null);
		pnlInternalContent.add(lblImg);
		// zoom() changes only the size, so this (10, 10) location stays and the click handler's
		// stamp offset depends on it.
		lblImg.setBounds(10, 10, 100, 70);

		// The scroll pane shows pnlInternalContent, whose preferred size zoom() sets to the page
		// size, so large pages scroll.
		pnlScrollImage.setViewportView(pnlInternalContent);

		btnFirst.setText("<html>&laquo; &nbsp; Primeira </html>");
		btnFirst.setMinimumSize(new Dimension(115, 30));
		btnFirst.setPreferredSize(new Dimension(115, 30));
		btnFirst.setMaximumSize(new Dimension(115, 30));
		// The cursor is set on the whole dialog, not on the button, and the exit handler restores
		// the default.
		btnFirst.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnPrev.setText("<html>&lt; &nbsp; Anterior </html>");
		btnPrev.setMinimumSize(new Dimension(115, 30));
		btnPrev.setPreferredSize(new Dimension(115, 30));
		btnPrev.setMaximumSize(new Dimension(115, 30));
		btnPrev.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnNext.setText("<html>  Próxima &nbsp; &gt;</html>");
		btnNext.setMinimumSize(new Dimension(115, 30));
		btnNext.setPreferredSize(new Dimension(115, 30));
		btnNext.setMaximumSize(new Dimension(115, 30));
		btnNext.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnLast.setText("<html>  Última &nbsp;&raquo;</html>");
		btnLast.setMinimumSize(new Dimension(115, 30));
		btnLast.setPreferredSize(new Dimension(115, 30));
		btnLast.setMaximumSize(new Dimension(115, 30));
		btnLast.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnCancel.setText("Cancelar");
		btnCancel.setBackground(Color.RED);
		btnCancel.setMinimumSize(new Dimension(10, 25));
		btnCancel.setPreferredSize(new Dimension(100, 25));
		btnCancel.setMaximumSize(new Dimension(100, 25));
		btnCancel.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnValidate.setText("Assinar");
		btnValidate.setBackground(Color.GREEN);
		btnValidate.setMinimumSize(new Dimension(100, 25));
		btnValidate.setPreferredSize(new Dimension(100, 25));
		btnValidate.setMaximumSize(new Dimension(100, 25));
		// Shows a wait cursor over Assinar while it is disabled, that is, before a stamp is placed
		// or while signing runs.
		btnValidate.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (btnValidate.isEnabled()) {
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				else {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		btnValidate.setEnabled(false);

		// Placeholder text; zoom() replaces it through updatePagePositionLabel on the first
		// render.
		lblStatus.setText("Página 1/1");

		txtCli = new JLabel();
		txtCli.setFont(new java.awt.Font("Dialog", Font.PLAIN, 13));
		txtCli.setForeground(Color.BLUE);
		txtCli.setText("Clique para posicionar o selo");
		

		// Rows of the button panel: hint text and status, then the four navigation buttons, then
		// Assinar below First and Cancelar below Previous.
		GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
		pnlButtons.setLayout(pnlButtonsLayout);
		pnlButtonsLayout.setHorizontalGroup(
			pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pnlButtonsLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(txtCli, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
						.addGroup(pnlButtonsLayout.createSequentialGroup()
							.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(btnFirst, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnValidate, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(pnlButtonsLayout.createSequentialGroup()
									.addComponent(btnPrev, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnNext, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnLast, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(lblStatus))
								.addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap())
		);
		pnlButtonsLayout.setVerticalGroup(
			pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(pnlButtonsLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(txtCli, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblStatus))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnFirst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnPrev, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnNext, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnLast, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(pnlButtonsLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(pnlButtonsLayout.createSequentialGroup()
							.addComponent(btnValidate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED))
						.addGroup(pnlButtonsLayout.createSequentialGroup()
							.addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);

		// The scroll pane takes the vertical space left over, and the button panel keeps its
		// preferred height at the bottom.
		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.CENTER)
				.addComponent(pnlScrollImage, GroupLayout.PREFERRED_SIZE, 1000, GroupLayout.PREFERRED_SIZE)
				.addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, 1000, GroupLayout.PREFERRED_SIZE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.CENTER)
				.addGroup(layout.createSequentialGroup()
					.addComponent(pnlScrollImage, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);
		getContentPane().setLayout(layout);

		// Sizes the dialog and makes it displayable, which is why setUndecorated had to come
		// first.
		pack();

		pnlButtons.revalidate();
		pnlButtons.repaint();

		// A null reference centres the dialog on the screen.
		setLocationRelativeTo(null);
		Main.hideLoadingScreen();
	}



	/**
	 * Renders actualPage at 72 DPI, sizes lblImg and the scroll content to the result, and resets
	 * the status label. If rendering throws, imagePage keeps its earlier value, which is then
	 * returned; if there was none, a 1 x 1 image is returned.
	 */
	private BufferedImage zoom() {
		try {
			if (renderer == null) {
				return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			}
			imagePage = renderer.renderImageWithDPI(actualPage, RENDER_DPI);
			lblImg.setSize(imagePage.getWidth(), imagePage.getHeight());
			// The scroll pane reads this preferred size, so scrollbars appear when the page is
			// larger than the viewport.
			pnlInternalContent.setPreferredSize(lblImg.getSize());
			updatePagePositionLabel(0, 0);
		} catch (Throwable error) {
			logger.error(error.getMessage(), error);
		}		
		
		if (imagePage == null) {
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}		
		
		// A scale of 1.0 draws a same-size copy of the rendered page.
		return zoom(imagePage, actualPage, 1.0f);
	}
	
	/**
	 * Draws the source image into a new image scaled by scale, with bilinear interpolation and
	 * antialiasing; on any failure it logs and returns null.
	 */
	private BufferedImage zoom(BufferedImage originalImage, int actualPage, float scale) {
        try {

            // Each side is rounded separately, for example 595 x 842 at 0.5 gives 298 x 421.
            int w = Math.round(originalImage.getWidth() * scale);
            int h = Math.round(originalImage.getHeight() * scale);

            // The BufferedImage constructor rejects TYPE_CUSTOM, so such images are copied into
            // TYPE_BYTE_BINARY instead.
            int type = originalImage.getType() == BufferedImage.TYPE_CUSTOM ?
            		BufferedImage.TYPE_BYTE_BINARY : originalImage.getType();

            BufferedImage resizedImage = new BufferedImage(w, h, type);
            Graphics2D g = resizedImage.createGraphics();
            // Src copies the source pixels, alpha included, instead of blending them with the
            // empty target.
            g.setComposite(AlphaComposite.Src);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);            
            g.drawImage(originalImage, 0, 0, w, h, null);
            g.dispose();

            return resizedImage;
        } catch (Throwable error) {
        	logger.error(error.getMessage());
        }
        return null;
    }	
	
	/**
	 * Executa a verificação da assinatura do PDF via VerifyRequest + Verify
	 * e alerta quando o certificado não contém CPF/CNPJ.
	 *
	 * Em caso de assinatura inválida, emite telemetria de falha,
	 * exibe diálogo de erro e retorna {@code false}.
	 *
	 * @param caminhoArquivo caminho do PDF assinado
	 * @return {@code true} se a verificação for bem-sucedida ou estiver desabilitada; {@code false} caso contrário
	 */
	boolean verificarPdfAssinado(String caminhoArquivo) {
		// Runs on SignerWorker's background thread, so the dialogs below are opened from that
		// thread.
		SerproSignerConfigurations config = SerproSignerConfigurations.getInstance();

		// Verificação pode ser desabilitada nas configurações
		if (!config.isVerificarAssinaturaAposAssinar()) {
			logger.info("Verificação pós-assinatura desabilitada nas configurações.");
			return true;
		}

		try {
			logger.info("Executando verificação pós-assinatura (PDF GUI): {}", caminhoArquivo);

			// Converte o arquivo para Base64
			File f = new File(caminhoArquivo);
			// The whole signed file is held in memory and then Base64-encoded, which adds about a
			// third more, so memory use grows with the file's size.
			java.io.FileInputStream fis = new java.io.FileInputStream(f);
			byte[] bytes = new byte[(int) f.length()];
			fis.read(bytes);
			fis.close();

			VerifyRequest vReq = new VerifyRequest();
			vReq.setType("pdf");
			vReq.setInputData(Base64Utils.base64Encode(bytes));
			// Verifica apenas a última assinatura
			vReq.setLastSignatureOnly(true);

			Verify verifier = new Verify();
			VerifyResponse vResp = verifier.doCommand(vReq);

			// Either an error flag from the verifier or an invalid verdict counts as failure.
			if (vResp.isHasError() || !vResp.isValid()) {
				StringBuilder errorMsg = new StringBuilder();
				errorMsg.append("Verificação pós-assinatura falhou para: ").append(caminhoArquivo);

				if (vResp.getMsgErro() != null && !vResp.getMsgErro().isEmpty()) {
					errorMsg.append(" | Erro: ").append(vResp.getMsgErro());
				}

				// Coleta erros de validação das assinaturas
				for (VerifySignerResponse s : vResp.getSignerSignatureValidations()) {
					if (s.isHasError() && !s.getValidatorErrors().isEmpty()) {
						errorMsg.append(" | [").append(s.getAssinante()).append("]: ")
								.append(s.getValidatorErrors());
					}
				}

				String msg = errorMsg.toString();
				logger.error(msg);
				TelemetryUtil.sendError("NewPDFReader#verificarPdfAssinado", msg, null);
				SignerDialog.showMessageDialog(
						null,
						msg,
						"Verificação de Assinatura Falhou",
						JOptionPane.ERROR_MESSAGE);
				// false makes SignerWorker delete the signed output and report an error.
				return false;
			}

			// ── Verificação bem-sucedida ──────────────────────────────────
			StringBuilder sb = new StringBuilder();
			sb.append("Verificação pós-assinatura OK (PDF GUI");
			sb.append(", assinaturas=").append(vResp.getNumberOfSignatures()).append(")");

			// Builds a single log line: one entry per signer with policy, date and warnings when
			// present.
			for (VerifySignerResponse s : vResp.getSignerSignatureValidations()) {
				sb.append(" | assinante=").append(s.getAssinante());
				if (s.getSignaturePolicy() != null) {
					sb.append(", política=").append(s.getSignaturePolicy());
				}
				if (s.getSignDate() != null) {
					sb.append(", data=").append(s.getSignDate());
				}
				if (s.isHasWarning()) {
					sb.append(", avisos=").append(s.getValidatorWarnings());
				}

				// Alerta visual quando o certificado não contém CPF ou CNPJ
				if (s.getValCPF_CNPJ() == null || s.getValCPF_CNPJ().isEmpty()) {
					String warnMsg = "Assinatura de '" + s.getAssinante() +
							"' não contém CPF ou CNPJ identificável no certificado.";
					logger.warn(warnMsg);
					SignerDialog.showMessageDialog(
							null,
							warnMsg,
							"Atenção: CPF/CNPJ não identificado",
							JOptionPane.WARNING_MESSAGE);
				}
			}
			logger.info(sb.toString());
			return true;

		} catch (Throwable t) {
			logger.error("Erro durante verificação pós-assinatura (PDF GUI): {}", t.getMessage(), t);
			TelemetryUtil.sendError("NewPDFReader#verificarPdfAssinado",
					"Erro inesperado: " + t.getMessage(), t);
			SignerDialog.showMessageDialog(
					null,
					"Erro na verificação pós-assinatura: " + t.getMessage(),
					"Verificação de Assinatura Falhou",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Shows the 1-based page and a total of at least 1; actualPage 0, maxPage 5 and (35, 70) give
	 * "Página: 1/5  Posição: (35, 70) mm".
	 */
	private void updatePagePositionLabel(int mmX, int mmY) {
		int pageNum = (actualPage >= 0) ? (actualPage + 1) : 0;
		int total = (maxPage > 0) ? maxPage : 1;
		lblStatus.setText(String.format("Página: %d/%d  Posição: (%d, %d) mm", pageNum, total, mmX, mmY));
	}

	/**
	 * Widgets created in initComponents; they are null until it runs, so PDFReader calls it before
	 * adding any listener.
	 */
	private JButton btnCancel;
	private JButton btnFirst;
	private JButton btnLast;
	private JButton btnNext;
	private JButton btnPrev;
	private JButton btnValidate;
	private JLabel lblImg;
	private JLabel txtCli;
	private JLabel lblStamp;
	private JLabel lblStatus;
	private JPanel pnlButtons;
	private JPanel pnlInternalContent;
	private JScrollPane pnlScrollImage;

	/**
	 * Page drawer used for the preview only; text is drawn by the parent class unchanged, and
	 * annotations are drawn semi-transparent.
	 */
	private static class MyPageDrawer extends PageDrawer {

		public MyPageDrawer(PageDrawerParameters parameters) throws IOException {
			super(parameters);
		}

		@Override
		protected void showGlyph(Matrix textRenderingMatrix, PDFont font, int code, String unicode,
				Vector displacement) throws IOException {
			super.showGlyph(textRenderingMatrix, font, code, unicode, displacement);
		}

		/**
		 * Draws each annotation with a fill alpha of 0.35 so the page beneath stays visible;
		 * saving and restoring the graphics state keeps that alpha from affecting what is drawn
		 * after it.
		 */
		public void showAnnotation(PDAnnotation annotation) throws IOException {
			saveGraphicsState();
			getGraphicsState().setNonStrokeAlphaConstant(0.35);
			super.showAnnotation(annotation);
			restoreGraphicsState();
		}
	}

	/**
	 * Makes PDFBox draw every preview page with MyPageDrawer.
	 */
	private static class MyPDFRenderer extends PDFRenderer {

		public MyPDFRenderer(PDDocument document) {
			super(document);
		}

		@Override
		protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
			return new MyPageDrawer(parameters);
		}
	}
	
	/**
	 * Signs, verifies and saves the file away from the event thread, and reports the outcome as a
	 * SigningResult without throwing.
	 */
	class SignerWorker extends SwingWorker<NewPDFReader.SigningResult, Void> {
		
		public SignerWorker() {
		}
		
		@Override
		protected SigningResult doInBackground() throws Exception {
			// These two flags become the SigningResult; each catch block below sets them according
			// to its own case.
			boolean canceled = false;
	    	boolean hasError = false;
	    	String outputFileName = "none";
		    try {		    	
		    	Date certExpDate = null;
		    	// Replaces a trailing "pdf" preceded by any character, ignoring case:
		    	// "C:/docs/Contrato.PDF" becomes "C:/docs/Contrato-assinado.pdf". A name that does
		    	// not match is left as it is.
		    	outputFileName = fileName.replaceAll("(?i).pdf$", "-assinado.pdf");
		    	if (isUsePBAD) {
		    		logger.debug("Assinando PDF PBAD");
		    		// The SignerPDFITI path receives no stamp size; the SignerPDF path below
		    		// receives the 170 x 55 points measured on click.
		    		SignerPDFITI signerPdfIti = new SignerPDFITI(fileName, outputFileName, actualPage, posX, posY, typeSignature);
		    		canceled = signerPdfIti.getResult().getActionCanceled();
		    		if (!canceled) {
		    			certExpDate = signerPdfIti.getCertExpDate();
		    		}
		    	} else {
		    		logger.debug("Assinando PDF");
		    		logger.info("[STAMP] Calling SignerPDF with posX={} posY={} w={} h={} page={} type={}", posX, posY, stampWidthPoints, stampHeightPoints, actualPage, typeSignature);
		    		SignerPDF signerPdf = new SignerPDF(fileName, outputFileName, actualPage, posX, posY, stampWidthPoints, stampHeightPoints, typeSignature);
		    		canceled = signerPdf.getResult().getActionCanceled();
		    		if (!canceled) {
		    			certExpDate = signerPdf.getCertExpDate();
		    		}
		    	}
		    	
		    	// hasError is always false at this point; the log records whether the signer
		    	// reported cancellation.
		    	logger.info("DIAGNÓSTICO LOADER: Resultado imediato da assinatura -> Canceled: {}, HasError: {}", canceled, hasError);

		    	if (!canceled) {
		    		
		    			// Verificação pós-assinatura via VerifyRequest/Verify
		    		    boolean verificacaoOk = verificarPdfAssinado(outputFileName);
		    		    if (!verificacaoOk) {
		    		        hasError = true;
		    		        // Remove o arquivo assinado inválido
		    		        File tempFile = new File(outputFileName);
		    		        if (tempFile.exists()) {
		    		            tempFile.delete();
		    		        }
		    		    } else {		
		    			try {
		    				// Yes lets the user choose a new destination; No, or a cancelled file
		    				// chooser, keeps fileName, so the original is overwritten.
		    				int result = SignerDialog.showConfirmDialog(null, "O Arquivo original será substituído pelo arquivo assinado, mas é possível criar um novo, com outro nome, deseja criar?", "Criar Novo Arquivo", JOptionPane.YES_NO_OPTION);
		    	            if (result == JOptionPane.YES_OPTION) {
		    	                // Suggests the original file's name with "-assinado.pdf" in the
		    	                // chooser, starting in the original's folder.
		    	                String suggestedName = new File(fileName).getName().replaceAll("(?i)\\.pdf$", "-assinado.pdf");
		    	                
		    	                FileSelector fileSelector = new FileSelector("Selecione o novo nome do arquivo", "pdf");
		    	                fileSelector.setInitialDirectory(new File(fileName).getParentFile());
		    	                FileSelector.Result fileResult = fileSelector.selectSaveFile(suggestedName);
		    	                
		    	                if (fileResult.getButtonResult() == FileSelector.ButtonResult.OK && fileResult.getSelectedFile() != null) {
		    	                    // Reassigns the shared fileName field, so the success message
		    	                    // and the move below use the chosen path.
		    	                    fileName = fileResult.getSelectedFile().getAbsolutePath();
		    	                    // Adds the extension when the user typed a name without it.
		    	                    if (!fileName.toLowerCase().endsWith(".pdf"))
		    	                        fileName += ".pdf";
		    	                }
		    	            }
		    				// The preview document is closed before the original file can be
		    				// overwritten by the move below; on cancel or failure it stays open
		    				// for the dialog.
		    				if (doc != null) {
		    					doc.close();
		    				}
		    				File outputFile = new File(outputFileName);
		    				File destFile = new File(fileName);
		    				
		    	            // If the destination is the output file itself, for example when the
		    	            // user picks the suggested name, no move is needed and the file stays
		    	            // where it is.
		    	            if (!outputFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
		    	                // commons-io moveFile fails when the destination exists, so the
		    	                // old file is deleted first.
		    	                FileUtils.deleteQuietly(destFile);
		    	                FileUtils.moveFile(outputFile, destFile);
		    	            }
		    				
		    				SignerDialog.showMessageDialog(null, "Arquivo gerado com sucesso: " + fileName, "Sucesso", JOptionPane.INFORMATION_MESSAGE);		    				
		    				
		    				// Warns the user if the signing certificate is close to its expiry
		    				// date.
		    				CertNotAfterWarn.showWarn(certExpDate);		    				
		    				
		    			} catch (Throwable error) {
		    				// Any failure in the save flow after verification, such as a file
		    				// locked by another program, is reported and marked as an error.
		    				logger.error("Ocorreu algum erro ao tentar mover o arquivo de assinatura" + error.getMessage());
		    				SignerDialog.showMessageDialog(null, "Ocorreu algum erro ao tentar mover o arquivo de assinatura, verifique se o arquivo PDF não está aberto em outro programa e tente novamente",
		    						"Falha", JOptionPane.ERROR_MESSAGE);
		    				hasError = true;
		    			}
		        }
		    	}
		    	
		    } catch (java.io.IOException e2) {
		    	// An IOException from signing is reported as a possibly locked file.
		    	SignerDialog.showMessageDialog(null, "Ocorreu algum erro ao tentar assinar, verifique se o arquivo PDF não está aberto em outro programa e tente novamente",
						"Falha", JOptionPane.ERROR_MESSAGE);
		    	hasError = true;
		    } catch (Exception e1) {
		    	// Other failures delete any partial output and are then sorted by message and
		    	// cause to choose the dialog shown.
		    	hasError = true;
		    	File tempFile = new File(outputFileName);
		    	if (tempFile != null && tempFile.exists()) {
		    		tempFile.delete();
		    	}
		    	// Any message containing "cancel", in any case, counts as a user cancellation: for
		    	// example, "Operation Canceled" sets canceled to true.
		    	if (e1.getMessage() != null && e1.getMessage().toLowerCase().contains("cancel")) {
					logger.info(e1.getMessage());
					SignerDialog.showMessageDialog(null, "Ação cancelada, se necessário tente novamente!", "Cancelado", JOptionPane.WARNING_MESSAGE);
					canceled = true;
				} else if (e1.getCause() != null && e1.getCause() instanceof CertificateValidatorCRLException) {
					logger.error(e1.getMessage());
					SignerDialog.showMessageDialog(null, e1.getMessage() + "<br> Se necessário urgência na assinatura, verifique as configurações para desabilitar essa validação!", "Erro ao Assinar", JOptionPane.ERROR_MESSAGE);
				} else if (e1.getMessage() != null) {
					logger.error(e1.getMessage());
					SignerDialog.showMessageDialog(null, "Ocorreu algum erro ao tentar assinar \n" + e1.getMessage(), "Falha", JOptionPane.ERROR_MESSAGE);
				} else {
					logger.error("Erro não identificado" + e1.getCause());
					SignerDialog.showMessageDialog(null, "Ocorreu algum erro ao tentar assinar", "Falha", JOptionPane.ERROR_MESSAGE);
				}
		    }
		    
		    // Always returns a result, so the listener never has to handle an exception from this
		    // method.
		    return new SigningResult(hasError, canceled);
		}
	}
	
	
	/**
	 * Immutable result of one signing run; the Assinar listener checks isCanceled first and only
	 * then hasError.
	 */
	class SigningResult {

	    private boolean hasError;
	    private boolean isCanceled;

	    public SigningResult(boolean hasError, boolean isCanceled) {
	        this.hasError = hasError;
	        this.isCanceled = isCanceled;
	    }

	    public boolean hasError() {
	        return hasError;
	    }

	    public boolean isCanceled() {
	        return isCanceled;
	    }
	}
}
