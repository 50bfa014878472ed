/*
 * Holds a set of labelled time-interval tiers, read from and written to Praat TextGrid text files
 * in the short or long layout, and edited in memory. Each tier is a Vector of C_Objet entries kept
 * in the praat list, and its name sits at the same index in praatName; every reader and addTier
 * append to both lists so the indices stay aligned. readFromTextGrid looks at the first line and
 * hands the file to the matching reader. The editing methods treat a tier as an ordered run of
 * intervals, and writeToShortTextGrid, writeToLongTextGrid and printStatsNgrams walk that order to
 * produce output.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class C_PRAAT {

	/**
	 * One entry per tier, each an ordered Vector of intervals; the tier number used by every
	 * accessor is an index into this list.
	 */
	ArrayList<Vector<C_Objet>> praat;
	/**
	 * Tier names, parallel to praat: the name at index i belongs to the intervals at index i.
	 */
	ArrayList<String> praatName;
	
	C_PRAAT(){
		praat = new ArrayList<Vector<C_Objet>>();
		praatName = new ArrayList<String>();
	}
	
	/**
	 * The size only reserves capacity; no tiers are created, so getSize() is still 0.
	 */
	C_PRAAT(Integer size)
	{
		praat = new ArrayList<Vector<C_Objet>>(size);
		praatName = new ArrayList<String>(size);
	}
	
	public void readFromShortTextGrid(String FileName) throws Exception
	{

		FileInputStream FileIn = new FileInputStream(FileName);

		try{
			Vector<C_Objet> Objets = new Vector<C_Objet>();
			Double locStart = -1.0, locEnd = -1.0;
			String line;
	
			InputStreamReader ipsr= new InputStreamReader(FileIn);
			BufferedReader br = new BufferedReader(ipsr);
			 
			for(Integer i = 0; i < 12; i++){ // Header lines
				line = br.readLine();
				
				// Recuperer le nom de la tire
				if(i == 8)
				{
					line = line.replaceAll("\"", "");
					praatName.add(line);
				}
			}
			
			// Each interval takes three lines: start, end, label. locStart and locEnd at -1.0 mean
			// no line of the current interval has been read yet.
			while((line = br.readLine()) != null){
				
				// Tire suivante : classe, nom, debut, fin et taille
				if(locStart == -1.0 && line.contains("IntervalTier"))
				{
					praat.add(Objets);
					Objets = new Vector<C_Objet>();
					praatName.add(br.readLine().replaceAll("\"", ""));
					// Skips the new tier's xmin, xmax and interval count.
					for(Integer i = 0; i < 3; i++) br.readLine();
					continue;
				}
				if(locStart == -1.0)
				{
					locStart = Double.valueOf(line); 
					continue;
				}
				if(locEnd == -1.0)
				{
					locEnd = Double.valueOf(line);
					continue;
				}
				
				line = line.replaceAll("\"", "");
				
				C_Objet NewObj = new C_Objet(locStart, locEnd, line);
				Objets.addElement(NewObj);
				
				locStart = -1.0; locEnd = -1.0;
			}
			br.close();
			
			
			// The last tier has no following "IntervalTier" line, so its vector is pushed here.
			praat.add(Objets);
		}catch(Exception e){
			throw e;
		}
	}
	
	public void readFromLongTextGrid(String FileName) throws Exception
	{
		FileInputStream FileIn = new FileInputStream(FileName);

		try{
			Double locStart = -1.0, locEnd = -1.0;

			String line;
	
			InputStreamReader ipsr = new InputStreamReader(FileIn);
			BufferedReader br = new BufferedReader(ipsr);
			 
			// Eight header lines; the "size = N" one only presizes both lists.
			for(Integer i = 0; i < 8; i++)
			{ // Header lines
				line = br.readLine();
				
				if(line.contains("size"))
				{
					line = line.replaceAll("size = ", "");
					Integer size = Integer.valueOf(line.trim());
					praat.ensureCapacity(size);
					praatName.ensureCapacity(size);
				}
			}
			
			// One-based number of the current tier; item-1 is its index in praat.
			Integer item = 0;
			
			while((line = br.readLine()) != null)
			{
				
				// The "item []:" line was consumed in the header, so this matches only numbered
				// tier headers.
				if(line.contains("item ["))
				{
					Vector<C_Objet> Objets = new Vector<C_Objet>();
					praat.add(Objets); 
					item++;
					continue;
				}
				else if(line.contains("name = "))
				{
					line = line.replace("name = ", "");
					line = line.replaceAll("\"", "");
					praatName.add(line.trim());
					continue;
				}
				else if (line.contains("xmin = ") || line.contains("time = "))
				{
					line = line.replace("xmin = ", "");
					line = line.replace("time = ", "");						
					locStart = Double.valueOf(line);
					continue;
				}
				else if(line.contains("xmax = "))
				{
					line = line.replace("xmax = ", "");
					locEnd = Double.valueOf(line);
					
					
					continue;
				}
				else if(line.contains("text = ") || line.contains("mark = "))
				{
					line = line.replace("text = ", "");
					line = line.replace("mark = ", "");
					line = line.replaceAll("\"", "");
					// Collapses runs of spaces and trims both ends of the label.
					line = line.replaceAll("[ ]+", " ");
					line = line.replaceAll("^[ ]+", "");
					line = line.replaceAll("[ ]+$", "");
					
					C_Objet NewObj = new C_Objet(locStart, locEnd, line);
					
					praat.get(item-1).addElement(NewObj);
					
					
					locStart = -1.0; locEnd = -1.0;
					
					continue;
				}
			}
			
			br.close();
		}catch(Exception e){
			throw e;
		}
	    
	}
	
	public void readFromTextGrid(String FileName) throws Exception
	{
		FileInputStream FileIn = new FileInputStream(FileName);
		
		try{
			InputStreamReader ipsr= new InputStreamReader(FileIn);
			BufferedReader br = new BufferedReader(ipsr);
			
			String line = br.readLine();
			// Only the first line is needed here; the chosen reader opens the file again from the
			// start.
			br.close();
			
			if(line.contains("ooTextFile"))
			{
				// A first line with "ooTextFile" and "short" selects the short reader; any other
				// "ooTextFile" line selects the long one.
				if(line.contains("short"))
					readFromShortTextGrid(FileName);
				else
					readFromLongTextGrid(FileName);
			}
			else System.err.println("TextGrid file corrupted... waiting 'ooTextFile' and read : '" + line + "'");	
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	

	
	
	/**
	 * Only upper bounds are checked; tier and pos must not be negative.
	 */
	public String getLabel(Integer tier, Integer pos)
	{
		if(tier >= praat.size()) return null;
		if(pos >= praat.get(tier).size()) return null;
		return praat.get(tier).elementAt(pos).getLabel();
	}
	
	/**
	 * Returns the first interval that overlaps (s, e) with a non-zero length. Query (1.0, 2.0)
	 * matches (1.5, 3.0), but not (2.0, 3.0), because 2.0 > 2.0 is false.
	 */
	public String getLabel(Integer tier, Double s, Double e)
	{
		if(tier >= praat.size()) return null;
		
		for(Integer gp = 0; gp < praat.get(tier).size(); gp++)
		{
			Double s2 = praat.get(tier).elementAt(gp).getStart();
			Double e2 = praat.get(tier).elementAt(gp).getEnd();
			
			if(e > s2 && e2 > s) return praat.get(tier).elementAt(gp).getLabel(); // s < e2 && e > s2
		}
		
		return null;
		
	}
	
	/**
	 * Returns -1.0 for an out-of-range tier or position.
	 */
	public Double getStart(Integer tier, Integer pos)
	{
		if(tier >= praat.size()) return -1.0;
		if(pos >= praat.get(tier).size()) return -1.0;
		return praat.get(tier).elementAt(pos).getStart();
	}
	
	public Double getEnd(Integer tier, Integer pos)
	{
		if(tier >= praat.size()) return -1.0;
		if(pos >= praat.get(tier).size()) return -1.0;
		return praat.get(tier).elementAt(pos).getEnd();
	}
	
	public String getName(Integer tier)
	{
		if(tier >= praat.size()) return null;
	
		return praatName.get(tier);
	}
	
	public Integer getSize()
	{
		return praat.size();
	}

	public Integer getSize(Integer tier)
	{
		if(tier >= praat.size()) return 0;

		return praat.get(tier).size();
	}
	
	/**
	 * Returns the index of the first interval with the same label, start and end, or -1.
	 */
	public Integer find(Integer tier, C_Objet Obj)
	{
		if(tier >= praat.size()) return -1;
	
		for(Integer i = 0; i < praat.get(tier).size(); i++)
		{	
			if( praat.get(tier).elementAt(i).getLabel().equals(Obj.getLabel()) &&
					praat.get(tier).elementAt(i).getStart() == Obj.getStart() &&
					praat.get(tier).elementAt(i).getEnd() == Obj.getEnd() ) return i;
		}
	
	return -1;

	}
	
	/**
	 * Same overlap rule as getLabel(tier, s, e), but returns the index. There is no range check,
	 * so tier must be valid.
	 */
	public Integer find(Integer tier, Double s, Double e)
	{
		for(Integer gp = 0; gp < praat.get(tier).size(); gp++)
		{
			Double s2 = praat.get(tier).elementAt(gp).getStart();
			Double e2 = praat.get(tier).elementAt(gp).getEnd();
			
			if(e > s2 && e2 > s) // s < e2 && e > s2
				return gp;
		}
	
	return -1;

	}
	
// Trouver la premiere position i basee sur la fin du segment i
	
	public Integer find(Integer tier, Double e)
	{
		for(Integer gp = 0; gp < praat.get(tier).size(); gp++)
		{
			if(e == praat.get(tier).elementAt(gp).getEnd())
				return gp;
		}
	
	return -1;

	}


	/**
	 * Returns the new tier's index, which is the last index in praat.
	 */
	public Integer addTier(String name)
	{
		Vector<C_Objet> newObj = new Vector<C_Objet>();
		praat.add(newObj);
		praatName.add(name);
		
		return praat.size()-1;
	}
	
	/**
	 * Caller must pass s no earlier than the tier's current end. A gap is filled with a " "
	 * interval so the tier stays contiguous: last end 2.0 and add (2.5, 3.0, "a") gives (2.0, 2.5,
	 * " ") then (2.5, 3.0, "a"), and the method returns the index of "a".
	 */
	public Integer addAtEnd(Integer tier, double s, double e, String str)
	{
		// The segment to add is the last one !
		if(tier >= praat.size()) return -1;
		
		if(praat.get(tier).size() > 0)
			if(praat.get(tier).lastElement().getEnd() != s)
			{
				C_Objet newObj = new C_Objet(praat.get(tier).lastElement().getEnd(), s, " ");
				praat.get(tier).addElement(newObj);
			}
		
		C_Objet newObj = new C_Objet(s, e, str);
		praat.get(tier).addElement(newObj);
		return praat.get(tier).size()-1;
	}
	
	
	/**
	 * Returns the index of the placed interval, or -1 for a bad tier.
	 */
	public Integer add(Integer tier, double s, double e, String str)
	{
		if(tier >= praat.size()) return -1;
		
		if(praat.get(tier).size() > 0)
		{
			// Starting at or after the current end means a plain append, with gap filling.
			if(praat.get(tier).lastElement().getEnd() <= s)
				return addAtEnd(tier, s, e, str);
			else
			{
				Integer gp = find(tier, s, e);
				
				// No overlapped element : insert before the first element that follows
				if(gp == -1)
				{
					// Inserts before the first interval whose start reaches e. An overlap-free gap
					// before the last end ensures such an interval exists.
					for(gp = 0; praat.get(tier).elementAt(gp).getStart() < e; gp++);
					praat.get(tier).add(gp, new C_Objet(s, e, str));
					return gp;
				}
				
				// Overwrite informations
				if(praat.get(tier).elementAt(gp).getStart() == s && praat.get(tier).elementAt(gp).getEnd() == e)
				{
					praat.get(tier).elementAt(gp).setLabel(str); 
					return gp;
				}
				// The segment needs to be added -> update the end of the overlapped element !
				else
				{ 
					if(gp == praat.get(tier).size() - 1) // It's the last element
					{
						
						praat.get(tier).elementAt(gp).setEnd(s);
						return addAtEnd(tier, s, e, str);
					}
					else
					{ // Insert !
						// Splits around the new interval. With (0,2,"a"),(2,4,"b") and
						// add(1,3,"x"), gp is 0: "a" ends at 1, "b" starts at 3, and "x" goes in
						// at 1, giving (0,1,a),(1,3,x),(3,4,b). Only the next neighbour is
						// trimmed.
						praat.get(tier).elementAt(gp).setEnd(s);
						praat.get(tier).elementAt(gp+1).setStart(e);
						
						C_Objet newObj = new C_Objet(s, e, str);
						praat.get(tier).add(gp+1, newObj);
						return gp+1;
					}
				}
			}
		}
		else return addAtEnd(tier, s, e, str);
	}
	
	/**
	 * Appends each tier to DST as a new tier after any tiers it already has. Intervals are rebuilt
	 * through add in order, so each lands via addAtEnd, and gaps gain " " fillers.
	 */
	public void copy(C_PRAAT DST)
	{
		for(Integer tier = 0; tier < this.praat.size(); tier++)
		{	
			Integer dstTier = DST.addTier(this.praatName.get(tier));
			for(Integer gp = 0; gp < this.praat.get(tier).size(); gp++)
			{
				Double s = this.praat.get(tier).elementAt(gp).getStart();
				Double e = this.praat.get(tier).elementAt(gp).getEnd();
				String label = this.praat.get(tier).elementAt(gp).getLabel();
				
				DST.add(dstTier, s, e, label);
			}
		}
	}
	
	public void cleanLabel(Integer tier, Integer pos)
	{
		if(tier >= praat.size()) return;
		if(pos >= praat.get(tier).size()) return;
		
		String label = praat.get(tier).elementAt(pos).getLabel();
		
		// Collapses whitespace into one space and strips angle-bracket marks: "<sil/>" becomes
		// "sil". Ampersands are escaped last, so "Tom & Jerry" becomes "Tom &amp; Jerry".
		label = label.replaceAll("[ \t\n]+", " ");
		label = label.replaceAll("<", "");
		label = label.replaceAll("/>", "");
		label = label.replaceAll(">", "");
		label = label.replaceAll("&", "&amp;");
		
		praat.get(tier).elementAt(pos).setLabel(label);
	}

	public void setLabel(Integer tier, Integer pos, String str)
	{
		if(tier >= praat.size()) return;
		if(pos >= praat.get(tier).size()) return;
		
		praat.get(tier).elementAt(pos).setLabel(str);
	}
	
	/**
	 * Unlike getLabel(tier, s, e), relabels every interval that overlaps (s, e), not just the
	 * first.
	 */
	public void setLabel(Integer tier, Double s, Double e, String str)
	{
		if(tier >= praat.size()) return;
		
		for(Integer gp = 0; gp < praat.get(tier).size(); gp++)
		{
			Double s2 = praat.get(tier).elementAt(gp).getStart();
			Double e2 = praat.get(tier).elementAt(gp).getEnd();
			
			if(e > s2 && e2 > s) // s < e2 && e > s2
				praat.get(tier).elementAt(gp).setLabel(str);
		}
	}

	public void setTierName(Integer tier, String str)
	{
		if (tier >= praat.size()) return;
		praatName.set(tier, str);
	}
	
	public void writeToShortTextGrid(Integer tier, String FileName) throws Exception
	{
		// Both checks return before the file is opened, so a bad or empty tier creates no file.
		if(tier >= praat.size()) 
		{
			System.err.println("writeToShortTextGrid : Erreur numero de tire");
			return;
		}
		
		if(praat.get(tier).size() == 0) 
		{
			System.err.println("Tire vide");
			return;
		}
		
		FileOutputStream FileOut = new FileOutputStream(FileName);
	    PrintStream Pout = new PrintStream(FileOut);
	  
	    try{
		    Pout.println("File type = \"ooTextFile short\"");
		    Pout.println("\"TextGrid\"");
		    Pout.println();

		    // The file bounds are the tier's first start and last end, so the tier must be ordered
		    // by time.
		    Pout.println(praat.get(tier).elementAt(0).getStart()); // xmin
		    Pout.println(praat.get(tier).lastElement().getEnd()); // xmax

		    Pout.println("<exists>");
			Pout.println("1");  // Number of tiers
			Pout.println("\"IntervalTier\"");
			Pout.println("\"" + getName(tier) + "\"");
		    Pout.println(praat.get(tier).elementAt(0).getStart());
		    Pout.println(praat.get(tier).lastElement().getEnd());
		    Pout.println(praat.get(tier).size());
		    
	    	for(Integer obj = 0; obj < praat.get(tier).size(); obj++)
	    	{
	    		Pout.println(praat.get(tier).elementAt(obj).getStart());
	    		Pout.println(praat.get(tier).elementAt(obj).getEnd());
	    		Pout.println("\"" + praat.get(tier).elementAt(obj).getLabel() + "\"");
	    	}
	    	
	    }catch(Exception e){
	      System.err.println("The error " + e + " as occured when writing file: ");
	      System.err.println(FileName);
	      throw e;
	    }
	    
	    Pout.close();
	}
	
	/**
	 * Writes all tiers in the long layout. Empty tiers are still written with zero bounds and zero
	 * intervals, so "size" matches the tier count.
	 */
	public void writeToLongTextGrid(String FileName) throws Exception
	{
		if(this.getSize() == 0) 
		{ 
			System.err.println("Aucune tire");
			return;
		}
		
		FileOutputStream FileOut = new FileOutputStream(FileName);
	    PrintStream Pout = new PrintStream(FileOut);
	    
	    
	    try{
		    Pout.println("File type = \"ooTextFile\"");
		    Pout.println("Object class = \"TextGrid\"");
		    Pout.println();

		    // The global xmin is the smallest first start among non-empty tiers, starting from a
		    // large sentinel; xmax is the largest last end, starting from 0.
		    double locStartMin = 100000000.0;
		    for(Integer tire = 0; tire < praat.size(); tire++)
		    {
		    	if(praat.get(tire).size() > 0)
		    	{
		    		double locStartCur = praat.get(tire).elementAt(0).getStart();
		    		if(locStartCur < locStartMin) locStartMin = locStartCur;		    	
		    	}
		    }
		    Pout.println("xmin = " + locStartMin);	
		    
		    double locEndMax = 0.0;
		    for(Integer tire = 0; tire < praat.size(); tire++)
		    {
		    	if(praat.get(tire).size() > 0)
		    	{
		    		double locEndCur = praat.get(tire).lastElement().getEnd();
		    	
		    		if(locEndCur > locEndMax) locEndMax = locEndCur;
		    	}
		    }
		    Pout.println("xmax = " + locEndMax);	
		    Pout.println("tiers? <exists>");
		    Pout.println("size = " + praat.size());
		    Pout.println("item []:");

		    for(Integer tire = 0; tire < praat.size(); tire++)
		    {
		    	if(getSize(tire) != 0)
		    	{
			    	Pout.println("    item [" + (tire + 1) + "]:");
			  	    Pout.println("        class = \"IntervalTier\"");
			    	Pout.println("        name = \"" + praatName.get(tire) + "\"");
		
				    Pout.println("        xmin = " + praat.get(tire).elementAt(0).getStart()); // xmin
				    Pout.println("        xmax = " + praat.get(tire).lastElement().getEnd()); // xmax
				    Pout.println("        intervals: size = " + praat.get(tire).size());
				    
			    	for(Integer obj = 0; obj < praat.get(tire).size(); obj++)
			    	{
			    		Pout.println("        intervals [" + (obj + 1) +"]:");
			    		// An end of -1 marks a point entry, as the long reader produces, and is
			    		// written as a time/mark pair instead of xmin/xmax/text.
			    		if(praat.get(tire).elementAt(obj).getEnd() == -1)
			    		{
			    			Pout.println("            time = " + praat.get(tire).elementAt(obj).getStart());
			    			Pout.println("            mark = \"" + praat.get(tire).elementAt(obj).getLabel() + "\"");
			    		}
			    		else
			    		{
			    			Pout.println("            xmin = " + praat.get(tire).elementAt(obj).getStart());
			    			Pout.println("            xmax = " + praat.get(tire).elementAt(obj).getEnd());
			    			Pout.println("            text = \"" + praat.get(tire).elementAt(obj).getLabel() + "\"");
			    		}
			    	}
		    	}
		    	else
		    	{
		    		System.err.println("Tire numero " + tire + " vide !");

			    	Pout.println("    item [" + (tire + 1) + "]:");
			  	    Pout.println("        class = \"IntervalTier\"");
			    	Pout.println("        name = \"" + praatName.get(tire) + "\"");
		
				    Pout.println("        xmin = " + 0); 
				    Pout.println("        xmax = " + 0);
				    Pout.println("        intervals: size = " + 0);
		    	}
		    }
	    }catch(Exception e){
	      System.err.println("The error " + e + " as occured when writing file: ");
	      System.err.println(FileName);
	      throw e;
	    }
	    
	    Pout.close();
	}
	
	/**
	 * Counts occurrences: the first sighting stores 1 and later ones add 1.
	 */
	private static void incStats(Hashtable<String, Integer> table, String cle)
	{
		Integer valeur = table.get(cle);
		if(valeur == null) table.put(cle, 1);
		else table.put(cle, valeur + 1);
	}
	
	/**
	 * Walks the value and key enumerations in step, pairing the nth value with the nth key. Keys
	 * containing "#" are neither printed nor summed, so the return value counts only printed
	 * entries.
	 */
	private static Long printHashTable(Hashtable<String, Integer> table, PrintStream Pout)
	{
		Enumeration<Integer> val = table.elements();
		Enumeration<String> cle = table.keys();

		Long sum = 0L;
		Integer v;
		String ngram; 
		
		while(val.hasMoreElements() && cle.hasMoreElements()) 
		{
			v = val.nextElement();
			ngram = cle.nextElement();
			
			if(!ngram.contains("#"))
			{
				Pout.println(ngram + " " + v);
				sum += v;
			}
		}
		Pout.println("");
		
		return sum;
	}
	
	/**
	 * Builds 1- to 4-gram counts over a tier's labels, concatenated with no separator. The tier
	 * must be a valid index.
	 */
	public void printStatsNgrams(String FileName, Integer tire) throws Exception
	{
		FileOutputStream FileOut = new FileOutputStream(FileName);
		PrintStream Pout = new PrintStream(FileOut);
		
		try
		{
			Hashtable<String, Integer> table1 = new Hashtable<String, Integer>();
			Hashtable<String, Integer> table2 = new Hashtable<String, Integer>();
			Hashtable<String, Integer> table3 = new Hashtable<String, Integer>();
			Hashtable<String, Integer> table4 = new Hashtable<String, Integer>();
			
			// The window starts at element 1, so element 0 is never counted. It stops where the
			// 4-gram still fits: size 10 gives i = 1..6, whose last 4-gram ends at element 9. With
			// four or fewer elements no counts are made, and each section holds only its blank
			// line.
			for(Integer i = 1; i < this.praat.get(tire).size()-3; i++)
			{
				String s1 = this.praat.get(tire).elementAt(i).getLabel();
				String s2 = s1.concat(this.praat.get(tire).elementAt(i+1).getLabel());
				String s3 = s2.concat(this.praat.get(tire).elementAt(i+2).getLabel());
				String s4 = s3.concat(this.praat.get(tire).elementAt(i+3).getLabel());
				
				incStats(table1, s1);
				incStats(table2, s2);
				incStats(table3, s3);
				incStats(table4, s4);				
			}
			
			Pout.println("\\1-grams:");
			// Only the unigram total is reported, on standard output.
			Long sum = printHashTable(table1, Pout); System.out.println("Sum: " + sum);
			
			Pout.println("\\2-grams:");
			printHashTable(table2, Pout);
			
			Pout.println("\\3-grams:");
			printHashTable(table3, Pout);
		
			Pout.println("\\4-grams:");
			printHashTable(table4, Pout);
			
			Pout.close();
		}catch(Exception e){
			throw e;
		}
	}
}
