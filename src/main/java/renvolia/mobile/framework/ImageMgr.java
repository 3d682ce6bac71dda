package renvolia.mobile.framework;

/**
 * Fetches images asynchronously. The handler receives a Response whose RetObject is the image's
 * bytes.
 */
public class ImageMgr 
{
	/**
	 * The image stored for url is used when there is one; otherwise it is downloaded (and
	 * stored) on a ThreadMgr thread. The cookie comes back through ExecutionContext.getCookie.
	 */
	public static void getImage(Cookie cookie, final String url, INotify handler)
	{
		final ImageRequest req = new ImageRequest(url, handler);
		ThreadMgr.Execute(false, cookie, handler, new IRunnable() 
		{
			public Response Run() 
			{
				Response resp = req.getImageFromCache(url);
				if(resp.getError().getErrorCode() == Error.ERROR_NOIMAGEBYTECODES)
					resp = req.Run();
				return resp;
			}
		});
	}
}
