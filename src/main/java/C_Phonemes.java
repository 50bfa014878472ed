/**
 * Reads a Praat TextGrid into a C_PRAAT, fixes one tier at Load, and normalises that tier's labels
 * in place; every accessor then delegates to that tier. Load should precede other calls, since the
 * tier defaults to 0 over an empty grid.
 */
public class C_Phonemes {
	
	private C_PRAAT phonemes;
	private Integer tier;
	
	C_Phonemes (){
		phonemes = new C_PRAAT();
		tier = 0;
	}
	
	public void Load(String fichier, Integer _numTier) throws Exception
	{
		try{
			phonemes.readFromTextGrid(fichier);
			// The tier is only updated when the read succeeds.
			tier = _numTier;
		}catch(Exception e){
			throw e;
		}
		
		for(Integer pos = 0; pos < phonemes.getSize(tier); pos++)
		{
			String label = phonemes.getLabel(tier, pos);
			// Keeps the text before the first space or '<', then drops every '=', so "a= <x>"
			// becomes "a".
			String[] lphon = label.split("[ <]");

			label = lphon[0];
			if(label.contains("="))
				label = label.replace("=", "");
			
			phonemes.setLabel(tier, pos, label);
		}
	}
	
	public double getStart(Integer g)
	{
		return phonemes.getStart(tier, g);
	}
	
	public double getEnd(Integer g)
	{
		return phonemes.getEnd(tier, g);
	}
	
	public String getLabel(Integer g)
	{
		return phonemes.getLabel(tier, g);
	}
	
	public boolean labelEquals(Integer g, String chaine)
	{
		return phonemes.getLabel(tier, g).equals(chaine);
	}
	
	public Integer getSize()
	{
		return phonemes.getSize(tier);
	}
	
	public Integer getTier()
	{
		return tier;
	}
	
	public Integer findFromEnd(Double fin) // Trouver la position i basee sur la fin de i
	{
		return phonemes.find(tier, fin);
	}
	
	public void printStats(String FileName) throws Exception
	{
		try
		{
			phonemes.printStatsNgrams(FileName, tier);
		}catch(Exception e){
			throw e;
		}
	}
}
