/*
 * Fetches image bytes for a URL, resolving relative forms against the configured base URL, and
 * saves successful downloads in the image store keyed by the URL as passed in. Run always goes to
 * the network; getImageFromCache only reads that store.
 */
package renvolia.mobile.framework;

public class ImageRequest implements IRunnable {
	String url;
	INotify notif;

	ImageRequest(String url, INotify notif) {
		this.url = url;
		this.notif = notif;
	}

	public static Response getWebData(String url) {
		String mUrl = Application.getTheConfig().getUrl(); // try with config
															// first
		String tempUrl = url;
		Response response;
		if (tempUrl == null) {
			ErrorObject errorObject = new ErrorObject(Error.ERROR_NOURL, "");
			response = new Response(errorObject, null);
		} else {
			// With base "a/b/svc", "../img.png" becomes "a/b/img.png" because the last segment is
			// cut off, while "./img.png" appends "/img.png" to the whole base, giving
			// "a/b/svc/img.png".
			if (tempUrl.startsWith("..")) {
				tempUrl = url.substring(2, url.length());
				int tempIndex = mUrl.lastIndexOf('/');
				mUrl = mUrl.substring(0, tempIndex).concat(tempUrl);
			} else if (tempUrl.startsWith(".")) {
				tempUrl = url.substring(1, url.length());
				mUrl = mUrl.concat(tempUrl);
			} else {
				mUrl = tempUrl;
			}
			IDevUtil.CommResponse cr = Application.getTheApp().GetDeviceFactory()
					.GetUtil().getImageStream(mUrl);
			if (cr.errorCode == 0){
				   StoreMgr.ImageStore.Persist(url, cr.byteContent);
			   }
			ErrorObject errorObject = new ErrorObject(cr.errorCode,
					cr.errorMessage);
			response = new Response(errorObject, cr.byteContent);
		}
		return response;
	}

	public Response getImageFromCache(String url) {
		byte[] result = null;
		int errorCode = 0;
		String errorMessage = null;
		Response response;
		if (url == null) {
			errorCode = Error.ERROR_NOURL;
			ErrorObject errorObject = new ErrorObject(errorCode, errorMessage);
			response = new Response(errorObject, result);
		} else {
			result = (byte[]) StoreMgr.ImageStore.GetImage(url);
			// A missing entry gives ERROR_NOIMAGEBYTECODES with null bytes.
			if (result == null)
				errorCode = Error.ERROR_NOIMAGEBYTECODES;
			ErrorObject errorObj = new ErrorObject(errorCode, errorMessage);
			response = new Response(errorObj, result);
		}
		return response;
	}

	public Response Run() {
		return getWebData(url);
	}
}
