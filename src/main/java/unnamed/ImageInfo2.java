package unnamed;

public final class ImageInfo2
{ 
	/**
	 * The image url
	 */
	public String url; 
	
	/**
	 * Constructs an image info instance from the supplied url string
	 * @param aUrl the image url
	 */
	public ImageInfo2(String aUrl)
	{
		url = aUrl;
		// Every new instance starts with state -100.
		state = -100;
		
	}

	/**
	 * The local path
	 */
	public String localPath;
	
	/**
	 * The state
	 */
	public int state;
}
