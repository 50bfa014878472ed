import java.util.List;

public class MainSyllabeur {


	/**
	 * Phonemes information (list, positions associated...etc.)
	 * */
	public static C_Phonemes Phonemes = new C_Phonemes(); 
	
	
	/**Object containing the information mandatory to write a TextGrid file */ 
	public static C_PRAAT    Syllabes = new C_PRAAT();
	
	/**The Rules object which contains all necessary regex for the syllabation */
	public static C_Regles    Regles  = new C_Regles();
	
	/**Object containing all the statistics about the rules */
	public static C_Stats     ReglesStats = new C_Stats();

	/**The two vowels between which is defined a syllable, variable length

	The two vowels (voy1 and voy2) are positions in the list of phonemes. We look for voy1, THEN voy2 and declare the syllable in the middle. Then, we replace voy1 with voy2, and tries to find the next vowel. Until the end of List */  
	private static Integer voy1, voy2; 
	
	/**
	 * This subfunction adds a syllable made of the phonemes between the end
	 * of the previous syllable and borne (position in the list of phonemes, included)
	 * 
	 * @param borne
	 */
	private static void addSyllabe(Integer borne)
	{
		Integer borneprec = 0;
		Double s = 0.,
		e;
		//if previous syllable present
		if(Syllabes.getSize(0)>0)
		{
			s = Syllabes.getEnd(0, Syllabes.getSize(0)-1);
			borneprec = Phonemes.findFromEnd(s)+1; //+1 to start next syll
		}

		//get end
		e = Phonemes.getEnd(borne);

		//build phonemes
		String p = "";
		for(Integer b=borneprec;b<=borne;b++) p=p.concat(Phonemes.getLabel(b));

		//And finally add it to the first tier
		Syllabes.add(0, s, e, p);
	}
	
    /**
     * Find the next vowel or break (#) from start position (included)
     * 
     * @param start
     * @return its position, or the last position if none is found
     */
	private static Integer FindNextBreak(Integer start)
	{
		String classe;
		for(Integer i=start;i<Phonemes.getSize();i++)
		{
			classe = Regles.getClass(Phonemes.getLabel(i)); //Find class of ith phoneme
			if(classe.equals("V")) return i;
			else if(classe.equals("#")) return i;
		}
		return Phonemes.getSize()-1;
	}

	/**
	 * Applies the shift rules to the cut, adds the syllable ending at the cut,
	 * then voy1 = voy2 and voy2 is updated with FindNextBreak(voy2+1)
	 * borne = position in the list of phonemes
	 * 
	 * @param borne
	 * @return the (possibly shifted) cut position
	 */
	private static Integer Shift (Integer borne)
	{
		String str;
		if(voy2-voy1>1) //if voy2-1 == voy1 : no syllable (overlap between two breaks) 
		{
			str="";
			if(borne-2 >0)
			{
				str = Phonemes.getLabel(borne-2)+" ";
				str=str.concat(Phonemes.getLabel(borne-1));
				str=str.concat(" "+Phonemes.getLabel(borne));
				str=str.concat(" "+Phonemes.getLabel(borne+1));
			}
			else
			{
				str="# ";
				str=str.concat(Phonemes.getLabel(borne-1));
				str=str.concat(" "+Phonemes.getLabel(borne));
				str=str.concat(" "+Phonemes.getLabel(borne+1));
			}
			Integer d =Regles.getDecalage(str);
			if(d!=0)
			{
				if(borne+d>=voy1)
				{
					borne +=d;
					System.err.print("Décalage dans : ");
					for(Integer i=voy1; i<=voy2; i++)
						System.err.print(Phonemes.getLabel(i));
					System.err.println(", borne = "+(borne-voy1));
				}
				else
				{
					System.err.print("ANNULATION du décalage dans : ");
					for(Integer i=voy1; i<=voy2; i++)
						System.err.print(Phonemes.getLabel(i));
					System.err.println(", borne = "+(borne-voy1));
				}
			}
		}
		addSyllabe(borne);

		voy1=voy2; //voy1 = current voyel, voy2 = next one
		voy2=FindNextBreak(voy1+1);

		return borne;
	}
	
