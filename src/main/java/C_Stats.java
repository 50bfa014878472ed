import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Counts how many times each key (ngram or rule) is encountered
 * and writes these counts to a file
 *
 */

public class C_Stats {

	/**
	 * The Hashtable containing all the ngrams and the associated
	 * number of times they appear in the corpus
	 */
	private Hashtable<String,Integer> table;
	
	/**
	 * Base constructor
	 */
	C_Stats()
	{
		table = new Hashtable<String,Integer>();
	}
	
	/**
	 * Increments an ngram by one, if it isn't in the table,
	 * it is added to it
	 * 
	 * @param cle as a string
	 */
	public void inc(String cle)
	{
		final Integer valeur = table.get(cle);
		if(valeur==null)
			table.put(cle, 1);
		else
			table.put(cle, valeur+1);
	}
	
	/**
	 * 
	 * @param cle as a string
	 * @param val as an integer
	 */
	public void add(String cle, Integer val)
	{
		table.put(cle, val);
	}
	
	/**
	 * 
	 * @param fileName as a string
	 * @throws Exception
	 */
	public void print(String fileName) throws Exception
	{
		final FileOutputStream FileOut = new FileOutputStream(fileName);
		final PrintStream Pout=new PrintStream(FileOut);
        try
		{
			final Enumeration<Integer> val=table.elements();
			final Enumeration<String> cle=table.keys();
			long i=0;
			String p;
			Integer v;
			while (val.hasMoreElements() && cle.hasMoreElements())
			{
				v=val.nextElement();
				p=cle.nextElement();
				if(!(p.contains("#")))
				{
					Pout.println(p+" "+v);
					i+=v;
				}
			}
			Pout.println("");
			Pout.close();
		}
        catch(final Exception e) { throw e;}
	}
}
