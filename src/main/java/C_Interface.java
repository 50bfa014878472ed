/*
 * Builds the Swing front end of a syllabification tool from a message table of "key/value" lines,
 * and every label, title and error text is looked up in that table. A constructor must fill the
 * table before any window is built. The selection window gathers a rules file path, a phoneme file
 * path (TextGrid or XML) and a tier number. getReady turns true only after the run button passes
 * its checks, and until then the stored names and tier keep their defaults. The information window
 * shows six step labels that activateText and disableText colour, and every err variant shows a
 * dialog and then ends the process.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

// ================================================================
// Interface
// ================================================================

public class C_Interface implements ActionListener {	

	// Atributs privees
	private JFrame selectframe , infoframe;
	/**
	 * Browsing only writes a path into these fields; the paths are copied into phoneFileName and
	 * rulesFileName when the run button is pressed.
	 */
	private JTextField praatFileName, descrFileName;
	private JButton praatChooseButton, descrChooseButton;
	private JTextField tire;
	private JButton runButton, exitButton;
	/**
	 * Built by createInfoFrame, so setLabelText, activateText and disableText may only be called
	 * after it.
	 */
	private Vector<JLabel> labels;

	private String phoneFileName=null;		//nom du fichier de phonemes
	private String rulesFileName=null;		//nom du fichier de regles
	/**
	 * Zero is shown as the starting text of the tier field, and the field is parsed back into this
	 * value on run.
	 */
	private Integer tireNumber=0;			//numero du tire de phonemes/syllabes
	private Boolean ready=false;		    //determine s'il les parametres de la syllabification sont renseignes
	/**
	 * Keys are stored trimmed and values as read, so spaces after the slash stay part of the
	 * message; a repeated key keeps its last value.
	 */
	private Hashtable<String,String> langMsg=new Hashtable<String,String>();

	// ================================================================
	// Constructeur
	// Parametre : nom du fichier de messages + chemin d'acces
	// ================================================================

	C_Interface (String fileName) throws Exception {
		try{
			
			// Each line is split on "/" and kept only when it gives exactly two parts, e.g.
			// "BUTTONRUN/Run" maps BUTTONRUN to "Run". "A/B/C" is skipped, and so is "KEY/",
			// because split drops the trailing empty part.
			FileInputStream   FileIn = new FileInputStream(fileName);
			InputStreamReader ipsr   = new InputStreamReader(FileIn);
			BufferedReader    br     = new BufferedReader(ipsr);
			String   line,msg[];
			while ( (line=br.readLine()) != null ) {
			    msg = line.split("/");
				if(msg.length==2) langMsg.put(msg[0].trim(),msg[1]);
			}
			br.close();
		} catch(Exception e) {
			// Any read or open error goes to the caller, and no message is loaded past the failing
			// line.
			throw e;		
		}
	}
	
	// ================================================================
	// Constructeur
	// Charge les messages contenus dans une liste 
	// Memorise les mesages dans le Hashtable langMsg
	// Cle, Valeur (Message)
	// ================================================================
	
	C_Interface (List<String> list) throws Exception {
		// Same "key/value" rule as the file constructor, applied to lines already in memory.
		Iterator<String> it = list.iterator();
		String   line,msg[];
		while(it.hasNext()){
			line = it.next();
			msg = line.split("/");
			if(msg.length==2) langMsg.put(msg[0].trim(),msg[1]);
		}
	}
	
	// ================================================================
	// Selection du nom du fichier de regles 
	// ================================================================

	public void setRulesFileName () {
		// The chooser opens in the working directory and keeps its accept-all filter beside the
		// txt one, so any file can be picked; cancelling leaves the field as it was.
		JFileChooser fc = new JFileChooser(".");
		fc.setDialogTitle(getMsg("LABELRULESFILE"));
		FileNameExtensionFilter filtre = new FileNameExtensionFilter ("txt", "txt");
		fc.addChoosableFileFilter(filtre);
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			descrFileName.setText(file.getPath()); }
	}

	// ================================================================
	// Acces au nom du fichier de regles
	// ================================================================
	
	public String getReglesFileName () {
		// Stays null until the run button is pressed.
		return rulesFileName;
	}

	// ================================================================
	// Selection du nom du fichier de phonemes 
	// ================================================================

	public void setPhonemeFileName () {
		JFileChooser fc = new JFileChooser(".");
		fc.setDialogTitle(getMsg("LABELPHONFILE"));
		FileNameExtensionFilter filtre = new FileNameExtensionFilter ("TextGrid", "textgrid");
		fc.addChoosableFileFilter(filtre);
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			praatFileName.setText(file.getPath()); }
	}
	
	// ================================================================
	// Acces au nom du fichier de phonemes
	// ================================================================
	
	public String getPhonemeFileName () {
		// Stays null until the run button is pressed.
		return phoneFileName;
	}

	// ================================================================
	// Determine l'extension du nom du fichier de phonemes
	// ================================================================

	public String getExtension() {
		String ext = null;
		// Needs phoneFileName set, so it is only usable after run. For "dir/a.TextGrid" it returns
		// "textgrid"; a name with no dot, a dot at index 0 or a trailing dot gives null.
		int i = phoneFileName.lastIndexOf('.');
		if (i > 0 && i < phoneFileName.length()-1)
			ext = phoneFileName.substring(i+1).toLowerCase();
		return ext; 
	}
	
	// ================================================================
	// Donne le nom du fichier sans l'extension
	// (ou sans la partie suivant le dernier '_' du nom)
	// ================================================================
		
	public String getRootFileName() {	
		// Cuts at the last underscore that lies after the last path separator, otherwise at the
		// last dot. "dir/word_phon.TextGrid" gives "dir/word", while for "a_b/c.xml" the
		// underscore lies before the slash, so the result is "a_b/c". A successful run has already
		// checked the extension, so a dot exists.
		Integer slash=Math.max(phoneFileName.lastIndexOf('/'),phoneFileName.lastIndexOf('\\'));
		Integer under=phoneFileName.lastIndexOf('_');
		Integer end=phoneFileName.lastIndexOf('.');
		if (under<=slash) under=end;
		String rootFileName = phoneFileName.substring(0,under);
		return rootFileName;
	}
	
	// ================================================================
	// Verification du Type de fichier TextGrid ou XML	
	// ================================================================
	
	public boolean validExtension() {
		// The extension is lowercased first, so "TextGrid", "TEXTGRID" and "XML" all pass.
		String extension = getExtension();
		if(extension != null &&
				(extension.equals("textgrid")||extension.equals("xml"))){
			return true;
		}
		else return false;
	}
	
  // ================================================================
  // Acces au numero du Tire
  // ================================================================

   public Integer getTire() {
	return tireNumber;
   }
	
	   
  // ================================================================
  // Acces au booleen de predicat :
  // Renvoie vrai si la phase de lecture des parametres est terminee
  // False sinon.
  // ================================================================

   public Boolean getReady() {
	return ready;
   }
	
   /**
    * Used only by the exit button of the information window.
    */
   class ExitHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) { System.exit(0); } }
	
	// ================================================================
	// Gestion des actions (boutons)
	// ================================================================

	public void actionPerformed(ActionEvent e) {
		// Dispatches on the identity of the source, since this one listener is registered on all
		// four buttons of the selection window.
		if (e.getSource() == praatChooseButton)         
			setPhonemeFileName(); 
		else if (e.getSource() == descrChooseButton) 
			setRulesFileName(); 
		else if (e.getSource() == exitButton)         
			System.exit(0); 
		else if(e.getSource() == runButton)           { 
			// err exits the process, so the lines below run only when both paths are non-blank.
			if(praatFileName.getText().trim().length()==0 ||
			   descrFileName.getText().trim().length()==0)
				{ err("ERRINPUT"); } 				
			phoneFileName   = praatFileName.getText();
			rulesFileName   = descrFileName.getText();
			// A tier text that is not an integer makes Integer.valueOf throw NumberFormatException
			// here, before ready is set.
			tireNumber = Integer.valueOf(tire.getText());
			if (!validExtension())  err("ERRFILETYPE");  
			// The window is hidden, not disposed, and ready flips only after both checks have
			// passed.
			selectframe.setVisible(false); ready = true; } 
	}


	// ================================================================
	// Construction de la fenetre de choix de fichiers
	// ================================================================

	public void createSelectFrame() {
		// Five grid rows: rules label, rules path with browse button, phoneme and tier labels,
		// phoneme path with browse button and tier field, then run and cancel.
		praatFileName   = new JTextField(40);
		descrFileName   = new JTextField(40);
		praatChooseButton = new JButton();
		descrChooseButton = new JButton();
		tire  			= new JTextField(6);
		exitButton        = new JButton();
		runButton         = new JButton();
		selectframe = new JFrame();
		GridLayout gf = new GridLayout(5, 1); 
		selectframe.getContentPane().setLayout(gf);
		JPanel panel1     = new JPanel();
		JPanel panel2     = new JPanel();
		JPanel panel3     = new JPanel();
		JPanel panel4     = new JPanel();
		JPanel panel5     = new JPanel();
		JLabel titleLabel1 = new JLabel(getMsg("LABELRULESFILE"));
		panel1.setLayout(new BorderLayout());
		panel1.add(titleLabel1,"West");
		descrChooseButton.setText(getMsg("BUTTONBROWSE"));
		descrChooseButton.addActionListener(this);
		descrChooseButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panel2.setLayout(new BorderLayout());
		panel2.add(descrFileName,"West");
		panel2.add(descrChooseButton,"Center");
		JLabel titleLabel2 = new JLabel(getMsg("LABELPHONFILE"));
		JLabel tireLabel    = new JLabel(getMsg("LABELTIER"));
		panel3.setLayout(new BorderLayout());
		panel3.add(titleLabel2,"West");
		panel3.add(tireLabel,"East");
		praatChooseButton.setText(getMsg("BUTTONBROWSE"));
		praatChooseButton.addActionListener(this);
		praatChooseButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tire.setText(String.valueOf(tireNumber));
		tire.setHorizontalAlignment(JTextField.CENTER);
		panel4.setLayout(new BorderLayout());
		panel4.add(praatFileName,"West");
		panel4.add(praatChooseButton,"Center");
		// "After" is BorderLayout's after-line-ends constraint, which puts the tier field at the
		// end of the row.
		panel4.add(tire,"After");
		runButton.setText(getMsg("BUTTONRUN"));
		runButton.addActionListener(this);
		runButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		exitButton.setText(getMsg("BUTTONCANCEL"));
		exitButton.addActionListener(this);
		exitButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panel5.setLayout(new BorderLayout());
		panel5.add(runButton,"Center");
		panel5.add(exitButton,"East");
		selectframe.getContentPane().add(panel1);
		selectframe.getContentPane().add(panel2);
		selectframe.getContentPane().add(panel3);
		selectframe.getContentPane().add(panel4);
		selectframe.getContentPane().add(panel5);
		selectframe.setTitle(getMsg("SYLLNAME"));
		selectframe.setSize(640,240);
		// Closing this window ends the whole process rather than hiding it.
		selectframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		selectframe.setLocationRelativeTo(null);
		selectframe.validate();
		selectframe.setVisible(true); 
	}

	// ================================================================
	// Construction de la fenetre d'informations 
	// ================================================================

	public void createInfoFrame() {
		// Six grey labels take their text from the keys STEP0 to STEP5.
		labels = new Vector<JLabel>();
		for (Integer i=0;i<6;i++) {
			JLabel l = new JLabel();
			l.setForeground(Color.gray);
			labels.add(l);
			setLabelText(getSTEP(i),i); }
		infoframe = new JFrame();
		JPanel p1     = new JPanel();
		JPanel p2     = new JPanel();
		JButton exitButton = new JButton(getMsg("BUTTONEXIT"));
		GridLayout gf = new GridLayout(2, 1); 
		infoframe.getContentPane().setLayout(gf);
		// One row per label, so the grid follows the size of the vector.
		p1.setLayout(new GridLayout(labels.size(),1));
		p1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		for (Integer i=0;i<labels.size();i++) p1.add(labels.elementAt(i));
		exitButton.addActionListener(new ExitHandler());
		exitButton.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		p2.setLayout(new GridLayout(1,1));
		// The wide side padding keeps the exit button narrow inside its row.
		p2.setBorder(BorderFactory.createEmptyBorder(30,190,30,190));
		p2.add(exitButton);
		infoframe.getContentPane().add(p1);
		// GridLayout ignores the "Center" constraint, so p2 simply fills the second row.
		infoframe.getContentPane().add(p2,"Center");
		infoframe.setTitle(getMsg("SYLLNAME"));
		infoframe.setSize(480,200);
		infoframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		infoframe.setLocationRelativeTo(null);
		infoframe.validate();
		infoframe.setVisible(true); 
	}

	public void setLabelText(String message, Integer Number) {
		// Only indexes below the label count are applied; larger ones are ignored.
		if (Number < labels.size())
			labels.elementAt(Number).setText(message); }
	public void activateText(Integer Number) {
		// Blue marks a step as active, and disableText turns it back to grey.
		if (Number < labels.size())
			labels.elementAt(Number).setForeground(Color.blue); }
	public void disableText(Integer Number) {
		if (Number < labels.size())
			labels.elementAt(Number).setForeground(Color.gray); }

	private String getSTEP(Integer step){
		// Step 3 looks up the key "STEP3".
		return getMsg("STEP" + step);
	}
	private String getMsg(String key){
		// Walks keys and values side by side until the key matches; a missing key gives null,
		// which err turns into the text "null".
		Enumeration<String> val = langMsg.elements();  
		Enumeration<String> cle = langMsg.keys();
		while(val.hasMoreElements() && cle.hasMoreElements()){
			String v=val.nextElement();
			String s=cle.nextElement();
			if(s.equals(key)) return v;
		}
		return null;
	}
	/**
	 * Prints each pair as "KEY value" and a blank line, then closes System.out, so any later
	 * output through it is lost.
	 */
	public void printMsg() throws Exception {
		try{			
			
			Enumeration<String> val = langMsg.elements();  
			Enumeration<String> cle = langMsg.keys();
			while(val.hasMoreElements() && cle.hasMoreElements()){
				String v=val.nextElement();
				String c=cle.nextElement();
				System.out.println(c + " " + v);
			}
			System.out.println("");
			System.out.close();
		} catch(Exception e) {
			throw e;		
		}
	}
	public void err(String key, Exception e) {
		// The exception's toString is appended on a new line; the modal dialog blocks until
		// dismissed, then the process exits with status 0.
		String str = getMsg(key) + "\n" + e;
		JOptionPane.showMessageDialog(null, str, getMsg("SYLLNAME"), JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}
	public void err(Exception e) {
		// Same as the keyed variant, but always uses the ERRMSG text.
		String str = getMsg("ERRMSG") + "\n" + e;
		JOptionPane.showMessageDialog(null, str, getMsg("SYLLNAME"), JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}
	public void err(String key) {
		// Shows only the message for the key, with no exception detail.
		String str = getMsg(key);
		JOptionPane.showMessageDialog(null, str, getMsg("SYLLNAME"), JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}
}
