/**
 * Bad file format 
 * 
 *
 */

class EXC_badFileFormat extends Exception 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 
	 * @param msg as a string
	 */
	public EXC_badFileFormat(String msg)
	{
		super(msg);
	}
}
