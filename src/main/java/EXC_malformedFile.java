/**
 * Malformed file 
 * 
 *
 */

class EXC_malformedFile extends Exception
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * @param msg as a string
	 */
	public EXC_malformedFile(String msg)
	{
		super(msg);
	}
}
