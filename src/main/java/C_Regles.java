import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the Rules object which contains
 * all necessary regex for the syllabation 
 * 
 *
 */
public class C_Regles {

	/**
	 * A Hashtable containing the phonem/class
	 * for each phonem encountered in the file
	 */
	private Hashtable<String,String> phonclass = new Hashtable<String, String>();

	/**
	 * A Vector containing all the general regex
	 * and their associated tiers
	 */
	private Vector<C_Regle> Generales;

	/**
	 * A Vector containing all the exception regex
	 * and their associated tiers
	 */
	private Vector<C_Regle> Exceptions = new Vector<C_Regle>(50);

	/**
	 * A Vector containing all the shift regex
	 * and their associated tiers
	 */
	private Vector<C_Regle> Decalages;

	/**
	 * Private class containing the different informations
	 * surrounding a regex
	 * 
	 * the regex itself, and the tier on which it is used
	 *
	 */
	private class C_Regle
	{
		String regle; /**< Regex */
		Integer frontiere;/**< Cut position */

		/**
		 *
		 * @param regle as a string
		 * @param frontiere as an integer
		 */
		C_Regle ( String regle , Integer frontiere)
		{
			this.regle = regle;
			this.frontiere = frontiere;
		}
	}

	/**
	 * Base constructor
	 */
	C_Regles ()
	{
		Generales = new Vector<C_Regle>(50);
		Decalages = new Vector<C_Regle>(50);
	}
	/**
	 *
	 * Loads the regex from a file
	 * 
	 * @param fileName as a string
	 * @throws Exception
	 */
	public void Load(String fileName) throws Exception
	{
		final FileInputStream FileIn = new FileInputStream(fileName);
		final InputStreamReader ipsr=new InputStreamReader(FileIn);
		final BufferedReader br=new BufferedReader(ipsr);

		try
		{
			String line;

			while ((line=br.readLine())!=null)
			{
				final String[] wds = line.split(" ");
				if(wds.length>2) //first word is PHONCLASS, GENRULE, OTHRULE or EXCRULE
				{
					if(wds[0].equals("PHONCLASS"))
					{
						if(wds.length!=3) throw new EXC_malformedFile(line);
						phonclass.put(wds[1], wds[2]);
					}
					else if(wds[0].equals("GENRULE"))
					{
						if(wds.length!=3) throw new EXC_malformedFile(line);
						Generales.addElement(new C_Regle(wds[1],Integer.valueOf(wds[2])));
					}
					else if(wds[0].equals("EXCRULE"))
					{
						if(wds.length!=3) throw new EXC_malformedFile(line);
						Exceptions.addElement(new C_Regle(wds[1],Integer.valueOf(wds[2])));

					}
					else if(wds[0].equals("OTHRULE"))
					{
						if(wds.length!=6) throw new EXC_malformedFile(line);
						final String s = wds[1]+" "+wds[2]+" "+wds[3]+" "+wds[4];
						Decalages.addElement(new C_Regle(s,Integer.valueOf(wds[5])));

					}
				}

			}

			br.close();
		}
		catch(final Exception e) { throw e;}
	}

	/**
	 *
	 * @param phoneme as a string
	 * 
	 * @return The class of a phoneme
	 */
	public String getClass(String phoneme)
	{
		final Enumeration<String> clas= phonclass.elements();
		final Enumeration<String> phon=phonclass.keys();

		while(phon.hasMoreElements() && clas.hasMoreElements())
		{
			final String p=phon.nextElement();
			final String c=clas.nextElement();
			if(p.equals(phoneme)) return c;
		}
		System.err.println("Unknown phonem: "+phoneme);
		return phonclass.get("UNK");
	}

	/**
	 * 
	 * @param regle as a string
	 * 
	 * @return true if this is an exception
	 */
	public boolean isException(String regle)
	{
		for(Integer i=0;i<Exceptions.size();i++)
			if(Exceptions.get(i).regle.equals(regle)) return true;

		return false;
	}

	/**
	 * 
	 * @param phonemes as a string
	 * 
	 * @return The cut position
	 */
	public Integer getFrontiere(String phonemes)
	{
		String Classes="";
		final String [] phonList = phonemes.split(" ");

		for(Integer i=0;i<phonList.length;i++)
		{
			Classes=Classes.concat(getClass(phonList[i]));
		}

		//first check exceptions
		for(Integer i=0; i<Exceptions.size(); i++)
			if(Exceptions.get(i).regle.equals(Classes)) return Exceptions.get(i).frontiere;

		//then check general rules
		for(Integer i=0; i<Generales.size(); i++)
			if(Generales.get(i).regle.length()==phonList.length)return Generales.get(i).frontiere;

		//if we are here, there is a problem!
		return -1;
	}

	/**
	 * Decalage = move between two syllables
	 *
	 * @param phonemes as a string
	 * 
	 * @return The shift of the cut position, 0 if no rule matches
	 */
	public Integer getDecalage(String phonemes)
	{
		for(Integer i=0;i<Decalages.size();i++)
		{
			if(Decalages.get(i).regle.equals(phonemes))
			{
				return Decalages.get(i).frontiere;
			}
			else
			{
				final Integer x =Decalages.get(i).regle.indexOf("ANY");
				if(x!=-1)
				{
					final String []r=Decalages.get(i).regle.split(" ");
					final String []phons=phonemes.split(" ");
					String newphonemes="";
					if(r.length==phons.length)
					{
						for(Integer p=0;p<r.length;p++)
						{
							if(r[p].equals("ANY")) newphonemes=newphonemes+"ANY ";
							else newphonemes=newphonemes+phons[p]+" ";
						}
						newphonemes=newphonemes.replaceAll(" $","");
					}
					if(Decalages.get(i).regle.equals(newphonemes))
					{
						return Decalages.get(i).frontiere;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Prints all the regex at all the tiers
	 */
	public void print()
	{
		System.out.println("Associations phonèmes/classes : ");
		final Enumeration<String> phon=phonclass.keys();
		final Enumeration<String> clas= phonclass.elements();

		while(phon.hasMoreElements() && clas.hasMoreElements())
		{
			final String p=phon.nextElement();
			final String c=clas.nextElement();
			System.out.println("Phonème "+p+", Classe = "+c);
		}

		System.out.println("Règles Générales : ");
		for(Integer i=0; i<Generales.size(); i++)
			System.out.println(Generales.get(i).regle+" "+Generales.get(i).frontiere+" "+isException(Generales.get(i).regle));

		System.out.println("Règles Exceptions : ");
		for(Integer i=0; i<Exceptions.size(); i++)
			System.out.println(Exceptions.get(i).regle+" "+Exceptions.get(i).frontiere+" "+isException(Exceptions.get(i).regle));

		System.out.println("Décalages (phonèmes inseccables) : ");
		for(Integer i=0; i<Decalages.size(); i++)
			System.out.println(Decalages.get(i).regle+" "+Decalages.get(i).frontiere+" "+isException(Decalages.get(i).regle));
	}
}