	/**
	 * Handles the cuts imposed by breaks (#) around voy1 and voy2:
	 * V then # : cut before the break
	 * # then V : cut at the break
	 * # then # : cut at both breaks
	 */
	private static void AnalyzeBreaks() //Consonants between 2 voyels
	{

		Boolean vbreak=true;
		String v1,v2;

		while (vbreak)
		{
			v1=Regles.getClass(Phonemes.getLabel(voy1)); //Find cut between (potential) voy1 and voy2
			v2=Regles.getClass(Phonemes.getLabel(voy2));

			if (v1.equals("V") && v2.equals("#")) //no change cut is after current vowel
				Shift(voy2-1);
			else if (v1.equals("#") && v2.equals("V")) //no change cut is after previous vowel
				Shift(voy1);
			else if (v1.equals("#") && v2.equals("#"))
			{//completely free cut voy1 and voy2 are not vowels
				if(voy2==voy1+1) Shift(voy1); //twin consonnants for example
				else {addSyllabe(voy1); Shift(voy2-1);}
			}
			else vbreak=false;  //if none if these, there is a cut

			if(voy1>=voy2) vbreak=false;
		}
	}

	/**
	 * Analyze and cut phonemes 
	 */
	public static void Syllabation() //more complex than AnalyzeBreaks, free cut between voyel voy1 and voy2
	{
		//Check the states of voy1 and voy2
		AnalyzeBreaks();
		if(voy1>=voy2) return;

		String Classes="V", phones=Phonemes.getLabel(voy1),s; //String Classes= classes of the phonemes between voy1 and voy2 (first =voy1)
		for(Integer i=voy1+1; i<=voy2; i++)
		{
			Classes = Classes.concat(Regles.getClass(Phonemes.getLabel(i)));
			phones = phones.concat(" " +Phonemes.getLabel(i));
		}
		s="_";for(Integer i=voy1; i<=voy2; i++) s = s.concat(Phonemes.getLabel(i)); 
		ReglesStats.inc(Classes.concat(s));

		//Find the cut
		Integer d =Regles.getFrontiere(phones);
		if(d==-1)
		{
			System.err.println("WARNING: je ne trouve pas de règle pour "+Classes);
			d=0;
		}

		Shift(voy1+d);
	}



	/**
	 * @param args command line
	 * @throws Exception 
	 * This is the actual processing part
	 */
	public static void main(final String[] args) throws Exception
	{
		List<String> list = C_FileUtils.readTextFromJar ("/lang/EN.txt");
		final C_Interface Interface = new C_Interface(list);

		{
			Interface.createSelectFrame();
			do { Thread.sleep(100); } while (!Interface.getReady()); //wait until the interface is ready
			Interface.createInfoFrame();

			Interface.activateText(0);
			try {Regles.Load(Interface.getReglesFileName());
			Regles.print();
			}
			catch(final EXC_malformedFile e) { Interface.err("ERRRULESFILE",e) ;}
			catch(final Exception e) { Interface.err(e) ;}
			Interface.disableText(0);

			Interface.activateText(1);
			try {Phonemes.Load(Interface.getPhonemeFileName(), Interface.getTire());}
			catch(final Exception e) { Interface.err("ERRMSG",e); }
			Interface.disableText(1);

			Interface.activateText(2);
			voy1 = FindNextBreak(1);
			voy2 = FindNextBreak(voy1+1);

			Syllabes.addTier("Syllabeur-v2.1");
			addSyllabe(0);  //first cut at the start
			while(voy1<voy2)Syllabation(); 
			addSyllabe(Phonemes.getSize()-1); //last cut at the end
			Interface.disableText(2);

			Interface.activateText(3);
			final String rootName = Interface.getRootFileName();
			String SyllFileName = rootName;
			SyllFileName = SyllFileName.concat("_syll-v2.1.");
			SyllFileName = SyllFileName.concat(Interface.getExtension());
			Syllabes.writeToShortTextGrid(0,SyllFileName);
			Interface.disableText(3);

			Interface.activateText(4);
			ReglesStats.print(rootName.concat("_StatsRegles.txt"));
			Phonemes.printStats(rootName.concat("_StatsNgrams.txt"));
			Interface.disableText(4);

			Interface.activateText(5);
		}	
	}
}
