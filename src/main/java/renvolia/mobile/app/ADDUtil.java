/*
 * Supplies the Android implementation of the framework's device utility interface. It covers HTTP
 * POST and GET helpers that report failure through fields of a CommResponse instead of throwing,
 * lookup and scaling of bundled bitmaps, and PDF downloads whose state is kept in a Download table
 * of the device store. downloadFile asks shouldDownloadFile whether to fetch, marks the row in
 * progress, then marks it done or resets it; openPdf later resolves a name through the same table
 * before handing the file to a viewer app. Static helpers register and remove receivers for
 * external storage changes and end the process.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.Error;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds no fields, so every call reaches shared state only through the Application and ADDApp
 * singletons.
 */
public class ADDUtil implements IDevUtil {

	public ADDUtil() {

	}

	/**
	 * getResource returns 0 for an unknown name, which becomes null here; known names are decoded
	 * through the current activity's resources, so an activity must exist.
	 */
	public Object getBitmapResource(String imgFileName) {
		int rId = getResource(imgFileName);
		if (rId == 0)
			return null;
		else
			return BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity()
					.getResources(), rId);
	}

	/**
	 * Sends data as a JSON body and reads the whole reply into a string. A non-200 status sets
	 * ERROR_HTTPERROR, and an IOException sets ERROR_GENERAL with the same coverage text in both
	 * errorMessage and content.
	 */
	public CommResponse getCommunicationStream(String url, String data) {
		CommResponse response = new CommResponse();
		InputStream is = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			StringEntity se = new StringEntity(data);
			httpPost.setEntity(se);
			httpPost.setHeader("User-Agent", "bravuramobile");
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.addHeader("Accept-Encoding", "gzip");

			HttpResponse httpResponse = httpclient.execute(httpPost);

			// store the result
			is = httpResponse.getEntity().getContent();

			Header contentEncoding = httpResponse
					.getFirstHeader("Content-Encoding");
			// Gzip is only requested; the stream is wrapped only when the server declares gzip, so
			// the read loop sees plain bytes either way.
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			// save the response info(content and content-type)
			// to return to the caller.
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				// The content type is read only on success, so it stays unset for error replies.
				response.contentType = httpResponse.getFirstHeader(
						"content-type").getValue();
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					// Reads from is, which may be the gzip wrapper, not from a fresh entity
					// stream, in 256-byte chunks.
					byte[] b = new byte[256];
					int no_read = 0;
					// The bytes are decoded once at the end, so a character split between two
					// reads stays whole.
					ByteArrayOutputStream bstream = new ByteArrayOutputStream();
					while ((-1 != (no_read = is.read(b)))) {
						bstream.write(b, 0, no_read);
						no_read = 0;
					}
					// The bytes are decoded with the platform default charset.
					response.content = bstream.toString();
				}
			} else {
				response.errorCode = Error.ERROR_HTTPERROR;
				// For example, a 404 reply gives errorMessage "404" and empty content.
				response.errorMessage = Integer.toString(responseCode);
				response.content = "";
			}
		} catch (IOException ie) {
			response.errorCode = Error.ERROR_GENERAL;
			response.errorMessage = "Unable to connect to the server. Please try again when there is network coverage";
			response.content = "Unable to connect to the server. Please try again when there is network coverage";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ie) {
				}
			}
		}
		return response;
	}

	// When you call this method you get the content as byte stream.
	public CommResponse getImageStream(String url) {
		// byteContent will have the raw bytes
		CommResponse response = new CommResponse();
		// Error details are kept in locals and copied onto the response after the finally block,
		// so every path returns them. A non-200 status is turned into an IOException so the one
		// catch handles it; for 404 the message becomes "java.io.IOException: HTTP response code:
		// 404" and byteContent stays unset.
		InputStream is = null;
		String errorMessage = null;
		int errorCode = 0;
		try {
			HttpClient client = new DefaultHttpClient();

			HttpGet getRequest = new HttpGet(url);
			HttpResponse res = client.execute(getRequest);
			int status = res.getStatusLine().getStatusCode();
			if (status == 200) {
				HttpEntity ent = res.getEntity();
				is = ent.getContent();
				response.contentType = res.getFirstHeader("content-type")
						.getValue();
				ByteArrayOutputStream bstream = new ByteArrayOutputStream();
				int ch;
				// Copies the body one byte at a time until read returns -1.
				while ((ch = is.read()) != -1)
					bstream.write((byte) ch);
				byte[] imgbyte = bstream.toByteArray();
				if (imgbyte == null) {
					errorCode = Error.ERROR_NOIMAGEBYTECODES;
					errorMessage = "Could not get the bytecodes for the image";
				}
				response.byteContent = imgbyte;
			} else
				throw new IOException("HTTP response code: " + status);
		} catch (Exception ie) {
			errorCode = Error.ERROR_GENERAL;
			errorMessage = ie.toString();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ie) {
				}
			}
		}
		response.errorCode = errorCode;
		response.errorMessage = errorMessage;
		return response;
	}

	// Splits a string into words at each space character.
	public String[] stringToWords(String string) {
		// An empty string gives an empty array, and each space is a separator, so two spaces in a
		// row yield an empty word between them.
		return TextUtils.split(string, " ");
	}

	// Maps an image file name to its drawable resource id, or 0 if unknown.
	public static int getResource(String name) {
		// The match is exact and case-sensitive, name must not be null, and the first equal name
		// wins. Some file names map to drawables with other names, such as welcome_image.png to
		// splash and samplesponsor.png to defaultadvt.
		if (name.equals("bravuralogo.png"))
			return ADDConstants.CustomR.drawable.bravuralogo();
		if (name.equals("samplesponsor.png"))
			return ADDConstants.CustomR.drawable.defaultadvt();
		if (name.equals("update.png"))
			return ADDConstants.CustomR.drawable.update();
		if (name.equals("syncing.png"))
			return ADDConstants.CustomR.drawable.syncing();
		if (name.equals("notification.png"))
			return ADDConstants.CustomR.drawable.notification();
		if (name.equals("user1.jpg"))
			return ADDConstants.CustomR.drawable.user1();

		if (name.equals("appointments.png"))
			return ADDConstants.CustomR.drawable.appointments();
		if (name.equals("leads.png"))
			return ADDConstants.CustomR.drawable.leads();
		if (name.equals("message.png"))
			return ADDConstants.CustomR.drawable.message();
		if (name.equals("mscan.png"))
			return ADDConstants.CustomR.drawable.mscan();
		if (name.equals("profile.png"))
			return ADDConstants.CustomR.drawable.profile();
		if (name.equals("scan.png"))
			return ADDConstants.CustomR.drawable.scan();
		if (name.equals("messages.jpg"))
			return ADDConstants.CustomR.drawable.messages();

		if (name.equals("mystuffs.png"))
			return ADDConstants.CustomR.drawable.mystuffs();
		if (name.equals("scheduledappts.png"))
			return ADDConstants.CustomR.drawable.scheduledappts();
		if (name.equals("apptsforme.png"))
			return ADDConstants.CustomR.drawable.apptsforme();
		if (name.equals("apptsbyme.png"))
			return ADDConstants.CustomR.drawable.apptsbyme();
		if (name.equals("cancelledappts.png"))
			return ADDConstants.CustomR.drawable.cancelledappts();
		if (name.equals("rejectedappts.png"))
			return ADDConstants.CustomR.drawable.rejectedappts();
		if (name.equals("schedule.png"))
			return ADDConstants.CustomR.drawable.schedule();
		if (name.equals("agenda.png"))
			return ADDConstants.CustomR.drawable.agenda();
		if (name.equals("exhibitors.png"))
			return ADDConstants.CustomR.drawable.exhibitors();
		if (name.equals("attendees.png"))
			return ADDConstants.CustomR.drawable.attendees();
		if (name.equals("announcements.png"))
			return ADDConstants.CustomR.drawable.announcements();
		if (name.equals("header.png"))
			return ADDConstants.CustomR.drawable.header();

		if (name.equals("welcome_image.png"))
			return ADDConstants.CustomR.drawable.splash();
		if (name.equals("info.png"))
			return ADDConstants.CustomR.drawable.info();
		if (name.equals("program.png"))
			return ADDConstants.CustomR.drawable.program();
		if (name.equals("exhibits.png"))
			return ADDConstants.CustomR.drawable.exhibits();
		if (name.equals("map.png"))
			return ADDConstants.CustomR.drawable.map();
		if (name.equals("general.png"))
			return ADDConstants.CustomR.drawable.general();
		if (name.equals("mymeeting.png"))
			return ADDConstants.CustomR.drawable.mymeeting();
		if (name.equals("announcements1.jpg"))
			return ADDConstants.CustomR.drawable.announcements1();
		if (name.equals("menu1.png"))
			return ADDConstants.CustomR.drawable.menu1();
		if (name.equals("menu2.png"))
			return ADDConstants.CustomR.drawable.menu2();
		if (name.equals("menu3.png"))
			return ADDConstants.CustomR.drawable.menu3();
		if (name.equals("menu4.png"))
			return ADDConstants.CustomR.drawable.menu4();
		if (name.equals("menu5.png"))
			return ADDConstants.CustomR.drawable.menu5();
		if (name.equals("menu6.png"))
			return ADDConstants.CustomR.drawable.menu6();

		return 0;
	}

	@Override
	public void WriteInfo(String tag, String text) {
		// Returns at once, so tagged info text is dropped on this platform.
		return;
	}

	@Override
	public String getDateTimeString(String RequiredFormat, Date d) {
		// A new formatter is built for each call in the default locale; a pattern it cannot parse
		// throws IllegalArgumentException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(RequiredFormat);
		return sdf.format(d);
	}

	/**
	 * Sizes are taken in dp and turned into pixels, and each axis gets its own ratio, so the
	 * aspect ratio is not kept. If getPxlFromDpi returns 100 for both sizes and the bitmap is
	 * 100x50, the ratios are 1.0 and 2.0 and the result is 100x100. A zero size or any exception,
	 * such as a null bitmap, gives null.
	 */
	public static Bitmap Scale(Bitmap bmp, int width, int height) {
		if (width == 0 || height == 0)
			bmp = null;
		else {
			try {
				int wi = bmp.getWidth();
				int he = bmp.getHeight();
				int widthPx = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(width);
				int heightPx = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(height);


				float wRatio = (float) widthPx / wi;
				float hRatio = (float) heightPx / he;
				Matrix matrix = new Matrix();
				matrix.postScale(wRatio, hRatio);
				bmp = Bitmap.createBitmap(bmp, 0, 0, wi, he, matrix, true);
			} catch (Exception ex) {
				bmp = null;
			}

		}
		return bmp;
	}

    /**
     * One ratio taken from the height is applied to both axes, which keeps the aspect ratio. A
     * 200x100 bitmap with a height of 50 px gives r = 0.5 and a 100x50 result. A zero height or
     * any exception returns null.
     */
    public static Bitmap ScaleByHeight(Bitmap bmp, int height) {
        Bitmap b = null;
        if (height == 0)
            b = null;
        else {
            try {
                int wi = bmp.getWidth();
                int he = bmp.getHeight();
                int heightPx = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(height);
                float r = (float) heightPx / he;
                Matrix matrix = new Matrix();
                matrix.postScale(r, r);
                b = Bitmap.createBitmap(bmp, 0, 0, wi, he, matrix, true);
            } catch (Exception ex) {
            }
        }
        return b;
    }
	
	@Override
	public Response downloadFile(String methodName, Object[] parameters) {
		
		InputStream is =null;
		OutputStream out = null;
		
		String filePath = "";
		int resultCode = 0;
		String resultMsg="";
		Response response = null;
		
		// The file name comes from the first parameter.
		String fileNameToDownload =  (String) parameters[0];

    	try{

    		// A null name fails before any path is set, so the catch below resets status with a
    		// null name and an empty path.
    		if(fileNameToDownload == null)
    			throw new Exception("Invalid URL");
    		
    		// The file name is URL-encoded as UTF-8 before the user token is appended.
    		StringBuffer fileUrl = new StringBuffer(Application.getTheConfig().getUrl()+"/downloadfile.aspx?fN="+URLEncoder.encode(fileNameToDownload, "UTF-8"));

    		fileUrl.append("&token="+Application.getUserToken());
    		
    		if(!SDCardMounted1())
    			throw new Exception("SDCard could not be found.");
    		
    		// Slashes become underscores and .pdf is appended, so "docs/a" is saved as docs_a.pdf;
    		// mkdirs has no effect when the folder already exists.
    		String fileNameToSave = fileNameToDownload.replaceAll("/", "_") + ".pdf";
    		
    		File path = new File(ADDConstants.Path.PATH_FOR_OTHER_FILES);
			path.mkdirs();
			
    		File fileToSave = new File(path, fileNameToSave);
    		filePath = fileToSave.getPath();
    		if(shouldDownloadFile(fileNameToDownload, fileToSave)){

    			// The row is marked "1" before the request, so a repeated call during the download
    			// sees it in progress and skips; the layout refresh lets the screen reflect that
    			// state.
    			updateFileDownloadStatus(fileNameToDownload,filePath,"1");
    			
    			Application.getTheLM().setRefreshLayout(true);
    			Application.getTheLM().refreshLayout(null);    			
    			
    			HttpClient httpclient = new DefaultHttpClient();
    			HttpGet httpget = new HttpGet(fileUrl.toString());
    			HttpResponse httpResponse = httpclient.execute(httpget);
    			
    			int httpResponseCode = httpResponse.getStatusLine().getStatusCode();
    			
    			// The catch below replaces this resultCode with -1, so the caller sees -1 and the
    			// exception's message.
    			if(httpResponseCode !=  200){
    				    resultCode = httpResponseCode;
    				    resultMsg = "HTTP error occured";
    					throw new IOException("HTTP response code: " + httpResponseCode);
    			}
    			
    			HttpEntity entity = httpResponse.getEntity();
    			
    			is = entity.getContent();
    			
    			
    			ByteArrayOutputStream bstream = new ByteArrayOutputStream();
    			byte[] bytes = new byte[1024];
    			int count;
    			while((count = is.read(bytes)) != -1) {
    				bstream.write(bytes, 0, count);
    				
    			}
    			
    			byte[] fileBytes = bstream.toByteArray();
    			
    			// The body is also decoded as text so that an error reply can be compared and
    			// reported.
    			String resultString = new String(fileBytes);
    			
    			// Only a content type equal to "application/pdf" is saved as the file; any other
    			// reply is treated as server error text.
    			if(entity.getContentType().getValue().equals("application/pdf")){

    				out = new FileOutputStream(fileToSave);
    				out.write(fileBytes);
    				resultCode = 0;				
    				resultMsg="";
    				updateFileDownloadStatus(fileNameToDownload,filePath,"2");
    			} else {
    				// The server answered with an error text instead of the file
    				if(resultString.equals("Sorry, unrecognized username or password.") || resultString.equals("Invalid user")){
    					// A rejected login invalidates the user and queues a back navigation on
    					// the app's queue instead of running it here.
    					Login.invalidateUser();
    					Application.getTheApp().Enqueue(new Runnable() {							
							@Override
							public void run() {
								Application.getTheApp().SimulateBack();								
							}
						});
    				}
    				
    				// Throwing routes this case through the catch, which resets the row to "0" and
    				// reports the server text as the message.
    				throw new Exception(resultString);
    			}
    		}

    	}catch(Exception e) {
    		
    		// With a null file name this call resets every row still marked "1", not a single
    		// file.
    		updateFileDownloadStatus(fileNameToDownload,filePath,"0");
    		resultCode = -1;
    		resultMsg = e.getMessage();
    		RenvoliaException.InnerException(e);
    		
		}finally {
			try {
				if(is != null)
					is.close();
				if(out!=null)
					out.close();
				// The response is built in finally so every path returns one; a skipped download
				// leaves code 0 and an empty message. If closing throws, response stays null.
				response = writeResponse(resultCode,resultMsg,resultCode);
			} catch (IOException e) {
				RenvoliaException.InnerException(e);
			}
		} 
    	
    	
    	return response;
	}

	/**
	 * errorCode is stored in both the ErrorObject, with an empty message, and in
	 * DAOOpResult.Error; errMsg reaches only the DAOOpResult.
	 */
	public Response writeResponse(int errorCode, String errMsg, int resultCode){		
		ErrorObject err = new ErrorObject(errorCode,""); 

		DAOOpResult result = new DAOOpResult();
		result.Error = errorCode;
		result.Msg = errMsg;

		Response resp = new Response(err, result);
		return resp;	
	}
	
	
	
	/**
	 * Defaults to downloading. Status "1" skips, "2" skips while the file exists, and "2" with the
	 * file gone resets the row to "0" and downloads again. No row or any other status downloads.
	 * An exception is logged and the current flag is returned.
	 */
	public boolean shouldDownloadFile(String fileNameToDownload, File fileToSave){
		
		boolean downloadFile = true;
		try{
			
			IDevStore _devStore =  Application.getTheApp().GetDeviceFactory().GetStore();
			
			String getStatusSQL = "select cStatus from download where cUri = ? ";
			
			String[] selectionArgs = {fileNameToDownload};
			
			DAOInstanceData iData= _devStore.getRowsForRawSQL(getStatusSQL, selectionArgs);
			
			if(iData.RecordList == null || iData.RecordList.size() == 0)
				return true;
			
			// Uses the first column of the first matching row.
			DAOPropertyData iProp = iData.RecordList.elementAt(0).DataList.elementAt(0);
			
			String downloadStatus = iProp.Value;
				
			//0 – status for not downloaded yet
			//1 – status for downloading in progress 
			//2 – status for downloaded complete, 
			
			if(downloadStatus.equalsIgnoreCase("1")){
				downloadFile = false; //downloading in progress
			}if(downloadStatus.equalsIgnoreCase("2")){
				
				if(fileToSave.exists()){
					downloadFile = false;
				}else{
					updateFileDownloadStatus(fileNameToDownload,fileToSave.getPath(),"0");
					downloadFile = true;
				}					
			}
				
		}catch(Exception e){
			RenvoliaException.InnerException(e);				
		}
		
		return downloadFile;
	}
	
	/**
	 * A null fileName switches to a bulk reset of in-progress rows; otherwise one row is written
	 * with name, path and status. Failures are logged and never thrown.
	 */
	public static void updateFileDownloadStatus(String fileName, String localPath,String status){
		
		try{
					
			IDevStore _devStore =  Application.getTheApp().GetDeviceFactory().GetStore();
			String query = "INSERT OR REPLACE INTO Download (cUri, cLocalPath, cStatus) VALUES (?, ?, ?)";
			
			Vector<String> selectionArgs = new Vector<String>();
			if(fileName == null){
				// No file given: reset every download still marked as in progress
				query = "update Download set cStatus = ? where cStatus = 1";
				selectionArgs.add(status);
			}else{
				selectionArgs.add(fileName);
				selectionArgs.add(localPath);
				selectionArgs.add(status);
			}
			_devStore.execRawSql(query, selectionArgs,null);
			
		}catch(Exception e){
			RenvoliaException.InnerException(e);
		}
	}

	public boolean SDCardMounted() {		
		// Delegates to the static check so instance and static callers share one test.
		return SDCardMounted1();
	}
	
	public static boolean SDCardMounted1() {
		
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts, so a read-only mount reports false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;

		} else {
		    mExternalStorageAvailable = false;
		}
		
		return mExternalStorageAvailable;
	}
	
	@Override
	public void openPdf(String URI) throws Exception {		

		// URI may be a local path or the cUri key of a Download row. When no file exists at that
		// path, the stored cLocalPath is used instead; with no matching row elementAt throws, and
		// the catch logs it.
		String destFile = URI;			
		File file = new File(URI);
		try{

			if(!file.exists()){
				IDevStore _devStore =  Application.getTheApp().GetDeviceFactory().GetStore();
				
				String getLocalPathSQL = "select cLocalPath from Download where cUri = ?";
				DAOInstanceData filterResult =	_devStore.getRowsForRawSQL(getLocalPathSQL, new String[] {URI});

				DAOInstanceData instData = filterResult.RecordList.elementAt(0);
				DAOPropertyData propData = instData.DataList.elementAt(0);
				destFile = propData.Value;	
				
				file = new File(destFile);
			}	 

			if(file.exists())
			{
				Uri path = Uri.fromFile(file);  


				Intent intent= new Intent(Intent.ACTION_VIEW); 
				intent.setDataAndType(path, "application/pdf"); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The container is captured before the Runnable so the dialog's callback ends the
				// dialog on that same container.
				final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
				
				// The check runs before startActivity, so a device with no PDF viewer shows a
				// confirmation dialog on the UI thread instead of failing.
				if (!isIntentAvailable(ADDApp.getTheApp().getActivity(), intent)) {    
					ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable(){
						public void run(){
							IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
							confirmation.show("No Application Available to View PDF", 6, new ICallBack(){
								public void Call(CallContext context, Object buttonKey)
								{
									container.endDialog(6);
									return;
								}
							}, container);
						}
					});

				}else{  
					ADDApp.getTheApp().getActivity().startActivity(intent);
				}  
			}else{
				// The file is still missing, so the row is reset to "0" and the next downloadFile
				// fetches it again.
				updateFileDownloadStatus(URI,file.getPath(),"0");
			}
		}catch (ActivityNotFoundException ex) {
			// Exceptions are logged here and not passed on, even though the method declares throws
			// Exception.
			RenvoliaException.InnerException(ex);

		}catch (Exception e) {
			RenvoliaException.InnerException(e);

			
		}
	}
	
    /**
     * MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, which
     * startActivity requires.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

	@Override
	public void launchBrowser(String strURL) {
		
		if (!strURL.startsWith("http://") && !strURL.startsWith("https://") && !strURL.startsWith("file://"))
			strURL = "http://" + strURL;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(strURL));
		// An ActivityNotFoundException from this call is not caught here.
		ADDApp.getTheApp().getActivity()
				.startActivity(browserIntent);
	}
	
	
	public static void EndApp(){
		try {
			// A failure of the restart request is only printed, and the process is killed
			// afterwards in every case.
			ActivityManager aM = (ActivityManager) 
			ADDApp.getTheApp().getActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
			aM.restartPackage(ADDApp.getTheApp().getPackageName());
		}catch (Exception ex) {
			ex.printStackTrace();
		}

		// Kill the process to end the app.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static BroadcastReceiver regSDCardStateChangeLstnrRemoved(Activity act){
		
		BroadcastReceiver mSDCardStateChangeListener =  new BroadcastReceiver()
		{
			// Finishes the given activity when external storage is no longer mounted, but only
			// when it is an ADDActivity.
			public void onReceive(Context context, Intent intent)
			{
				
				if(!SDCardMounted1()){
					if(act instanceof ADDActivity){
						
						act.finish();
					}
				}
			}
		};
		
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry file URIs, so the filter must name the file scheme or it matches
		// nothing.
		iFilter.addDataScheme("file");
		
		try{
			// Registers a copy of the filter; the receiver is returned so the caller can pass it
			// to unRegisterSDCardStateChangeListener.
			act.registerReceiver(mSDCardStateChangeListener, new IntentFilter(iFilter));
		}catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
		
		return mSDCardStateChangeListener;
	}
	
	public static BroadcastReceiver regSDCardStateChangeLstnrAdded(Activity act){
		
		// The receiver has an empty body, so a mount broadcast causes no action.
		BroadcastReceiver mSDInfoReceiver = new BroadcastReceiver(){
		     public void onReceive(Context context, Intent intent) {
		     }
		};
		
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);

		iFilter.addDataScheme("file");
		
		try{
			act.registerReceiver(mSDInfoReceiver, new IntentFilter(iFilter));
		}catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
		
		return mSDInfoReceiver;
	}
	
	
	/**
	 * A null receiver is skipped, and errors such as unregistering a receiver that is not
	 * registered are logged, not thrown.
	 */
	public static void unRegisterSDCardStateChangeListener(Activity act, BroadcastReceiver mSDCardStateChangeListener ){
		
		if(mSDCardStateChangeListener != null){
			try{
				act.unregisterReceiver(mSDCardStateChangeListener);
			}catch(Exception e){
				RenvoliaException.InnerException(e);
			}
		}
		 
	}
	
	@Override
	public String getUUID(){
		// Returns a new random UUID string on each call.
		return UUID.randomUUID().toString();
	}
	
	@Override
	public Object getImageFromBytes(byte[] b) {
		// Decodes the whole array; bytes that are not a supported image give a null result.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

}
