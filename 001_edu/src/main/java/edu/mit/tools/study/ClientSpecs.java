package edu.mit.tools.study;

import java.util.StringTokenizer;

/**
 * Objects representing client specifications, which are sent by 
 * the client to the server as a comma separated
 * "name,description,os" string.
 */
public class ClientSpecs  
{

	private String
	m_name=null,
	m_description=null;
	private int m_os=-1;
	
	private boolean m_isValid=false;

	public ClientSpecs(String encoded)
	{
		StringTokenizer st = new StringTokenizer(encoded, ",");
		// StringTokenizer skips empty fields, so "a,,b" counts as two tokens. Anything other than
		// exactly three leaves the defaults and isValid false.
		if(st.countTokens()==3)
		{
			m_name = st.nextToken();
			m_description = st.nextToken();
			String os = st.nextToken().toLowerCase();

			// 0 = windows, 1 = linux, 2 = anything else
			int i = os.indexOf("windows");
			if(i != -1)
				m_os = 0;
			else
			{
				i = os.indexOf("linux");
				if(i != -1)
					m_os = 1;
				else
					m_os = 2;
			}
			m_isValid = true;
		}
	}

	/**
	 * This constructor never sets m_isValid, so isValid returns false.
	 */
	public ClientSpecs(String name, String description, int os)
	{
		m_name=name;
		m_description=description;
		m_os=os;
	}

	public String getName(){return m_name;}

	public String getDescription(){return m_description;}

	public int getOS(){return m_os;}


	@Override
	public String toString()
	{
		// os is written as its numeric code, not as the original OS name.
		return m_name+","+m_description+","+m_os;
	}


	public boolean isValid(){return m_isValid;}
}
