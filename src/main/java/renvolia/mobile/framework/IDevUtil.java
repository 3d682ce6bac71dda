package renvolia.mobile.framework;

import java.util.Date;

/**
 * an interface that contains well-known methods for interaction with some UI
 * implementation
 */
public interface IDevUtil {

	/**
	 * report an important message to the trace log; future would also allow for
	 * severity levels to be passed
	 * 
	 * @param src
	 *            the text that would need to be as befitting how someone would
	 *            know the source of this message; please use the tag_name
	 *            format i.e. underscore, similar to how you would reference an
	 *            identifier in the programming language
	 * @param msg
	 *            Please use something descriptive; tag_name format is for cases
	 *            of "name of something" things like parameters and enumerations
	 *            etc.
	 */
	public void WriteInfo(String src, String msg);

	/**
	 * read the resource with the given name; should known that it resides
	 * locally on the device
	 * 
	 * @param name
	 *            name of the resource
	 * @return null if it could not be found; otherwise, it shall be a pointer
	 *         to that resource
	 */
	public Object getBitmapResource(String name);

	/**
	 * break up a string into words; future should take parameter of what type
	 * of delimeters to use
	 * 
	 * @param text
	 *            some long paragraph
	 * @return an array of slices of the same string passed in; no need to worry
	 *         about empty strings
	 */
	public String[] stringToWords(String text);

	/**
	 * get some data from some data source (such as a host website)
	 * 
	 * @param url
	 *            location of the data source; such as a web URL
	 * @param content
	 *            any stream
	 * @return the result of the invocation
	 */
	public CommResponse getCommunicationStream(String url, String content);

	/**
	 * get image resource as stream from url
	 * 
	 * @param url
	 *            location of the data source; such as a web URL
	 */
	public CommResponse getImageStream(String url);

	/**
	 * returns the contents of the string passed in as the byte[]
	 * 
	 * @param imageBytes
	 *            the bytes that represent the image itself, most likely very
	 *            compressed
	 * @return the Object that has content identical to what was passed to it
	 */
	public Object getImageFromBytes(byte[] imageBytes);
	
	/**
	 * launch the web browser to visit the given url/address
	 * @param url web address to visit
	 */
	public void launchBrowser(String url);

	public String getUUID();
	/**
	 * formats the given date with the given format
	 */
	public String getDateTimeString(String dateFormat,Date actualDate);
	/**
	 * Declares Exception, so every caller must catch it or rethrow it.
	 */
	public void openPdf(String path)throws Exception;
	public boolean SDCardMounted() ;
	/**
	 * Downloads file given the parameters in the array:<br> 
	 * index 0: save to folder (name or actual object e.g.: must be a string or Filesystem.cariola)<br>
	 * index 1: create sub-directories if it does not exist?<br>
	 * index 2: the url of the file<br>
	 * index 3: do you want to overwrite the file if it exists?<br>
	 * index 4: do you want to download the file to its default location as well?
	 *  
	 * @param downloaderParams the parameters to use in order to download
	 * @return the response containing:<br>
	 * result is actual path of the file for those that care about it.<br> 
	 * error code will tell you if the download is completed successfully.<br>
	 * if error message is not null, then the error message is the error message of the exception that occurred.
	 */
	public Response downloadFile(String fileUrl,Object[] downloaderParams);
	
	/**
	 * Result type of getCommunicationStream and getImageStream. Callers read the error fields
	 * before using the payload.
	 */
	public static class CommResponse {
		public String content;
		public String contentType;
		/**
		 * 0 means success. ImageRequest persists the bytes only in that case.
		 */
		public int errorCode;
		public String errorMessage;
		/**
		 * Raw payload. ImageRequest stores this array and returns it as the image.
		 */
		public byte[] byteContent;
	}


}
